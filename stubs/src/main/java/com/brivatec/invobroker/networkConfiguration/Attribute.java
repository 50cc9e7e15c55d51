// Stand-in for the server's API type com.brivatec.invobroker.networkConfiguration.Attribute: written from the client's calls.
package com.brivatec.invobroker.networkConfiguration;

import java.io.Serializable;

public class Attribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private int valueNo;

    public Attribute(String name, String value, int valueNo) {
        this.name = name;
        this.value = value;
        this.valueNo = valueNo;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getValueNo() {
        return valueNo;
    }
}
