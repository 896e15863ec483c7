/*
 * Title bar with a title and a "more" button that stays invisible until a listener is registered.
 * The button's clicks go to a TitleMoreClickListener bound to this view, which can reach the
 * stored moreListener.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;

public class TitleMoreView extends RelativeLayout {

	private TextView titleView;
	private View nextButton;
	
	MoreClickListener moreListener;

	/**
	 * This constructor does not inflate the layout, so titleView stays null and setTitle does
	 * nothing.
	 */
	public TitleMoreView(Context context) {
		super(context);
	}

	public TitleMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(
				R.layout.kk_common_title_more, this, true);
		nextButton = findViewById(R.id.next_button);
		nextButton.setOnClickListener(new TitleMoreClickListener(this));
		titleView = (TextView) findViewById(R.id.title);
		nextButton.setVisibility(INVISIBLE);
	}

	public final void setTitle(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}
	
	public final void setOnMoreClickListener(MoreClickListener listener) {
		this.moreListener = listener;
		// A null listener leaves the button's visibility unchanged.
		if (listener != null) {
			nextButton.setVisibility(VISIBLE);
		}
	}

	public interface MoreClickListener {
		void onMoreClick();
	}
}
