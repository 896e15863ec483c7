/*
 * Implements the chat input bar: text entry, press-to-talk voice, an emoticon panel, a function
 * panel and photo picking, each turned into a ChatMessage passed to
 * ChatInputListener.onMessageReady. The constructor attaches separate listener classes to views
 * found under the parent view, and those listeners read and write this class's package-private
 * fields, such as inputMode, recorder, popupWindow, touchX/touchY and sendingVoice. Photos travel
 * through activity results: a camera or gallery request, then ImPhotoPreview, then an
 * ImageMessage, so the host activity must forward its results to onActivityResult. Voice clips
 * arrive through onAudioInfo from the VoiceRecorder started by the record button.
 */
package com.galmeto.meshow.news.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galmeto.game.R;
import com.galmeto.game.room.VoiceRecorder;
import com.galmeto.game.room.mode.AudioInfo;
import com.galmeto.game.room.mode.AudioInfoListener;
import com.galmeto.kkcommon.group.message.AudioMessage;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.widget.RoomEmoView;

import java.io.File;

public class ChatInputPanel implements AudioInfoListener{
	
	/**
	 * Log tag, also used by the listener classes in this package.
	 */
	final static String TAG=ChatInputPanel.class.getSimpleName();

	/**
	 * Request codes that tell onActivityResult which of the three steps a result belongs to;
	 * results carrying any of them with RESULT_OK are handled here.
	 */
	private static final int REQUEST_CODE_PHOTO_GRAPH = 1001;
	private static final int REQUEST_CODE_SELECT_PHOTO = 1002;
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 1003;

	/**
	 * Cast to Activity for startActivityForResult, so the root view must belong to an Activity.
	 */
	Context context;	
	View rootView;		
	/**
	 * A new recorder is made on each record-button press; it stays null until the first press.
	 */
	VoiceRecorder recorder;

	PopupWindow popupWindow;
	/**
	 * Target of the last camera request; onActivityResult reads the photo path from here rather
	 * than from the returned intent.
	 */
	File photoFile;
	/**
	 * Static, so it is shared by every panel and set once when the class loads.
	 */
	static String cameraDir;
	EmoManager chatHelper;
	EditText chatEdit;
	RoomEmoView emoView;
	View functionView;
	Button recordButton;
	Button sendButton;
	private View parentView;

	// screen position of the record button, taken when a touch starts
	int touchX;
	int touchY;
	
	enum InputMode {
		TXT, AUDIO
	};
	/**
	 * TXT shows the edit box and AUDIO shows the record button; SwitchModeClickListener flips it.
	 */
	InputMode inputMode = InputMode.TXT;
	/**
	 * Set by onAudioInfo once a clip has been delivered, so the next ACTION_UP only clears it and
	 * skips stopping the recorder.
	 */
	boolean sendingVoice = false;

	/**
     * 聊天面板的监听器
     * 
     */
    public interface ChatInputListener {
        /**
         * Receives each finished TextMessage, AudioMessage or ImageMessage.
         */
        void onMessageReady(ChatMessage message);
        /**
         * Called when a voice-record press starts.
         */
        void onClear();
    }
    /**
     * May be null; every caller checks it, and destroy clears it so no callbacks follow.
     */
    ChatInputListener listener;

	private TextWatcher textWatcher = new ChatSendButtonWatcher(this);

	private View.OnTouchListener recordTouchListener = new VoiceRecordTouchListener(this);
       
	static {
		// Runs once at class load, while cameraDir is still null, creating DCIM/Camera under
		// external storage for camera output.
		if (cameraDir == null) {
			File dcim = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
			dcim.mkdirs();
			cameraDir = dcim.getAbsolutePath();
		}
	}

