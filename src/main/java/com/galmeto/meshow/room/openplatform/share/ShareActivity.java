/*
 * Screen where the user edits the share text, previews a thumbnail and picks Sina Weibo before
 * sending. onCreate reads the ShareContent extra and wires the back and share buttons to
 * CloseClickListener and ShareClickListener. Depending on content type, it loads the thumbnail
 * through ThumbnailLoadTask, from a local file or from a bundled drawable. Package-level fields
 * such as contentEdit, thumbLoaded, sinaSelected, pendingRequests and progressDialog are the state
 * those helper classes read and write. Choosing Sina while unbound posts a message to
 * ShareHandler, which starts Weibo authorization. onMsg reacts to two dispatcher message types
 * that update Sina verification and selection.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.MeshowConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

import java.lang.ref.WeakReference;

public class ShareActivity extends Activity implements MessageDispatcher.AppMessageListener, com.weibo.sdk.android.net.e {

	/**
	 * Package-visible so that ShareCallbackListener and ThumbnailLoadTask can log under the same
	 * tag.
	 */
	final String TAG = ShareActivity.class.getSimpleName();
	EditText contentEdit;
	ImageView thumbView;
	ProgressBar thumbProgress;
	/**
	 * Set by onCreate when the default thumbnail is used, or by ThumbnailLoadTask when it ends;
	 * ShareClickListener refuses to share content type 8 until it is true.
	 */
	boolean thumbLoaded;
	/**
	 * 选中分享到哪个平台 true:选中 false:未选中
	 */
	boolean sinaSelected, otherPlatformSelected;
	/**
	 * Switched between checked and unchecked images in step with sinaSelected.
	 */
	private ImageView sinaCheckIcon;
	/** waiting threads... */
	int pendingRequests = 0;

	/**
	 * For sina weibo auth.
	 */
	private boolean sinaAuthorized;
	/**
	 * Created only by ShareHandler when authorization starts, so it stays null until then and
	 * onActivityResult checks for that.
	 */
	private com.weibo.sdk.android.a.a_2 ssoHandler;
	private com.weibo.sdk.android.b_2 authInfo;
	/**
	 * Key returned by the dispatcher registration; onDestroy needs it to unregister.
	 */
	private String callbackKey;
	/**
	 * Action after sina authorizing.
	 */
	private int pendingAction;

	/**
	 * Share info.
	 */
	ShareContent shareInfo;

	/**
	 * Created on first share click by ShareClickListener and reused after that; the callbacks and
	 * onDestroy dismiss it.
	 */
	LoadingDialog progressDialog;

	/**
	 * The handler keeps only a weak reference back to this activity.
	 */
	private ShareHandler handler = new ShareHandler(this);

	/**
	 * Stores the current edit text as the suffix, then formats the full text; returns null when
	 * there is no share info. ShareClickListener has already stored the same text as the prefix
	 * before calling this.
	 */
	final String buildShareContent() {
		if(null == shareInfo) {
			return null;
		}
		shareInfo.setSuffix(contentEdit.getText().toString());
		return ShareContent.getShareText(this, shareInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.share);
		// Registered before any message can arrive; the key is kept for onDestroy.
		callbackKey = MessageDispatcher.getInstance().register(this);
		DebugLog.logInfo(TAG, "Share onCreate");

		// The code below uses this without a null check, so the intent must carry the share extra.
		shareInfo = (ShareContent) this.getIntent().getSerializableExtra("share");

		// 当前用户昵称
		TextView nick = (TextView) findViewById(ResourceIds.ViewIds.nickname);
		nick.setText(AppState.getInstance().getNickname());

		// 返回
		ImageView back = (ImageView) findViewById(ResourceIds.ViewIds.backButton);
		back.setOnClickListener(new CloseClickListener(this));

		// 分享
		TextView shareAction = (TextView) findViewById(ResourceIds.ViewIds.shareButton);
		shareAction.setVisibility(View.VISIBLE);
		shareAction.setText(getString(ResourceIds.StringIds.share));
		shareAction.setOnClickListener(new ShareClickListener(this));

		sinaCheckIcon = (ImageView) findViewById(ResourceIds.ViewIds.sinaCheckIcon);

		contentEdit = (EditText) findViewById(ResourceIds.ViewIds.contentEdit);
		DebugLog.logInfo(TAG, "roomName=" + shareInfo.getTitle());

		thumbView = (ImageView) findViewById(ResourceIds.ViewIds.thumbView);
		thumbProgress = (ProgressBar) findViewById(ResourceIds.ViewIds.thumbProgress);
		// Content type 8: with no connection, or with an empty image URL, the default image is
		// used and marked loaded. Otherwise the async load runs with the progress bar visible, and
		// thumbLoaded stays false until the task ends.
		if (shareInfo.getContentType() == 8) {
			if (CommonUtil.getConnectionType(this) == 0) {
				thumbView.setImageResource(ResourceIds.DrawableIds.defaultThumb);
				thumbLoaded = true;
			} else {
				if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
					thumbProgress.setVisibility(View.VISIBLE);
					AsyncTask<String, Void, Bitmap> loadTask = new ThumbnailLoadTask(this);
					// The running task is kept on the view as its tag.
					thumbView.setTag(loadTask);
					loadTask.execute(shareInfo.getWeiboText());
				} else {
					thumbView.setImageResource(ResourceIds.DrawableIds.defaultThumb);
					thumbLoaded = true;
				}
			}
		} else {
			// Other types start from the default image, which a local file or the bundled drawable
			// may replace; thumbLoaded is not set on this path because only type 8 checks it.
			thumbView.setImageResource(ResourceIds.DrawableIds.defaultThumb);

			// qqText is treated as a file path; a failed decode or a caught out-of-memory error
			// leaves the default image in place.
			if (shareInfo.getQqText() != null) {
			    Bitmap bmp = null;
				try {
				    bmp = BitmapFactory.decodeFile(shareInfo
				            .getQqText());
				} catch (OutOfMemoryError e) {
				    e.printStackTrace();
				}
				if (bmp != null) {
					ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
					// Width is 80 dp and height keeps the aspect ratio: at density 2, a 400x300
					// bitmap gives width 160 and height 80*2*300/400 = 120.
					lp.width = (int) (80 * StoragePaths.density);
					lp.height = (int) (80 * StoragePaths.density * bmp
							.getHeight() / bmp.getWidth());
					thumbView.setLayoutParams(lp);
					thumbView.setImageBitmap(bmp);
				}
			} else if (shareInfo.isEnabled()) {
				BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
						.getDrawable(ResourceIds.DrawableIds.shareThumb);
				Bitmap bmp = bmpDraw.getBitmap();
				if (bmp != null) {
					ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
					lp.width = (int) (80 * StoragePaths.density);
					lp.height = (int) (80 * StoragePaths.density * bmp
							.getHeight() / bmp.getWidth());
					thumbView.setLayoutParams(lp);
					thumbView.setImageBitmap(bmp);
				}
			}

		}

		// Content type 9: the text limit is 140 minus the formatted room id length. For a
		// 20-character id the limit is 120, and a 130-character prefix is cut to 117 characters
		// plus "...", which is 120. The input filter holds typing to the same limit.
		if (shareInfo.getContentType() == 9) {
			MeshowConfig profile = AppState.getInstance().getConfig();
      String lead = shareInfo.getPrefix();
      String format = getString(ResourceIds.StringIds.shareIdFormat);
      String shareId = String.format(format,
                                     shareInfo.getRoomId());
      int limit = 140 - shareId.length();
      contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
      if (lead.length() > limit) {
				int trimLength = limit - 3;
				lead = lead.substring(0, trimLength);
				lead = lead + "...";
      }
		 contentEdit.setText(lead);
		}

		// For share type 2, Sina starts checked only when sharing to Sina is enabled and the
		// account is bound.
		switch (shareInfo.getShareType()) {

		case 2:
			sinaCheckIcon.setImageResource(ResourceIds.DrawableIds.checkboxUnchecked);
			if (AppState.getInstance().isShareToSinaEnabled() && AppState.getInstance().isSinaBound()) {
				sinaSelected = true;
				sinaCheckIcon.setImageResource(ResourceIds.DrawableIds.checkboxChecked);

			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once ShareHandler has created the SSO handler.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		// Unregistering stops onMsg calls once the activity is gone.
		MessageDispatcher.getInstance().unregister(callbackKey);
		callbackKey = null;
		sinaCheckIcon = null;
		contentEdit = null;

	}

	@Override
	public void onMsg(AppMessage msg) {
		// For this message type, result 0 or the other accepted code stores the verify info when
		// present and marks Sina as verified.
		if (msg.getMessageType() == 10001015) {
			if (msg.getResultCode() == 0 || msg.getResultCode() == 1150103) {
				if (!TextUtils.isEmpty(msg.getHParamStr())) {
					AppState.getInstance().setSinaVerifyInfo(msg.getHParamStr());
				}
				AppState.getInstance().setSinaVerified(true);
				sinaAuthorized = false;
			}
		} else if (msg.getMessageType() == 10097) {
			if (msg.getResultCode() == 0) {
				sinaCheckIcon.setImageResource(ResourceIds.DrawableIds.checkboxChecked);
				sinaSelected = true;
				sinaAuthorized = true;
			} else {
				CommonUtil.showToastResId(this, ResourceIds.StringIds.weiboBindFailed);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Toggles Sina. Going from unselected, a bound account is selected at once; an unbound one
	 * sets pendingAction 2 and posts message 1, so ShareHandler starts authorization and nothing
	 * is selected yet.
	 */
	public void choiceSina(View view) {
		if (sinaSelected) {
			sinaSelected = false;
			sinaCheckIcon.setImageResource(ResourceIds.DrawableIds.checkboxUnchecked);
		} else {
			if (AppState.getInstance().isSinaBound()) {
				sinaSelected = true;
				sinaCheckIcon.setImageResource(ResourceIds.DrawableIds.checkboxChecked);
			} else {
				pendingAction = 2;
				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			}
		}
	}


	// weibo sdk callback methods
	@Override
	public final void a(com.weibo.sdk.android.i e) {
		// Dismisses the loading dialog if it is showing and shows a failure toast on the
		// application context.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		CommonUtil.showToastResId(getApplicationContext(), ResourceIds.StringIds.operationFailed);
	}

	@Override
	public final void a(String content) {
		// Only dismisses the loading dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Static, with a weak reference, so a queued message cannot keep a destroyed activity alive;
	 * messages for a collected activity are dropped.
	 */
	private static final class ShareHandler extends Handler {

		private WeakReference<ShareActivity> activityRef;

		public ShareHandler(ShareActivity activity) {
			activityRef = new WeakReference<ShareActivity>(activity);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			ShareActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				// Only pendingAction 2 does anything; other values are ignored.
				switch (activity.pendingAction) {

				case 2:
					// Builds the auth info from the app key, redirect page and scope list, creates
					// the SSO handler for this activity, and gives it a WeiboAuthListener that
					// wraps a WeiboShareInfo built from the share title and target id.
					activity.authInfo = com.weibo.sdk.android.b_2.a("YOUR_WEIBO_APP_KEY",
							"http://api.weibo.com/oauth2/default.html",
							"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
					activity.ssoHandler = new com.weibo.sdk.android.a.a_2(activity, activity.authInfo);
					activity.ssoHandler.a(new WeiboAuthListener(activity,
							new WeiboShareInfo(true, activity.shareInfo
									.getTitle(), String
									.valueOf(activity.shareInfo
											.getTargetId()))));
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
