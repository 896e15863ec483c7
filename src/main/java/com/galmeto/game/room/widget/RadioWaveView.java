/*
 * Shows a two-part status message and, while listening, runs a repeating timer on the handler.
 * showListening sets the prompt and starts resetRunnable, which sends message 1 and then reposts
 * itself every delayMillis while count is below maxCount. The handler turns message 1 into a
 * replay call. showUnrecognized clears the listening flag and stops the timer. Detaching cancels
 * the timer and queued messages but keeps the flag, so reattaching restarts the loop.
 */
package com.galmeto.game.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;

public class RadioWaveView extends FrameLayout {

	private TextView leftTextView;
	TextView rightTextView;

	private int delayMillis = 300;// 默认300ms
	private int maxCount = Integer.MAX_VALUE;// 默认重复播放
	int count = 0;
	private boolean listening = false;

	/**
	 * With the defaults (count 0, maxCount Integer.MAX_VALUE) the check passes, so the loop runs
	 * until its callbacks are removed.
	 */
	Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
			if (count < maxCount) {
				handler.sendEmptyMessage(1);
				handler.postDelayed(resetRunnable, delayMillis);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so replay
	 * runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				replay();
				break;

			default:
				break;
			}
		};
	};

	public RadioWaveView(Context context) {
		super(context);
		initViews();
	}

	public RadioWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Inflating with attachToRoot true adds the children to this view, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(ResourceIds.layout.kk_radio_wave_layout, RadioWaveView.this, true);
		leftTextView = (TextView) findViewById(ResourceIds.id.kk_radio_wave_left_tv);
		rightTextView = (TextView) findViewById(ResourceIds.id.kk_radio_wave_right_tv);
	}

	public void setTipStr(int resId) {
		setTipStr(getResources().getString(resId));
	}

	public void setTipStr(String str) {
		// Only the right-hand text changes; the left text keeps its current value.
		rightTextView.setText(str);
	}

	public void showListening() {
		// 显示正在监听提示
		leftTextView.setText("您请");
		rightTextView.setText("说");
		listening = true;
		// Removing first keeps a single chain running if showListening is called twice.
		handler.removeCallbacks(resetRunnable);
		// The first tick comes after 500ms, and each later one after delayMillis.
		handler.postDelayed(resetRunnable, 500);
	}

	public void showUnrecognized() {
		// 显示未识别到命令
		listening = false;
		handler.removeCallbacks(resetRunnable);
		leftTextView.setText("未识别");
		rightTextView.setText("到命令");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listening) {
			// Restarts the loop after reattaching, again removing any pending runnable so that no
			// second chain starts.
			handler.removeCallbacks(resetRunnable);
			handler.postDelayed(resetRunnable, delayMillis);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(resetRunnable);
		// Drops any message 1 already queued, so replay does not run after detach.
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	private void replay() {
	}
}
