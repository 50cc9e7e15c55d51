// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.UserParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.Vector;

import com.brivatec.invobroker.utils.NameValuePair;

public class UserParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String givenName;
    private String sn;
    private String cn;
    private String uid;
    private String userPassword;
    private String mail;
    private String telephoneNumber;
    private String facsimileTelephoneNumber;

    /** Reads a user's LDAP attribute list (NameValuePairs). */
    public UserParams(Vector attrs) {
        for (Object o : attrs) {
            NameValuePair pair = (NameValuePair) o;
            Object v = pair.getValue();
            switch (pair.getName()) {
                case "givenname": givenName = (String) v; break;
                case "sn": sn = (String) v; break;
                case "cn": cn = (String) v; break;
                case "uid": uid = (String) v; break;
                case "userpassword": userPassword = (String) v; break;
                case "mail": mail = (String) v; break;
                case "telephonenumber": telephoneNumber = (String) v; break;
                case "facsimiletelephonenumber": facsimileTelephoneNumber = (String) v; break;
                default: break;
            }
        }
    }

    public String getGivenName() {
        return givenName;
    }

    public String getSn() {
        return sn;
    }

    public String getCn() {
        return cn;
    }

    public String getUid() {
        return uid;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getMail() {
        return mail;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getFacsimileTelephoneNumber() {
        return facsimileTelephoneNumber;
    }
}
