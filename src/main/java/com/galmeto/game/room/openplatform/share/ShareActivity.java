/*
 * Share screen where the user picks Sina Weibo as a target, edits a message, previews a thumbnail
 * and sends. onCreate reads the ShareContent extra, registers for app messages, wires the back and
 * send listeners, and picks the thumbnail: a downloaded image for content type 8 when online,
 * otherwise a local file or bundled bitmap scaled to 80dp wide. Selecting Sina either toggles the
 * flag or, when not both bound and authorized, shows a prompt whose positive button sends message
 * 1 to the handler to start authorization. onMsg updates bind and authorization state from
 * dispatcher messages, and onDestroy unregisters and undoes an unauthorized bind.
 */
package com.galmeto.game.room.openplatform.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;

public class ShareActivity extends Activity implements MessageDispatcher.AppMessageListener, com.weibo.sdk.android.net.e {

	final String TAG = ShareActivity.class.getSimpleName();

	private ImageView sinaIcon;

	/**
	 * Selected targets; ShareClickListener refuses to send unless at least one of these is true.
	 */
	boolean sinaBound;
	boolean qqBound;

	private String listenerId;

	com.weibo.sdk.android.b_2 weiboAuth;
	com.weibo.sdk.android.a.a_2 ssoHandler;
	EditText shareText;
	ShareContent shareInfo;
	ImageView thumbView;
	ProgressBar thumbProgress;
	/**
	 * Set once the thumbnail is settled (default image or finished download); sending type-8
	 * content waits for it.
	 */
	boolean thumbReady;
	/**
	 * True after a bind succeeds here but before authorization does; if still true in onDestroy,
	 * Sina is marked not bound again.
	 */
	private boolean sinaBindRequested;

	private final int authMessage = 1;

	LoadingDialog loadingDialog;

	/**
	 * Platforms still to report for the current send; ShareRequestListener finishes the activity
	 * when a success brings it to zero.
	 */
	int pendingCount = 0;

	/**
	 * Chooses which flow ShareMessageHandler runs on message 1; choiceSina sets it to 2 before
	 * showing the prompt.
	 */
	int authMode;

	@Override
	public void a(com.weibo.sdk.android.i e) {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		CommonUtil.showToastResId(ShareActivity.this.getApplicationContext(), ResourceIds.StringRes.operation_failed);
	}

