/*
 * Timer task that toggles the soft keyboard: toggleSoftInput shows it when hidden and hides it
 * when shown, hiding with HIDE_NOT_ALWAYS.
 */
package com.galmeto.kkplugin.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class SoftInputToggleTask extends TimerTask {
    final Context context;

    SoftInputToggleTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
