/*
 * Shows the red packet popup for the first queued RedPacket, either as a closed packet naming its
 * sender or as an opened one reporting the amount won. initViews inflates the popup, keeps it
 * hidden and prepares its animations and click listener; showPacketState then picks the view for
 * the current state value. A delayed message 3 on the handler acts as a timeout for a closed
 * packet, and dismissCurrentPacket drops the head packet, fades the popup out and sends message 1.
 * reset hides the popup, empties the queue and drops every pending message, taking a lock that all
 * instances share.
 */
package com.galmeto.meshow.room.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RedPacket;
import com.galmeto.meshow.util.NetworkUtil;
import com.galmeto.meshow.room.widget.ScrollingTextView;

import java.util.ArrayList;

public class RedPacketLayout extends RelativeLayout{
    final String tag = RedPacketLayout.class.getSimpleName();

	/**
	 * stateRob and stateShow are both 1; showPacketState compares against the literals 0 and 1
	 * instead of these names.
	 */
	private final int stateRob = 1, stateOpen = 2, stateClosed = 3, stateExpired = 4, stateOver =  5, stateInvalid = -1,
			stateInit = 0, stateShow = 1, animDuration = 400;
	/**
	 * timeoutDelay is 15 000 ms, the delay before message 3 while a closed packet is on screen.
	 */
	private final long shortDelay = 800, timeoutDelay = 15 * 1000; // 延时时长
	ArrayList<RedPacket> redPackets;
	View layoutView;
	View backView;
	ScrollingTextView closeTextView;
	TextView openTextView;
	TextView congratulationText; // 恭喜领取成功
    Button actionButton;
    int state;
    ProgressBar progressBar;
    
    
   ScaleAnimation zoomInAnimation;
   Animation fadeInAnimation, fadeOutAnimation;
    
    @SuppressLint("HandlerLeak")
	Handler handler = new RedPacketHandler(this);
	
	public RedPacketLayout(Context context) {
		super(context);
		initViews();
	}

	public RedPacketLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public RedPacketLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	
	private void initViews() {
		
		// With a null parent the inflated root loses its XML layout parameters, and addView then
		// gives it default ones.
		layoutView = LayoutInflater.from(getContext()).inflate(R.layout.kk_redpacket_layout, null);
		
		this.addView(layoutView);
		layoutView.setVisibility(GONE);
		
		// These lookups search this layout's children, so they only find the popup's views because
		// addView ran first.
		backView = findViewById(R.id.back);
		closeTextView = (ScrollingTextView) findViewById(R.id.close_text);
		openTextView = (TextView) findViewById(R.id.open_text);
		congratulationText = (TextView) findViewById(R.id.open_congratulation);
		actionButton = (Button) findViewById(R.id.btn);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		actionButton.setOnClickListener(new OpenClickListener(this));
        
		// 缩放动画
        zoomInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in);
        
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_out);

        fadeOutAnimation.setDuration(animDuration);
        fadeInAnimation.setDuration(animDuration);
        zoomInAnimation.setDuration(animDuration);
        // Only the fade-out has an end listener; all three animations last 400 ms.
        fadeOutAnimation.setAnimationListener(new AnimationEndListener(this));

	}

	/**
	 * Removing every callback and message with null also cancels a pending timeout.
	 */
	public void reset() {
    	synchronized (lock) {
			if(layoutView != null)
				layoutView.setVisibility(GONE);
			if(redPackets != null)
				redPackets.clear();
			if(handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	/**
	 * Being static, this single monitor serializes reset and showPacketState across every
	 * RedPacketLayout.
	 */
	static final Object lock = new Object();
	/**
	 * redPackets must already be non-null here, since there is no null check before size.
	 */
	final void dismissCurrentPacket() {
		if(redPackets.size() > 0) {
			redPackets.remove(0);
		}
		layoutView.startAnimation(fadeOutAnimation);
		state = stateInvalid;
		if(handler != null)
			handler.sendEmptyMessage(1);
	}

	// 根据当前状态显示未打开或已打开的红包
	static void showPacketState(RedPacketLayout layout) {
		// The progress bar is hidden before the lock, whatever the state.
		layout.progressBar.setVisibility(GONE);
		synchronized (lock) {
			// State 0 shows the closed packet; redPackets must be non-empty, or get(0) throws.
			if(layout.state == 0) {
				layout.layoutView.startAnimation(layout.zoomInAnimation);
				layout.layoutView.setVisibility(VISIBLE);
				layout.openTextView.setVisibility(GONE);
				layout.congratulationText.setVisibility(GONE);
				layout.closeTextView.setVisibility(VISIBLE);
				if(layout.redPackets.get(0) != null && !TextUtils.isEmpty(layout.redPackets.get(0).getSenderName())) {
					layout.closeTextView.setText(layout.getContext()
							.getString(R.string.kk_whos_redpacket_quotes, layout.redPackets.get(0).getSenderName()));
				}
				layout.actionButton.setBackgroundResource(R.drawable.kk_repacket_rob);
				layout.backView.setBackgroundResource(R.drawable.kk_repacket_close);
				if(layout.handler != null) {
					// Removing before sending keeps a single timeout pending even if this state is
					// shown twice.
					layout.handler.removeMessages(3);
					layout.handler.sendEmptyMessageDelayed(3, layout.timeoutDelay);
				}
			}else if(layout.state == 1) {
				// State 1 shows the opened packet only when the robbing user id matches the
				// signed-in user; otherwise a late-robbing toast appears and the packet is
				// dismissed.
				if(layout.redPackets.get(0) != null
						&& layout.redPackets.get(0).getRobUserId() == AppSettings.getInstance().getUserId()) {
					layout.layoutView.startAnimation(layout.fadeInAnimation);
					layout.openTextView.setVisibility(VISIBLE);
					layout.congratulationText.setVisibility(VISIBLE);
					layout.closeTextView.setVisibility(GONE);
					layout.actionButton.setBackgroundResource(R.drawable.kk_repacket_iknow);
					layout.backView.setBackgroundResource(R.drawable.kk_repacket_open);
					if(!TextUtils.isEmpty(layout.redPackets.get(0).getUnit())
							&& !TextUtils.isEmpty(layout.redPackets.get(0).getMessage())) {
						// Builds the robbed text, then amount and unit, and the message on a
						// second line; it is set only when both unit and message are non-empty.
						layout.openTextView.setText(layout.getContext().getString(R.string.kk_rob)
								+ layout.redPackets.get(0).getAmount() + layout.redPackets.get(0).getUnit()
								+ "\n" + layout.redPackets.get(0).getMessage() + "\uff01");
					}
				}else {
					NetworkUtil.showToast(layout.getContext(),
							layout.getContext().getString(R.string.kk_rob_redpacket_faild_late));
					layout.dismissCurrentPacket();
				}
				// Any state other than 0 cancels the timeout, including when the packet was just
				// dismissed.
				if(layout.handler != null) {
					layout.handler.removeMessages(3);
				}
			}else if(layout.handler != null) {
				layout.handler.removeMessages(3);
			}
		}
	}
}
