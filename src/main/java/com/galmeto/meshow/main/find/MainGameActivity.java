/*
 * Shows the game live-room list. It titles a BackBarView, builds a HotRoomAdapter with the small
 * and large poster loaders, and adds a FlexibleLiveRoomFragment built on that adapter to the root
 * layout. Show, hide and release calls are forwarded to that view. While the activity is resumed,
 * the large loader's memory cache asks MainGameListener before it recycles a bitmap.
 */
package com.galmeto.meshow.main.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.util.image.TagChecker;
import com.galmeto.meshow.main.PosterCache;
import com.galmeto.meshow.main.liveroom.FlexibleLiveRoomFragment;
import com.galmeto.meshow.main.liveroom.HotRoomAdapter;

public class MainGameActivity extends Activity {
	private BackBarView titleBar;

	private SizedImageLoader dataHolder;

	FlexibleLiveRoomFragment gameView;

	private HotRoomAdapter liveRoomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_find_main_game);

		titleBar = (BackBarView) findViewById(R.id.topbar);
		titleBar.setTitle(R.string.kk_main_find_game);
		ViewGroup contentView = (ViewGroup) findViewById(R.id.root);

		dataHolder = PosterCache.getInstance(this).getLargeLoader();
		liveRoomView = new HotRoomAdapter(this, PosterCache.getInstance(this)
				.getSmallLoader(), dataHolder);
		gameView = new FlexibleLiveRoomFragment(this, liveRoomView);

		contentView.addView(gameView);
	}

	private TagChecker tagChecker = new MainGameListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameView != null) {
			gameView.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gameView != null) {
			gameView.onHide();

		}
		// Unregistering the checker on pause means the cache stops consulting this activity while
		// it is not in the foreground.
		if (dataHolder != null && dataHolder.getImageCache().getMemoryCache() != null) {
			dataHolder.getImageCache().getMemoryCache().setTagChecker(null);
		}
	}

	@Override
	protected void onResume() {
		// The checker is registered before the room view is shown, and removed again in onPause,
		// so it is in place only while this screen is resumed.
		if (dataHolder != null && dataHolder.getImageCache().getMemoryCache() != null) {
			dataHolder.getImageCache().getMemoryCache().setTagChecker(tagChecker);
		}
		super.onResume();
		if (gameView != null) {
			gameView.onShow();
		}
	}
}