	@SuppressWarnings("deprecation")
	public ChatInputPanel(View rootView, View parent) {
		// Touches on the root view and its R.id.list child go to InputTouchListener. All other
		// views are looked up under parent, so parent must contain these ids.
		this.rootView = rootView;
		context = rootView.getContext();
		this.parentView = parent;

		InputTouchListener touchListener = new InputTouchListener(this);

		rootView.setOnTouchListener(touchListener);
		rootView.findViewById(R.id.list).setOnTouchListener(touchListener);
		
		DebugLog.logVerbose(TAG, "init");

		chatHelper = EmoManager.getStaticInstance(context);
		
		functionView = parent.findViewById(R.id.function_view);
		emoView = (RoomEmoView) parent.findViewById(R.id.emo_view);
		recordButton = (Button) parent.findViewById(R.id.record_btn);

		chatEdit = (EditText) parent.findViewById(R.id.chat_edit);
		sendButton = (Button) parent.findViewById(R.id.send_btn);
		parent.findViewById(R.id.plug_btn).setOnClickListener(new PlugClickListener(this));
		parent.findViewById(R.id.emo_btn).setOnClickListener(new ChatPanelToggleListener(this));
		chatEdit.setOnTouchListener(new ChatTouchListener(this));
		chatEdit.addTextChangedListener(textWatcher);
		emoView.setOnEmoSelectedListener(new EmoInsertListener(this));
		
		// The send button starts with the voice icon and the mode switch, which matches the TXT
		// default of inputMode.
		sendButton.setText("");
		sendButton.setBackgroundResource(R.drawable.kk_im_chat_send_voice);
		sendButton.setOnClickListener(switchModeListener);
		parent.findViewById(R.id.photo_view).setOnClickListener(new ChatInputToggleListener(this));
		parent.findViewById(R.id.take_photo_view).setOnClickListener(new ChatEmoToggleListener(this));
		parent.findViewById(R.id.web_game_view).setOnClickListener(new GameWebviewClickListener(this));
		recordButton.setOnTouchListener(recordTouchListener);
	}

	final void showEmoView() {
		DebugLog.logVerbose(TAG, "showEmoView");
		emoView.setBackgroundColor(context.getResources().getColor(R.color.kk_emo_backcolor));
		emoView.showDelayed();
	}

	final void hideEmoView() {
		DebugLog.logVerbose(TAG, "hideEmoView");
		emoView.hide();
	}

	final void hideFunctionView() {
		DebugLog.logVerbose(TAG, "hideFunctionView");
		functionView.setVisibility(View.GONE);
	}

