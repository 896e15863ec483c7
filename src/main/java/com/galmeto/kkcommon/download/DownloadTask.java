package com.galmeto.kkcommon.download;

import android.content.Context;

/**
 * 下载任务类
 */
public final class DownloadTask {
    //资源地址
    private String url = "";
    //本地路径
    private String path = "";
    //附加项
    private Context context;
    private Object view;
    //是否取消
    private boolean cancelled;

    /**
     * 构造函数
     *
     * @param url  url
     * @param path path
     */
    public DownloadTask(String url, String path) {
        // path may be null, as in the hasTask probe. Only the download thread reads it.
        this.url = url;
        this.path = path;
        this.cancelled = false;
    }


    /**
     * Attaches the progress target (TextView, ProgressBar or ProgressDialog) and the Context. A
     * TextView shows nothing without a Context.
     */
    public final void bind(Object view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 任务是否被取消
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * 取消任务
     */
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * 获得资源地址
     *
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public final String getPath() {
        return path;
    }

    /**
     * Gets view.
     *
     * @return the view
     */
    public final Object getView() {
        return view;
    }

    /**
     * Equals boolean.
     *
     * @param obj the obj
     * @return the boolean
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DownloadTask) {
            DownloadTask type = (DownloadTask) obj;
            // Equal by URL only, and only while this task is not cancelled. A cancelled task
            // equals nothing, not even itself, which the queue's contains and remove depend on.
            if (url != null && url.equals(type.url) && !cancelled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public final Context getContext() {
        return context;
    }

}
