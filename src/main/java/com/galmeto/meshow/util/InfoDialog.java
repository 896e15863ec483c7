package com.galmeto.meshow.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The continuous-login reward: how many days (type) and the gifts and counts won (map).
 */
public final class InfoDialog extends Dialog {

	public InfoDialog(Context context, int type, HashMap map) {
		super(context, R.style.Theme_KKDialog);
		View content = LayoutInflater.from(context).inflate(R.layout.start_info_dialog, null);
		StringBuilder text = new StringBuilder(context.getString(R.string.start_info_continuous_login, type));
		if (map != null) {
			for (Object entry : map.entrySet()) {
				Map.Entry item = (Map.Entry) entry;
				text.append('\n').append(item.getKey()).append(" x").append(item.getValue());
			}
		}
		((TextView) content.findViewById(R.id.start_info_text)).setText(text);
		content.findViewById(R.id.start_info_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(content);
	}
}
