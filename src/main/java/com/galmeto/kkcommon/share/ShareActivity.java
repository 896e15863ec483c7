/*
 * Shows a share screen for a ShareContent passed in the intent extra "share": a thumbnail, an
 * editable text and a Sina toggle icon. onCreate picks the thumbnail source by content type (a
 * local file, a background ThumbLoadTask download, or a bundled drawable), prefills the text for
 * content type 9, and preselects Sina for share type 2 when a Weibo session is valid. Tapping the
 * Sina icon without a valid session posts ON_LOGIN_CLICK to ShareHandler, which builds the Weibo
 * objects and passes a WeiboAuthListener to ssoHandler.a; onActivityResult forwards results to
 * that same object. Listeners in this package read and write the package-private fields such as
 * sinaSelected, pendingCount, thumbBitmap and progressDialog, and MessageDispatcher messages
 * update the Sina state through onMsg.
 */
package com.galmeto.kkcommon.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.MeshowConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareActivity extends Activity implements MessageDispatcher.AppMessageListener, com.weibo.sdk.android.net.e {
	final String tag = ShareActivity.class.getSimpleName();

	/**
	 * Read by ShareClickListener as the share text and by the close and toast helpers to hide the
	 * keyboard; set to null in onDestroy.
	 */
	EditText contentEdit;
	/**
	 * Created by ShareClickListener on the first share tap and dismissed by the share callbacks,
	 * the Weibo handlers here and onDestroy.
	 */
	LoadingDialog progressDialog;

    /**
     * ShareClickListener refuses to share while this is false.
     */
    boolean sinaSelected;
    private ImageView sinaIcon;

    /**
     * Set true once the thumbnail needs no more loading: no network, no image URL, or
     * ThumbLoadTask has finished.
     */
    boolean thumbDone;
    /**
     * Written here or by ThumbLoadTask's background thread; recycled in onDestroy.
     */
    Bitmap thumbBitmap;
    ImageView thumbView;

    ProgressBar progressBar;

    ShareContent shareData;

    /**
     * Outstanding share requests: ShareClickListener resets and increments it, and ShareCallback
     * decrements it and finishes the activity when it reaches 0.
     */
    int pendingCount = 0;
    private boolean sinaBound;

	/**
	 * Selects which login flow ShareHandler runs on ON_LOGIN_CLICK; only 2 is handled.
	 */
	private int pendingAction;
	/**
	 * The handler holds the activity only weakly, so a queued message cannot keep a destroyed
	 * activity alive.
	 */
	private ShareHandler handler = new ShareHandler(this);

	private com.weibo.sdk.android.b_2 weiboAuth;
	/**
	 * Both are built by ShareHandler on a login click; ssoHandler stays null until then, so
	 * onActivityResult skips the forward.
	 */
	private com.weibo.sdk.android.a.a_2 ssoHandler;
	/**
	 * Returned by MessageDispatcher.register and needed to unregister in onDestroy.
	 */
	private String listenerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.share_activity);
		// Registered before any message can arrive so onMsg sees login and bind results; paired
		// with unregister in onDestroy.
		listenerId = MessageDispatcher.getInstance().register(this);
		DebugLog.logInfo(tag, "Share onCreate");

		// shareData must be present: it is dereferenced below without a null check.
		shareData = (ShareContent) getIntent().getSerializableExtra("share");

		TextView tvShareAward = (TextView) findViewById(ResourceIds.ViewIds.share_tip);
		tvShareAward.setText(ConfigManager.getInstance().getMeshowConfig().getShareCopyText());
		
		ImageView btnClose = (ImageView) findViewById(ResourceIds.ViewIds.close_button);
		btnClose.setOnClickListener(new CloseClickListener(this));

		TextView btnShare = (TextView) findViewById(ResourceIds.ViewIds.share_button);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setText(getString(ResourceIds.StringIds.share));
		btnShare.setOnClickListener(new ShareClickListener(this));

		sinaIcon = (ImageView) findViewById(ResourceIds.ViewIds.sina_icon);
		contentEdit = (EditText) findViewById(ResourceIds.ViewIds.share_content);
		String roomName = shareData.getTitle();
		DebugLog.logInfo(tag, "roomName=" + roomName);
		thumbView = (ImageView) findViewById(ResourceIds.ViewIds.share_thumb);
		progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.thumb_progress);
		// Content type 8 treats getQqText as a local image path; the default drawable stays if the
		// file is missing or decoding runs out of memory.
		if (shareData.getContentType() == 8) {
			thumbView.setImageResource(ResourceIds.DrawableIds.default_thumb);
			if (!TextUtils.isEmpty(shareData.getQqText()) && new File(shareData.getQqText()).exists()) {
				try {
                    thumbBitmap = BitmapFactory.decodeFile(shareData.getQqText());
                    thumbView.setImageBitmap(thumbBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
			}
		} else if (shareData.getContentType() == 4) {
			thumbView.setImageResource(ResourceIds.DrawableIds.default_thumb);
			
			// Content type 4 downloads the image from the getWxText URL; with no connection
			// nothing is fetched and the default image stays.
			if (CommonUtil.getConnectionType(ShareActivity.this) == 0) {
				// 无网络
				thumbDone = true;
			} else if (!TextUtils.isEmpty(shareData.getWxText())) {
				progressBar.setVisibility(View.VISIBLE);

				ThumbLoadTask task = new ThumbLoadTask(this);
				// The task is kept as the view's tag; ThumbLoadTask.onPostExecute hides the
				// progress bar again.
				thumbView.setTag(task);
				task.execute(shareData.getWxText());
			} else {
				// 暂时没有图片的URL
				thumbView.setImageResource(ResourceIds.DrawableIds.default_thumb);
				thumbDone = true;
			}
		} else {
			thumbView.setImageResource(ResourceIds.DrawableIds.default_thumb);
			// Other types treat a non-null getQqText as an image path; a failed decode leaves
			// thumbBitmap null and the default image in place.
			if (shareData.getQqText() != null) {
				
                try {
                    thumbBitmap = BitmapFactory.decodeFile(shareData.getQqText());
				} catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
				
				if(thumbBitmap != null){
					ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
					// Fixes the width at 80 dp and keeps the bitmap's aspect ratio: at density 2 a
					// 300×200 bitmap gives 160 px wide and 2*80*200/300 = 106 px high.
					layoutParams.width = (int) (80 * StoragePaths.density);
					layoutParams.height = (int) (StoragePaths.density * 80.0F * thumbBitmap.getHeight() / thumbBitmap.getWidth());
					thumbView.setLayoutParams(layoutParams);
					thumbView.setImageBitmap(thumbBitmap);
				}
				
			} else if (shareData.isEnabled()) {
				
				// This local shadows the field, so the bundled default bitmap is neither stored in
				// thumbBitmap nor recycled in onDestroy.
				Bitmap thumbBitmap = null;
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(ResourceIds.DrawableIds.share_default_pic);
				thumbBitmap = drawable.getBitmap();
				if(thumbBitmap != null){
					ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
					layoutParams.width = (int) (80 * StoragePaths.density);
					layoutParams.height = (int) (StoragePaths.density * 80.0F * thumbBitmap.getHeight() / thumbBitmap.getWidth());
					thumbView.setLayoutParams(layoutParams);
					thumbView.setImageBitmap(thumbBitmap);
				}
			}
		}

		if (shareData.getContentType() == 9) {
            MeshowConfig config = ConfigManager.getInstance().getMeshowConfig();
            String prefix = shareData.getPrefix();

            // Leaves room within 140 characters for the formatted room URL: a 40-character URL
            // gives maxLength 100.
            int maxLength = 140 - String.format(config.getShareStateUrl(), shareData.getRoomId()).length();

            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // A longer prefill is cut to maxLength-3 characters plus "...", so it still fits: for
            // maxLength 100 it becomes 97 characters and the ellipsis, 100 in all.
            if(prefix.length() > maxLength){
                maxLength = maxLength -3;
                prefix = prefix.substring(0, maxLength )+"...";
            }						
            contentEdit.setText(prefix);
        }

		// Only share type 2 sets up the Sina icon, and it starts checked only if a Weibo session
		// is already valid.
		switch (shareData.getShareType()) {
		case 2:
			sinaIcon.setImageResource(ResourceIds.DrawableIds.sina_unchecked);
			if (CommonSetting.getInstance().isWeiboSessionValid()) {
				sinaSelected = true;
				sinaIcon.setImageResource(ResourceIds.DrawableIds.sina_checked);
			}
			break;
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Unchecks Sina if it is selected; otherwise checks it when a Weibo session is valid, or
     * starts login through ShareHandler with pendingAction 2.
     */
    public void choiceSina(View v) {

		if (sinaSelected) {
			sinaSelected = false;
			sinaIcon.setImageResource(ResourceIds.DrawableIds.sina_unchecked);
		}
		else if (!CommonSetting.getInstance().isWeiboSessionValid()) {
			// Click Event，需要手动登录
			pendingAction = 2;
			// Posting the message queues the login setup for a later pass of the main looper
			// instead of running it inside the click.
			Message message = handler.obtainMessage(ShareHandler.ON_LOGIN_CLICK);
			handler.sendMessage(message);
		} else {
			sinaSelected = true;
			sinaIcon.setImageResource(ResourceIds.DrawableIds.sina_checked);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ssoHandler.a only after a login click has created it.
        if(ssoHandler!=null){
            ssoHandler.a(requestCode,resultCode,data);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a showing dialog so that it does not outlive the window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		// Unregistering stops onMsg from being called on this destroyed activity.
		MessageDispatcher.getInstance().unregister(listenerId);
		listenerId = null;
		sinaIcon = null;
		contentEdit = null;

		if(thumbBitmap != null && !thumbBitmap.isRecycled()){
			thumbBitmap.recycle();
		}
	}

	/**
	 * Runs the login setup from the message queue; the WeakReference lets dispatchMessage drop
	 * messages once the activity is gone.
	 */
	private static final class ShareHandler extends Handler {
		public static final int ON_LOGIN_CLICK = 1;
		private WeakReference<ShareActivity> activity;

		public ShareHandler(ShareActivity activity) {
			this.activity = new WeakReference<ShareActivity>(activity);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			ShareActivity activity = this.activity.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case ON_LOGIN_CLICK:
				// Only pendingAction 2 builds the Weibo objects; any other value is ignored.
				switch (activity.pendingAction) {
				case 2:
					// Both objects are stored on the activity so onActivityResult can forward to
					// ssoHandler later; the helper carries the share title and target id for the
					// share after login.
					activity.weiboAuth = com.weibo.sdk.android.b_2.a(CommonUtil.getWeiboAppKey(),
							"http://api.weibo.com/oauth2/default.html",
							"email,direct_messages_read,direct_messages_write,"
					                   +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
									   + "invitation_write");
					activity.ssoHandler = new com.weibo.sdk.android.a.a_2(activity,activity.weiboAuth);
                    activity.ssoHandler.a(new WeiboAuthListener(activity,
                            new WeiboShareHelper(true, activity.shareData.getTitle(),
                                    String.valueOf(activity.shareData.getTargetId()))));
					break;
				}
				break;
			}
		}
	}

	/**
	 * Dismisses the progress dialog when the a(String) callback arrives.
	 */
	@Override
	public void a(String response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Dismisses the progress dialog as a(String) does, and also shows the request-failed toast.
	 */
	@Override
	public void a(com.weibo.sdk.android.i e) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		CommonUtil.showToastResId(getApplicationContext(),ResourceIds.StringIds.weibo_request_failed);
	}
	
	/**
	 * Type 10001015 with result 0 or 1150103 marks the pending key valid; type 10097, which
	 * UserInfoCallback sends, checks Sina on result 0 and shows the auth-failed toast on any other
	 * result.
	 */
	@Override
	public void onMsg(AppMessage msg) {
		if (msg.getMessageType() == 10001015) {
			if(msg.getResultCode() == 0 || msg.getResultCode()==1150103){
                // An empty param string keeps the stored key but still marks it valid.
                if (!TextUtils.isEmpty(msg.getHParamStr())) {
                    CommonSetting.getInstance().setPendingKey(msg.getHParamStr());
                }
                CommonSetting.getInstance().setPendingKeyValid(true);

                sinaBound = false;
                CommonUtil.showToastResId(this, ResourceIds.StringIds.weibo_bind_success);
			}
		} else if (msg.getMessageType() == 10097) {
			if (msg.getResultCode() == 0) {
				sinaIcon.setImageResource(ResourceIds.DrawableIds.sina_checked);
				sinaSelected = true;
				sinaBound = true;
			} else {
				CommonUtil.showToastResId(this, ResourceIds.StringIds.weibo_auth_failed);
			}
		}
	}

}
