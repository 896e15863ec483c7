/*
 * Wraps a label, an EditText and an ImageButton from an inflated layout into one FrameLayout,
 * configured by the styled label and inputType attributes. The attribute constructor reads both
 * attributes and then uses inputType in two ways. A value of 0 turns the field into a
 * non-focusable, clickable trigger that shows an arrow image. Positive values set the maximum
 * length. Text, focus, clear-click and field-click listeners, each given this widget, are attached
 * last. collectSiblings gathers the other ClearableEditText views and a Button from a parent, and
 * notifySignUpActivity posts an empty Message to the sign-up activity's handler for fields with
 * inputType 0.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.match.MatchSignUpActivity;
import com.galmeto.res.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class ClearableEditText extends FrameLayout{

	Context context;
	ImageButton clearButton;
	Button siblingButton;
	EditText editText;
	ScrollView scrollView;
	@SuppressWarnings("unused")
	boolean hasPicker = false;
	/**
	 * Raw list that collectSiblings appends to on every call and that is never cleared here, so
	 * calling it twice adds each sibling twice.
	 */
	List clearableChildren = new ArrayList();
	/**
	 * Attribute value, defaulting to 0; besides choosing the mode, any positive value becomes the
	 * length limit.
	 */
	int inputType;
	private boolean enabled = true;

	/**
	 * Inflates nothing and attaches no listeners, so editText, clearButton and labelView stay
	 * null; getText works only on instances built through the attribute constructor.
	 */
	public ClearableEditText(Context context) {
		super(context);
		this.context = context;
	}

	;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.kk_edittext_with_label, this, true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CLEARABLE_EDIT_TEXT);
		String label = typedArray.getString(R.styleable.meshowrest_ClearableEditText_meshowrest_label);
		inputType = typedArray.getInt(R.styleable.meshowrest_ClearableEditText_meshowrest_inputType, 0);
		labelView = ((TextView) rootView.findViewById(R.id.labelText));
		labelView.setText(label);
		editText = ((EditText) rootView.findViewById(R.id.editText));
		// Looked up on this rather than rootView, which finds the same view because the layout was
		// inflated into this.
		clearButton = ((ImageButton) findViewById(R.id.clearBtn));
		// inputType 0 means the field only reacts to clicks and never takes keyboard focus; the
		// clear button is reused to show an arrow and is made visible.
		if (inputType == 0) {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(true);
			clearButton.setImageResource(R.drawable.kk_arrow_narmal);
			clearButton.setVisibility(View.VISIBLE);
		}
		// Recycled only after both attributes are read, since the TypedArray must not be used
		// after recycling.
		typedArray.recycle();
		// Example: inputType 11 gives a numeric keypad and, through the next check, an
		// 11-character limit.
		if ((inputType == 11) || (inputType == 2) || (inputType == 16))
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (inputType > 0)
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(inputType) });
		if ((inputType == 2) || (inputType == 0))
			hasPicker = true;
		editText.addTextChangedListener(new ClearableTextWatcher(this));
		editText.setOnFocusChangeListener(new ClearableFocusListener(this));
		clearButton.setOnClickListener(new ClearButtonListener(this));
		editText.setOnClickListener(new EditTextClickListener(this));
	}

	// Collects the sibling input fields and the button of the parent layout
	void collectSiblings(ViewParent parent) {
		// parent must be a ViewGroup or the cast throws; this widget itself is also collected if
		// it is a child of parent, and when several Buttons exist the last one wins.
		for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
			View child = ((ViewGroup) parent).getChildAt(i);
			if (child instanceof ClearableEditText)
				clearableChildren.add((ClearableEditText) child);
			if (child instanceof Button)
				siblingButton = (Button) child;
		}
	}

	void notifySignUpActivity() {
		// Fires only for inputType 0 inside MatchSignUpActivity; the Message carries no what or
		// arguments.
		if (inputType == 0 && context instanceof MatchSignUpActivity) {
			MatchSignUpActivity activity = (MatchSignUpActivity) context;
			Message message = new Message();
			activity.handler.sendMessage(message);
		}
	}

	public final String getText() {
		return this.editText.getText().toString();
	}

	View rootView;
	private TextView labelView;
}
