/*
 * Keeps the room news setting and the news options layout in step with one switch. Checked stores
 * room news 0 and shows the layout; unchecked stores 1 and removes the layout from view.
 */
package com.galmeto.meshow.main.me;

import android.view.View;
import android.widget.CompoundButton;

import com.galmeto.game.GameSettings;

final class LiveSettingVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LiveSettingActivity activity;

    LiveSettingVisibilityListener(LiveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            GameSettings.getInstance().setRoomNews(0);
            activity.newsLayout.setVisibility(View.VISIBLE);
        } else {
            GameSettings.getInstance().setRoomNews(1);
            activity.newsLayout.setVisibility(View.GONE);
        }
    }
}
