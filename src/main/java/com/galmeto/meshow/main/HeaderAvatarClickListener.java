/*
 * Opens MeActivity when the header avatar is tapped, starting it from the header view's context
 * field.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.me.MeActivity;

final class HeaderAvatarClickListener implements View.OnClickListener {
    
	final MainHeaderView headerView;

    HeaderAvatarClickListener(MainHeaderView mainHeaderView) {
		headerView = mainHeaderView;
	}

	@Override
	public final void onClick(View v) {
        DebugLog.logVerbose("MainHeaderView", "avatarClick");
        // The Intent is explicit, so only MeActivity can receive it; the header's context field
        // must be set before any click reaches here.
        Intent intent = new Intent(this.headerView.context, MeActivity.class);
        this.headerView.context.startActivity(intent);
    }

}
