/*
 * Lets the user publish a picture dynamic with a description, showing a live count of characters
 * out of 140. onCreate sizes the picture and text boxes from the screen width and decodes the
 * picked image, downscaled to fit the picture box. Publishing runs in two steps:
 * PublishClickListener uploads the file through ConnectionManager, and the upload's answer, event
 * 204, brings the uploaded Photo to PublishHandler, which then builds the publish request through
 * RankService. The publish answer, event 10006002, closes the page with a "refurbish" result. The
 * progress dialog stays up between the steps and is dismissed on success, on failure or when a
 * step cannot start.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.meshow.R;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.io.File;

public class UserDynamicNew extends Activity implements MessageListener {

	private ImageView backButton;
	private Button rightButton;
	EditText descriptionInput;
	TextView promptView;
	private ImageView photoView;
	private Bitmap photoBitmap;
	String imagePath;

	/**
	 * 照片和描述之间的间隔
	 */
	private static final int[] marginsDp = { 0, 5, 10 };
	/**
	 * The picture box is 4 wide by 3 high and the text box 4 wide by 2 high, both the same width.
	 */
	private static final int[] aspectRatios = { 4, 3, 2 };

	ProgressDialog progressDialog;

	private String requestId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new PublishHandler(this);

	@SuppressLint("HandlerLeak")
	public Handler callbackHandler = new CallbackHandler(this);

	/**
	 * 把图片压缩 返回压缩后的图片
	 * */
	private static Bitmap decodeScaledBitmap(int newWidth, int newHeight, String urlString) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(urlString, options);
		// Calculate inSampleSize
		int height = options.outHeight;
		// Each ratio is rounded up, and the image is subsampled only when both sides exceed the
		// box; the larger factor wins. For example, 3000x2000 into 1080x810 gives 2.78 and 2.47,
		// which round to 3 and 3, so the sample size is 3.
		float widthScale = (float) options.outWidth / newWidth;
		float heightScale = (float) height / newHeight;
		int widthSize = (int) Math.ceil(widthScale);
		int heightScall = (int) Math.ceil(heightScale);
		if (widthSize > 1 && heightScall > 1) {
			if (widthSize > heightScall) {
				options.inSampleSize = widthSize;
			} else {
				options.inSampleSize = heightScall;
			}
		}

		// The second decode reads pixels, using the sample size set above.
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			// When memory runs out, the error is printed and null is returned, so onCreate leaves
			// the photo view empty.
			bitmap = BitmapFactory.decodeFile(urlString, options);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 提示对话框
	 * 
	 * @param context
	 *            执行上下文
	 * @param title
	 *            对话框标题的id
	 * @param content
	 *            对话框显示内容的id
	 * @param trueString
	 *            确定的id
	 * @param falseString
	 *            取消的id
	 * @param id
	 *            用于下面判断
	 */
	final void showConfirmDialog(Context context, int title, int content, int trueString, int falseString, final int id) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setDialogTitle(title);
		builder.setDialogMessage(content);
		// Dialog ids 23 and 24 get colored buttons; any other id keeps the builder's default
		// colors.
		switch (id) {
		case 23:
			builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
			break;
		case 24:
			builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
			break;
		default:
			break;
		}
		builder.setPositive(trueString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (id) {
				case 23:
					// Confirming dialog 23 closes the page; for id 24 the button only dismisses
					// the dialog.
					finish();
					break;
				case 24:

					break;
				default:
					break;
				}
			}
		});
		builder.setNegative(falseString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setDialogCancelable(false);
		builder.build().show();
	}

	/**
	 * 上传图片文件，文件不存在时给出提示
	 */
	static void uploadImage(UserDynamicNew activity, File file) {
		// An existing file becomes an upload task of type 3, with this activity as its listener. A
		// missing or null file only shows a toast.
		if (file != null && file.exists()) {
			DownloadItem task = new DownloadItem(file.getAbsolutePath(), 3);
			task.setListener(activity);
			ConnectionManager.getInstance().addTask(task);
		} else {
			AppUtils.showToast(activity, R.string.kk_error_file_not_found);
		}
	}

	@Override
	public final void onMessage(MessageEvent event) {

		// One message is built for each event, but event types other than 204 and 10006002 send
		// nothing.
		Message msg = new Message();
		switch (event.getType()) {

		case 204:
			if (event.getResult() == 0) {
				msg.what = 1;
				// For this event type the data must be the DownloadItem; its result is the uploaded Photo.
				msg.obj = ((DownloadItem)event.getData()).getResult();
				handler.sendMessage(msg);
			} else {
				// what 0 falls to PublishHandler's default case, which reports the failure.
				msg.what = 0;
				handler.sendMessage(msg);
			}
			break;
		case 10006002:
			if (event.getResult() == 0) {
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				msg.what = 0;
				handler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_dyname_new);

		requestId = MessageCenter.getInstance().register(this);

		// 用于从其他页面的传值。这里的值是图片路径。
		Intent intent = getIntent();
		// The "imgpath" extra is expected to be present, because onKeyDown calls trim on it.
		imagePath = intent.getStringExtra("imgpath");

		// 获取屏幕宽度 以计算图片布局位置
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int displayWidth = mDisplayMetrics.widthPixels;

		RelativeLayout newlayout = (RelativeLayout) findViewById(R.id.newlayout);// 照片和描述的总布局
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.photolayout);// 照片的总布局
		RelativeLayout content = (RelativeLayout) findViewById(R.id.msgcontext);// 描述的总布局
		RelativeLayout.LayoutParams contentLayout = (android.widget.RelativeLayout.LayoutParams) content.getLayoutParams();
		RelativeLayout.LayoutParams photoLayout = (android.widget.RelativeLayout.LayoutParams) layout.getLayoutParams();
		RelativeLayout.LayoutParams totalLayout = (android.widget.RelativeLayout.LayoutParams) newlayout.getLayoutParams();
		
		//为不同控件设置不同的间距
		photoLayout.topMargin = marginsDp[2];
		photoLayout.leftMargin = marginsDp[0];
		photoLayout.bottomMargin = marginsDp[1];
		photoLayout.rightMargin = marginsDp[0];
		contentLayout.topMargin = marginsDp[1];
		contentLayout.leftMargin = marginsDp[2];
		contentLayout.bottomMargin = marginsDp[2];
		contentLayout.rightMargin = marginsDp[2];

		// 根据占比设置不同宽和高
		photoLayout.width = displayWidth - (photoLayout.leftMargin + photoLayout.rightMargin);
		photoLayout.height = (photoLayout.width / aspectRatios[0]) * aspectRatios[1];

		contentLayout.width = photoLayout.width;
		contentLayout.height = (contentLayout.width / aspectRatios[0]) * aspectRatios[2];
		//这里的宽度设置为等于屏幕宽度。
		totalLayout.width = displayWidth;
		totalLayout.height = photoLayout.height + photoLayout.topMargin + photoLayout.bottomMargin + contentLayout.height + contentLayout.topMargin + contentLayout.bottomMargin;

		// 根据规定的照片宽和高去定义压缩规则。
		photoBitmap = decodeScaledBitmap(photoLayout.width, photoLayout.height, imagePath);

		backButton = (ImageView) findViewById(R.id.left_bt);
		descriptionInput = (EditText) findViewById(R.id.dynamicinfo);
		promptView = (TextView) findViewById(R.id.prompt);
		photoView = (ImageView) findViewById(R.id.photo);
		progressDialog = new ProgressDialog(this);
		rightButton = (Button) findViewById(R.id.right_bt);

		// A null bitmap leaves the view's default image in place.
		if (photoBitmap != null) {
			photoView.setImageBitmap(photoBitmap);
		}

		promptView.setText(" 0/140 ");

		// 返回
		backButton.setOnClickListener(new BackButtonListener(this));
		// 照片点击事件
		photoView.setOnClickListener(new PhotoClickListener(this));

		//提示字数变化
		descriptionInput.addTextChangedListener(new DescriptionWatcher(this));

		// 发表事件
		rightButton.setOnClickListener(new PublishClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (requestId != null) {
			MessageCenter.getInstance().unregister(requestId);
			requestId = null;
		}
	}

	/**
	 * 监听回退键。输入框和图片路径都为空时直接关闭，否则弹出提示框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; repeats from holding the key fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// A blank description with a blank path closes the page at once. Anything else asks
			// first with dialog 23, whose confirm button closes the page.
			if (descriptionInput.getText().toString().trim().equals("") && imagePath.trim().equals("")) {
				finish();
			} else {
				showConfirmDialog(UserDynamicNew.this, R.string.kk_dynamic_news_tishi, R.string.kk_dynamic_news_dialog_cancal, R.string.kk_dynamic_news_dialog_true, R.string.kk_dynamic_news_dialog_false, 23);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 1: the picture is uploaded (obj: the Photo), so the dynamic is published with it; 2: the
	 * dynamic is published, so the page closes, telling the list to refresh; 0: either failed.
	 */
	static final class PublishHandler extends Handler {
		private final UserDynamicNew activity;

		PublishHandler(UserDynamicNew activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A picture dynamic is of type 1 with media type 1, and no media url or length.
				Photo photo = (Photo) msg.obj;
				CommentList request = RankService.getInstance().publishDynamic(1, 1, 0, "",
						photo == null ? "" : photo.getPhotoUrl(), activity.descriptionInput.getText().toString());
				// When the publish request cannot be built, the dialog is dismissed; otherwise it
				// stays until the answer arrives.
				if (request == null) {
					activity.progressDialog.dismiss();
				}
				break;
			}
			case 2: {
				activity.progressDialog.dismiss();
				AppUtils.showToast(activity, R.string.kk_dynamic_publish_success);
				Intent result = new Intent();
				// This is the key UserDynamicList reads under request code 5 to reload its pages
				// on resume.
				result.putExtra("refurbish", true);
				activity.setResult(RESULT_OK, result);
				activity.finish();
				break;
			}
			default:
				activity.progressDialog.dismiss();
				AppUtils.showToast(activity, R.string.kk_dynamic_publish_failed);
				break;
			}
		}
	}

	/** Kept for messages about the upload; nothing is sent to it, so it does nothing. */
	static final class CallbackHandler extends Handler {
		CallbackHandler(UserDynamicNew activity) {
		}
	}

	/** The back button does what the back key does. */
	static final class BackButtonListener implements View.OnClickListener {
		private final UserDynamicNew activity;

		BackButtonListener(UserDynamicNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A freshly made key event has a repeat count of 0, so onKeyDown takes its back
			// branch.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** A tap on the picture puts the keyboard away. */
	static final class PhotoClickListener implements View.OnClickListener {
		private final UserDynamicNew activity;

		PhotoClickListener(UserDynamicNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AppUtils.hideSoftInput(activity, activity.descriptionInput);
		}
	}

	/** Counts the description's characters out of 140. */
	static final class DescriptionWatcher implements TextWatcher {
		private final UserDynamicNew activity;

		DescriptionWatcher(UserDynamicNew activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the characters after every change; longer text is only counted, not cut.
			activity.promptView.setText(" " + s.length() + "/140 ");
		}
	}

	/** Publish: uploads the picture first; the rest follows in PublishHandler. */
	static final class PublishClickListener implements View.OnClickListener {
		private final UserDynamicNew activity;

		PublishClickListener(UserDynamicNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// With network state 0, a toast is shown and neither the dialog nor the upload starts.
			if (AppUtils.getNetworkState(activity) == 0) {
				AppUtils.showToast(activity, R.string.kk_error_no_network);
				return;
			}
			activity.progressDialog.setMessage(activity.getString(R.string.kk_uploading));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			uploadImage(activity, activity.imagePath == null ? null : new File(activity.imagePath));
			// With no file the upload was never queued, so the dialog shown above is dismissed at
			// once, after uploadImage's toast.
			if (activity.imagePath == null || !new File(activity.imagePath).exists()) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
