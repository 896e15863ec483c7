package com.galmeto.kkcommon.util;

/**
 * Remembers where the user entered a room from (a push, the follow list, the history, a category
 * tab or a room list position), for the "enterFrom" field of the room login message.
 */
public final class EnterSourceHelper {
    private static EnterSourceHelper instance;

    private String source;

    public static synchronized EnterSourceHelper getInstance() {
        if (instance == null) {
            instance = new EnterSourceHelper();
        }
        return instance;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A category tab was shown: rooms entered next come from that category.
     */
    public void setCategory(int categoryId, boolean fromTab) {
        source = "kk.Category." + categoryId;
    }

    /**
     * A room of a list was clicked at the given position: the room is entered from there.
     */
    public void addClickCount(int position, boolean fromList) {
        source = "kk.List." + position;
    }

    public String getEnterFrom() {
        return source;
    }
}
