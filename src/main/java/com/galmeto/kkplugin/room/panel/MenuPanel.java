/*
 * Builds a small popup of four on/off toggle images positioned from the screen's bottom-right. The
 * constructor inflates the layout and attaches a forwarder to each toggle. Each forwarder calls
 * one of the public click listeners (onLeftClick, onRightClick, onTopClick, onExtraClick) at click
 * time, so callers may assign those fields after construction. suppressClicks is shared with the
 * first three forwarders, which drop one click while it is set. The fourth toggle starts from the
 * display mode and is hidden below KitKat, which also changes the x offset.
 */
package com.galmeto.kkplugin.room.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StyleIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.room.ImageViewWithOnOff;
import com.galmeto.kkplugin.util.PluginUtil;

public final class MenuPanel extends BasePanel {

	public static interface MenuListener {
	}

	public MenuListener listener;
	private OnClickListener clickListener;
	boolean suppressClicks = false;

	private View rootView;
	private Context context;
	private PopupController callback;

	private ImageViewWithOnOff firstToggle;
	private ImageViewWithOnOff secondToggle;
	private ImageViewWithOnOff thirdToggle;
	private ImageViewWithOnOff fourthToggle;

	public OnClickListener onLeftClick;
	public OnClickListener onRightClick;
	public OnClickListener onTopClick;
	public OnClickListener onBottomClick;
	public OnClickListener onCenterClick;
	public OnClickListener onExtraClick;

	public MenuPanel(Context context) {

		this.context = context;

		// rootView is always null at this point in the constructor, so the layout is inflated once
		// per panel.
		if (rootView == null) {
			rootView = LayoutInflater.from(this.context).inflate(LayoutIds.menuPanel, null);
			firstToggle = (ImageViewWithOnOff) rootView.findViewById(ViewIds.firstToggle);
			firstToggle.setOnClickListener(new FirstClickForwarder(this));
			secondToggle = (ImageViewWithOnOff) rootView.findViewById(ViewIds.secondToggle);
			secondToggle.setOnClickListener(new SecondClickForwarder(this));
			thirdToggle = (ImageViewWithOnOff) rootView.findViewById(ViewIds.thirdToggle);
			thirdToggle.setOnClickListener(new ThirdClickForwarder(this));
			fourthToggle = (ImageViewWithOnOff) rootView.findViewById(ViewIds.fourthToggle);
			fourthToggle.setOnClickListener(new FourthClickForwarder(this));

			setSuppressClicks(false);
			// Any non-zero display mode shows the fourth toggle as on.
			fourthToggle.setOn(PluginUtil.getDisplayMode() != 0);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				fourthToggle.setVisibility(View.GONE);
			}
		}
	}

	private void setSuppressClicks(Boolean suppressClicks) {
		this.suppressClicks = suppressClicks;
	}

	public final ImageViewWithOnOff getFirstToggle() {
		return firstToggle;
	}

	/**
	 * Uses the same mapping as the constructor: zero is off and any other value is on.
	 */
	public final void setFourthToggleState(int state) {
		fourthToggle.setOn(state != 0);
	}

	public final void setClickListener(OnClickListener l) {
		clickListener = l;
	}

	public final void setCallback(PopupController callback) {
		this.callback = callback;
	}

	public final ImageViewWithOnOff getSecondToggle() {
		return secondToggle;
	}

	@Override
	public final View getContentView() {
		return rootView;
	}

	@Override
	public final int getOffsetX() {
		// Below KitKat the fourth toggle is gone and the panel is narrower, so its left edge sits
		// 134 dp rather than 173 dp left of widthPx.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return StudioPaths.widthPx - PluginUtil.dpToPx(context, 134);
		}
		return StudioPaths.widthPx - PluginUtil.dpToPx(context, 173);
	}

	@Override
	public final int getOffsetY() {
		// The top edge sits 118 dp above heightPx.
		return StudioPaths.heightPx - PluginUtil.dpToPx(context, 118);
	}

	@Override
	public final int getWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final int getAnimationStyle() {
		return StyleIds.panelAnimation;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public final boolean isFocusable() {
		return false;
	}

	public final ImageViewWithOnOff getThirdToggle() {
		return thirdToggle;
	}

	@Override
	public final void release() {
	}

}
