package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows one view at a time in a layer over the page of the given view: the view set by
 * setPopView, placed at the gravity set by setGravity (centre until set). A touch outside it or
 * the back key closes the layer.
 */
public class PopLayoutHelper {

	private final View pageView;
	private View popView;
	private int gravity = Gravity.CENTER;
	private Dialog layer;
	private PopLayoutListener listener;

	public PopLayoutHelper(View pageView) {
		this.pageView = pageView;
	}

	public final void setPopView(View popView) {
		this.popView = popView;
	}

	/** Shows a position popup's view from the top of the page, at the popup's position. */
	public final void setPopup(PopupPosition popup) {
		setPopView(popup.getView());
		setGravity(Gravity.TOP);
	}

	public final View getPopView() {
		return popView;
	}

	/** Told when the layer closes (touch outside, back key or dismiss). */
	public final void setPopLayoutListener(PopLayoutListener listener) {
		this.listener = listener;
	}

	public final void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public final void show() {
		if (layer == null) {
			layer = new Dialog(pageView.getContext());
			layer.requestWindowFeature(Window.FEATURE_NO_TITLE);
			layer.setCanceledOnTouchOutside(true);
			layer.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (listener != null) {
						listener.onDismiss();
					}
				}
			});
		}
		layer.setContentView(popView);
		Window window = layer.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		layer.show();
	}

	public final boolean isShowing() {
		return layer != null && layer.isShowing();
	}

	public final void dismiss() {
		if (layer != null) {
			layer.dismiss();
		}
	}
}
