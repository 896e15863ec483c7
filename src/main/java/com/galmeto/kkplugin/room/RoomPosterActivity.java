/*
 * Runs the room poster screen, where the host sets a caption, picks a cover photo and then starts
 * the chat room. Clicks from every tagged view arrive in onClick and are dispatched on the Integer
 * tag set in onCreate. The photo flow is: gallery pick (request 2), crop into the fixed album file
 * (request 1), then decode for preview and upload through ConnectionManager behind a cancellable
 * progress dialog. Caption editing slides an input panel in and out, and theme changes are queued
 * as server tasks. Server results arrive in onMsg, which stores a new room theme, forwards photos
 * to uiHandler and shows toasts.
 */
package com.galmeto.kkplugin.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.util.KeyboardPopupWindow;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginInitializer;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.kkplugin.http.RequestQueue;
import com.galmeto.kkplugin.util.PluginUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class RoomPosterActivity extends Activity implements View.OnClickListener, MessageDispatcher.AppMessageListener {

	private KKPluginShareView shareView;
	private ImageView posterImage;
	protected int bottomMargin;
	KeyboardPopupWindow emojiPanel;
	View animatedPanel;
	private ImageView closeButton;
	private Button submitButton;
	private Button galleryButton;
	private Button postButton;
	View inputPanel;
	TextView captionView;
	View inputContainer;
	private View topBar;
	private View sendView;
	private View pickPhotoButton;
	EditText inputText;
	boolean inputShowing;
	private Dialog alertDialog;
	private String messageRequestId;
	private String roomRequestId;
	private UrlImageLoader imageLoader;
	private String avatarUrl;
	boolean animating = false;
	ProgressDialog progressDialog;

	/**
	 * Theme-change server tasks from the send and post clicks are queued here.
	 */
	private RequestQueue chatSender = new RequestQueue();

	private File photoFile;

	/**
	 * File URI of the fixed album path. The crop activity writes its JPEG here, and request 1
	 * decodes the preview from it.
	 */
	private String photoPath = "file://" + StudioPaths.POSTER_FROM_ALBUM_PATH;
	private Uri photoUri = Uri.parse(photoPath);

	/**
	 * Decodes at full size through the content resolver. Returns null when the stream cannot be
	 * opened or read, or when BitmapFactory cannot decode the data.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = this.getContentResolver().openInputStream(
					uri);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	final void commitCaption() {
		if (!TextUtils.isEmpty(inputText.getText())) {
			captionView.setTextColor(getResources()
					.getColor(AppResources.ColorRes.captionText));
			captionView.setText(inputText.getText());
		} else {
			captionView.setTextColor(getResources()
					.getColor(AppResources.ColorRes.captionHintText));
			captionView.setText(getResources().getString(
					AppResources.StringIds.posterCaptionHint));
		}
		PluginUtil.hideKeyboard(RoomPosterActivity.this, inputText);
		inputShowing = false;
		animating = true;
		Animation animOut = AnimationUtils.loadAnimation(
				RoomPosterActivity.this, AppResources.AnimIds.panelOut);
		animOut.setAnimationListener(new PosterHideAnimationListener(this));
		animatedPanel.startAnimation(animOut);
	}

	final void openChatRoom() {
		Intent intent = new Intent(RoomPosterActivity.this, ChatRoom.class);
		startActivity(intent);
		finish();
	}

	/**
	 * True only when a share view exists and its share call returns true; submit uses this to
	 * choose between opening the room now and waiting for onResume.
	 */
	final boolean isShareReady() {
		return shareView != null ? shareView.share() : false;
	}

	/** 从图库获取块图片时传递的文件 */
	private void ensurePhotoFile() {
		// Creates the File object and its parent folders so the crop output has a place to be
		// written; the file itself is not created here.
		if (photoFile == null) {
			photoFile = new File(StudioPaths.POSTER_FROM_ALBUM_PATH);
			if (!photoFile.getParentFile().exists()) {
				photoFile.getParentFile().mkdirs();
			}
		}
	}

	/** 将输入框移到底部并显示输入面板 */
	final void showInputPanel() {
		inputShowing = true;
		// Swaps the container's parent-top rule for a parent-bottom rule with bottomMargin;
		// removeRule needs API 17, which the class-level NewApi suppression covers.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
		params.bottomMargin = bottomMargin;
		params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		inputPanel.setVisibility(View.VISIBLE);
		inputPanel.bringToFront();
		inputContainer.setLayoutParams(params);
		inputContainer.requestLayout();
		inputContainer.invalidate();
		// The caption is copied into the editor only when it holds real text, not the hint and not
		// empty.
		if (!getResources().getString(AppResources.StringIds.posterCaptionHint).equals(captionView.getText())
				&& !TextUtils.isEmpty(captionView.getText())) {
			inputText.setText(captionView.getText());
		}
		inputText.requestFocus();
		Animation animIn = AnimationUtils.loadAnimation(
				RoomPosterActivity.this, AppResources.AnimIds.panelIn);
		animIn.setAnimationListener(new PosterAnimationEndListener(this));
		animating = true;
		animatedPanel.startAnimation(animIn);
		Log.i("", "1111 show keyboard");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap compressBitmap = null;
		DownloadItem mediaInfo = null;

		// Request 2 is the gallery pick from onClick. The image goes to the system crop activity
		// with a 4:4 aspect and is written as JPEG to photoUri rather than returned in the intent;
		// the crop result comes back as request 1.
		if (requestCode == 2) {
			if (resultCode != RESULT_OK) {
				return;
			}
			ensurePhotoFile();
			Intent intent = new Intent("com.android.camera.action.CROP");
			Uri originalUri = data.getData();
			intent.setDataAndType(originalUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 1);
		}
		// Request 1 is the crop result. The preview is always decoded from photoUri, while the
		// upload path comes from the returned URI on KitKat and later when one is present, and
		// otherwise from the album file.
		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				return;
			}
			ensurePhotoFile();

			// Cancellable with back but not by touching outside; cancelling hands mediaInfo to
			// DialogCancelListener.
			progressDialog = new ProgressDialog(RoomPosterActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);

			String srcPath = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Uri selectedImage = Uri.parse("");
				if (data != null && data.getData() != null) {
					selectedImage = data.getData();
					srcPath = PluginUtil.getPathFromUri(this, selectedImage);
				} else {
					srcPath = photoFile.getAbsolutePath();
				}
			} else {
				srcPath = photoFile.getAbsolutePath();
			}
			if (srcPath != null) { // 截取压缩
				compressBitmap = decodeBitmap(this.photoUri);
				if (compressBitmap != null) {
					posterImage.setImageBitmap(compressBitmap);
					posterImage.invalidate();
				}
				// The progress dialog is attached as the item's tag, and it is shown only after
				// the task has been queued.
				mediaInfo = new DownloadItem(srcPath, 0);
				progressDialog.setMessage(getResources().getString(
						AppResources.StringIds.uploadingPhoto));
				progressDialog
						.setOnCancelListener(new DialogCancelListener(this,
								mediaInfo));
				mediaInfo.setContext(this);
				mediaInfo.setTag(progressDialog);
				ConnectionManager.getInstance().addTask(mediaInfo);
				progressDialog.show();
			}
		}
		// Results with this request code are forwarded to the share view when it exists.
		if (requestCode == 32973) {
			if (shareView != null) {
				shareView.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener in onCreate carries an Integer tag; a view without one
		// would throw here on unboxing.
		final int tag = (Integer) v.getTag();
		switch (tag) {
			// Tag 1 (the pickPhoto view) builds the keyboard popup once, then shows it at the
			// bottom of the top bar, ignoring rapid repeat clicks.
			case 1:
				if (PluginUtil.isNotRapidClick()) {
					if (emojiPanel == null) {
						emojiPanel = new KeyboardPopupWindow(this);
						emojiPanel.getKeyboardLayout().setListener(new KeyboardStateListener(this));
					}
					PluginUtil.runDelayed(this, 50);
					emojiPanel.showAtBottom(topBar);
				}
				break;
			// Tags 2 and 3 (input cover and post button) first commit any open caption, then queue
			// a theme change if the typed text is not empty.
			case 2:
			case 3:
				if (inputShowing) {
					commitCaption();
				}
				if (!TextUtils.isEmpty(inputText.getText())) {
					ServerTask task = HttpManager.getInstance()
							.requestChangeRoomTheme(inputText.getText().toString());
					chatSender.enqueue(task);
				}
				break;
			// Tag 4 (gallery button) opens an image chooser, using GET_CONTENT before KitKat and
			// PICK on external images after; both return as request 2.
			case 4:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					/* 取得相片后返回本画面 */
					Intent mediaChooser = Intent.createChooser(intent, "选择图片");
					startActivityForResult(mediaChooser, 2);
				} else {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					Intent mediaChooser = Intent.createChooser(intent, "选择图片");
					startActivityForResult(mediaChooser, 2);
				}
				break;
			case 5:
				this.finish();
				break;
			// Tag 6 (submit) checks in order: network type 0 shows a toast, type 2 asks for
			// confirmation through PosterDialogClickListener, and a missing avatar shows a
			// message. Otherwise it opens the room at once, or sets pendingReturn when a share
			// started.
			case 6:
				if (PluginUtil.getNetworkType(this) == 0) {
					PluginUtil
							.showToast(this, AppResources.StringIds.networkUnavailable);
				} else if (PluginUtil.getNetworkType(this) == 2) {
					RoomDialogUtil
							.showTwoButtonDialog(
									this,
									null,
									getResources()
											.getString(
													AppResources.StringIds.mobileNetworkPrompt),
									getResources().getString(
											AppResources.StringIds.mobileNetworkConfirm),
									new PosterDialogClickListener(this),
									getString(AppResources.StringIds.cancel), null,
									true);
				} else if (CommonSetting.getInstance().getProfileAvatar() == null) {
					PluginUtil.showMessageDialogByResId(this, AppResources.StringIds.avatarRequired);
				} else if (!isShareReady()) {
					openChatRoom();
				} else {
					pendingReturn = true;
				}
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initializes the plugin before super.onCreate, so the PluginManager calls later in this
		// method find it ready.
		if(!PluginManager.isInitialized()) {
			PluginInitializer.initialize(getApplicationContext());
		}
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.roomPoster);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		PluginManager.getInstance().handleIntent(getIntent());
		// kkplugin_from 1 is the host's screen share (LiveActivity): the screen is broadcast
		// instead of the camera, by the capture service with the same extras.
		if (getIntent().getIntExtra("kkplugin_from", 0) == 1) {
			startService(new Intent(getIntent()).setClass(this, com.galmeto.kkplugin.screen.ScreenCaptureService.class));
			finish();
			return;
		}
		topBar = findViewById(AppResources.ViewIds.topBar);
		posterImage = (ImageView) findViewById(AppResources.ViewIds.posterImage);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) posterImage.getLayoutParams();
		params.height = (StudioPaths.widthPx - StudioPaths.pageIndex);
		posterImage.setLayoutParams(params);
		posterImage.invalidate();
		pickPhotoButton = findViewById(AppResources.ViewIds.pickPhoto);
		pickPhotoButton.setTag(1);
		pickPhotoButton.setOnClickListener(this);
		captionView = (TextView) findViewById(AppResources.ViewIds.posterCaption);
		sendView = findViewById(AppResources.ViewIds.inputCover);
		// The input cover view serves as both sendView (tag 2) and inputPanel, so one view takes
		// send clicks and is shown or hidden with the input panel.
		sendView.setTag(2);
		sendView.setOnClickListener(this);
		inputPanel = findViewById(AppResources.ViewIds.inputCover);
		inputContainer = findViewById(AppResources.ViewIds.inputContainer);
		postButton = (Button) findViewById(AppResources.ViewIds.postButton);
		postButton.setTag(3);
		postButton.setOnClickListener(this);
		galleryButton = (Button) findViewById(AppResources.ViewIds.galleryButton);
		galleryButton.setTag(4);
		galleryButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(AppResources.ViewIds.closeButton);
		closeButton.setTag(5);
		closeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(AppResources.ViewIds.submitButton);
		submitButton.setTag(6);
		submitButton.setOnClickListener(this);
		animatedPanel = findViewById(AppResources.ViewIds.animatedPanel);
		inputText = (EditText) findViewById(AppResources.ViewIds.inputText);
		inputText.addTextChangedListener(new NoOpTextWatcher(this));
		inputText.clearFocus();
		shareView = ((KKPluginShareView) findViewById(AppResources.ViewIds.shareView));
		imageLoader = new ImageLoader(this, StudioPaths.widthPx);
		imageLoader.setLoadingImage(AppResources.DrawableRes.defaultPoster);
		ImageCache.init(this);
		UrlImageLoader.reset();
		avatarUrl = CommonSetting.getInstance().getProfileAvatar1280();
		if (!TextUtils.isEmpty(avatarUrl)) {
			imageLoader.loadImage(avatarUrl, AppResources.DrawableRes.defaultPoster,
					posterImage);
		}
		if (!TextUtils.isEmpty(PluginManager.getInstance().getRoomTheme())) {
			captionView.setTextColor(getResources().getColor(
					AppResources.ColorRes.captionText));
			captionView.setText(PluginManager.getInstance().getRoomTheme());
		}
		// Registers twice and keeps both ids so onDestroy can unregister each. The plugin's room
		// theme has already filled the caption by now, and the CommonSetting theme is then
		// cleared.
		messageRequestId = MessageDispatcher.getInstance().register(this);
		roomRequestId =  MessageDispatcher.getInstance().register(this);
		CommonSetting.getInstance().setRoomTheme(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.getInstance().unregister(messageRequestId);
		MessageDispatcher.getInstance().unregister(roomRequestId);
		messageRequestId = null;
		roomRequestId = null;
	}

	@Override
	public void onMsg(AppMessage msg) {
		// Messages are ignored once the activity is finishing, so no dialog or toast is shown on a
		// closing window.
		if (isFinishing()) {
			return;
		}
		// Checked before the message type: this result code clears the token and replaces any open
		// alert with the session-invalid dialog.
		if (msg.getResultCode() == 30001005) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			PluginManager.getInstance().setToken(null);
			alertDialog = PluginUtil.showSingleDialog(this, null, getString(AppResources.StringIds.sessionInvalidTip), true);
			return;
		}

		switch (msg.getMessageType()) {
			case 10005055: // 更新房间标题
				// A successful reply with a non-null theme is stored in both PluginManager and
				// GameSettings.
				if (msg.getResultCode() == 0) {
					String theme = msg.getHParamStr();
					if (theme != null) {
						PluginManager.getInstance().setRoomTheme(theme);
						GameSettings.getInstance().setRoomTheme(theme);
					}
				}
				break;
			case 206:
				// The Photo payload is wrapped in a Message and sent to uiHandler, so
				// PosterResultHandler handles it on the thread that created the handler.
				Message m = new Message();
				Photo photo = (Photo) msg.getData();
				m.obj = photo;
				uiHandler.sendMessage(m);
				break;
			case 10082:
				if(msg.getResultCode() == 0){
					PluginUtil.showToast(this, getString(AppResources.StringIds.requestResultPrefix)+getString(AppResources.StringIds.requestSucceeded));
				} else {
					PluginUtil.showToast(this, getString(AppResources.StringIds.requestResultPrefix)+getString(AppResources.StringIds.requestFailed));

				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Set when submit started a share; onResume then opens the chat room and clears the flag.
	 */
	boolean pendingReturn = false;
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity.
	 */
	public Handler uiHandler = new PosterResultHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingReturn) {
			openChatRoom();
			this.pendingReturn = false;
		}
	}

}
