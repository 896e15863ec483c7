/*
 * Supplies a two-button bottom popup to a popup host through the OnClickPopup contract. Callers
 * register the primary and secondary click listeners, and the host then asks for the content view,
 * size, animation, background and offsets. The view is inflated once and cached until release
 * clears it. Listeners must therefore be set before the first getContentView call, because later
 * setter calls do not reach buttons that are already built.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.OnClickPopup;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds.LayoutIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.ResourceIds.StyleIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;

public class ButtonPopContent implements OnClickPopup {
	
	private Context context;
	
	private View contentView;

	public ButtonPopContent(Context context) {
		this.context = context;
	}
	
	private View.OnClickListener confirmListener;

	private View.OnClickListener cancelListener;

	@Override
	public void setPrimaryClickListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	@Override
	public void setSecondaryClickListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getContentView() {
		if (null != contentView) {
			return contentView;
		}
		contentView = LayoutInflater.from(context).inflate(LayoutIds.two_button_pop, null);
		contentView.setFocusable(true);
		
		
		Button buttonOne = (Button) contentView.findViewById(ViewIds.first_button);
		// The listener used here is whichever one was set when the view was inflated; if none was
		// set, setOnClickListener(null) leaves the button without a click handler.
		buttonOne.setOnClickListener(confirmListener);
		
		Button buttonTwo = (Button) contentView.findViewById(ViewIds.second_button);
		String text;
		if (CommonUtil.isFeatureEnabled()) {
			text = context.getString(StringIds.popup_second_button);
		} else {
			text = context.getString(StringIds.popup_second_button);
		}
		buttonTwo.setText(text);
		buttonTwo.setOnClickListener(cancelListener);

		return contentView;
	}

	@Override
	public int getOffsetX() {
		return 0;
	}
	@Override
	public void release() {
		contentView = null;
	}
	@Override
	public int getWidth() {
		return LayoutParams.FILL_PARENT;
	}

	@Override
	public int getAnimationStyle() {
		return StyleIds.bottom_pop_anim;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public int getOffsetY() {
		// The vertical offset is the screen's long side minus the value CommonUtil.dpToPx returns
		// for 220 dp. For example, if that call returns 660 on a 1920 px long side, the offset is
		// 1260.
		return StoragePaths.screenLongSide - CommonUtil.dpToPx(context, 220.0F);
	}
}
