package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds one string, name2, stored as given.
 */
public final class Tag extends BaseRecord {

    public Tag() {
        super();
    }

    public final void setName2(String name2) {
        this.name2 = name2;
    }

    public final String getName2() {
        return name2;
    }

    private String name2;
}
