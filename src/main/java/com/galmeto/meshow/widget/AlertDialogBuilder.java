package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.widget.KkDialog;

/**
 * The meshow pages' name for KkDialog's builder, with the names these pages call its members by.
 */
public class AlertDialogBuilder extends KkDialog.KkDialogBuilder {

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	public final AlertDialogBuilder setDialogTitle(CharSequence title) {
		setTitle(title);
		return this;
	}

	public final AlertDialogBuilder setDialogMessage(CharSequence message) {
		setMessage(message);
		return this;
	}

	public final AlertDialogBuilder setDialogTitle(int resId) {
		setTitle(resId);
		return this;
	}

	public final AlertDialogBuilder setDialogMessage(int resId) {
		setMessage(resId);
		return this;
	}

	public final AlertDialogBuilder setMessageId(int resId) {
		setMessage(resId);
		return this;
	}

	public final AlertDialogBuilder setPositive(int resId, DialogInterface.OnClickListener listener) {
		setPositiveButton(resId, listener);
		return this;
	}

	public final AlertDialogBuilder setPositive(String text, DialogInterface.OnClickListener listener) {
		setPositiveButton(text, listener);
		return this;
	}

	public final AlertDialogBuilder setNegative(int resId, DialogInterface.OnClickListener listener) {
		setNegativeButton(resId, listener);
		return this;
	}

	public final AlertDialogBuilder setNegative(String text, DialogInterface.OnClickListener listener) {
		setNegativeButton(text, listener);
		return this;
	}

	public final AlertDialogBuilder setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public final AlertDialogBuilder setDialogListener(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
		return this;
	}

	/** The positive button's text colour, a colour resource. */
	public final void setButtonColor(int colorRes) {
		setPositiveColor(colorRes);
	}

	public final KkDialog build() {
		return create();
	}
}
