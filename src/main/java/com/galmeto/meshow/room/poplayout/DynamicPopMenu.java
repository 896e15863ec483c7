package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galmeto.game.R;

/**
 * The reward menu of a dynamic's page: it pops up from the bottom as soon as it is made. Either
 * button closes it; confirm then goes to the confirm listener, cancel to the cancel listener.
 */
public class DynamicPopMenu extends Dialog implements View.OnClickListener {

	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public DynamicPopMenu(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meshowroomb_reward_pop);
		findViewById(R.id.reward_confirm).setOnClickListener(this);
		findViewById(R.id.reward_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		show();
	}

	public final void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public final void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		View.OnClickListener listener = v.getId() == R.id.reward_confirm ? confirmListener : cancelListener;
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
