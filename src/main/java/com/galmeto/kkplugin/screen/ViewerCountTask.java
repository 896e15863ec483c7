/*
 * Shows the count as is up to 9999. Above that, it shows the count in units of 10000 with one
 * decimal and a w suffix; for example, 12345 gives 1.2w.
 */
package com.galmeto.kkplugin.screen;

final class ViewerCountTask implements Runnable {
    final ScreenShotFloatView view;
    final int count;
    ViewerCountTask(ScreenShotFloatView view, int count) {
        this.view = view; this.count = count;
    }
    @Override public final void run() {
        if (count > 9999) view.subtitleText.setText(String.format("%.1f", count / 10000f) + "w");
        else { view.subtitleText.setText(count + ""); }
    }
}
