/*
 * Toggles the layout's useFree flag on each click and updates the price text and check indicator
 * to match. Turning free use off shows the formatted price with check_off, and turning it on shows
 * "0" with check_on. Only the prices 5000, 10000 and 15000 update the UI; any other price flips
 * the flag and leaves the text and indicator as they were. PurchaseClickListener reads the same
 * flag to choose between a free and a paid request.
 */
package com.galmeto.meshow.room;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtil;

final class ExpandClickListener implements View.OnClickListener {
    ChoiceSongLayout mLayout;

    long             mPrice;
    TextView         mInfoTxt;
    ImageView        mIndicator;

    ExpandClickListener(ChoiceSongLayout layout, long price, TextView infoTxt,
            ImageView indicator) {
        mLayout = layout;
        mPrice = price;
        mInfoTxt = infoTxt;
        mIndicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // Example: with mPrice 10000 and useFree true, useFree becomes false, song_price_info is
        // filled with formatNumber(10000L), and the indicator shows check_off.
        if (mLayout.useFree) {
            mLayout.useFree = false;
            if (mPrice == 5000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info,
                                CommonUtil.formatNumber(5000L))));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_off);
            } else if (mPrice == 10000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info,
                                CommonUtil.formatNumber(10000L))));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_off);
            } else if (mPrice == 15000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info,
                                CommonUtil.formatNumber(15000L))));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_off);
            }
        } else {
            // All three branches here set the same "0" text and check_on, but the price must still
            // match one of them for the UI to change.
            mLayout.useFree = true;
            if (mPrice == 5000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info, "0")));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_on);
            } else if (mPrice == 10000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info, "0")));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_on);
            } else if (mPrice == 15000) {
                mInfoTxt.setText(Html.fromHtml(
                        mLayout.context.getResources().getString(ResourceIds.StringIds.song_price_info, "0")));
                mIndicator.setBackgroundResource(ResourceIds.DrawableIds.check_on);
            }
        }
    }
}
