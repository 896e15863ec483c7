/*
 * Resizes the front camera's surface with horizontal drags. A press calls hideNow and records the
 * raw x position, each move resizes by the x distance since the last applied step, and the release
 * calls showDelayed. The size keeps the owner's aspect ratio and stays within bounds, and moves
 * are ignored for 100 ms after each step. onTouch always returns false, so the touch is never
 * consumed here.
 */
package com.galmeto.kkplugin.screen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.util.PluginUtil;

final class ResizeTouchListener implements View.OnTouchListener {
    /**
     * True from a resize step until the ResetFlagRunnable posted 100 ms later runs; moves are
     * dropped in between.
     */
    boolean enlarging;
    /**
     * Raw x of the press, moved forward after each applied step so dx measures only new movement.
     */
    int downX;
    final ScreenFrontCameraView owner;

    ResizeTouchListener(ScreenFrontCameraView view) {
        this.owner = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case 0:
            owner.hideNow();
            downX = (int) event.getRawX();
            break;

        case 2:
            int dx = (int) event.getRawX() - downX;
            if (!enlarging) {
                RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) owner.surfaceView
                        .getLayoutParams();
                // Moves of 5 px or less in either direction change nothing.
                if (dx > 5 || dx < -5) {
                    // The pause starts once the 5 px threshold is passed, even if the bounds check
                    // below then fails.
                    enlarging = true;
                    owner.handler.postDelayed(new ResetFlagRunnable(this), 100L);
                    DebugLog.logDebug("", "===enlarge hefore w" + lp.width
                            + ",h=" + lp.height + ",dx=" + dx);
                    // Width and height plus dx must both lie between dpToPx(ratioHeight) and three
                    // quarters of StudioPaths.widthPx; for example, with widthPx 1080 the cap is
                    // 810 px.
                    if (lp.width + dx <= StudioPaths.widthPx * 3 / 4
                            && lp.height + dx <= StudioPaths.widthPx * 3 / 4
                            && lp.width + dx >= PluginUtil.dpToPx(owner.context,
                                    owner.ratioHeight)
                            && lp.height + dx >= PluginUtil
                                    .dpToPx(owner.context, owner.ratioHeight)) {
                        // Width grows by dx and height follows the ratio. In landscape with
                        // ratioWidth 16 and ratioHeight 9, width 300 and dx 12 give width 312 and
                        // height 312*9/16 = 175, since integer division drops the .5; portrait
                        // swaps the ratio.
                        if (owner.landscape) {
                            lp.width += dx;
                            lp.height = lp.width * owner.ratioHeight
                                    / owner.ratioWidth;
                        } else {
                            lp.width += dx;
                            lp.height = lp.width * owner.ratioWidth
                                    / owner.ratioHeight;
                        }
                        DebugLog.logDebug("", "===enlarge w" + lp.width + ",h="
                                + lp.height + ",dx=" + dx);
                        owner.surfaceView.setFixedSize(lp.width, lp.height);
                        // Rebasing here means a step is measured from the last applied size, not
                        // from the press.
                        downX = (int) event.getRawX();
                    }
                }
            }
            break;
        case 1:
            owner.showDelayed();
            break;
        default:
            break;
        }
        return false;
    }
}
