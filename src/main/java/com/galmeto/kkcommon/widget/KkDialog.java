/*
 * Builds and shows a custom dialog from a view layout: KkDialogBuilder collects title, message,
 * button texts, colors, listeners and an optional checkbox, and create() inflates the layout,
 * fills or hides its parts, and wires small listener classes that read the builder's package
 * fields. Those listeners forward button clicks, cancel and dismiss to the caller and close the
 * dialog, while a posted LayoutAdjuster tunes the message layout once it has been measured.
 * Setters only affect dialogs made by a later create(); show() creates the dialog on first use and
 * reuses it afterwards.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

public final class KkDialog extends Dialog {

	private static int defaultWidth = 160;
	private static int defaultHeight = 120;


	private Object tag;

	public KkDialog(Context context) {
		super(context, ResourceIds.StyleIds.dialogTheme);
	}

	/**
	 * Sizes the window to a fixed 300 by 200 dp converted with the screen density, e.g. density 2
	 * gives 600 by 400 pixels, and centers it on screen.
	 */
	public KkDialog(Context context, int width, int height, int layoutId,
			int themeId) {
		super(context, R.style.Theme_KKDialog);
		setContentView(R.layout.kk_layout_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		float f = context.getResources().getDisplayMetrics().density;
		wl.width = (int) (300 * f);
		wl.height = (int) (200 * f);
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	public final void setTag(Object obj) {
		tag = obj;
	}

	/**
	 * Always passes false, so a dialog of this class is never set to cancel on a touch outside its
	 * window through this method, whatever the caller asks.
	 */
	@Override
	public final void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(false);
	}

	public static class KkDialogBuilder {

		/**
		 * Package-visible because LayoutAdjuster reads it to decide the message margins.
		 */
		CharSequence title;
		private CharSequence message;
		private SpannableStringBuilder spannableMessage;
		private String positiveText;
		private String negativeText;
		private String checkBoxText;
		private boolean cancelable = true;
		/**
		 * context, dialog and checked are read or written by the listener classes; dialog stays
		 * null until create() runs.
		 */
		Context context;
		KkDialog dialog;
		/**
		 * Written by CheckedChangeListener and fed back into the checkbox on each create(), so a
		 * rebuilt dialog keeps the last choice.
		 */
		boolean checked = false;
		private boolean showCheckBox = false;
		private int messageGravity = 0;
		/**
		 * Both colors are resource ids resolved through getColor in create(), not ARGB values.
		 */
		private int positiveColor = ResourceIds.ColorIds.dialogPositiveText;
		private int negativeColor = ResourceIds.ColorIds.dialogNegativeText;

		/**
		 * Called with the builder's dialog and a button code before the dialog is dismissed; null
		 * means the button only dismisses.
		 */
		OnClickListener positiveListener;
		OnClickListener negativeListener;
		OnCancelListener cancelListener;
		OnDismissListener dismissListener;

		public KkDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Leaves the title unchanged when there is no context.
		 */
		public final KkDialogBuilder setTitle(int resId) {
			if (context != null)
				title = context.getString(resId);
			return this;
		}

		public final KkDialogBuilder setTitle(CharSequence text) {
			title = text;
			return this;
		}

		/**
		 * A zero or negative id, or a missing context, keeps the previous text but still replaces
		 * the listener.
		 */
		public final KkDialogBuilder setPositiveButton(int resId,
				OnClickListener listener) {
			if (context != null && resId > 0) {
				positiveText = context.getString(resId);
			}
			positiveListener = listener;
			return this;
		}

		public final KkDialogBuilder setPositiveButton(String text,
				OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public final KkDialogBuilder setOnCancelListener(OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		public final KkDialogBuilder setOnDismissListener(
				OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		public final KkDialogBuilder setNegativeButton(int resId,
				OnClickListener listener) {
			if (context != null && resId > 0) {
				negativeText = context.getString(resId);
			}
			negativeListener = listener;
			return this;
		}

		public final KkDialogBuilder setNegativeButton(String text,
				OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public final KkDialogBuilder setMessage(int resId) {
			if (context != null)
				message = context.getString(resId);
			return this;
		}

		public final KkDialogBuilder setMessage(CharSequence text) {
			message = text;
			return this;
		}

		public final KkDialogBuilder setSpannableMessage(
				SpannableStringBuilder message) {
			spannableMessage = message;
			return this;
		}

		/**
		 * Unboxed on assignment, so a null argument throws NullPointerException; applied to the
		 * dialog only in create().
		 */
		public final KkDialogBuilder setCancelable(Boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public final KkDialogBuilder setCheckBox(Boolean isCheck, String msg) {
			showCheckBox = isCheck;
			checkBoxText = msg;
			return this;
		}

		/**
		 * Builds the dialog on the first call; later calls reshow the same dialog, so setter
		 * changes made after that are not shown unless create() is called again.
		 */
		public final KkDialog show() {
			if (dialog != null) {
				dialog.show();
			} else {
				create();
				dialog.show();
			}
			return dialog;
		}

		/**
		 * Does nothing before create(); after it, KkDialog's override turns any value into false.
		 */
		public final void setCanceledOnTouchOutside(boolean cancel) {
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(cancel);
			}
		}

		/**
		 * Takes effect only at the next create(), like the negative color.
		 */
		public final void setPositiveColor(int color) {
			positiveColor = color;
		}

		public final void setNegativeColor(int color) {
			negativeColor = color;
		}

		public final void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		
		public final boolean isShowing(){
			return dialog != null && dialog.isShowing();
		}

		/**
		 * Each call replaces the dialog field with a new dialog, so the listeners, dismiss() and
		 * isShowing() then act on the newest one.
		 */
		public final KkDialog create() {
			dialog = new KkDialog(context);
			View rootView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutIds.dialogLayout, null);
			rootView.setFocusable(true);
			TextView titleTextView = (TextView) rootView
					.findViewById(ResourceIds.ViewIds.dialogTitle);
			TextView messageTextView = (TextView) rootView
					.findViewById(ResourceIds.ViewIds.dialogMessage);
			Button positiveButton = (Button) rootView
					.findViewById(ResourceIds.ViewIds.dialogPositiveButton);
			Button negativeButton = (Button) rootView
					.findViewById(ResourceIds.ViewIds.dialogNegativeButton);
			CheckBox checkBox = (CheckBox) rootView
					.findViewById(ResourceIds.ViewIds.dialogCheckBox);
			LinearLayout buttonLayout = (LinearLayout) rootView
					.findViewById(ResourceIds.ViewIds.dialogButtonLayout);
			if (showCheckBox) {
				checkBox.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(checkBoxText)) {
					checkBox.setText(checkBoxText);
				}
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// Restores the stored state before the listener is attached, so this call does not
			// reach CheckedChangeListener.
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
			if (TextUtils.isEmpty(title)) {
				titleTextView.setVisibility(View.GONE);
			} else {
				titleTextView.setText(title);
			}
			// Value 1 aligns the title left with 11 dp left padding, 2 aligns it right; any other
			// non-zero value only triggers a redraw.
			if (messageGravity != 0) {
				if (messageGravity == 1){
					titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					titleTextView.setPadding(CommonUtil.dpToPx(context, 11f),0,0,0);
				}
				else if (messageGravity == 2){
					titleTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					titleTextView.setPadding(0,0,0,CommonUtil.dpToPx(context, 11f));
				}
				titleTextView.invalidate();
			}
			// A non-empty spannable message wins over the plain one; with neither, the message
			// view keeps the layout's text and no adjustment is posted.
			if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(spannableMessage)) {
				if(!TextUtils.isEmpty(spannableMessage)){
					messageTextView.setText(spannableMessage);
				}else{
					messageTextView.setText(message);
				}
				// Posted so it runs after layout, when the line count it reads is known.
				messageTextView.post(new LayoutAdjuster(this,messageTextView,checkBox));
			}

			// With no positive text the whole button row is hidden here; the negative branch below
			// may show it again.
			if (TextUtils.isEmpty(positiveText)) {
				positiveButton.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
			} else {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(positiveText);
				buttonLayout.setVisibility(View.VISIBLE);
			}
			positiveButton.setTextColor(context.getResources().getColor(positiveColor));
			if (TextUtils.isEmpty(negativeText)) {
				negativeButton.setVisibility(View.GONE);
				// The button row stays for a positive button alone.
				if (TextUtils.isEmpty(positiveText)) {
					buttonLayout.setVisibility(View.GONE);
				}
			} else {
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(negativeText);
				buttonLayout.setVisibility(View.VISIBLE);
			}
			negativeButton.setTextColor(context.getResources().getColor(negativeColor));

			// Each click listener invokes the caller's callback, if any, then dismisses the
			// dialog.
			positiveButton.setOnClickListener(new PositiveClickListener(this));
			negativeButton.setOnClickListener(new NegativeClickListener(this));
			dialog.setOnCancelListener(new CancelListener(this));
			dialog.setOnDismissListener(new DismissListener(this));
			dialog.setCancelable(cancelable);
			dialog.setContentView(rootView);

			return dialog;
		}

		/**
		 * Returns the last state reported by the checkbox, or the initial false; it keeps its
		 * value after the dialog closes.
		 */
		public final boolean isCheckBoxChecked() {
			return checked;
		}
	}

	/**
	 * The same builder under the name most callers use.
	 */
	public static final class Builder extends KkDialogBuilder {

		public Builder(Context context) {
			super(context);
		}
	}


}
