/*
 * showContent only builds a fresh PopupWindow for the given content and closes any window already
 * open. showFromBottom then displays that window at the bottom of the anchor's window using the
 * bottom-show animation.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.meshow.room.ResourceIds.StyleIds;

public class PopupContainer extends PopupController {

	static final String TAG = PopupContainer.class.getSimpleName();

	public PopupContainer(View anchorView) {
		super(anchorView);
	}

	@Override
	public final void showContent(PopupContent content) {
		if (isShowing()) {
			dismiss();
		}
		this.content = content;
		popupWindow = new PopupWindow(content.getContentView(), content.getWidth(), content.getHeight(), true);
		popupWindow.setFocusable(true);

		// In the case of the touch this pop. We capture all the events
		popupWindow.setTouchInterceptor(new PopupTouchListener(this));

		// Clean up on dismiss
		popupWindow.setOnDismissListener(new PopupContainerDismissListener(this));
		popupWindow.setAnimationStyle(content.getAnimationStyle());
		popupWindow.setTouchable(true);

		// Focusable content gets its background and is closed by an outside touch. For other
		// content, outside touches are not delivered, and the content view takes key focus so that
		// PopupKeyListener can close it on Back.
		if (content.isFocusable()) {
			popupWindow.setBackgroundDrawable(content.getBackground());
			popupWindow.setOutsideTouchable(true);
		} else {
			popupWindow.setOutsideTouchable(false);

			this.content.getContentView().setFocusable(true);
			this.content.getContentView().setFocusableInTouchMode(true);
			this.content.getContentView().setOnKeyListener(new PopupKeyListener(this));
		}
	}

	@Override
	public final void showFromBottom(int bottom) {
		if (anchorView == null || content == null || popupWindow == null) {
			return;
		}
		popupWindow.setAnimationStyle(StyleIds.bottom_show_anim);
		// The horizontal offset comes from the content, and the vertical offset is 0 under bottom
		// gravity.
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, content.getOffsetX(), 0);
	}

}
