/*
 * Timer task that toggles the soft keyboard from the timer thread: a hidden keyboard is shown and
 * a shown one hidden, though HIDE_NOT_ALWAYS spares one shown with SHOW_FORCED.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class SoftInputToggleTask extends TimerTask {

    final Context context;
    SoftInputToggleTask(Context context){
        this.context = context;
    }

    @Override
    public final void run() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
