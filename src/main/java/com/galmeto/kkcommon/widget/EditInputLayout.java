/*
 * An input field that inflates a layout holding an EditText and a clear button into itself, then
 * attaches a text watcher and a click listener that are each given this layout. Only the attribute
 * constructor does this; the one-argument constructor leaves both fields null.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.ResourceIds;

public class EditInputLayout extends LinearLayout {
	EditText editText;
	ImageButton clearButton;

	public EditInputLayout(Context context) {
		super(context);
	}

	public EditInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this layout, so the lookup searches the children
		// that were just added.
		editText = (EditText) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.editInputLayout, this, true).findViewById(ResourceIds.ViewIds.editText);
		clearButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.clearButton);
		
		editText.addTextChangedListener(new EditInputLayoutTextWatcher(this));
		clearButton.setOnClickListener(new ClearTextClickListener(this));
	}
	
}
