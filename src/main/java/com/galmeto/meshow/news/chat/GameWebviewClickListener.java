/*
 * Opens ActionWebview on a game page whose query is built from GameSettings values. The nickname
 * and avatar URL go through Uri.encode so each stays a single query value. A title string from
 * resources is passed as the page title.
 */
package com.galmeto.meshow.news.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;

final class GameWebviewClickListener implements View.OnClickListener {
	final ChatInputPanel host;
	GameWebviewClickListener(ChatInputPanel panel) {
		this.host = panel;
	}

	@Override
	public final void onClick(View v) {
		Intent gameIntent = new Intent(host.context, ActionWebview.class);
		gameIntent.putExtra("ActionWebview.url","http://h5game.example/home?uid="+GameSettings.getInstance().getStartTime()+"&name="+Uri.encode(GameSettings.getInstance().getNickname())+"&img="+Uri.encode(GameSettings.getInstance().getAvatarUrl()));
		gameIntent.putExtra("ActionWebview.title",host.context.getString(R.string.kk_kktv_game_title));
		host.context.startActivity(gameIntent);
	}
}
