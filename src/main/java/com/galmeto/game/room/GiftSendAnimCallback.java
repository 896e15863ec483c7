/*
 * Handles a gift sent from the quick-send popup: it checks the total cost against the coin limit,
 * sends the gift message through the presenter, and then flies a copy of the gift icon from its
 * place toward the screen. The flying ImageView is added to rootView and removed by
 * GiftAnimCallbackListener when the horizontal move ends.
 */
package com.galmeto.game.room;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftSendAnimCallback implements GiftFastSendPop.GiftSendListener {
    final GameRoomFragment owner;

    GiftSendAnimCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onGiftSend(Gift gift, RoomMember member,
            int amount, View view, Bitmap bitmap) {
        // Example: getTime 10 and amount 5 give a total of 50; with a coin limit of 30 the send is
        // refused.
        long totalPrice = gift.getTime() * amount;
        long leftCoin = GameSettings.getInstance().getCoinLimit();

        // A refused send sends no message; it hides the swipe controller and calls onPlayStart
        // instead.
        if (totalPrice > leftCoin) {
            owner.swipeController.hide();
            owner.onPlayStart();
            return;
        }

        String msg = SocketMessages.buildSendGiftMessage(gift.getId(), member.getUserId(), amount, gift instanceof StockGift);
        owner.getPresenter().setSocketUrl(msg);
        // The message has already been sent, so a missing view or bitmap only skips the animation.
        if (view == null || bitmap == null || bitmap.isRecycled())
            return;
        DebugLog.logVerbose(GameRoomFragment.TAG, "playSendAnimation");
        int iconXY[];
        // the icon's screen position is cached on the view itself
        if (view.getTag(R.string.tag_icon_location) == null) {
            iconXY = new int[2];
            view.getLocationOnScreen(iconXY);
            view.setTag(R.string.tag_icon_location, iconXY);
        } else {
            // Later sends reuse the first position stored in the tag instead of measuring again.
            iconXY = (int[]) view.getTag(R.string.tag_icon_location);
        }

        DebugLog.logVerbose(GameRoomFragment.TAG, (new StringBuilder("icon xy = ")).append(iconXY[0]).append(iconXY[1]).toString());
        int iconWidth = view.getWidth();
        int iconHeight = view.getHeight();
        int viewWidth = GameRoomFragment.screenLongSide;
        int viewHeight = GameRoomFragment.screenShortSide;

        // Centers the icon horizontally and puts it a quarter of the way down; example: long side
        // 1920, short side 1080 and a 100 px icon give toX 910 and toY 220, computed in integers.
        int toX = viewWidth / 2 - iconWidth / 2;
        float toY = viewHeight / 4 - iconHeight / 2;
        DebugLog.logVerbose(GameRoomFragment.TAG, (new StringBuilder("toX = ")).append(toX).toString());
        DebugLog.logVerbose(GameRoomFragment.TAG, (new StringBuilder("toY = ")).append(toY).toString());
        ImageView iconView = new ImageView(owner.getRoomActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        // The copy starts at the source view's screen position, given as margins inside rootView.
        params.leftMargin = iconXY[0];
        params.topMargin = iconXY[1];
        iconView.setLayoutParams(params);
        iconView.setImageBitmap(bitmap);
        owner.rootView.addView(iconView);
        // Translation is relative to the start margins, so the distance is target minus start.
        float toMoveX = toX - iconXY[0];
        float toMoveY = toY - iconXY[1];
        ObjectAnimator moveX = ObjectAnimator.ofFloat(iconView, "translationX", 0, toMoveX).setDuration(700);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(iconView, "translationY", 0, toMoveY).setDuration(700);
        // The fade from full to 0.2 opacity starts 450 ms in and lasts 250 ms, ending with the 700
        // ms move.
        ObjectAnimator alphaVal = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0.2f).setDuration(250);
        alphaVal.setStartDelay(450);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, alphaVal);
        // Only the horizontal animator has the listener, so removal happens when that move ends.
        moveX.addListener(new GiftAnimCallbackListener(this, iconView));
        set.start();
    }
}
