/*
 * Lays out the video and description boxes from the screen width and plays the chosen video in a
 * VideoPlayView. The path comes in the "videoPath" extra, and the player is initialised with the
 * display before it is given the path. The back key closes the page at once when both the
 * description and the path are blank; otherwise it asks first, and the confirm button finishes the
 * page.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.widget.AlertDialogBuilder;

/**
 * Screen for publishing a video dynamic. It uses the same photo/description layout rules as
 * UserDynamicNew; its publish listener hears the upload and the publish answer.
 */
public class UserDynamicNewMV extends Activity {

	private ImageView backButton;
	private Button rightButton;
	EditText descriptionInput;
	TextView promptView;

	/**
	 * Only indexes 0 to 4 are used, as margins in the layout parameters set in onCreate.
	 */
	private static final int[] margins = { 0, 5, 10, 20, 25 };
	private static final int[] aspectRatios = { 4, 3, 2 };

	ProgressDialog progressDialog;

	VideoPlayView videoView;
	String videoPath;

	final void showConfirmDialog(Context context, int title, int content,
			int trueString, int falseString) {
		// Unlike UserDynamicNew's dialog, this one always has colored buttons, and its confirm
		// button always finishes the page.
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setDialogTitle(title);
		builder.setDialogMessage(content);
		builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);

		builder.setPositive(trueString, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_dyname_new_mv);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int displayWidth = mDisplayMetrics.widthPixels;

		RelativeLayout newlayout = (RelativeLayout) findViewById(R.id.newlayout);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.photolayout);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.msgcontext);
		RelativeLayout.LayoutParams contentLayout = (android.widget.RelativeLayout.LayoutParams) content
				.getLayoutParams();
		RelativeLayout.LayoutParams photoLayout = (android.widget.RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		RelativeLayout.LayoutParams totalLayout = (android.widget.RelativeLayout.LayoutParams) newlayout
				.getLayoutParams();
		// The video box has no top or side margins and 5 below; the text box has 20 above, 25 on
		// each side and 10 below.
		photoLayout.topMargin = margins[0];
		photoLayout.leftMargin = margins[0];
		photoLayout.bottomMargin = margins[1];
		photoLayout.rightMargin = margins[0];
		contentLayout.topMargin = margins[3];
		contentLayout.leftMargin = margins[4];
		contentLayout.bottomMargin = margins[2];
		contentLayout.rightMargin = margins[4];

		// For a 1080-pixel screen: the video box is 1080 by 810 and the text box is 1080 by 540,
		// so the whole layout is 810+0+5+540+20+10 = 1385 high.
		photoLayout.width = displayWidth
				- (photoLayout.leftMargin + photoLayout.rightMargin);
		photoLayout.height = (photoLayout.width / aspectRatios[0])
				* aspectRatios[1];
		contentLayout.width = photoLayout.width;
		contentLayout.height = (contentLayout.width / aspectRatios[0])
				* aspectRatios[2];
		totalLayout.width = displayWidth;
		totalLayout.height = photoLayout.height + photoLayout.topMargin
				+ photoLayout.bottomMargin + contentLayout.height
				+ contentLayout.topMargin + contentLayout.bottomMargin;

		backButton = (ImageView) findViewById(R.id.left_bt);
		descriptionInput = (EditText) findViewById(R.id.dynamicinfo);
		promptView = (TextView) findViewById(R.id.prompt);
		progressDialog = new ProgressDialog(this);
		rightButton = (Button) findViewById(R.id.right_bt);

		promptView.setText(" 0/140 ");

		// 获取视频路径
		Intent intent = getIntent();
		// The extra is expected to be present, because onKeyDown calls trim on it.
		videoPath = intent.getStringExtra("videoPath");

		videoView = (VideoPlayView) findViewById(R.id.videoplay);
		// The player gets the display before the path, and the path is set as soon as the view is
		// found.
		videoView.init(getWindowManager().getDefaultDisplay());
		videoView.setVideoUrl(videoPath);

		// 返回
		backButton.setOnClickListener(new MvBackButtonListener(this));

		// 描述输入的监听
		descriptionInput.addTextChangedListener(new MvDescriptionWatcher(this));

		rightButton.setOnClickListener(new MvPublishClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 界面按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; repeated presses fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (descriptionInput.getText().toString().trim().equals("")
					&& videoPath.trim().equals("")) {
				finish();
			} else {
				showConfirmDialog(UserDynamicNewMV.this,
						R.string.kk_dynamic_news_tishi,
						R.string.kk_dynamic_news_dialog_cancal,
						R.string.kk_dynamic_news_dialog_true,
						R.string.kk_dynamic_news_dialog_false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
