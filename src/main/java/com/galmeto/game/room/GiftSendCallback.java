/*
 * Handles a gift sent from the gift layout: it updates the gift manager with the receiving member,
 * sends the gift message through the presenter, and, when asked, flies a 38 dp copy of the icon
 * from the given point to the screen center. GiftIconAnimatorListener removes that copy when the
 * horizontal move ends.
 */
package com.galmeto.game.room;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftSendCallback implements HDVideoGiftLayout.GiftListener {
    final GameRoomFragment owner;

    GiftSendCallback(GameRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onGiftSent(Gift gift, RoomMember member,
                                 int amount, boolean shouldAnimate, int x, int y, Bitmap bitmap) {
        DebugLog.logVerbose(GameRoomFragment.TAG,
                "onGiftSended:" + gift + " ，  " + amount + " , " + shouldAnimate + " , " + x + " , " + y + " , " + bitmap);
        // Unlike the quick-send path, no coin check happens here before the message is sent.
        owner.giftManager.setCoin(member.getUserId());
        owner.giftManager.setSelectedGift(member);

        String sendMsg = SocketMessages.buildSendGiftMessage(gift.getId(), member.getUserId(), amount, gift instanceof StockGift);
        owner.getPresenter().setSocketUrl(sendMsg);

        // The message is sent even when the bitmap is missing or recycled or shouldAnimate is
        // false; only the animation is skipped.
        if (bitmap == null || bitmap.isRecycled() || !shouldAnimate)
            return;

        ImageView view = new ImageView(owner.getRoomActivity());

        int viewSize = CommonUtil.dpToPx(owner.getRoomActivity(), 38f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize, viewSize);
        // x and y are used as the start margins inside rootView.
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        view.setImageBitmap(bitmap);
        owner.rootView.addView(view);

        // Float division centers the icon exactly; example: long side 1920 and a 76 px icon give
        // targetX 922.
        float targetX = (GameRoomFragment.screenLongSide - viewSize) / 2.0F;
        float targetY = (GameRoomFragment.screenShortSide - viewSize) / 2.0F;

        // Translations are offsets from the start position, so each is target minus start.
        float moveX = targetX - x;
        float moveY = targetY - y;

        ObjectAnimator moveXAni = ObjectAnimator.ofFloat(view, "translationX", 0, moveX).setDuration(700);
        ObjectAnimator moveYAni = ObjectAnimator.ofFloat(view, "translationY", 0, moveY).setDuration(700);
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f).setDuration(250);
        // Opacity drops from 1 to 0.2 during the last 250 ms of the 700 ms move.
        alphaAni.setStartDelay(450);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveXAni, moveYAni, alphaAni);
        moveXAni.addListener(new GiftIconAnimatorListener(this, view));
        set.start();
    }
}
