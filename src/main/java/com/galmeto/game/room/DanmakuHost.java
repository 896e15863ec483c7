package com.galmeto.game.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.CommonUtil;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Puts the room's chat, gift and win lines on the danmaku view. Lines are handed to the view as
 * message 1 on the handler; while disabled, new lines are dropped.
 */
public final class DanmakuHost {
    final Context context;
    DanmakuView danmakuView;
    master.flame.danmaku.b.b.a_2 parser;
    private Handler handler = new DanmakuMessageHandler(this);
    private boolean enabled = true;

    public DanmakuHost(Context context, DanmakuView view) {
        this.context = context;
        this.danmakuView = view;
        master.flame.danmaku.b.a.a.c_2.a.a(2, 3.0f).a(false).a(-1).a(2.5f);
        danmakuView.a(true);
        parser = new DanmakuContextFactory(this);
        danmakuView.a(new DanmakuStateCallback(this));
        danmakuView.a(parser);
    }

    /**
     * The sender's name and the text make one line; the user's own lines get their own colour.
     */
    public final void addChatDanmaku(long userId, String name, String content) {
        post(name + content, userId == GameSettings.getInstance().getUserId()
                ? ResourceIds.Colors.myDanmaku : ResourceIds.Colors.otherDanmaku);
    }

    public final void addGiftDanmaku(long userId, String text) {
        addChatDanmaku(userId, "", text);
    }

    public final void addWinDanmaku(String title, String user, String detail) {
        post(title + user + detail, ResourceIds.Colors.myDanmaku);
    }

    private void post(String text, int colorRes) {
        if (!enabled || danmakuView == null || text == null)
            return;
        master.flame.danmaku.b.a.c_2 danmaku = master.flame.danmaku.b.b.b_2.a(1);
        if (danmaku == null)
            return;
        danmaku.c = text;
        danmaku.f = context.getResources().getColor(colorRes);
        danmaku.i_2 = context.getResources().getColor(ResourceIds.Colors.danmakuShadow);
        danmaku.k = CommonUtil.spToPx(context, 18.0f);
        danmaku.b = danmakuView.o() + 200L;
        handler.sendMessage(handler.obtainMessage(1, danmaku));
    }

    public final void enable() {
        enabled = true;
        if (danmakuView != null)
            danmakuView.setVisibility(View.VISIBLE);
    }

    public final void disable() {
        enabled = false;
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null)
            danmakuView.setVisibility(View.GONE);
    }

    public final void pause() {
        if (danmakuView != null)
            danmakuView.n();
    }

    public final void resume() {
        if (danmakuView != null)
            danmakuView.m();
    }

    public final void release() {
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null) {
            danmakuView.i();
            danmakuView.e();
        }
        if (parser != null)
            parser.d();
    }
}
