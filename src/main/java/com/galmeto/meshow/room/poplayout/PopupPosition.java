package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;

/**
 * The choice of a family rank's type under the page's title: 0 the star rank, 1 the rich rank.
 * It stands at the position set by setX and setY; unset, both are -1 and the caller places it.
 */
public class PopupPosition {

	public interface OnSelectListener {
		void onSelect(int rankType);
	}

	private final Context context;
	private int x = -1;
	private int y = -1;
	private OnSelectListener listener;

	public PopupPosition(Context context, byte unused) {
		this.context = context;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/** The two choices, offset by the position. */
	final View getView() {
		FrameLayout frame = new FrameLayout(context);
		frame.setPadding(Math.max(x, 0), Math.max(y, 0), 0, 0);
		LinearLayout options = new LinearLayout(context);
		options.setOrientation(LinearLayout.VERTICAL);
		options.setBackgroundColor(Color.WHITE);
		int[] titles = { R.string.tab_title_family_startop, R.string.tab_title_family_richtop };
		for (int i = 0; i < titles.length; i++) {
			TextView option = new TextView(context);
			option.setText(titles[i]);
			option.setTextColor(Color.parseColor("#626262"));
			option.setPadding(24, 24, 24, 24);
			final int rankType = i;
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSelect(rankType);
					}
				}
			});
			options.addView(option);
		}
		frame.addView(options, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}
}
