/*
 * Header view with two tab labels and an indicator line. Selecting a tab swaps the black and gray
 * text colors and posts a message to AnimHandler, which animates between 0 and indicatorWidth.
 * LiveRoomFragment sets the click listener and calls setHotSelected when its pages change.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

public final class HotTitleView extends FrameLayout {

	private TextView hotText;

	private TextView moreText;

	boolean hotSelected = true;

	int indicatorWidth = 0;

	View lineView;
	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * builds the view, so the animations start on that thread.
	 */
	private Handler animHandler = new AnimHandler(this);


	public HotTitleView(Context context) {
		super(context);

		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.kk_main_hot_title,
				null);
		hotText = (TextView) rootView.findViewById(R.id.main_hot);
		moreText = (TextView) rootView.findViewById(R.id.main_more);
		lineView = rootView.findViewById(R.id.main_line);
		addView(rootView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		indicatorWidth = CommonUtil.dpToPx(getContext(), 60.0F);
		
		// hotSelected already starts true, so this call changes nothing: the colors stay as the
		// layout sets them and no animation runs.
		setHotSelected(true);
	}

	public final void setTabClickListener(OnClickListener l) {
		hotText.setOnClickListener(l);
		moreText.setOnClickListener(l);

	}

	public final void setHotSelected(boolean hot) {
		// Acts only on a real change, so repeated calls with the same value neither recolor the
		// tabs nor restart the animation.
		if (hotSelected != hot) {
			hotSelected = hot;
			
			if (hot) {
				hotText.setTextColor(getResources().getColor(R.color.kk_game_text_black));
				moreText.setTextColor(getResources().getColor(R.color.kk_game_text_gray));
			} else {
				moreText.setTextColor(getResources().getColor(R.color.kk_game_text_black));
				hotText.setTextColor(getResources().getColor(R.color.kk_game_text_gray));
			}
		
			animHandler.sendMessage(animHandler.obtainMessage(1));
		}
	}

}
