package com.galmeto.meshow.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.galmeto.game.R;

/**
 * Text dialog that fades in on show and fades out before dismissing.
 */
public final class ScreenTextDialog extends Dialog {
	
	View rootView;
	TextView textView;
	AlphaAnimation hideAnimation;
	private AlphaAnimation showAnimation;
	boolean canScroll = false;
	boolean dismissRequested = false;
	View.OnClickListener clickListener = new DialogClickListener(this);
	View.OnTouchListener touchListener = new DialogTouchListener(this);

	public ScreenTextDialog(Context context) {
		super(context, R.style.ScreenTextDialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.kk_screen_text_dialog, null);
		setContentView(contentView);
		this.rootView = contentView.findViewById(R.id.root);
		this.textView = ((TextView) this.rootView.findViewById(R.id.text));
		setCancelable(true);
		// 点击body外部消失
		setCanceledOnTouchOutside(true);

		// Delayed 50 ms so the text view has been laid out and reports a real height.
		textView.postDelayed(
			new TextFitChecker(this, context),50L);
	
		// Both fades last 200 ms whatever duration is passed.
		this.showAnimation = createFadeAnimation(200, 0.0F, 1.0F);
		// fillAfter keeps the final alpha. Without it, the view would snap back to opaque between
		// the end of the fade and the dismiss.
		this.showAnimation.setFillAfter(true);
		this.hideAnimation = createFadeAnimation(200,1.0F, 0.0F);
		this.hideAnimation.setFillAfter(true);
		// The dialog is dismissed only when the fade-out ends.
		this.hideAnimation.setAnimationListener(new DismissAnimationListener(this));
	}

	private static AlphaAnimation createFadeAnimation(int duration, float infloat, float overfloat) {
		AlphaAnimation animation = new AlphaAnimation(infloat, overfloat);
		animation.setDuration(200L);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public final void setMessage(CharSequence charSequence) {
		if ((textView != null) && (charSequence != null)) {
			SpannableStringBuilder spannable = new SpannableStringBuilder(charSequence);
			// Span flag 34 is SPAN_INCLUSIVE_INCLUSIVE, so the whole text is opaque black. A null
			// message leaves the text unchanged.
			spannable.setSpan(new ForegroundColorSpan(0xFF000000),
					0, charSequence.length(), 34);
			textView.setText(spannable);
		}
	}

	public final void show() {
		super.show();
		this.rootView.startAnimation(this.showAnimation);
	}
}
