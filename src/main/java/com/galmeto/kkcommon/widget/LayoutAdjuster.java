/*
 * Adjusts the dialog message once it has been laid out, using whether a title is set, the checkbox
 * visibility and the message's line count.
 */
package com.galmeto.kkcommon.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class LayoutAdjuster implements Runnable {
    final KkDialogBuilder builder;
    final TextView messageView;
    final CheckBox checkBox;

    LayoutAdjuster(KkDialogBuilder builder, TextView textView,CheckBox checkBox) {
        this.builder = builder;
        this.messageView  = textView;
        this.checkBox = checkBox;
    }

    @Override
    public final void run() {
        // Without a title: 15 dp side margins, 25 dp top and 13 dp bottom; with the checkbox
        // hidden the bottom grows to 25 dp and a one-line message is centered in its parent.
        if (TextUtils.isEmpty(builder.title)) {
            int top = CommonUtil.dpToPx(builder.context,25);
            int bottom = CommonUtil.dpToPx(builder.context,13);
            int padderLeftRight = CommonUtil.dpToPx(builder.context,15);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padderLeftRight, top, padderLeftRight, bottom);
            messageView.setLayoutParams(lp);
            if(checkBox.getVisibility()==View.GONE) {
                lp.setMargins(padderLeftRight, top, padderLeftRight, top);
                if(messageView.getLineCount()==1) {
                    // Layout gravity centers the view itself, unlike the text gravity set in the
                    // titled branch.
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                }
                messageView.setLayoutParams(lp);
            }
        } else {
            // With a title, only a one-line message without a checkbox changes, and only its text
            // gravity.
            if(messageView.getLineCount()==1&&checkBox.getVisibility()==View.GONE) {
                messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }
}
