/*
 * Click listener for a dialog's confirm button. It always dismisses the dialog and logs the intent
 * and request code. If an intent was given, it starts that intent for a result.
 */
package com.galmeto.game.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class DialogOkListener implements View.OnClickListener {

    final Dialog dialog;
    final Intent intent;
    final int requestCode;
    final Context context;

    /**
     * @param dialog 对应的Dialog
     * @param intent 可能为空, 为空时只关闭Dialog
     * @param requestCode 调用Activity.startActivityForResult() 的请求码
     * @param context  用于获取Activity的引用
     */
    DialogOkListener(Dialog dialog, Intent intent, int requestCode, final Context context) {
        super();
        this.dialog = dialog;
        this.intent = intent;
        this.requestCode = requestCode;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing comes first, so the dialog closes even when there is no intent to start.
        dialog.dismiss();
        DebugLog.logVerbose(GiftLimitDialogs.logTag, "okIntent:" + intent);
        DebugLog.logVerbose(GiftLimitDialogs.logTag, "reqCode:" + requestCode);
        // Whenever intent is non-null, context must be an Activity, or the cast throws
        // ClassCastException.
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
