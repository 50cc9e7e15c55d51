// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.userManagement.InvobrokerUserManagerIF: written from the client's calls.
package com.brivatec.invobroker.dataRepository.userManagement;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.UserParams;

public interface InvobrokerUserManagerIF extends Remote {
    boolean authenticateUser(String username, String password) throws RemoteException;

    String getPermissions(String username) throws RemoteException;

    void byebyeUser(String username) throws RemoteException;

    boolean createUser(String userId, UserParams params, boolean flag) throws RemoteException;

    String[] getAllUserNames() throws RemoteException;

    String[] getAllSolutionManagers() throws RemoteException;

    String[] getUserAttributes(String username) throws RemoteException;

    String modifyAttributes(String username, String[] attributeValues) throws RemoteException;

    String getGroup(String username) throws RemoteException;

    String removeUserFromGroup(String username, String groupName) throws RemoteException;

    boolean userInGroup(String username, String groupName) throws RemoteException;

    String assignUser(String username, String groupName) throws RemoteException;
}
