/*
 * Starts SettingActivity from the owning text row's context. ChatItemTxtLeft installs it on
 * bubbles of messages that carry extra data.
 */
package com.galmeto.meshow.news.chat;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.main.more.SettingActivity;

final class SettingClickListener implements View.OnClickListener {
    final ChatItemTxtLeft owner;

    SettingClickListener(ChatItemTxtLeft owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.owner.context, SettingActivity.class);
        this.owner.context.startActivity(intent);
    }
}
