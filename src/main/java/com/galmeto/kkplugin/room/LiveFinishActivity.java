/*
 * Screen shown after a live broadcast ends, summarising the room title, the avatar, up to three
 * top-ranked members and the live statistics. onCreate initialises the plugin if needed, binds the
 * views and fills in what PluginManager and CommonSetting already hold. It then resolves the user
 * id, registers with MessageDispatcher and queues the live-stats request. onMsg receives the reply
 * and posts a LiveStatsUpdateRunnable to the activity's handler; on failure it shows the error
 * view, and on an expired session it shows a dialog. onDestroy unregisters and clears the avatar
 * cache.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginInitializer;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.kkplugin.http.RequestQueue;
import com.galmeto.kkplugin.parser.RoomLiveStatsParser;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.widget.CircleDownloadImageView;

import java.util.ArrayList;

public class LiveFinishActivity extends Activity implements MessageDispatcher.AppMessageListener {

	private RequestQueue presenter = new RequestQueue();
	private long userId;

	private Dialog loadingDialog;

	private ImageView closeButton;
	private CircleImageView avatarImage;
	private TextView titleText;
	TextView durationText;
	TextView fansText;
	TextView coinsText;
	TextView giftText;
	TextView viewersText;
	TextView likesText;
	TextView levelText;
	private View rankContainer;
	private View rankDivider;
	private CircleDownloadImageView firstAvatar;
	private TextView firstName;
	private CircleDownloadImageView secondAvatar;
	private TextView secondName;
	private CircleDownloadImageView thirdAvatar;
	private TextView thirdName;	
	TextView rankCountText;
	private Button exitButton;
	private View errorView;
	private SizedImageLoader imageLoader;

	private Handler handler = new Handler();

	private String messageHandlerId;
	
	/**
	 * Top members copied from PluginManager's rank list, at most three of them.
	 */
	ArrayList<RoomMember> rankList = new ArrayList<RoomMember>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the activity starts without PluginManager initialised, this restores plugin state
		// from the launch intent before anything below reads it.
		if (!PluginManager.isInitialized()) {
			PluginInitializer.initialize(getApplicationContext());
			PluginManager.getInstance().handleIntent(getIntent());
		}

		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.live_finish);

		// Avatars load at 80dp square, show the default avatar while loading, and appear without a
		// fade.
		imageLoader = new ImageLoader(this,
				PluginUtil.dpToPx(this, 80.0F), PluginUtil.dpToPx(this, 80.0F));
		imageLoader.setLoadingImage(AppResources.DrawableRes.default_avatar);
		imageLoader.setImageFadeIn(false);

		closeButton = (ImageView) findViewById(AppResources.ViewIds.live_finish_close);
		avatarImage = (CircleImageView) findViewById(AppResources.ViewIds.live_finish_avatar);
		titleText = (TextView) findViewById(AppResources.ViewIds.live_finish_title);

		durationText = (TextView) findViewById(AppResources.ViewIds.live_finish_duration);
		fansText = (TextView) findViewById(AppResources.ViewIds.live_finish_fans);
		coinsText = (TextView) findViewById(AppResources.ViewIds.live_finish_coins);
		giftText = (TextView) findViewById(AppResources.ViewIds.live_finish_gift);
		viewersText = (TextView) findViewById(AppResources.ViewIds.live_finish_viewers);
		likesText = (TextView) findViewById(AppResources.ViewIds.live_finish_likes);
		levelText = (TextView) findViewById(AppResources.ViewIds.live_finish_level);
		
		rankCountText = (TextView) findViewById(AppResources.ViewIds.live_finish_rank_count);
		rankContainer = findViewById(AppResources.ViewIds.live_finish_rank_container);
		rankDivider = findViewById(AppResources.ViewIds.live_finish_rank_divider);
		firstAvatar = (CircleDownloadImageView) findViewById(AppResources.ViewIds.rank_first_avatar);
		firstName = (TextView) findViewById(AppResources.ViewIds.rank_first_name);
		secondAvatar = (CircleDownloadImageView) findViewById(AppResources.ViewIds.rank_second_avatar);
		secondName = (TextView) findViewById(AppResources.ViewIds.rank_second_name);
		thirdAvatar = (CircleDownloadImageView) findViewById(AppResources.ViewIds.rank_third_avatar);
		thirdName = (TextView) findViewById(AppResources.ViewIds.rank_third_name);

		exitButton = (Button) findViewById(AppResources.ViewIds.live_finish_exit);

		closeButton.setOnClickListener(new FinishButtonListener(this));
		exitButton.setOnClickListener(new ReturnToRoomListener(this));

		// The title keeps its layout text when PluginManager has none.
		if (PluginManager.getInstance().getRoomTitle() != null) {
			titleText.setText(PluginManager.getInstance().getRoomTitle());
		}

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getProfileAvatar())) {
			imageLoader.loadImage(CommonSetting.getInstance().getProfileAvatar(),
					AppResources.DrawableRes.default_avatar, avatarImage);
		}
		ArrayList<RoomMember> list = PluginManager.getInstance().getRankList();
		// A null or empty rank list hides the whole ranking block along with its divider.
		if(null == list || list.size() == 0){
			rankContainer.setVisibility(View.GONE);
			rankDivider.setVisibility(View.GONE);
		}else{
			// Copies indices 0 to 2 only. With five members, rankList gets the first three and the
			// case 3 branch fills all slots.
			for (int i = 0; i < list.size() && i <= 2; i++) {
				rankList.add(list.get(i));
			}
			// Slots beyond rankList's size are hidden. A null entry leaves its slot visible but
			// unfilled.
			switch (rankList.size()) {
				case 1:
					RoomMember rm11 = rankList.get(0);
					if(null != rm11){
						firstAvatar.loadUrl(rm11.getPortraitUrl(), 
								rm11.getSex(), false,
								false);
						firstName.setText(rm11.getNickName());
					}
					secondAvatar.setVisibility(View.GONE);
					secondName.setVisibility(View.GONE);
					thirdAvatar.setVisibility(View.GONE);
					thirdName.setVisibility(View.GONE);
					break;
				case 2:
					RoomMember rm21 = rankList.get(0);
					if(null != rm21){
						firstAvatar.loadUrl(rm21.getPortraitUrl(), 
								rm21.getSex(), false,
								false);
						firstName.setText(rm21.getNickName());
					}
					RoomMember rm22 = rankList.get(1);
					if(null != rm22){
						secondAvatar.loadUrl(rm22.getPortraitUrl(), 
								rm22.getSex(), false,
								false);
						secondName.setText(rm22.getNickName());
					}
					thirdAvatar.setVisibility(View.GONE);
					thirdName.setVisibility(View.GONE);
					break;
				case 3:
					RoomMember rm31 = rankList.get(0);
					if(null != rm31){
						firstAvatar.loadUrl(rm31.getPortraitUrl(), 
								rm31.getSex(), false,
								false);
						firstName.setText(rm31.getNickName());
					}
					RoomMember rm32 = rankList.get(1);
					if(null != rm32){
						secondAvatar.loadUrl(rm32.getPortraitUrl(), 
								rm32.getSex(), false,
								false);
						secondName.setText(rm32.getNickName());
					}
					RoomMember rm33 = rankList.get(2);
					if(null != rm33){
						thirdAvatar.loadUrl(rm33.getPortraitUrl(), 
								rm33.getSex(), false,
								false);
						thirdName.setText(rm33.getNickName());
					}
					break;

				default:
					break;
			}
			
		}
		
		errorView = findViewById(AppResources.ViewIds.live_finish_error);

		// The id comes from the "user_id" extra, defaulting to -1. Any non-positive value falls
		// back to PluginManager's id.
		userId = getIntent().getLongExtra("user_id", -1);

		if (userId <= 0) {
			userId = PluginManager.getInstance().getUserId();
		}

		// If the id is still invalid, the screen closes before registering. messageHandlerId then
		// stays null, and onDestroy skips unregistering.
		if (userId <= 0) {
			PluginUtil.showToast(this, AppResources.StringIds.invalid_user_id);
			finish();
			return;
		}

		// Registration comes before the request is queued, so the listener is already in place
		// when the reply is dispatched.
		messageHandlerId = MessageDispatcher.getInstance().register(this);

		ServerTask task = HttpManager.getInstance().requestRoomLiveStats(
				(int) userId);
		if (presenter != null) {
			presenter.enqueue(task);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onMsg from being called on a destroyed activity.
		if (messageHandlerId != null) {
			MessageDispatcher.getInstance().unregister(messageHandlerId);
			messageHandlerId = null;
		}
		// imageLoader is created before any early return in onCreate, so it is set even when the
		// activity finished because of an invalid id.
		imageLoader.getImageCache().clearCache();
	}

	@Override
	public void onMsg(AppMessage msg) {
		// Messages that arrive while the activity is finishing are ignored.
		if (isFinishing()) {
			return;
		}

		int ret = msg.getResultCode();

		// This result code is checked before the message type. Any open dialog is dismissed, the
		// token is cleared, and the session-expired dialog is kept in loadingDialog.
		if (ret == 30001005) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			PluginManager.getInstance().setToken(null);
			loadingDialog = PluginUtil.showSingleDialog(this, null,
					getString(AppResources.StringIds.session_expired), true);
			return;
		}

		switch (msg.getMessageType()) {
		// With result code 0, the stats reply carries a RoomLiveStatsParser as its data. Any other
		// code only reveals the error view.
		case 80010201:
			if (ret == 0) {
				RoomLiveStatsParser p = (RoomLiveStatsParser) msg.getData();

				// Duration is read before p.reset(); the UI update itself is posted to run later
				// on the handler.
				long duration = p.getLiveTime();
				handler.post(new LiveStatsUpdateRunnable(this, duration, p));

				p.reset();
			} else {
				errorView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
