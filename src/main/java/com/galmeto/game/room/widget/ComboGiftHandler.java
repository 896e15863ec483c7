/*
 * Drives one combo-gift row on the main thread through two message codes. Code 16 takes a
 * ComboGiftTask in obj and fills the row's gift icon, sender name, count caption and avatar, then
 * hands the count to the row's updateCount. Code 1 takes a count in arg1, makes the row visible
 * and plays an 800 ms burst on the count text. All view state it touches lives in the shared
 * ComboGiftShow.
 */
package com.galmeto.game.room.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.room.ResourceIds;

/**
 * Handler for a single combo gift display.
 */
final class ComboGiftHandler extends Handler {

    final ComboGiftShow show;

    ComboGiftHandler(ComboGiftShow show) {
        this.show = show;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Show a new gift task
            case 16:
                ComboLayout.ComboGiftTask comboTask = (ComboLayout.ComboGiftTask) msg.obj;
                // The placeholder is set before the load call so the row stops showing the
                // previous task's gift icon.
                show.giftIcon.setImageResource(ResourceIds.DrawableRes.default_image);
                show.imageLoader.loadImage(comboTask.giftUrl, show.giftIcon);
                show.nameView.setText(comboTask.senderName);
                // The caption is the prefix string, then the count, unit text and suffix joined
                // with no separators; a count of 5 appears as the digit 5 right after the prefix.
                show.countView.setText(show.context.getResources().getString(ResourceIds.StringRes.combo_send_prefix)
                        + comboTask.comboCount + comboTask.unitText + comboTask.suffixText);
                show.imageLoader.loadImage(comboTask.avatarUrl, show.iconView);
                show.updateCount(comboTask.comboCount);
                break;

            // Show the combo count again with its animation
            case 1:
                show.setVisibility(View.VISIBLE);
                show.comboCountView.setText(ComboGiftShow.formatCount(msg.arg1));
                show.comboCountOverlay.setText(ComboGiftShow.formatCount(msg.arg1));

                // The overlay holds at 2.2x while fading from opaque to transparent, and the count
                // under it shrinks from 2.2x to normal size over the same 800 ms, so the two start
                // together as one burst.
                AnimatorSet overlaySet = new AnimatorSet();
                overlaySet.playTogether(
                        ObjectAnimator.ofFloat(show.comboCountOverlay, "scaleX", 2.2f, 2.2f),
                        ObjectAnimator.ofFloat(show.comboCountOverlay, "scaleY", 2.2f, 2.2f),
                        ObjectAnimator.ofFloat(show.comboCountOverlay, "alpha", 1f, 0f)
                );
                overlaySet.setDuration(800).start();

                AnimatorSet countSet = new AnimatorSet();
                countSet.playTogether(
                        ObjectAnimator.ofFloat(show.comboCountView, "scaleX", 2.2f, 1f),
                        ObjectAnimator.ofFloat(show.comboCountView, "scaleY", 2.2f, 1f)
                );
                countSet.setDuration(800).start();
                break;
        }
    }
}
