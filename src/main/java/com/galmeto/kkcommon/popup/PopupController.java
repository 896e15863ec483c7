/*
 * Builds one PopupWindow at a time from a PopupContent and shows it against an anchor view.
 * showContent must run first, and the show methods return silently while the anchor, content or
 * window is null. dismiss releases the content and clears both listeners. PopupDismissListener
 * calls dismiss again whenever the window closes by itself, and PopupTouchListener hands touches
 * to touchCallback.
 */
package com.galmeto.kkcommon.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.ResourceIds.StyleIds;

/**
 * 弹出窗口的显示与释放
 */
public class PopupController {
	private final String TAG = "RoomPoper";
	protected View anchorView;
	public PopupContent content;
	public PopupWindow popupWindow;
	public PopupWindow.OnDismissListener dismissListener;
	public TouchCallback touchCallback;

	public PopupController(View anchorView) {
		this.anchorView = anchorView;
	}

	public final View getAnchorView() {
		return anchorView;
	}

	public void setSoftInputMode(int softInputMode) {
		if(popupWindow!=null)
			popupWindow.setSoftInputMode(softInputMode);
	}
	
	public final void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public final void setTouchCallback(TouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	public final PopupContent getContent() {
		return content;
	}

	public final void showAtGravity(final int gravity) {
		if (anchorView == null || content == null
				|| popupWindow == null)
			return;
		// Only the content's x offset is used here; y is always 0 from the gravity edge.
		popupWindow.showAtLocation(anchorView, gravity, content.getOffsetX(),0);
	}
	
	public void showContent(PopupContent content) {
		// Dismissing an open popup also clears dismissListener and touchCallback, so set them
		// after this call.
		if (isShowing())
			dismiss();
		this.content = content;
		this.popupWindow = new PopupWindow(content.getContentView(), 
				content.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
		this.popupWindow.setAnimationStyle(content.getAnimationStyle());
		this.popupWindow.setBackgroundDrawable(content.getBackground());

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
	}
	
	public final void showAtAnchor() {
		if (anchorView == null || content == null || popupWindow == null)
			return;
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 
				content.getOffsetX(), content.getOffsetY());

	}
	
	public void showFromBottom(int backgroundResId) {
		if (anchorView == null || content == null || popupWindow == null)
			return;
		
		
		// Overrides the content's own animation style for this show.
		popupWindow.setAnimationStyle(StyleIds.popup_bottom_animation);
		
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,
				content.getOffsetX(), 0);
	}

	public final void dismiss() {
		if (popupWindow != null) {
			// The window is closed before the fields below are cleared, so its dismiss listener
			// can still reach dismissListener. That listener re-enters this method, and nulling
			// content keeps release from running twice.
			popupWindow.dismiss();
			popupWindow.setContentView(null);
			if (content != null) {
				content.release();
			}
			content = null;
		}
		dismissListener = null;
		touchCallback = null;
	}

	public final boolean isShowing() {
		if (popupWindow != null)
			return popupWindow.isShowing();
		return false;
	}
	
	public interface TouchCallback{
		public boolean onTouchEvent(int action, float x, float y);
		
	}
}
