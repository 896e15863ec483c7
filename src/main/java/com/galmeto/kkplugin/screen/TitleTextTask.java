/*
 * Sets the float view's title to the given text when run.
 */
package com.galmeto.kkplugin.screen;

final class TitleTextTask implements Runnable {
    final ScreenShotFloatView view;
    final CharSequence text;
    TitleTextTask(ScreenShotFloatView view, CharSequence text) { this.view = view; this.text = text; }
    @Override public final void run() { view.titleText.setText(text); }
}
