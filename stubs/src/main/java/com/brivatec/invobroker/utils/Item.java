// Stand-in for the server's API type com.brivatec.invobroker.utils.Item: written from the client's calls.
package com.brivatec.invobroker.utils;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable, Comparable<Item> {
    private static final long serialVersionUID = 1L;

    private String id;
    private List values;

    public Item(String id, List values) {
        this.id = id;
        this.values = values;
    }

    public String getId() {
        return id;
    }

    public List getValues() {
        return values;
    }

    public int compareTo(Item other) {
        return id.compareTo(other.id);
    }
}
