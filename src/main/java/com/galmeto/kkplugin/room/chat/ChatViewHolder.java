/*
 * Inflates the chat panel layout and sizes it to the screen height left after the status bar, a
 * 49dp strip and, on smart-bar devices, the navigation bar. The status-bar height is cached in the
 * shared StudioPaths.pageIndex, and updateHeight redoes the same sum when the orientation changes.
 */
package com.galmeto.kkplugin.room.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.util.PluginUtil;

public class ChatViewHolder {

	private static final String tag = ChatViewHolder.class.getSimpleName();
	public static final int grayColor = Color.parseColor("#818181");

	private Context context;
	private View view;
	private int height;

	public ChatViewHolder(Context context) {
		this.context = context;

		// pageIndex is shared by every holder and is measured only while it is still 0; when the
		// context is not an Activity it falls back to 25 scaled by StudioPaths.scale.
		if (StudioPaths.pageIndex == 0) {
			if (this.context != null
					&& this.context instanceof Activity) {
				StudioPaths.pageIndex = (PluginUtil.getStatusBarHeight((Activity) this.context));
			} else {
				StudioPaths.pageIndex = ((int) (25.0F * StudioPaths.scale));
			}
		}

		// Example: heightPx 1920, a status bar of 75 and 49dp at density 3 (147) give a height of
		// 1698 before any navigation bar is taken off.
		this.height = (StudioPaths.heightPx - StudioPaths.pageIndex - PluginUtil.dpToPx(this.context, 49.0F) + 0);
		if (PluginUtil.isSmartBarDevice()) {
			this.height -= PluginUtil.getNavigationBarHeight(this.context);
		}

		final LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		this.view = layoutInflater.inflate(AppResources.LayoutIds.chatPanel, null);
		this.view.setClickable(true);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, this.height);
		this.view.setLayoutParams(params);
	}

	public final View getView() {
		return this.view;
	}
	
	public final void updateHeight(boolean isLandscape) {
		// In landscape, widthPx takes the place of heightPx in the same sum.
		this.height = ((isLandscape ? StudioPaths.widthPx
				: StudioPaths.heightPx) - StudioPaths.pageIndex
				- PluginUtil.dpToPx(this.context, 49.0F) + 0);
		if (PluginUtil.isSmartBarDevice()) {
			this.height -= PluginUtil.getNavigationBarHeight(this.context);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, this.height);

		this.view.setLayoutParams(params);
	}
}
