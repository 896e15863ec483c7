/*
 * Handles the purchase button in the song dialog by sending a song request or starting a recharge,
 * then dismisses the dialog on every path. With useFree set, or with enough money, it builds a
 * request body from the song id and hands it to the layout's sender. Otherwise it stores the price
 * and song id on the layout and shows the recharge dialog.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.message.RoomMessageBuilder;

final class PurchaseClickListener implements View.OnClickListener {
    long   mPrice;
    String mSongId;

    ChoiceSongLayout mLayout;
    Dialog           dialog;

    PurchaseClickListener(ChoiceSongLayout layout, String songId, long price,
            Dialog d) {
        mLayout = layout;
        mPrice = price;
        mSongId = songId;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // On the free path the body uses flag 1 and the balance is not checked. On both send paths
        // chooseType changes only when a body was built and a sender exists.
        if (mLayout.useFree) {
            String body = RoomMessageBuilder.buildSendMessage(mSongId, 1);
            if (body != null) {
                if (mLayout.sender != null) {
                    mLayout.sender.setSocketUrl(body);
                    mLayout.chooseType = 1;
                }
            }
        } else {
            // whether enough money;
            if (AppState.getInstance().getMoney() < mPrice) {
                // do recharge;
                mLayout.rechargePrice = mPrice;
                // Example: money 8000 against price 10000 lands here. A non-numeric song id prints
                // the stack trace and leaves rechargeSongId at its previous value. rechargePrice
                // is already set and the dialog still opens.
                try {
                    mLayout.rechargeSongId = Integer.valueOf(mSongId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                mLayout.showRechargeDialog();
            } else {
                String body = RoomMessageBuilder.buildSendMessage(mSongId, 0);
                if (body != null) {
                    if (mLayout.sender != null) {
                        mLayout.sender.setSocketUrl(body);
                        mLayout.chooseType = 0;
                    }
                }
            }
        }

        dialog.dismiss();
    }
}
