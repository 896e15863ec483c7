/*
 * Supplies the content for the bottom popup that ViewedActivity opens from its clear button: a
 * full-width, wrap-height panel with a white background, zero offsets and a slide animation style.
 * The content view is inflated on the first getContentView call, and both rows get the stored
 * listener at that moment. setClickListener therefore has to be called before the popup is shown.
 * release drops the view, so the next call inflates a fresh one.
 */
package com.galmeto.meshow.viewed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.PopupContent;

public final class ViewedPopup implements PopupContent {

	private Context context;
	private View contentView;
	private FrameLayout rootFirst, rootSecond;
	private TextView deleteText;
	private View.OnClickListener clickListener;

	public ViewedPopup(Context context) {
		this.context = context;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	public final void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(R.color.kk_background_white);
	}

	@Override
	public View getContentView() {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.kk_pop_viewed, null);
			rootFirst = (FrameLayout) contentView.findViewById(R.id.rootfirst);
			rootSecond = (FrameLayout) contentView.findViewById(R.id.rootsecond);
			deleteText = (TextView) contentView.findViewById(R.id.delete);
			// The listener is captured here, so calling setClickListener after inflation does not
			// reach these rows.
			rootFirst.setOnClickListener(clickListener);
			rootSecond.setOnClickListener(clickListener);
		}
		return contentView;
	}

	@Override
	public void release() {
		contentView = null;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}
}
