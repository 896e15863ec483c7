/*
 * Activity that plays the single video passed in the intent, with a danmaku overlay. It switches
 * between a portrait panel and a landscape control set, which share one surface, danmaku view, top
 * bar and dimming view. onCreate wires the surface, the danmaku manager and the bottom popup into
 * both controllers, registers for app messages, shows the controller matching the current
 * orientation and only then gives the URL to the surface. Lifecycle calls and video-info results
 * go to both controllers, and activeController records the visible one so that back press leaves
 * landscape first.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PersonalVideo extends Activity implements MessageDispatcher.AppMessageListener {
	private final String tag = PersonalVideo.class.getSimpleName();

	private VideoInfo videoNode;

	private PersonalVideoPanel portraitController;
	private PersonalVideoControls landscapeController;
	private DanmakuManager danmakuManager;

	VideoSurface videoSurface;
	BasePersonalVideoPanel activeController;

	private String listenerKey;

	PopupPanel bottomBar;

	public static interface PlaybackListener {
		public void onPlaybackChanged();
	}

	/**
	 * One callback instance serves as the login listener for both controllers.
	 */
	PlaybackListener listener = new ShareDialogCallback(this);

	@Override
	public void onBackPressed() {
		// In landscape, back only requests portrait; the configuration change that follows swaps
		// the controllers, and a second back leaves the activity.
		if (activeController == landscapeController) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLog.logVerbose(tag, "onConfigurationChanged : " + newConfig);

		// Reads the updated resource configuration; any orientation other than landscape or
		// portrait leaves both controllers and activeController as they were.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portraitController.hide();
			landscapeController.show();

			activeController = landscapeController;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitController.show();
			landscapeController.hide();

			activeController = portraitController;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logVerbose(tag, ">>onCreate");
		setContentView(ResourceIds.layout.personal_video);

		Intent intent = getIntent();
		DebugLog.logVerbose(tag, "videoNode = " + intent.getSerializableExtra("videoNode"));
		// Without a videoNode extra the activity finishes at once and skips all the wiring below.
		if (intent.hasExtra("videoNode")) {
			videoNode = (VideoInfo) intent.getSerializableExtra("videoNode");
			DebugLog.logVerbose(tag, "videoNode = " + videoNode);
		} else {
			DebugLog.logError(tag, "no data to get");
			finish();
			return;
		}

		videoSurface = (VideoSurface) findViewById(ResourceIds.id.video_surface);
		View topBar = findViewById(ResourceIds.id.top_bar);
		videoSurface.setOnClickListener(new RetryClickListener(this));

		View darker = findViewById(ResourceIds.id.darker);
		darker.setVisibility(View.GONE);
		darker.setOnClickListener(new ShowCardClickListener(this, topBar, darker));

		DanmakuView danmakuView = (DanmakuView) findViewById(ResourceIds.id.danmaku_view);
		danmakuManager = new DanmakuManager(this, danmakuView);

		// Danmaku for this video is requested by its new id before the controllers are built.
		danmakuManager.loadDanmaku(videoNode.getNewId());

		// 竖屏视图
		portraitController = new PersonalVideoPanel(this, videoSurface, danmakuView, topBar, darker);
		landscapeController = new PersonalVideoControls(this, videoSurface, danmakuView, topBar, darker);

		// surface callbacks
		videoSurface.addListener(portraitController);
		videoSurface.addListener(landscapeController);

		// danmaku callbacks
		portraitController.setProgressCallback(danmakuManager);
		// The danmaku manager receives playback progress from both controllers.
		landscapeController.setProgressListener(danmakuManager);

		bottomBar = new PopupPanel(findViewById(ResourceIds.id.bottom_bar));
		portraitController.setNodeListener(bottomBar);
		landscapeController.setChatPanel(bottomBar);

		// The field is null on a fresh instance; the key returned here is what onDestroy uses to
		// unregister.
		if (listenerKey == null) {
			listenerKey = MessageDispatcher.getInstance().register(this);
		}

		portraitController.bindVideoNode(videoNode);
		landscapeController.setVideoInfo(videoNode);

		portraitController.setLoginListener(listener);
		landscapeController.setLoginPromptListener(listener);

		// Same selection as onConfigurationChanged, so the first layout matches the orientation
		// the activity was created in.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portraitController.hide();
			landscapeController.show();

			activeController = landscapeController;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitController.show();
			landscapeController.hide();

			activeController = portraitController;
		}

		// Done last so the player has its data source before surfaceCreated checks the URL and
		// prepares.
		videoSurface.setUrl(videoNode.getMediaUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logVerbose(tag, ">>onDestroy");

		// Unregistering first stops message callbacks from reaching controllers that are released
		// below.
		if (listenerKey != null) {
			MessageDispatcher.getInstance().unregister(listenerKey);
		}
		listenerKey = null;

		if (portraitController != null) {
			portraitController.release();
		}
		if (landscapeController != null) {
			landscapeController.onDestroy();
		}

		if (danmakuManager != null) {
			danmakuManager.release();
		}

		if (videoSurface != null) {
			videoSurface.release();
		}

		if (bottomBar != null) {
			bottomBar.dismiss();
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		int type = msg.getMessageType();

		switch (type) {
		// video info result
		case 20030003:
			// Result code 0 is taken as success; only type and status are copied from the fetched
			// node into the held node, and both controllers then redraw from it.
			if (msg.getResultCode() == 0) {
				if (videoNode != null) {
					if (msg.getData() != null) {
						VideoInfo node = (VideoInfo) msg.getData();

						// update type and status after get video info
						videoNode.setType(node.getType());
						videoNode.setStatus(node.getStatus());

						if (landscapeController != null) {
							landscapeController.refreshPlayIcon();
						}

						if (portraitController != null) {
							portraitController.requestAttentionRefresh();
						}
					}
				} else {
					DebugLog.logError(tag,
							"onMsg HTTP_GET_GAME_VIDEO_INFO but PersonalVideoNode null");
				}
			}

			break;

		case 20030004:
			if (msg.getResultCode() == 0) {
				if (videoNode != null) {
					// On success the held node is updated locally without a refetch: status
					// becomes 1 and type goes up by one, for example from 2 to 3.
					videoNode.setStatus(1);
					videoNode.setType(videoNode.getType() + 1);

					if (landscapeController != null) {
						landscapeController.refreshPlayIcon();
					}

					if (portraitController != null) {
						portraitController.requestAttentionRefresh();
					}
				}
			}

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logVerbose(tag, ">>onPause");

		// Pause and resume go to both controllers, visible or not, and to the danmaku manager.
		portraitController.onPause();
		landscapeController.onPause();
		danmakuManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logVerbose(tag, ">>onResume");

		portraitController.onResume();
		landscapeController.onResume();
		danmakuManager.resume();
	}

}