	/**
	 * Asks for any image through GET_CONTENT. The pick comes back as REQUEST_CODE_SELECT_PHOTO; if
	 * no app can handle the intent, only a stack trace is printed.
	 */
	final void pickGalleryPhoto() {
		DebugLog.logInfo(TAG, "pickGalleryPhoto");
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		try {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names the file from the current millisecond, as IMG_<millis>.jpg. "output" is the key the
	 * capture intent reads as the file to write, and photoFile keeps that file for
	 * onActivityResult.
	 */
	final void pickCameraPhoto() {
		DebugLog.logInfo(TAG, "pickCameraPhoto");
		try {
			String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
			photoFile = new File(cameraDir, fileName);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			intent.putExtra("return-data", true);
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_PHOTO_GRAPH);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the listener first so no message is delivered during teardown, then releases the
	 * recorder and closes the recording popup.
	 */
	public final void destroy() {
		DebugLog.logVerbose(TAG, "destroy");
		listener = null;
		if (recorder != null) {
			recorder.release();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Collapses the emoticon and function panels whatever visibility is given.
	 */
	public final void setPanelVisibility(int visibility) {
		rootView.setVisibility(visibility);
		hideEmoView();
		hideFunctionView();
	}

	View.OnClickListener sendTextListener = new SendTextClickListener(this);

	View.OnClickListener switchModeListener = new SwitchModeClickListener(this);

	@Override
    public final void onAudioInfo(AudioInfo audioInfo) {
        DebugLog.logVerbose(TAG, "sendData:" + audioInfo);
        sendingVoice = true;
        String path = audioInfo.getName();
        long duration = audioInfo.getDuration();
        DebugLog.logInfo(TAG, "path = " + path);
        DebugLog.logInfo(TAG, "duration = " + duration);
        if (recordButton != null) {
            recordButton.setText(R.string.kk_room_record_press);
            recordButton.setTextColor(context.getResources().getColor(R.color.kk_standard_orange));
            recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_n);
        }

        AudioMessage message = new AudioMessage();
        message.setAudioUrl(path);
        message.setDuration(duration);

        if (listener != null) {
            listener.onMessageReady(message);
        }
    }

	public final void setListener(ChatInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true only when a RESULT_OK result matched one of the three request codes; any other
	 * result, including a cancelled one, returns false for the host to handle.
	 */
	public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean res=false;
		DebugLog.logVerbose(TAG, "onActivityResult>> requestCode=" + requestCode + " resultCode=" + resultCode);
		// Camera step: the image is expected in photoFile, and an empty path shows a not-found
		// toast instead of opening the preview.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_GRAPH) {
			String picPath = null;
			if (photoFile != null) {
				picPath = photoFile.getPath();
			}
			DebugLog.logVerbose(TAG, "picPath = " + picPath);
			if (TextUtils.isEmpty(picPath)) {
				CommonUtil.showToastResId(context, R.string.kk_error_file_not_found);
			} else {
				Intent intent = new Intent(context, ImPhotoPreview.class);
				intent.putExtra("path", picPath);
				((Activity)context).startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
			}
			res=true;
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO) {
			if (data == null || data.getData() == null) {
				CommonUtil.showToastResId(context, R.string.kk_error_file_not_found);
			} else {
				Uri uri = data.getData();
				String picPath = CommonUtil.getPathFromUri(context, uri);
				// disable user to send GIF image
				if (picPath != null && picPath.length() > 3) {
					String end = picPath.substring(picPath.length() - 3, picPath.length());
					if (end.equals("gif") || end.equals("GIF")) {
						CommonUtil.showToastResId(context, R.string.kk_error_file_not_gif);
						return true;
					}
				}
				if (picPath == null) {
					CommonUtil.showToastResId(context, R.string.kk_error_file_not_found);
				} else {
					Intent intent = new Intent(context, ImPhotoPreview.class);
					intent.putExtra("path", picPath);
					((Activity)context).startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
				}
			}
			res=true;
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
			if (data != null) {
				String picPath = data.getStringExtra("path");
				if (picPath == null) {
					CommonUtil.showToastResId(context, R.string.kk_group_send_file_fialed);
					res=true;
				} else {
					DebugLog.logVerbose(TAG, "picPath = " + picPath);

					// 生成缩略图
					String thumbPath = ImageUtils.getThumbPath(picPath, StoragePaths.pictureCacheDir + "pic" + System.currentTimeMillis(), 270);
					DebugLog.logVerbose(TAG, "thumbPath = " + thumbPath);

					DebugLog.logVerbose(TAG, "sendPic:" + picPath + "," + thumbPath);
					hideFunctionView();

					ImageMessage message = new ImageMessage();
					message.setThumbUrl(thumbPath);
					message.setOriginalUrl(picPath);

					String file = message.getOriginalUrl();
					if (!TextUtils.isEmpty(file)) {
						// inJustDecodeBounds reads only the image header, so outWidth and
						// outHeight are filled without loading the pixels.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file, options);
						message.setWidth(options.outWidth);
						message.setHeight(options.outHeight);
					}

					if (listener != null) {
						listener.onMessageReady(message);
					}
					res=true;
				}
			} else {
				DebugLog.logVerbose(TAG, "onActivityResult PHOTO_PREVIEW but data null");
				res=true;
			}
		}
		return res;
	}

	/**
	 * Closes one panel per call, the emoticon panel before the function panel, and reports whether
	 * it closed anything.
	 */
	public boolean onBack() {
		boolean consumed = true;
		if (emoView.isShown()) {
			hideEmoView();
		} else if (functionView.isShown()) {
			hideFunctionView();
		} else {
			consumed = false;
		}
		return consumed;
	}

	/**
	 * When no panel was open it tries to hide the keyboard, and returns whether that did anything.
	 */
	public final boolean handleBackPress() {
		boolean consumed = onBack();
		if (!consumed) {
			consumed = CommonUtil.hideKeyboard(context, chatEdit);
		}
		return consumed;
	}

	/**
	 * Acts only while recording. It stops and dismisses the recorder and deletes its file so no
	 * clip is sent, but does not release the recorder.
	 */
	public final void stopRecordingIfActive() {
		if (recorder != null && recorder.getState() == VoiceRecorder.RecordState.RECORDING) {
			recordButton.setText(R.string.kk_room_record_press);
			recordButton.setTextColor(context.getResources().getColor(R.color.kk_standard_orange));
			recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_n);
			recorder.stopRecord();
			recorder.dismiss();
			recorder.deleteFile();
		}
	}
}
