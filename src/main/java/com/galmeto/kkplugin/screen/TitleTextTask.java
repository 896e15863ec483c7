package com.galmeto.kkplugin.screen;

/**
 * Holds the title text until the task runs, then applies it unchanged.
 */
final class TitleTextTask implements Runnable {
    final ScreenShotFloatView view;
    final CharSequence text;
    TitleTextTask(ScreenShotFloatView v, CharSequence t) { view = v; text = t; }
    @Override public final void run() { view.titleText.setText(text); }
}
