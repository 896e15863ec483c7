/*
 * Image-cache recycle check for MainGameActivity: it asks the activity's room view when that view
 * is a TagChecker, and otherwise allows every bitmap to be recycled.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.util.image.TagChecker;

final class MainGameListener implements TagChecker {
    final MainGameActivity activity;
    MainGameListener(MainGameActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean canRecycleBitmap(String poster) {
        return activity.gameView instanceof TagChecker ? ((TagChecker) activity.gameView)
                .canRecycleBitmap(poster) : true;
    }

}
