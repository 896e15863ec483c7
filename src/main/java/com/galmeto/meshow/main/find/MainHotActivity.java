/*
 * Screen that titles a BackBarView and hands the layout's pull-to-refresh view to a
 * HotUserController; the controller is released when the activity is destroyed.
 */
package com.galmeto.meshow.main.find;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.game.R;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

public class MainHotActivity extends Activity {
	private BackBarView titleBar;
	private HotUserController hotView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_find_main_hot);

		titleBar = (BackBarView) findViewById(R.id.topbar);
		titleBar.setTitle(R.string.kk_main_find_yesterday_hot);

		hotView = new HotUserController(this,
				(PullToRefresh) findViewById(R.id.pullToRefresh));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hotView != null) {
			hotView.release();
		}
	}
}
