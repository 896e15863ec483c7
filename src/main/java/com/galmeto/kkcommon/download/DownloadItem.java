package com.galmeto.kkcommon.download;

import android.content.Context;

/**
 * 下载项，由资源标识 key 和列表 type 共同确定
 */
public final class DownloadItem {


    /**
     * listener and tag are held as plain Objects for callers. This class never calls or reads them
     * itself.
     */
    private Object listener;
    private int type;
    private Object tag;
    private String key;
    /**
     * setState, getState and isCanceled are package-private, so only code in this package moves
     * the state. New items start at STAND_BY.
     */
    private ConnectionManager.DownloadState state;
    private Context context;

    /**
     * Instantiates a new Download item.
     *
     * @param mKey  mKey
     * @param mType m类型
     */
    public DownloadItem(String mKey, int mType) {
        this.key = mKey;
        this.type = mType;
        this.state = ConnectionManager.DownloadState.STAND_BY;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets state.
     *
     * @param state the state
     */
    final void setState(ConnectionManager.DownloadState state) {
        this.state = state;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public final void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    final ConnectionManager.DownloadState getState() {
        return state;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag
     */
    public final void setTag(Object tag) {
        this.tag = tag;
    }

    /** What the upload gave: the uploaded Photo, set before message 204 reports success. */
    private Object result;

    public final Object getResult() {
        return result;
    }

    final void setResult(Object result) {
        this.result = result;
    }

    /**
     * Is canceled boolean.
     *
     * @return the boolean
     */
    final boolean isCanceled() {
        // Only the CANCELED state counts as cancelled; every other state returns false.
        return state == ConnectionManager.DownloadState.CANCELED;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public final String getKey() {
        return key;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Equals boolean.
     *
     * @param obj the obj
     * @return the boolean
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DownloadItem) {
            DownloadItem type = (DownloadItem) obj;

            // Identity is key plus type, so the same key in two lists gives two distinct items. A
            // null key never equals anything.
            if (key != null && key.equals(type.key) && this.type == type.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public final Object getTag() {
        return tag;
    }

}
