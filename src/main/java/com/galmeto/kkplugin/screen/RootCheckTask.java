/*
 * Runs the echo command through ShellUtil on a background thread and records exit code 0 as
 * started. onPostExecute runs on the UI thread and reports the result to the activity as request
 * code 2, with RESULT_OK or RESULT_CANCELED.
 */
package com.galmeto.kkplugin.screen;

import android.app.Activity;
import android.os.AsyncTask;

import com.galmeto.kkplugin.util.ShellUtil;

final class RootCheckTask extends AsyncTask {
    final ScreenCaptureActivity activity;
    RootCheckTask(ScreenCaptureActivity activity) { this.activity = activity; }
    @Override protected final Object doInBackground(Object[] params) {
        activity.started = 0 == ShellUtil.execCommand(new String[] { "echo root" }, true, false).exitCode;
        return null;
    }
    @Override protected final void onPostExecute(Object o) {
        if (activity.started) activity.onActivityResult(2, Activity.RESULT_OK, null);
        else activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
    }
}
