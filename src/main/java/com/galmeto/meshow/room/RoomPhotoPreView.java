/*
 * Previews a chosen photo before it is sent back, with an editable caption whose counter starts at
 * "0/140" and an optional recorded audio clip. onCreate reads the image and thumbnail paths from
 * the launching Intent, starts a PhotoLoadTask on the image and also decodes a screen-sized bitmap
 * at once, then sizes the photo and caption areas from the screen width. Helper listener classes
 * receive this activity and drive recording and playback through shared fields such as audioPath,
 * audioDuration, audioStopped and mediaPlayer. onSend returns the paths, duration and caption as
 * RESULT_OK extras, while the back key and onBack ask for confirmation first. onDestroy cancels
 * the load task, releases the player and unregisters from MessageCenter.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.game.room.mode.AudioInfo;
import com.galmeto.meshow.room.mode.RoomAudioListener;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;

public class RoomPhotoPreView extends Activity implements RoomAudioListener, MessageListener{
	static final String TAG = RoomPhotoPreView.class.getSimpleName();
	ImageView photoView; //照片显示
	EditText dynamicInfoEdit; //输入信息
	TextView promptText;
	ImageView photoAudioView; // 用来显示语音小图标
	LinearLayout playAudioLayout; //点击开始播放时，包含时间和音频的布局
	LinearLayout photoAudioLayout;    
	ImageView playAudioStart;  // 开始图标
	TextView durationText; //音频时长
	Button audioTipsButton; //录制语音提示 Button
	RoomAudioListener audioListener; //更新UI
	AudioTask asyncTask;
	PopupWindow popupWindow;
	String audioPath; //音频路径
	long audioDuration; //音频时长
	MediaPlayer mediaPlayer; //媒体播放对象
	int playPosition; // 音频播放位置
	boolean audioStopped = true; //判定音频播放是否结束
	private String msgToken;
	
	private View.OnTouchListener touchListener = new TouchListener(this);

	private View.OnClickListener audioClickListener = new AudioClickListener(this);
	
	private View.OnClickListener layoutClickListener = new LayoutClickListener(this);

	boolean audioReady = false;
	
	/**
	 * Pixel margins picked by index: 0 for the photo's top and sides, 1 for its bottom, 3 for the
	 * caption's top, 4 for its sides and 2 for its bottom.
	 */
	private static final int[] photoMargins = new int[]{0, 5, 10, 20, 25};
	/**
	 * Proportions over a width of 4: the photo is 3/4 of its width high and the caption 2/4.
	 */
	private static final int[] photoRatios = new int[]{4,3,2};

	//照片缩略图
	private String imagePath,thumbPath;
	private Bitmap thumbBitmap;
	
	int marginIndexA;
	int marginIndexB;
	/**
	 * Reads only the bounds first, then decodes with a sample size taken from the larger per-axis
	 * ratio. For example, 3000x2000 into 1080x810 gives ceil(2.78)=3 and ceil(2.47)=3, so 3 is
	 * used. The sample size is set only when both axes exceed the request, so a 3000x700 image
	 * decodes at full size. Returns null when decoding fails or runs out of memory.
	 */
	private static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String imagePath) {
		// Bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		// Calculate inSampleSize
		int width = options.outWidth;
		int height = options.outHeight;
		// Float division with ceil rounds any partial ratio up, so 1.1 becomes 2.
		int scaleA = (int)Math.ceil((float)width/reqWidth);
		int scaleB = (int)Math.ceil((float)height/reqHeight);
		if ((scaleA > 1) && (scaleB > 1)) {
			if (scaleA > scaleB)
				options.inSampleSize = scaleA;
			else
				options.inSampleSize = scaleB;
		}
		
		// Must be cleared, or the second decode would again return only the bounds and no pixels.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} 

		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_room_photo_preview);
		// The token is kept so that onDestroy can unregister exactly this registration.
		this.msgToken = MessageCenter.getInstance().register(this);
		photoView = (ImageView) findViewById(R.id.photo);
		
		//加载大图
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("imgPath");
		thumbPath = intent.getStringExtra("thumbPath");
		PhotoLoadTask asyncTask = new PhotoLoadTask(this);
		asyncTask.execute(imagePath);
		// The tag holds the load task so that onDestroy can find and cancel it.
		photoView.setTag(asyncTask);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		int windowWidth = displayMetrics.widthPixels;
		RelativeLayout newlayout = (RelativeLayout)findViewById(R.id.newlayout);
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.photolayout);
		
		RelativeLayout msgcontext = (RelativeLayout)findViewById(R.id.msgcontext);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)msgcontext.getLayoutParams();
		RelativeLayout.LayoutParams photoParams =  (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)newlayout.getLayoutParams();
		
		// 照片的 margin
		photoParams.topMargin = photoMargins[0];
		photoParams.leftMargin = photoMargins[0];
		photoParams.bottomMargin = photoMargins[1];
		photoParams.rightMargin = photoMargins[0];
		
		// 描述信息的 margin
		lp.topMargin = photoMargins[3];
		lp.leftMargin = photoMargins[4];
		lp.bottomMargin = photoMargins[2];
		lp.rightMargin = photoMargins[4];

		// 照片显示长宽
		photoParams.width = windowWidth - (photoParams.leftMargin + photoParams.rightMargin);
		// Integer division comes before the multiply, so the height truncates: 1080 gives 1080/4*3
		// = 810, but 1078 gives 269*3 = 807.
		photoParams.height = photoParams.width/photoRatios[0]*photoRatios[1];

		// 描述信息长宽
		lp.width = photoParams.width;
		// Caption height is half the width when divided the same way, e.g. 1080/4*2 = 540.
		lp.height = lp.width/photoRatios[0]*photoRatios[2];


		// 总的长宽
		layoutParams.width = windowWidth;
		// Sums both areas with their vertical margins; for a width of 1080 that is
		// 810+0+5+540+20+10 = 1385.
		layoutParams.height = photoParams.height+photoParams.topMargin+photoParams.bottomMargin+lp.height+lp.topMargin+lp.bottomMargin;
		
		// 读取资源照图
		thumbBitmap = decodeSampledBitmap(photoParams.width, photoParams.height, imagePath);
		
		dynamicInfoEdit  = (EditText)findViewById(R.id.dynamicinfo);
		promptText = (TextView)findViewById(R.id.prompt);
		
		// 发送语音
		photoAudioView = (ImageView)findViewById(R.id.photoaudio);
		playAudioLayout = (LinearLayout)findViewById(R.id.playaudiolayout);
		photoAudioLayout = (LinearLayout)findViewById(R.id.playaudiolayoutphotoaudio);
		playAudioStart = (ImageView)findViewById(R.id.playaudiostart);
		photoAudioView.setBackgroundResource(R.drawable.kk_yys_video_default);
		durationText = (TextView)findViewById(R.id.durationplay);
		audioTipsButton = (Button)findViewById(R.id.audiotpis);
		audioTipsButton.setBackgroundResource(R.drawable.kk_public_audio_bg);
		
		
		if (thumbBitmap != null)
			photoView.setImageBitmap(thumbBitmap);
		String textNum ="0/"+140;
		promptText.setText(" "+ textNum + " ");
		
		photoView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		dynamicInfoEdit.addTextChangedListener(new PhotoTextWatcher(this));
		photoAudioLayout.setOnTouchListener(touchListener);
		audioTipsButton.setOnClickListener(audioClickListener);
		playAudioLayout.setOnClickListener(layoutClickListener);
		audioListener = this;
		mediaPlayer  = new MediaPlayer();
		// The completion listener gets this activity so that it can update the shared playback
		// state when a clip ends.
		mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
		
 	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The tag is a plain Object, so its type is checked before the cast.
		if (photoView != null && photoView.getTag() != null && photoView.getTag() instanceof AsyncTask) {
			((AsyncTask<?, ?, ?>) photoView.getTag()).cancel(true);
			photoView.setImageBitmap(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
			
		if (msgToken != null) {
			MessageCenter.getInstance().unregister(msgToken);
			msgToken = null;
		}
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A repeat count of zero lets only the first press act, so holding the key does not stack
		// dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			String dynamicInfo = dynamicInfoEdit.getText().toString();
			
			// Requires the imgPath extra to be present, since it is trimmed without a null check.
			// Whenever a photo path is set the dialog is shown, even with an empty caption.
			if(!dynamicInfo.trim().equals("") || !imagePath.trim().equals("")) {
				showConfirmDialog(this, R.string.kk_dynamic_news_tishi, R.string.kk_dynamic_news_dialog_cancal, 
						R.string.kk_dynamic_news_dialog_true, R.string.kk_dynamic_news_dialog_false);
			}
			else {
				finish();
			}
				
			// The key is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies the same confirm-or-finish decision as the back key.
	 */
	public void onBack(View v)
	{
		Logger.debug(TAG,"onBack");
		
		String dynamicInfo = dynamicInfoEdit.getText().toString();

		if(!dynamicInfo.trim().equals("") || !imagePath.trim().equals("")) {
			showConfirmDialog(this, R.string.kk_dynamic_news_tishi, R.string.kk_dynamic_news_dialog_cancal, 
					R.string.kk_dynamic_news_dialog_true, R.string.kk_dynamic_news_dialog_false);
		}
		else {
			finish();
		}

	}
	
	// 退出时弹出对话框，提示
	private void showConfirmDialog(Context context, int titid, int cid,int tid, int fid) {
		// The dialog cannot be cancelled, so the user must pick a button; the two
		// PhotoLeaveListener instances differ only in their boolean flag.
		AlertDialogBuilder dialog = new AlertDialogBuilder(context);
		
		dialog.setTitle(titid);
		dialog.setMessageId(cid);
		dialog.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
		dialog.setPositiveButton(tid,new PhotoLeaveListener(this, true));
		dialog.setNegativeButton(fid,new PhotoLeaveListener(this, false));
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * Only drops the reference and does not cancel a running task.
	 */
	void clearAudioTask() {
		if (asyncTask != null) {
			asyncTask = null;
		}
	}

	// 从头播放已录制的音频
	void playAudio() {
		try {
			if (audioPath != null) {
				// reset returns the player to idle so that setDataSource is accepted again after
				// an earlier play, which means playback always starts at the beginning.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioPath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			audioStopped = true;
			playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_start);
			durationText.setText(AppUtils.formatDuration(audioDuration));
			durationText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAudioLoaded(AudioInfo audioInfo) {
		Logger.info("dd", "======================" + audioInfo);
		
	    // The record controls are swapped for the playback ones even when audioInfo is null, and
	    // audioReady is then still set.
	    photoAudioLayout.setVisibility(View.GONE);
	    playAudioLayout.setVisibility(View.VISIBLE);
		audioTipsButton.setText(R.string.kk_public_audio_clean);
		audioTipsButton.setBackgroundResource(R.drawable.kk_public_audio_bg_clean);
		audioTipsButton.setEnabled(true); //清除按钮设置可以的
		
		if (audioInfo != null) {
			audioDuration = audioInfo.getDuration();
			// The clip's name is used directly as the file path for playback.
			audioPath = audioInfo.getName();
			playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_start);
			durationText.setText(AppUtils.formatDuration(audioDuration));
			durationText.setVisibility(View.VISIBLE);
		}
		this.audioReady = true;
	}

	@Override
	public void onAudioStop() {
	}

	@Override
	protected void onPause() {
		
		// 判定播放是否播放
		if (mediaPlayer.isPlaying()) {
			// The position is saved before stop, because a stopped player no longer reports a
			// usable position.
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			// 状态发送改变
			audioStopped = true;
			playAudioStart.setBackgroundResource(R.drawable.kk_public_audio_start);
			durationText.setText(AppUtils.formatDuration(audioDuration));
			durationText.setVisibility(View.VISIBLE);	
		}
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	
	/**
	 * 发送资源引用返回主界面
	 * @param v
	 */
	public void onSend(View v)
	{
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(promptText.getWindowToken(), 0);
		// audioPath is null and audioDur is 0 when no clip was recorded.
		Intent i = new Intent();
		i.putExtra("imgPath", imagePath);
		i.putExtra("thumbPath", thumbPath);
		i.putExtra("audioPath", audioPath);
		i.putExtra("audioDur", audioDuration);
		i.putExtra("content", dynamicInfoEdit.getText().toString());
		setResult(Activity.RESULT_OK, i);
		this.finish();
	}
	
	@Override
	public void onMessage(MessageEvent msg) {
		
	}
	
}
