package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.game.R;

/**
 * Text field with a delete button. The button shows only while the field holds text, and tapping
 * it empties the field.
 */
public class EditDeleteButton extends LinearLayout{
	EditText input;
	ImageButton deleteButton;
	public EditDeleteButton(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout and wires the two listeners.
	 */
	public EditDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.kk_edit_delete_show, this, true);
		input = (EditText) findViewById(R.id.edit_input_pwd);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete_pwd);
		input.addTextChangedListener(new ClearButtonWatcher(this));
		deleteButton.setOnClickListener(new ClearClickListener(this));
	}

}
