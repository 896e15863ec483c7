/*
 * Long-pressing a TextView offers its tag text for copying in a popup at the bottom; the copy menu
 * is created once and then reused by the activity.
 */
package com.galmeto.meshow.news;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.room.widget.CopyItemView;

final class NewsLongClickListener implements View.OnLongClickListener {

    final NewsNotification activity;

    NewsLongClickListener(NewsNotification act) {
        activity = act;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (activity.copyMenu == null) {
            activity.copyMenu = new CopyItemView(activity);
        }
        boolean res;
        // Only TextViews are handled, and their tag must be a String; returning true consumes the
        // press, false lets other handling go on.
        if (v instanceof TextView) {
            activity.copyMenu.setCopyText((String) v.getTag());
            activity.copyMenu.setActionListener(new PopupDismissListener(this));
            activity.popupController.showContent(activity.copyMenu);
            activity.popupController.showAtGravity(Gravity.BOTTOM);
            res = true;
        } else {
            res = false;
        }
        return res;
    }
}
