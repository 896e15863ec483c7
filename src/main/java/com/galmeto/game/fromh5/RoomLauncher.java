/*
 * Entry Activity that collects a room id, source and screen type and hands them to a
 * RoomEnterTask. They come from intent extras first, and from the data URI's roomid, roomsource
 * and screentype query parameters when the id is not positive. The task starts in onCreate and
 * stops in onDestroy.
 */
package com.galmeto.game.fromh5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class RoomLauncher extends Activity {
	private final static String TAG = RoomLauncher.class.getSimpleName();
	private RoomLaunchable task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtil.setContext(this);
		Intent intent = getIntent();
		// Defaults are roomId -1, roomSource ChatRoomConfig.chatMode and screenType 1; a roomId
		// still at or below 0 later leads to the Loading screen.
		long roomId = intent.getLongExtra("roomId", -1L);
		int roomSource = intent.getIntExtra("roomSource", ChatRoomConfig.chatMode);
		int screenType = intent.getIntExtra("screenType", 1);

		if (roomId <= 0) {
			Uri data = getIntent().getData();
			if (data != null) {
				String room = data.getQueryParameter("roomid");
				DebugLog.logVerbose(TAG, ">>>roomId = " + room);
				try {
					// A missing or non-numeric roomid makes parseLong throw; the stack trace is
					// printed and roomId keeps its earlier value, e.g. -1.
					roomId = Long.parseLong(room);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String roomSourceString = data.getQueryParameter("roomsource");
				if (roomSourceString != null)
					try {
						roomSource = Integer.parseInt(roomSourceString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				String screen = data.getQueryParameter("screentype");
				if (screen != null)
					try {
						screenType = Integer.parseInt(screen);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		DebugLog.logVerbose(TAG, "----roomId = " + roomId + "----");

		// Intent extras are passed along, and RoomEnterTask replaces a null Bundle with an empty
		// one.
		task = new RoomEnterTask(this, roomId, roomSource, screenType, intent.getExtras());
		task.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (task != null)
			task.stop();
	}

}
