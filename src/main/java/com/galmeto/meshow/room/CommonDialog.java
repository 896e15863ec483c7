package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.ResourceIds.ColorIds;
import com.galmeto.meshow.room.ResourceIds.LayoutIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;

/**
 * A dialog helper class that supplies builders for the usual dialogs shown in
 * An application.
 */
public final class CommonDialog extends Dialog {

	protected CommonDialog() {
		super(null);
	}

	/**
	 * Touching outside never cancels: the argument is always replaced by false.
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		cancel = false;

		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Builder class that allows building a dialog containing an optional
	 * image, title, message, check box, positive button and negative button.
	 * These properties may be set at different times / from different sources
	 * and the dialog will not be created until the create() method is called.
	 */
	public static final class CommonDialogBuilder {
		/**
		 * Construct a CommonDialogBuilder for a given context.
		 *
		 * @param forContext
		 *            the context for which to construct the builder, typically
		 *            the UI context of an Activity class.
		 */
		public CommonDialogBuilder(Context forContext) {
			context = forContext;
		}

		public CommonDialogBuilder setMessage(int resId) {
			// With a null context the message stays unset and its view is hidden.
			if (context != null)
				message = context.getString(resId);
			return this;
		}

		public CommonDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			// With a resId of 0 or less the text stays unset and the button is hidden, but the
			// listener is still stored.
			if (context != null && resId > 0) {
				positiveText = context.getString(resId);
			}

			positiveListener = listener;
			return this;
		}

		public CommonDialogBuilder setCancelable(Boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CommonDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		private CharSequence title;

		public void setExtraText(SpannableStringBuilder extraText) {
			this.extraText = extraText;
		}

		public void setImageUrl(String url) {
			imageUrl = url;
		}

		/**
		 * False before create() is called.
		 */
		public boolean isShowing() {
			return dialog != null && dialog.isShowing();
		}

		/**
		 * Sets the text for the negative button. If no text is set, the
		 * negative button is not displayed on the dialog.
		 *
		 * @param resId
		 *            the resource id of the string to be displayed on the
		 *            negative button.
		 * @param listener
		 *            the OnClickListener to associate with the negative button.
		 * @return this builder
		 */
		public CommonDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			if (context != null && resId > 0) {
				negativeText = context.getString(resId);
			}

			negativeListener = listener;
			return this;
		}

		public void dismiss() {

			if (dialog != null) {
				dialog.dismiss();
			}
			// Only the reference is dropped; the dialog is dismissed first.
			if (imageLoader != null) {
				imageLoader = null;
			}
		}

		OnCancelListener cancelListener;

		OnClickListener positiveListener;

		OnClickListener negativeListener;

		OnDismissListener dismissListener;

		Context context;

		KkDialog dialog;

		CharSequence message;

		private int positiveColorRes = ColorIds.positive_button_text;

		private int negativeColorRes = ColorIds.negative_button_text;

		private boolean cancelable = true;

		private String positiveText;

		private String negativeText;

		private String imageUrl;

		private ImageLoader imageLoader;

		private SpannableStringBuilder extraText;

		private int iconRes;

		boolean checked = false;

		private boolean showCheckBox = false;

		private String checkBoxText;

		@SuppressLint("InflateParams")
		public final KkDialog create() {

			// Each call builds a new KkDialog and replaces the field, so dismiss and isShowing act
			// on the latest one.
			dialog = new KkDialog(context);
			View layout = LayoutInflater.from(context).inflate(LayoutIds.common_dialog, null);
			TextView messageView = (TextView) layout.findViewById(ViewIds.dialog_message);
			TextView titleView = (TextView) layout.findViewById(ViewIds.dialog_title);
			Button okButton = (Button) layout.findViewById(ViewIds.positive_button);
			Button cancelButton = (Button) layout.findViewById(ViewIds.negative_button);
			CheckBox checkBox = (CheckBox) layout.findViewById(ViewIds.dialog_check_box);
			ImageView iconView = (ImageView) layout.findViewById(ViewIds.dialog_image);
			TextView extraTextView = (TextView) layout.findViewById(ViewIds.dialog_extra_text);
			LinearLayout buttonLayout=(LinearLayout) layout.findViewById(ViewIds.dialog_button_layout);
			if (showCheckBox) {
				checkBox.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(checkBoxText)){
					checkBox.setText(checkBoxText);
				}
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// The checked state is applied even when the check box is hidden.
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));

			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(message);
			}
			
			// A non-empty df wins over title; with both empty the title view is left untouched.
			if(!TextUtils.isEmpty(title)||!TextUtils.isEmpty(df)){
				if(!TextUtils.isEmpty(df)){
					titleView.setText(df);
				}else{
					titleView.setText(title);
				}
				// Posted so it runs later on the UI queue, after the title text is set.
				titleView.post(new TextLayoutRunnable(this, titleView, checkBox));				
			}

			if (TextUtils.isEmpty(positiveText)) {
				okButton.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
			} else {
				okButton.setVisibility(View.VISIBLE);
				okButton.setText(positiveText);
				buttonLayout.setVisibility(View.VISIBLE);
			}
			// The colors are applied even when a button is hidden.
			okButton.setTextColor(context.getResources().getColor(positiveColorRes));

			// This check runs after the positive one and sets buttonLayout last, so the button row
			// is shown when either button has text.
			if (TextUtils.isEmpty(negativeText)) {
				cancelButton.setVisibility(View.GONE);
				buttonLayout.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(negativeText);
				buttonLayout.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(imageUrl)) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.VISIBLE);

				// A loader is created only when there is an image to load; dismiss() drops it.
				imageLoader = new ImageLoader(context, 60);
				imageLoader.loadImage(imageUrl, iconView);
			}

			if (TextUtils.isEmpty(extraText)) {
				extraTextView.setVisibility(View.GONE);
			} else {
				extraTextView.setVisibility(View.VISIBLE);
				extraTextView.setText(extraText);
				// The icon is drawn only with non-empty extra text and an iconRes above 0.
				if(iconRes>0){
					extraTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconRes), null, null, null);
				}
			}
			
			cancelButton.setTextColor(context.getResources().getColor(negativeColorRes));

			okButton.setOnClickListener(new PositiveClickListener(this));
			cancelButton.setOnClickListener(new NegativeClickListener(this));
			dialog.setOnCancelListener(new CancelListener(this));
			dialog.setOnDismissListener(new DismissListener(this));
			// The builder default is true.
			dialog.setCancelable(cancelable);

			dialog.setContentView(layout);

			return dialog;
		}

		private SpannableStringBuilder df;

		public void setIconRes(int iconRes) {
			this.iconRes=iconRes;
		}

	}

}
