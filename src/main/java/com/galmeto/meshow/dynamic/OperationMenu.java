package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

/**
 * A bottom menu of one action (its text given) and a cancel button. Both buttons go to the
 * operation listener, which tells them apart by id (op_action, op_cancel).
 */
public class OperationMenu extends LinearLayout {
	private final Button actionButton;
	private final Button cancelButton;

	public OperationMenu(Context context, int actionTextId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.meshowrest_operation_menu, this, true);
		actionButton = (Button) findViewById(R.id.op_action);
		cancelButton = (Button) findViewById(R.id.op_cancel);
		actionButton.setText(actionTextId);
	}

	public final void setOperationListener(View.OnClickListener listener) {
		actionButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}
}
