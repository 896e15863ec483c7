/*
 * Receives the nickname picked in SongAdapter and opens the song dialog with it and the layout's
 * song price. When the room id equals the current user's id, it shows a not-allowed toast instead.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;

final class SongSelectListener implements SongAdapter.OnSongSelectedListener {
	
	ChoiceSongLayout mLayout;

	SongSelectListener(ChoiceSongLayout layout) {
		mLayout = layout;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onSongSelected(String from) {
		if (mLayout.roomId == AppState.getInstance().getUserId()) {
            CommonUtil.showToastResId(mLayout.context, ResourceIds.StringIds.choose_song_not_allowed);
        } else {
            mLayout.showSongDialog(from, mLayout.songPrice);
        }
	}
}
