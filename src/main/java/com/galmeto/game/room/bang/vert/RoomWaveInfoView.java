/*
 * Displays a wave-style progress fill with a total amount and a remaining validity time. Once
 * inflated, the view binds its children, builds a looping wave animator and starts it right away.
 * Callers can then stop or restart the loop with stopWaveAnimation and startWaveAnimation.
 * initWaveData sets the fill level, the formatted total and a rounded-up hours or minutes label.
 * The message listener callback does nothing.
 */
package com.galmeto.game.room.bang.vert;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.widget.BangWaveView;
import com.galmeto.kkcommon.message.Msg;
import com.galmeto.kkcommon.message.MessageCenter;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

public class RoomWaveInfoView extends RelativeLayout implements  MessageCenter.MessageListener {
	private final String tag = RoomWaveInfoView.class.getSimpleName();

	private BangWaveView waveView;
	private TextView totalMoneyView;
	private TextView validityTimeView;
	
	private ObjectAnimator waveAnimator;

	public RoomWaveInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		
		initWaveAnimator();
		startWaveAnimation();
	}
	
	private void initWaveAnimator(){
		// Drives the wave view's waveShiftRatio property from 0 to 1 once per second. A repeat
		// count of -1 makes it loop forever, and the linear interpolator keeps the wave moving at
		// constant speed.
		waveAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
		waveAnimator.setRepeatCount(-1);
		waveAnimator.setDuration(1000l);
		waveAnimator.setInterpolator(new LinearInterpolator());
	}
	
	public void startWaveAnimation(){
		// The animator exists only after onFinishInflate, so calls made before inflation are
		// ignored.
		if(waveAnimator != null){
			waveAnimator.start();
		}
	}
	
	public void stopWaveAnimation(){
		if(waveAnimator != null){
			waveAnimator.cancel();
		}
	}
	
	private void initViews(){
		waveView = (BangWaveView) findViewById(ResourceIds.ViewIds.wave_view);
		waveView.setShowWave(true);
		
		totalMoneyView = (TextView) findViewById(ResourceIds.ViewIds.tv_wave_total_money);
		validityTimeView = (TextView) findViewById(ResourceIds.ViewIds.tv_wave_validity_time);
	}
	
	@Override
	public void onMsg(Msg msg) {
	}
	
	public void initWaveData(int percent, long totalMoney, long validityTime){
		DebugLog.logDebug(tag, "initWaveData : " + percent + " , " + totalMoney + " , " + validityTime);
	
		// Expects percent on a 0 to 100 scale; for example, 45 becomes a progress of 0.45.
		waveView.setProgress(percent / 100f);
		totalMoneyView.setText(CommonUtil.formatNumber(totalMoney) + ResourceHelper.getStringByName("kk_money"));

		// validityTime is in milliseconds
		if(validityTime >= 86400000L){
			// Anything of one day or more is capped at a 24-hour label.
			validityTimeView.setText(String.format(ResourceHelper.getString(ResourceIds.StringIds.kk_activity_redpacket_validity_time_h), 24));
		}
		else if(validityTime > 3000000L){
			// Above 3,000,000 ms (50 minutes) the label shows whole hours rounded up by integer
			// division plus one. For example, 5,400,000 ms gives 1 + 1 = 2 hours.
			validityTimeView.setText(String.format(ResourceHelper.getString(ResourceIds.StringIds.kk_activity_redpacket_validity_time_h), (validityTime/3600000L+1)));
		}
		else if(validityTime > 0){
			// Up to 50 minutes the label shows minutes, computed the same way: 150,000 ms gives 2
			// + 1 = 3, and exactly 3,000,000 ms gives 51.
			validityTimeView.setText(String.format(ResourceHelper.getString(ResourceIds.StringIds.kk_activity_redpacket_validity_time_m), validityTime/60000L+1));
		}
		else {
			// A zero or negative validity time also shows the 24-hour label.
			validityTimeView.setText(String.format(ResourceHelper.getString(ResourceIds.StringIds.kk_activity_redpacket_validity_time_h), 24));
		}
	}
}