	@Override
	public void a(String response) {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * Toggles Sina as a target. Turning it on directly needs both the bound and authorized flags
	 * in GameSettings; otherwise the prompt starts authorization through AuthDialogClickListener
	 * and ShareMessageHandler, and onMsg later checks the icon.
	 */
	public void choiceSina(View v) {
		if (sinaBound) {
			sinaBound = false;
			sinaIcon.setImageResource(ResourceIds.DrawableRes.sina_unchecked);
		} else {
			if (GameSettings.getInstance().isSinaBound() && GameSettings.getInstance().isSinaAuthorized()) {
				sinaBound = true;
				sinaIcon.setImageResource(ResourceIds.DrawableRes.sina_checked);
			} else {
				authMode = 2;
				int authMessageId;
				int positiveButton;
				// authMode is always 2 at this point, and both branches pick the same prompt text
				// and button.
				switch (authMode) {
				case 2:
					authMessageId = ResourceIds.StringRes.sina_auth_prompt;
					positiveButton = ResourceIds.StringRes.authorize;
					break;
				default:
					authMessageId = ResourceIds.StringRes.sina_auth_prompt;
					positiveButton = ResourceIds.StringRes.authorize;
					break;
				}
				KkDialog.Builder build = new KkDialog.Builder(ShareActivity.this);
				build.setTitle(ResourceHelper.getAppName()).setMessage(getString(authMessageId)).setNegativeButton(ResourceIds.StringRes.cancel,
						new CancelClickListener(this)).setPositiveButton(positiveButton, new AuthDialogClickListener(this));
				build.setCancelable(false);
				build.setOnCancelListener(new DialogCancelListener(this));
				build.create().show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// ssoHandler exists only after ShareMessageHandler has created it; before authorization
		// starts, results are not forwarded anywhere.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes.share_activity);
		// The returned id is kept so onDestroy can unregister this listener.
		listenerId = MessageDispatcher.getInstance().register(this);

		DebugLog.logInfo(TAG, "Share onCreate");

		// The share extra is required: the lines below dereference it without a null check.
		shareInfo = (ShareContent) getIntent().getSerializableExtra("share");

		((TextView) findViewById(ResourceIds.IdRes.title_text)).setText(ConfigManager.getInstance().getGameConfig().getShareTitle());
		((ImageView) findViewById(ResourceIds.IdRes.back_button)).setOnClickListener(new BackClickListener(this));
		TextView actionView = ((TextView) findViewById(ResourceIds.IdRes.right_text));
		actionView.setVisibility(View.VISIBLE);
		actionView.setText(getString(ResourceIds.StringRes.send));
		actionView.setOnClickListener(new ShareClickListener(this));

		sinaIcon = (ImageView) findViewById(ResourceIds.IdRes.sina_icon);
		shareText = (EditText) findViewById(ResourceIds.IdRes.share_edit);
		DebugLog.logInfo(TAG, "roomName=" + shareInfo.getTitle());

		thumbView = (ImageView) findViewById(ResourceIds.IdRes.share_thumb);
		thumbProgress = (ProgressBar) findViewById(ResourceIds.IdRes.thumb_progress);
		// Type 8 treats getWeiboText as an image URL downloaded by ThumbnailLoadTask; offline or
		// with no URL the default image is used and thumbReady is set at once.
		if (shareInfo.getContentType() == 8) {
			if (CommonUtil.getConnectionType(this) == 0) {
				thumbView.setImageResource(ResourceIds.DrawableRes.share_thumb_default);
				thumbReady = true;
			} else if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
				thumbProgress.setVisibility(View.VISIBLE);
				ThumbnailLoadTask task = new ThumbnailLoadTask(this);
				thumbView.setTag(task);
				task.execute(shareInfo.getWeiboText());
			} else {
				thumbView.setImageResource(ResourceIds.DrawableRes.share_thumb_default);
				thumbReady = true;
			}
		} else {
			thumbView.setImageResource(ResourceIds.DrawableRes.share_thumb_default);
			// Other types treat getQqText as a local image path; an OutOfMemoryError while
			// decoding is caught, leaving the default image in place.
			if (shareInfo.getQqText() != null) {
				Bitmap qqImg = null;
				try {
					qqImg = BitmapFactory.decodeFile(shareInfo.getQqText());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (qqImg != null) {
					int targetWidth;
					ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
					// Width is 80 density-scaled pixels and height keeps the aspect ratio; e.g.
					// density 2 and a 400x300 image give 160 by 2*80*300/400 = 120.
					targetWidth = (int) (80 * StoragePaths.density);
					lp.width = targetWidth;
					lp.height = (int) (StoragePaths.density * 80.0F * qqImg.getHeight() / qqImg.getWidth());
					thumbView.setLayoutParams(lp);
					thumbView.setImageBitmap(qqImg);
				}
			} else if(shareInfo.isEnabled()){
				Bitmap qqImg = ((BitmapDrawable)(getResources().getDrawable(ResourceIds.DrawableRes.share_thumb_alternate))).getBitmap();
				if (qqImg != null) {
					int targetWidth;
					ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
					targetWidth = (int) (80 * StoragePaths.density);
					lp.width = targetWidth;
					lp.height = (int) (StoragePaths.density * 80.0F * qqImg.getHeight() / qqImg.getWidth());
					thumbView.setLayoutParams(lp);
					thumbView.setImageBitmap(qqImg);
				}
			}
		}
		// Share type 2 preselects Sina by calling choiceSina; since sinaBound starts false, this
		// can open the authorization prompt right away.
		switch (shareInfo.getShareType()) {
		case 2:
			sinaIcon.setImageResource(ResourceIds.DrawableRes.sina_unchecked);
			choiceSina(findViewById(ResourceIds.IdRes.sina_icon));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A bind made here that never got authorized is rolled back so GameSettings does not
		// report Sina as bound.
		if (sinaBindRequested) {
			GameSettings.getInstance().setSinaBound(false);
		}
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog = null;
		// Unregistering stops the dispatcher from calling onMsg on this destroyed activity.
		MessageDispatcher.getInstance().unregister(listenerId);
		listenerId = null;
		sinaIcon = null;
		shareText = null;
	}

	/**
	 * Created with the activity; AuthDialogClickListener posts message 1 here to start the flow
	 * for authMode.
	 */
	Handler handler = new ShareMessageHandler(this);

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		// Result 0 or 1150103 both count as success: a non-empty token string is saved,
		// authorization is marked done and the pending rollback is cleared.
		case 10001015:
			if (msg.getResultCode() == 0 || msg.getResultCode() == 1150103) {
				if (!TextUtils.isEmpty(msg.getHParamStr())) {
					GameSettings.getInstance().setSinaAccessToken(msg.getHParamStr());
				}
				GameSettings.getInstance().setSinaAuthorized(true);
				sinaBindRequested = false;
			} else {
				CommonUtil.showToastResId(this, ResourceIds.StringRes.bind_weibo_failed);
			}
			break;
		// A successful bind checks Sina as a target and flags the bind for rollback until message
		// 10001015 reports authorization.
		case 10097:
			if (msg.getResultCode() == 0) {
				sinaIcon.setImageResource(ResourceIds.DrawableRes.sina_checked);
				sinaBound = true;
				sinaBindRequested = true;
			} else {
				CommonUtil.showToastResId(this, ResourceIds.StringRes.auth_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
