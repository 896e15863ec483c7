/*
 * Title bar with a back button and a title view that stays hidden until setTitle is called; the
 * back button's clicks go to a BackBarClickListener bound to this bar.
 */
package com.galmeto.meshow.main.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;

public class BackBarView extends LinearLayout {

	private TextView titleText;
	
	BackListener backListener;

	/**
	 * This constructor does not inflate the layout, so the title view and the back button are not
	 * set up on this path.
	 */
	public BackBarView(Context context) {
		super(context);
	}

	public BackBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(
				R.layout.kk_bang_title_bar, this, true);
		findViewById(R.id.left_bt).setOnClickListener(
				new BackBarClickListener(this));
		titleText = (TextView) findViewById(R.id.kk_title_text);
		titleText.setVisibility(GONE);
	}

	/**
	 * The title view is made visible even when resId is not positive; in that case it keeps
	 * whatever text it already had.
	 */
	public final void setTitle(int resId) {
		if (resId > 0 && titleText != null) {
			titleText.setText(resId);
		}
		
		titleText.setVisibility(VISIBLE);
	}

	public interface BackListener {

	}
}
