package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.shop.VipPrice;
import com.galmeto.meshow.shop.VipShop;

/**
 * The price list of the senior or the common VIP (the prices VipShop keeps): a title, then one row
 * per term that tells its months and price; a tapped row goes to the listener.
 */
public class VipPriceListPopup extends LinearLayout {

	/** Told of the term that was tapped. */
	public interface TermListener {
		void onTermPicked(int months, int price);
	}

	private TermListener listener;

	public VipPriceListPopup(Context context, boolean senior) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.leftout2_page_bg);
		VipPrice price = senior ? VipShop.mSeniorVipPrice : VipShop.mCommonVipPrice;
		TextView title = row(context);
		title.setText(senior ? R.string.leftout2_vip_senior : R.string.leftout2_vip_common);
		title.setTextColor(getResources().getColor(R.color.leftout2_tab_indicator));
		addView(title);
		for (int i = 0; price != null && i < price.getTermCount(); i++) {
			final int months = price.getMonths(i);
			final int coins = price.getPrice(i);
			TextView term = row(context);
			term.setId(R.id.vip_price_item);
			term.setText(context.getString(R.string.leftout2_vip_term, months, coins));
			term.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTermPicked(months, coins);
					}
				}
			});
			addView(term);
		}
	}

	private static TextView row(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(16);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		return row;
	}

	public final void setListener(TermListener listener) {
		this.listener = listener;
	}
}
