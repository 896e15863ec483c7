/*
 * A loading indicator that inflates a layout holding an animated image, a retry image and a
 * message text, and switches between three states: loading, error with retry, and all hidden. Each
 * constructor inflates the layout and enters the loading state straight away, but only outside the
 * layout editor, so the view fields are bound only in that case. The frame animation is handed to
 * a posted AnimProgressStarter when loading is shown, and it is stopped whenever the error or
 * hidden state is entered.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.ResourceHelper;

public class AnimProgressBar extends LinearLayout {

	private View loadingView;
	private ImageView loadingImage;
	private ImageView retryImage;
	private TextView messageText;

	private OnClickListener retryListener = null;
	private Context context;
	AnimationDrawable animation;

	@SuppressLint("NewApi")
	public AnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public AnimProgressBar(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent the inflated root's layout params are not applied; addView then
			// gives it default LinearLayout params.
			loadingView = inflater.inflate(ResourceIds.LayoutIds.animProgressBar, null);
			this.addView(loadingView);

			loadingImage = (ImageView) this.findViewById(ResourceIds.ViewIds.loadingImage);
			loadingImage.setImageResource(ResourceHelper.getDrawableId("kk_loading_animation_list"));

			retryImage = (ImageView) this.findViewById(ResourceIds.ViewIds.retryImage);
			retryImage.setImageResource(ResourceHelper.getDrawableId("kk_loading_retry_selector"));

			messageText = (TextView) this.findViewById(ResourceIds.ViewIds.messageText);
			// If the image has no drawable, animation stays null and both the start and the stop
			// steps are skipped.
			animation = (AnimationDrawable) loadingImage.getDrawable();

			showLoading();
		}
	}

	private void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
	}

	public final void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		retryImage.setVisibility(View.INVISIBLE);
		messageText.setVisibility(View.INVISIBLE);

		if (animation != null) {
			// Posting to the image's queue defers the work until after the current pass;
			// AnimProgressStarter receives this bar, not the drawable.
			loadingImage.post(new AnimProgressStarter(this));
		}
	}

	public final void showError(int errorId) {
		loadingImage.setVisibility(View.INVISIBLE);
		retryImage.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.INVISIBLE);

		stopAnimation();
		// errorId must name a string resource; the message shown is that string followed by the
		// errorSuffix string.
		String message = context.getString(errorId);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(message + context.getString(ResourceIds.StringIds.errorSuffix));
	}

	/**
	 * The listener is attached to the retry image only, so only taps on that image reach it.
	 */
	public final void setRetryListener(OnClickListener listener) {
		retryListener = listener;
		retryImage.setOnClickListener(retryListener);
	}

	public final void hideAll() {
		loadingImage.setVisibility(View.INVISIBLE);
		retryImage.setVisibility(View.INVISIBLE);
		messageText.setVisibility(View.INVISIBLE);
		stopAnimation();
	}
}
