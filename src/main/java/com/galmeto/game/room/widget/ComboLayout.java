package com.galmeto.game.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Three combo slots showing the gifts sent in the room. A gift goes to the first free slot, or
 * waits in pendingTasks until ComboLayoutHandler frees one (message 256). The same gift from the
 * same sender while its slot shows only adds to that slot's count.
 */
public class ComboLayout extends LinearLayout {

    /** Show message of each slot; ComboLayoutHandler's hide messages are 257, 273 and 4096. */
    private static final int[] SHOW_MESSAGES = {1, 16, 17};
    private static final int[] HIDE_MESSAGES = {257, 273, 4096};

    final ArrayList<ComboGiftTask> pendingTasks = new ArrayList<ComboGiftTask>();
    final ArrayList<ComboGiftShow> giftViews = new ArrayList<ComboGiftShow>();
    final ArrayList<Integer> giftCounts = new ArrayList<Integer>();
    final Handler handler = new ComboLayoutHandler(this);

    /**
     * One gift to show: the sender's avatar and name, the count, and the unit and gift name that
     * follow the count.
     */
    static final class ComboGiftTask {
        final String avatarUrl;
        final String senderName;
        final int comboCount;
        final String unitText;
        final String suffixText;
        final String giftUrl;

        ComboGiftTask(String avatarUrl, String senderName, int comboCount, String unitText,
                      String suffixText, String giftUrl) {
            this.avatarUrl = avatarUrl;
            this.senderName = senderName;
            this.comboCount = comboCount;
            this.unitText = unitText;
            this.suffixText = suffixText;
            this.giftUrl = giftUrl;
        }

        final boolean isSameGift(ComboGiftTask other) {
            return other != null && TextUtils.equals(senderName, other.senderName)
                    && TextUtils.equals(giftUrl, other.giftUrl);
        }
    }

    public ComboLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < SHOW_MESSAGES.length; i++) {
            ComboGiftShow view = new ComboGiftShow(context);
            view.setVisibility(View.GONE);
            addView(view);
            giftViews.add(view);
            giftCounts.add(0);
        }
    }

    public final void showCombo(String avatarUrl, String nickname, int count, String unit,
                                String giftName, String giftUrl) {
        ComboGiftTask task = new ComboGiftTask(avatarUrl, nickname, count, unit, giftName, giftUrl);
        for (int i = 0; i < giftViews.size(); i++) {
            ComboGiftShow view = giftViews.get(i);
            if (view.isShowing() && task.isSameGift(view.task)) {
                giftCounts.set(i, giftCounts.get(i) + count);
                handler.removeMessages(HIDE_MESSAGES[i]);
                handler.sendEmptyMessage(SHOW_MESSAGES[i]);
                return;
            }
        }
        playTask(this, task);
    }

    static void playTask(ComboLayout layout, ComboGiftTask task) {
        for (int i = 0; i < layout.giftViews.size(); i++) {
            ComboGiftShow view = layout.giftViews.get(i);
            if (!view.isShowing()) {
                view.setShowing(true);
                layout.giftCounts.set(i, task.comboCount);
                view.showTask(task);
                layout.handler.removeMessages(HIDE_MESSAGES[i]);
                Message msg = layout.handler.obtainMessage(SHOW_MESSAGES[i], task);
                layout.handler.sendMessage(msg);
                return;
            }
        }
        layout.pendingTasks.add(task);
    }

    static void hideGift(ComboLayout layout, ComboGiftShow view) {
        view.setVisibility(View.GONE);
    }
}
