/*
 * Pairs a string key with a string value, both null until set. No collection is kept here, so
 * nothing rejects null or duplicate keys.
 */
package com.galmeto.kkcommon.model;

public final class KeyValue {

    public KeyValue() {
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    private String key;
    private String value;

}
