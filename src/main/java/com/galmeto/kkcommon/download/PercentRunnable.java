/*
 * Applies one progress percentage, posted by DownloadManager to the Handler's thread, to whatever
 * widget a task is bound to. The widget's type decides how: a TextView gets a prefix string plus
 * the number and "%", a ProgressBar gets its progress set, and a ProgressDialog is set only for
 * values strictly between 0 and 100.
 */
package com.galmeto.kkcommon.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 显示下载百分比<br>
 * 支持TextView、ProgressBar和ProgressDialog<br>
 */
public final class PercentRunnable implements Runnable {
    private final String tag = "PercentRunnable";
    private int percent = 0;
    private Context context;
    private Object view;

    /**
     * Instantiates a new Percent runnable.
     *
     * @param context the context
     * @param percent the percent
     * @param view    the pecent view
     */
    public PercentRunnable(Context context, int percent, Object view) {
        this.context = context;
        this.percent = percent;
        this.view = view;
    }

    /**
     * Run to Handler.post.
     */
    @Override
    public final void run() {
        DebugLog.logInfo(tag, "runnable==>" + percent + ", percentView=" + view);
        if (view != null) {
            if (view instanceof TextView) {
                // The prefix string is loaded through the context, so without a context a TextView
                // is left unchanged.
                if (context != null)
                    ((TextView) view).setText(context.getString(ResourceIds.StringIds.downloadProgressPrefix) + percent + "%");
            } else if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgress(percent);
            } else if (view instanceof ProgressDialog) {
                // A dialog therefore keeps its current bar at 0% and 100%.
                if (percent > 0 && percent < 100) {
                    ((ProgressDialog) view).setProgress(percent);
                }
            } else {
                // Objects of any other type are logged and ignored.
                DebugLog.logVerbose(tag, "==>illegal View");
            }
        }
    }


}
