package com.galmeto.kkplugin.util.notify;

/**
 * Texts of the one ongoing notification that DelayedNotifier shows: the ticker, and the title and
 * content of its entry. An empty title shows the ticker as the title.
 */
public final class NotificationInfo {

    public String title;
    public String ticker;
    public String content;

    public NotificationInfo(String title, String ticker, String content) {
        this.title = title;
        this.ticker = ticker;
        this.content = content;
    }
}
