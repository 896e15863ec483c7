/*
 * Lets the keyboard's Done action on the phone field submit the form through the same click
 * handler as the button, but only while the button is enabled. Returning true consumes the action;
 * otherwise false leaves it to the default handling.
 */
package com.galmeto.kkplugin.apply;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SubmitOnEnterListener implements TextView.OnEditorActionListener {
    final ApplyLiveActivity activity;

    SubmitOnEnterListener(ApplyLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE && activity.submitButton.isEnabled()) {
            activity.clickListener.onClick(activity.submitButton);
            return true;
        }
        return false;
    }
}
