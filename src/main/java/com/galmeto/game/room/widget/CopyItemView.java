/*
 * Popup content offering a copy button and an action button. The popup framework reads its size,
 * offsets, background, animation and focus through the PopupContent getters. getContentView
 * inflates a new layout on each call and wires both buttons at that moment. The copy button reads
 * copyText and actionListener only when clicked, so they may be set later. The action button keeps
 * whatever listener was set at inflation.
 */
package com.galmeto.game.room.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.popup.PopupContent;

public final class CopyItemView implements PopupContent {

	private FrameLayout copyButton;
	private FrameLayout actionButton;

	/**
	 * CopyClickListener reads this at click time. The action button gets it only when
	 * getContentView runs.
	 */
	View.OnClickListener actionListener;
	public final void setActionListener(View.OnClickListener actionListener) {
		this.actionListener = actionListener;
	}

	private View view;
	/**
	 * Text put on the clipboard. It is read on each copy click, so it may change while the popup
	 * is showing.
	 */
	String copyText;

	Context context;
	public CopyItemView(Context cxt) {
		context = cxt;
	}

	@Override
	public final View getContentView() {
		View view = LayoutInflater.from(context).inflate(
				com.galmeto.game.room.ResourceIds.LayoutRes.copy_popup, null);
		copyButton = (FrameLayout) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.copy_button);
		actionButton = (FrameLayout) view.findViewById(com.galmeto.game.room.ResourceIds.IdRes.action_button);
		copyButton.setOnClickListener(new CopyClickListener(this));
		actionButton.setOnClickListener(actionListener);

		return view;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(com.galmeto.game.room.ResourceIds.Colors.popup_background);
	}

	@Override
	public final int getOffsetX() {
		return 0;
	}

	@Override
	public final int getOffsetY() {
		return 0;
	}

	@Override
	public final int getWidth() {
		return FrameLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final int getHeight() {
		return FrameLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final int getAnimationStyle() {
		return com.galmeto.game.room.ResourceIds.Style.popup_animation;
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	@Override
	public final void release() {
		view = null;
	}

	/**
	 * Calls toString on the argument, so a null CharSequence throws.
	 */
	public final void setCopyText(CharSequence copyText) {
		this.copyText = copyText.toString();
	}

	public final void setCopyText(String sBarrageText) {
		this.copyText = sBarrageText;
	}

}
