/*
 * Timer task that toggles the soft keyboard through the stored context's InputMethodManager when
 * it runs on the Timer's thread.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class HideKeyboardTask extends TimerTask {
  final Context context;

  HideKeyboardTask(Context context) {
    this.context = context;
  }

  @Override public final void run() {
    final InputMethodManager tm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS skips
    // hiding when it was shown with SHOW_FORCED.
    tm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
