/*
 * Small overlay that shows one text message. It inflates its toast layout into itself once, and
 * showMessage sets the text and makes it visible. A null message is ignored and leaves the current
 * text in place.
 */
package com.galmeto.kkplugin.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkplugin.AppResources;

public class ScreenToastView extends FrameLayout {
	private TextView messageText;
	private Context context;

	public ScreenToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(
				AppResources.LayoutIds.toastLayout, this);
		messageText = (TextView) findViewById(AppResources.ViewIds.messageView);
	}

	public final void showMessage(String s) {
		if (s != null) {
			messageText.setText(s);
			messageText.setVisibility(0);
			messageText.invalidate();
		}
	}
}
