/*
 * Shows scrolling barrage messages in two stacked rows. Inflation builds two copies of the barrage
 * layout, starts them invisible and adds them to this vertical layout. It also starts a Timer that
 * runs BarrageTimerTask every 500 ms. Messages wait in a FIFO queue filled by enqueueBarrage. The
 * first real layout sizes each row to one and a half times this view's width and half its height.
 * release stops the handler, the timer, the queue and both animators, and drops the context.
 */
package com.galmeto.game.room.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.sns.mode.BarrageMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;

public class BarrageView extends LinearLayout {

	ObjectAnimator firstAnimator, secondAnimator;

	RelativeLayout firstLayoutTop, secondLayoutTop;
	LinearLayout firstTopLayout, secondTopLayout;
	
	TextView firstContent, secondContent;

	RelativeLayout firstLayout, secondLayout;

	CircleImageView firstHeadView, secondHeadView;

	TextView firstNameView, secondNameView;

	LevelImageView firstLevelView, secondLevelView;

	Context context;

	private Timer timer;

    private LinearLayout.LayoutParams layoutParams;

	/**
	 * The field initializer runs at construction, so the default is the screen width in pixels;
	 * setAnimationWidth overrides it.
	 */
	int animationWidth = getResources().getDisplayMetrics().widthPixels;

	/**
	 * First in, first out: messages come out in the order enqueueBarrage offered them.
	 */
	Queue<BarrageMessage> barrageQueue = new LinkedList<BarrageMessage>();

	boolean enabled = true;
	boolean running = true;

	Handler handler = new BarrageHandler(this);

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setOrientation(VERTICAL);
		initViews();
	}

	public void setAnimationWidth(int animationWidth) {
		this.animationWidth = animationWidth;
	}

	private void initViews() {
		// The layouts are inflated without a parent, so their root layout parameters are not
		// applied; the parameters assigned in onLayout set their size instead.
		firstLayout = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.layout_barrage, null);
		secondLayout = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.layout_barrage, null);
		
		firstLayoutTop = (RelativeLayout) firstLayout.findViewById(ResourceIds.ViewIds.layout_top);
		secondLayoutTop = (RelativeLayout) secondLayout.findViewById(ResourceIds.ViewIds.layout_top);
		firstTopLayout = (LinearLayout) firstLayout.findViewById(ResourceIds.ViewIds.top_layout);
		secondTopLayout = (LinearLayout) secondLayout.findViewById(ResourceIds.ViewIds.top_layout);
		// Measuring with a spec of 0 (unspecified) gives each top bar its natural size, so
		// measured sizes exist before the first layout pass.
		firstTopLayout.measure(0, 0);
		secondTopLayout.measure(0, 0);

		firstContent = (TextView) firstLayout.findViewById(ResourceIds.ViewIds.content);
		secondContent = (TextView) secondLayout.findViewById(ResourceIds.ViewIds.content);
		
		firstNameView = (TextView) firstLayout.findViewById(ResourceIds.ViewIds.name_view);
		secondNameView = (TextView) secondLayout.findViewById(ResourceIds.ViewIds.name_view);

		firstLevelView = (LevelImageView) firstLayout.findViewById(ResourceIds.ViewIds.level_view);
		secondLevelView = (LevelImageView) secondLayout.findViewById(ResourceIds.ViewIds.level_view);
		firstLevelView.setVisibility(View.GONE);
		secondLevelView.setVisibility(View.GONE);

		firstHeadView = (CircleImageView) firstLayout.findViewById(ResourceIds.ViewIds.head_view);
		secondHeadView = (CircleImageView) secondLayout.findViewById(ResourceIds.ViewIds.head_view);
		firstHeadView.setDrawBackground(false);
		secondHeadView.setDrawBackground(false);

		// INVISIBLE, unlike GONE, keeps each row's space in the layout while it has no content.
		firstLayout.setVisibility(View.INVISIBLE);
		secondLayout.setVisibility(View.INVISIBLE);

		this.addView(firstLayout);
		this.addView(secondLayout);

		timer = new Timer();
		// The task first runs after 500 ms and then every 500 ms on the Timer's own background
		// thread, not on the UI thread.
		timer.schedule(new BarrageTimerTask(this), 500, 500);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The null check limits this to the first layout with a real height. For example, a 400 by
		// 200 view gives each row 600 by 100, wider than the view itself.
		if(this.getHeight() > 0 && layoutParams == null){
			layoutParams = new LinearLayout.LayoutParams((int)(this.getWidth()*1.5), this.getHeight()/2);
			DebugLog.logInfo("BarrageView", "getHeight = " + this.getHeight());
			
			firstLayout.setLayoutParams(layoutParams);
			secondLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 进入消息队列
	 * 
	 * @param barrage
	 */
	public void enqueueBarrage(BarrageMessage barrage) {
		barrageQueue.offer(barrage);
	}

	public int getQueueSize() {
		return barrageQueue.size();
	}

	/**
	 * Each step is null-guarded, so a second call does no harm. The timer is not recreated
	 * afterwards, so the view stops polling for good.
	 */
	public void release() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (barrageQueue != null) {
			barrageQueue.clear();
		}
		if (null != context) {
			context = null;
		}
		if (null != firstAnimator){
			firstAnimator.cancel();
			firstAnimator = null;
		}
		if (null != secondAnimator){
			secondAnimator.cancel();
			secondAnimator = null;
		}
	}
}
