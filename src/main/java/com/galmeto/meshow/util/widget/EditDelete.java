/*
 * Combines an EditText and an ImageButton inflated from a layout into a LinearLayout, attaching a
 * text watcher and a click listener that each receive this widget. Only the attribute constructor
 * inflates and wires the views; the context-only constructor leaves input and deleteButton null.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.game.R;

public class EditDelete extends LinearLayout{
	EditText input;
	ImageButton deleteButton;

	public EditDelete(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View rootView = inflater.inflate(R.layout.edit_delete, this, true);
    this.input = ((EditText)rootView.findViewById(R.id.edt_input));
    this.deleteButton = ((ImageButton)findViewById(R.id.btn_delete));
    this.input.addTextChangedListener(new DeleteTextWatcher(this));
    this.deleteButton.setOnClickListener(new DeleteClickListener(this));
  }

  public EditDelete(Context context)
  {
    super(context);
  }
}
