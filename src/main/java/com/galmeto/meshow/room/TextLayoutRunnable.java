/*
 * Adjusts a dialog's text view to fit its message and checkbox state when run. With no message it
 * sets margins of 15dp at the sides, 25dp on top and 13dp below. If the checkbox is also GONE, the
 * bottom margin widens to 25dp and a single line is centered. With a message, a single line with
 * no visible checkbox gets centered text.
 */
package com.galmeto.meshow.room;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtil;

final class TextLayoutRunnable implements Runnable {
    CommonDialog.CommonDialogBuilder section;
    TextView                         textView;
    CheckBox                         checkBox;

    TextLayoutRunnable(CommonDialog.CommonDialogBuilder section, TextView textView,
            CheckBox checkBox) {
        this.section = section;
        this.textView = textView;
        this.checkBox = checkBox;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(section.message)) {
            int topMargin = CommonUtil.dpToPx(section.context, 25.0F);
            int bottomMargin = CommonUtil.dpToPx(section.context, 13.0F);
            int leftMargin = CommonUtil.dpToPx(section.context, 15.0F);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(leftMargin, topMargin, leftMargin,
                    bottomMargin);
            textView.setLayoutParams(layoutParams);

            // The params object already applied above is changed and set again so the view picks
            // up the new values. At density 2 the margins become 30, 50, 30 and 50 px.
            if (checkBox.getVisibility() == View.GONE) {
                layoutParams.setMargins(leftMargin, topMargin,
                        leftMargin, topMargin);

                if (textView.getLineCount() == 1) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }

                textView.setLayoutParams(layoutParams);
            }
        } else if (textView.getLineCount() == 1
                && checkBox.getVisibility() == View.GONE) {
            // This centers the text inside the view through setGravity. The empty-message case
            // instead centers the view itself through its layout gravity.
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
