/*
 * Shows a guard user's name and remaining days in a small tip popup. The view is inflated once and
 * cached until release. The caller should set the offset values before showing, because they are
 * read from fields that default to 0.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.LayoutIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.ResourceIds.StyleIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;

public class TipPopContent implements PopupContent {

	private final String TAG = TipPopContent.class.getSimpleName();

	private Context context;

	private int width;

	private int yOffset;

	private int availableHeight;

	private View contentView;

	private GuardUser gift;
	
	public TipPopContent(Context context, GuardUser gift) {
		this.context = context;
		this.gift = gift;
		// width holds the status bar height multiplied by the density, and is used only as the
		// smart bar adjustment in getOffsetY.
		this.width = (int) (CommonUtil.getStatusBarHeight((Activity) this.context) * StoragePaths.density);
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public void setAvailableHeight(int height) {
		this.availableHeight = height;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getContentView() {
		if (null != contentView) {
			return contentView;
		}

		contentView = LayoutInflater.from(context).inflate(LayoutIds.guard_tip_pop, null);
		contentView.setFocusable(true);
		TextView title = (TextView) contentView.findViewById(ViewIds.guard_title);
		TextView days = (TextView) contentView.findViewById(ViewIds.guard_days);
		// With a null user, both text views keep their layout text. With no guard info, only the
		// title is set.
		if(null != gift){
			title.setText(gift.getName());
			// The days text is ceilDays of the guard start time, formatted into the string
			// resource and parsed as HTML.
			if(null != gift.getGuardInfo())
				days.setText(Html.fromHtml(context.getResources().getString(StringIds.guard_remain_days, CommonUtil.ceilDays( gift.getGuardInfo().getStartTime()))));
		}
		return contentView;
	}

	@Override
	public int getOffsetX() {
		// The horizontal offset is the value stored by setYOffset, and is 0 until that is called.
		return yOffset;
	}

	@Override
	public void release() {
		contentView = null;
	}

	@Override
	public int getOffsetY() {
		int navHeight = 0;
		if (CommonUtil.hasSmartBar()) {
			navHeight = width;
		}
		// For example, availableHeight 1500 with a smart bar and width 75 gives 1425.
		return availableHeight - navHeight;
	}

	@Override
	public int getWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		return StyleIds.tip_pop_anim;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(DrawableIds.tip_pop_bg);
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}
}
