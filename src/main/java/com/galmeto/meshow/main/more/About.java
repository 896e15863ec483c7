/*
 * About screen: onCreate fills in the version, an optional worker line and the channel id label,
 * and positions the version text; a quick double tap anywhere on the screen then shows or hides
 * the channel id label.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.UpdateManager;

public class About extends Activity {
	private final String url = "http://www.streaming.example/";
	private TextView workerText;

	private TextView versionText;

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_about);
		workerText = (TextView)findViewById(R.id.worker_txt);
		versionText = (TextView)findViewById(R.id.version_txt);
		channelIdText = (TextView)findViewById(R.id.tv_channel_id);
		// The label starts hidden while channelIdVisible starts false, so the two stay in step for
		// the toggle in onTouchEvent.
		channelIdText.setVisibility(View.GONE);
		versionText.setText(getString(R.string.about_str, UpdateManager.getVersionName(this)));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) versionText.getLayoutParams();
		// Places the version text below mid-screen: half the long screen side plus 20 dp converted
		// to pixels.
		layoutParams.topMargin = StoragePaths.screenLongSide / 2
				+ CommonUtil.dpToPx(this, 20.0F);
		versionText.setLayoutParams(layoutParams);
		if(RoomDialogUtil.isSpecialChannel()) {
			workerText.setVisibility(View.VISIBLE);
			// Extra top padding of 54 density-scaled pixels, for example 108 px at density 2.0,
			// applied only for special channels.
			versionText.setPadding(0, (int) (54.0F * StoragePaths.density), 0, 0);
			workerText.setText(getString(R.string.more_setting_about_worker));
		} else {
			workerText.setVisibility(View.GONE);
		}
		String format = getResources().getString(R.string.more_setting_channel_id);
		String channelid = GameSettings.getInstance().getChannelId();
		channelIdText.setText(format + ": " + channelid);
	}

	private long lastTapTime;

	private boolean channelIdVisible = false;
	private TextView channelIdText;

	// A double tap within 200 ms toggles the channel id label
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				long current = System.currentTimeMillis();
				if (current - lastTapTime > 200) {
					lastTapTime = current;
				} else {
					// Resetting to 0 makes the next tap count as a new first tap, so taps at 1000,
					// 1150 and 1300 ms toggle once, not twice.
					lastTapTime = 0;
					if(channelIdVisible) {
						channelIdVisible = false;
						channelIdText.setVisibility(View.GONE);
					} else {
						channelIdVisible = true;
						channelIdText.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
