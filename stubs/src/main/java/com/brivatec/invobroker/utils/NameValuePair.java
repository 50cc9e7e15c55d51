// Stand-in for the server's API type com.brivatec.invobroker.utils.NameValuePair: written from the client's calls.
package com.brivatec.invobroker.utils;

import java.io.Serializable;

public class NameValuePair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Object value;

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
