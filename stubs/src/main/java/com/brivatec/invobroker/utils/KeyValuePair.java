// Stand-in for the server's API type com.brivatec.invobroker.utils.KeyValuePair: written from the client's calls.
package com.brivatec.invobroker.utils;

import java.io.Serializable;

public class KeyValuePair<K, V> implements Serializable, Comparable<KeyValuePair<K, V>> {
    private static final long serialVersionUID = 1L;

    private K key;
    private V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public int compareTo(KeyValuePair<K, V> other) {
        int c = String.valueOf(key).compareTo(String.valueOf(other.key));
        return c != 0 ? c : String.valueOf(value).compareTo(String.valueOf(other.value));
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
