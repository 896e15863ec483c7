/*
 * Supplies the view and placement of a full-screen red packet result popup for PopupController.
 * getContentView inflates the layout once and caches it. For a winner it shows the amount from
 * info.getEndTime() and writes info.getExpireTime() to CommonSetting; otherwise it hides the
 * amount and picks a not-won message. Its three buttons go to listener classes that call callback
 * with type 1 for confirm and close and type 2 for share.
 */
package com.galmeto.kkcommon.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds.ColorIds;
import com.galmeto.kkcommon.ResourceIds.LayoutIds;
import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.ResourceIds.ViewIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public final class RedPacketResultPopup implements PopupContent {
	
	public interface ResultCallback {
		public void onResult(int type, Object o);
	}
	
	private Context context;
	private View view;
	VideoInfo info;
	private boolean isWinner;
	/**
	 * Static, so shared by all instances; -1 means not yet set, and the getters turn it into 0 on
	 * first use.
	 */
	private static int offsetX = -1;
	private static int offsetY = -1;
	/**
	 * May be null; all three button listeners check it before calling.
	 */
	ResultCallback callback;

	public RedPacketResultPopup(Context context, boolean isWinner, VideoInfo info) {
		this.context = context;
		this.isWinner = isWinner;
		this.info = info;
	}
	
	public final void setResultCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public final View getContentView() {
		// Returning the cached view limits the CommonSetting write and the listener setup to one
		// run per instance.
		if (view != null)
			return view;
		DebugLog.logInfo("RoomRedPacketResultPop", "getView init");
		view = LayoutInflater.from(context).inflate(LayoutIds.red_packet_result_popup, null);
		view.setFocusable(true);
		DebugLog.logInfo("RoomRedPacketResultPop", "inflate ok");
		if (info != null)
			((TextView) view.findViewById(ViewIds.red_packet_title))
			.setText(info.getCoverUrl());
		
		TextView earn = ((TextView) view.findViewById(ViewIds.red_packet_earn));
		if (isWinner) {
			earn.setText(context.getString(StringIds.red_packet_win, 
					CommonUtil.formatNumber(info.getEndTime())));
			// Also stores the new balance, which the grab reply carries in getExpireTime().
			CommonSetting.getInstance().setMoney(
					info.getExpireTime());
		} else {
			earn.setVisibility(View.GONE);
			if (info != null) {
				// Level 3 gets its own not-won text; other levels and a null info share the
				// default text.
				if (info.getLevel() == 3) {
					((TextView) view.findViewById(ViewIds.red_packet_state))
						.setText(StringIds.red_packet_not_won_type3);
				} else {
					((TextView) view.findViewById(ViewIds.red_packet_state))
						.setText(StringIds.red_packet_not_won);
				}
			} else {
				((TextView) view.findViewById(ViewIds.red_packet_state))
					.setText(StringIds.red_packet_not_won);
			}
			
		}
		view.findViewById(ViewIds.red_packet_confirm).setOnClickListener(new RedPacketConfirmListener(this));
		view.findViewById(ViewIds.red_packet_close).setOnClickListener(new RedPacketDismissListener(this));
		view.findViewById(ViewIds.red_packet_share).setOnClickListener(new RedPacketShareListener(this));
		return view;
	}

	@Override
	public final int getOffsetX() {
		if (offsetX == -1) {
			offsetX = 0;
		}
		return offsetX;
	}

	@Override
	public final int getOffsetY() {
		if (offsetY == -1) {
			offsetY = 0;
		}
		return offsetY;
	}

	@Override
	public final int getWidth() {
		// The width is the screen's short side and the height its long side.
		return StoragePaths.screenShortSide;
	}

	@Override
	public final int getHeight() {
		return StoragePaths.screenLongSide;
	}

	@Override
	public final int getAnimationStyle() {
		// 0 asks PopupWindow for no animation.
		return 0;
	}

	@Override
	public final Drawable getBackground() {
		return context.getResources().getDrawable(ColorIds.red_packet_popup_background);
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}

	/**
	 * There is nothing to free: the cached view is kept, so a later getContentView reuses it.
	 */
	@Override
	public final void release() {
	}

}
