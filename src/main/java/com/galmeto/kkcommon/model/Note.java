package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds one text string, stored as given.
 */
public final class Note extends BaseRecord {

    public Note() {
        super();
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    private String text;

}
