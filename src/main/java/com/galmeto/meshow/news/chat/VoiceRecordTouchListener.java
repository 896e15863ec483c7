/*
 * Drives press-to-talk on the record button. A press starts a new VoiceRecorder with a popup
 * centred on the root view, dragging outside the button shows a cancel hint, releasing inside
 * finishes the clip and releasing outside cancels it. The button's screen position, saved on
 * ACTION_DOWN, is compared with the raw event coordinates. The finished clip reaches the listener
 * through the panel's onAudioInfo, and onTouch returns true so the button keeps the whole gesture.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.game.R;
import com.galmeto.game.room.VoiceRecorder;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class VoiceRecordTouchListener implements View.OnTouchListener {

	final ChatInputPanel panel;

	VoiceRecordTouchListener(ChatInputPanel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Every touch event closes the emoticon panel.
		panel.hideEmoView();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int[] leftTopXY = new int[2];
			panel.recordButton.getLocationOnScreen(leftTopXY);
			panel.touchX = leftTopXY[0];
			panel.touchY = leftTopXY[1];

			// Without an SD card it shows a toast and starts nothing, leaving recorder as it was.
			if (!CommonUtil.isSdCardMounted()) {
				DebugLog.logError(ChatInputPanel.TAG, "no_sdcard");
				CommonUtil.showToastResId(panel.context, R.string.kk_no_sdcard);
				break;
			}
			         
			if (panel.listener != null) {
				panel.listener.onClear();
			}
			panel.recorder = new VoiceRecorder(panel.context);
			LayoutInflater inflater = ((LayoutInflater) panel.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View layout = inflater.inflate(R.layout.kk_recorder_popwindow, null);
			panel.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			panel.popupWindow.showAtLocation(panel.rootView, Gravity.CENTER, 0, 0);

			panel.recorder.setPopupWindow(panel.popupWindow);
			// The panel is passed as the AudioInfoListener, so its onAudioInfo receives the
			// result.
			panel.recorder.startRecord(panel.popupWindow, panel);

			panel.recordButton.setText(R.string.kk_room_record_send);
			panel.recordButton.setTextColor(panel.context.getResources().getColor(R.color.kk_background_white)); 
			panel.recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_p);

			break;
		}
		case MotionEvent.ACTION_UP: {
			panel.recordButton.setText(R.string.kk_room_record_press);
			panel.recordButton.setTextColor(panel.context.getResources().getColor(R.color.kk_standard_orange));
			panel.recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_n);
			// A clip already delivered through onAudioInfo only clears the flag; the recorder is
			// not stopped again.
			if (panel.sendingVoice) {
				panel.sendingVoice = false;
				break;
			}
			 
			if (panel.recorder == null) {
				if (panel.popupWindow != null) {
				    panel.popupWindow.dismiss();
					panel.popupWindow = null;
				}
				DebugLog.logInfo(ChatInputPanel.TAG, "MotionEvent.ACTION_UP recorder == null" + (panel.recorder == null));
				break;
			}
			panel.recorder.stopRecord();
			long duration = panel.recorder.getDuration();
			DebugLog.logInfo(ChatInputPanel.TAG, "duration->" + duration);
			// Strict bounds test: with touchX 100 and width 200, rawX must fall between 100 and
			// 300, exclusive.
			if (event.getRawX() > panel.touchX && event.getRawX() < (panel.touchX + panel.recordButton.getWidth()) && event.getRawY() > panel.touchY && event.getRawY() < (panel.touchY + panel.recordButton.getHeight())) {
				// A clip under 1000 ms shows a hint and deletes its file, so no message is made.
				if (duration < 1000L) {
					DebugLog.logInfo(ChatInputPanel.TAG, "duration to small");
					panel.recorder.showTooShortHint();
					panel.recorder.deleteFile();
					panel.recorder.release();
                    break;
                }
				// Only a clip not yet marked finished gets its popup dismissed and is notified as
				// finished.
				if (panel.recorder.isFinished() == false) {
                    panel.recorder.dismiss();
                    panel.recorder.notifyRecordFinished();
                    panel.sendingVoice = false;
                }
			} else {
				// Released outside the button: cancel, reset the button, close the popup and
				// delete the file, so nothing is sent.
				DebugLog.logDebug(ChatInputPanel.TAG, "====================CANCEL  recorder");
				panel.recorder.cancel();
				panel.recordButton.setText(R.string.kk_room_record_press);
				panel.recordButton.setTextColor(panel.context.getResources().getColor(R.color.kk_standard_orange));
				panel.recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_n);
				panel.recorder.dismiss();
				panel.recorder.deleteFile();
			}
			
			// The recorder is released after both the send and the cancel paths.
			panel.recorder.release();
			
			break;
		}
		case MotionEvent.ACTION_MOVE:
			DebugLog.logDebug("", "-------x===="+panel.touchX +"y===="+ panel.touchY);
			DebugLog.logDebug("", "-------event.getRawX()===="+event.getRawX() +"event.getRawY()===="+ event.getRawY());
			// With no recorder, or one already finished, only the popup is closed.
			if(panel.recorder == null || panel.recorder.isFinished()){
				if(panel.popupWindow != null) {
				    panel.popupWindow.dismiss();
					panel.popupWindow = null;
                }
				break;
			}
			panel.recordButton.setTextColor(panel.context.getResources().getColor(R.color.kk_background_white)); 
			panel.recordButton.setBackgroundResource(R.drawable.kk_room_voice_bg_p);
		    // The same bounds test as on release: inside keeps the recording view and "send" text,
		    // outside shows the cancel hint and text.
		    if(event.getRawX() > panel.touchX && event.getRawX() < (panel.touchX + panel.recordButton.getWidth()) && event.getRawY() > panel.touchY
                    && event.getRawY() < (panel.touchY + panel.recordButton.getHeight())) {
		        panel.recorder.showRecordingUi();
		        panel.recordButton.setText(R.string.kk_room_record_send);
		    } else {
		        panel.recorder.showCancelHint();
		        panel.recordButton.setText(R.string.kk_room_record_cancel);
		    }
		default:
			break;
		}

		return true;
	}
}
