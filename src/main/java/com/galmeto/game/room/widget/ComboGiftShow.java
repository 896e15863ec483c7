package com.galmeto.game.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.ImageLoader;

/**
 * One combo slot: the sender's avatar and name, what was sent, the gift's icon and the combo
 * count. ComboGiftHandler fills it (message 16) and pops the count (message 1).
 */
public class ComboGiftShow extends RelativeLayout {

    final Context context;
    final ImageView iconView;
    final TextView nameView;
    final TextView countView;
    final ImageView giftIcon;
    final TextView comboCountView;
    final TextView comboCountOverlay;
    final ImageLoader imageLoader;
    private final Handler handler = new ComboGiftHandler(this);
    private boolean showing;
    ComboLayout.ComboGiftTask task;

    public ComboGiftShow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.combo_gift_show, this);
        iconView = (ImageView) findViewById(ResourceIds.IdRes.combo_avatar);
        nameView = (TextView) findViewById(ResourceIds.IdRes.combo_name);
        countView = (TextView) findViewById(ResourceIds.IdRes.combo_text);
        giftIcon = (ImageView) findViewById(ResourceIds.IdRes.combo_gift_icon);
        comboCountView = (TextView) findViewById(ResourceIds.IdRes.combo_count);
        comboCountOverlay = (TextView) findViewById(ResourceIds.IdRes.combo_count_overlay);
        imageLoader = new ImageLoader(context, CommonUtil.dpToPx(context, 40));
    }

    /** "x" and the count, e.g. x12. */
    static String formatCount(int count) {
        return "x" + count;
    }

    final void showTask(ComboLayout.ComboGiftTask task) {
        this.task = task;
        handler.sendMessage(handler.obtainMessage(16, task));
    }

    final void updateCount(int count) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = count;
        handler.sendMessage(msg);
    }

    final boolean isShowing() {
        return showing;
    }

    final void setShowing(boolean showing) {
        this.showing = showing;
    }
}
