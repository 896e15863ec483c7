/*
 * Keeps the danmaku list for one video id and feeds it to a DanmakuView. The constructor registers
 * for app messages and sets up the view with a parser and a prepared listener. loadDanmaku rewinds
 * playback and requests the list only when the id changed or the list is empty. onMsg then fills
 * the list from the reply or appends a freshly posted comment. playAt posts positions to
 * DanmakuHandler, which walks the list through playIndex; reset rewinds that index, and release
 * tears down the view, unregisters and clears the list.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuManager implements MessageDispatcher.AppMessageListener {
    final String tag = DanmakuManager.class.getSimpleName();
    /**
     * Index of the next entry that DanmakuHandler will consider; reset sets it back to 0 and the
     * handler increments it.
     */
    int playIndex;
    /**
     * Replaced by replies of type 20020066, appended to by replies of type 20020065, and read by
     * DanmakuHandler.
     */
    ArrayList<master.flame.danmaku.b.a.c_2> danmakus = new ArrayList<master.flame.danmaku.b.a.c_2>();
    /**
     * Registration token; it is set to null after release, so unregister runs at most once.
     */
    private String token;
    DanmakuView danmakuView;
    master.flame.danmaku.b.b.a_2 parser;
    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this manager.
     */
    private Handler handler = new DanmakuHandler(this);
    /**
     * Video id whose danmaku is held; it is 0 until loadDanmaku runs, and replies carrying any
     * other id are ignored.
     */
    private int newsId;

    public DanmakuManager(Context context, DanmakuView view) {
        this.context = context;
        this.danmakuView = view;
        token = MessageDispatcher.getInstance().register(this);

        master.flame.danmaku.b.a.a.c_2.a.a(2, 3.0f).a(false).a(-1).a(2.5f);
        danmakuView.a(true);
        // The parser is kept in a field for reset, release and DanmakuHandler.
        parser = new DanmakuRendererFactory(this);
        danmakuView.a(new PreparedListener(this));
        danmakuView.a(parser);
    }

    public final void reset() {
        // Pending position messages are dropped, so a stale position is not applied after the
        // rewind.
        handler.removeCallbacksAndMessages(null);
        // parser.b() may return null, and then only the handler and the index are reset.
        if (parser.b() != null) parser.b().a(0L);
        playIndex = 0;
    }

    public final void loadDanmaku(int newId) {
        DebugLog.logVerbose(this.tag, "getDanmu : " + newId + " , and this newsId = " + this.newsId);
        // The change check has to run before newsId is overwritten. Example: holding id 7 with 30
        // entries, loadDanmaku(7) only rewinds, while loadDanmaku(8) also requests id 8's list.
        // The 30 old entries stay in danmakus until a matching reply replaces them.
        boolean changed = this.newsId != newId;
        this.newsId = newId;
        reset();
        // With the same id and an empty list, as before any reply has arrived, the request is sent
        // again.
        if (changed || danmakus.size() <= 0) {
            HttpManager.getInstance().enqueueGameVideoBarrage(this.newsId);
        }
    }

    public final void release() {
        // The view is paused before it is torn down; the view and the parser are each null-checked
        // before use.
        pause();
        if (danmakuView != null) {
            danmakuView.i();
            danmakuView.e();
        }
        if (parser != null) {
            parser.d();
        }
        handler.removeCallbacksAndMessages(null);
        if (token != null) MessageDispatcher.getInstance().unregister(token);
        token = null;
        danmakus.clear();
    }

    public final void playAt(int pos) {
        // Only one position message is queued at a time; positions that arrive while one is
        // pending are dropped rather than backlogged.
        if (!handler.hasMessages(1)) {
            Message message = handler.obtainMessage(1);
            // arg2 carries the position, and DanmakuHandler ignores a position of 0.
            message.arg2 = pos;
            handler.sendMessage(message);
        }
    }

    public final void pause() {
        if (danmakuView != null) danmakuView.n();
    }

    public final void resume() {
        if (danmakuView != null) danmakuView.m();
    }

    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(tag, "onMsg : " + msg);
        switch (msg.getMessageType()) {
            // a comment posted to a video
            case 20020065:
                // Only a successful result whose task subCode equals the current newsId is shown;
                // a comment posted for another video is dropped.
                if (msg.getResultCode() == 0) {
                    ServerTask task = (ServerTask) msg.getData();
                    if (task.getSubCode() == newsId) {
                        String comment = task.getExtra();
                        // The task's end time goes into field a, the value DanmakuHandler compares
                        // with the playback position.
                        long relativeTime = task.getEndTime();
                        master.flame.danmaku.b.a.c_2 danmaku = master.flame.danmaku.b.b.b_2.a(1);
                        if (danmaku != null) {
                            danmaku.f = context.getResources().getColor(ResourceIds.Colors.myDanmaku);
                            danmaku.c = comment;
                            danmaku.a = relativeTime;
                            danmaku.m = 15;
                            danmaku.u = false;
                            danmaku.n = 1;
                            // The entry is handed to the view at once and also added to danmakus.
                            danmaku.b = danmakuView.o() + 200L;
                            // 18 sp is converted to pixels, the same text size applied to loaded
                            // entries.
                            danmaku.k = CommonUtil.spToPx(context, 18.0f);
                            danmaku.i_2 = context.getResources().getColor(ResourceIds.Colors.danmakuShadow);
                            danmaku.l = 0;
                            danmakuView.a(danmaku);
                            danmakus.add(danmaku);
                        }
                    }
                }
                break;
            // the comment list of a video
            case 20020066:
                // The reply must be successful and carry the current newsId in lParam, so a late
                // reply for a previously loaded video is dropped.
                if (msg.getResultCode() == 0 && msg.getLParam() == newsId) {
                    DebugLog.logVerbose(this.tag, "=================danmu getted : " + msg.getHParamStr());
                    // The list is replaced, not merged, so comments appended locally are discarded
                    // when a fresh list arrives.
                    danmakus.clear();
                    ArrayList<master.flame.danmaku.b.a.c_2> arrayList = (ArrayList<master.flame.danmaku.b.a.c_2>) msg.getData();
                    for (master.flame.danmaku.b.a.c_2 d : arrayList) {
                        // An entry gets the own-comment color only when its v is non-zero and
                        // equals the user id, so a user id of 0 never matches.
                        if (d.v != 0 && d.v == GameSettings.getInstance().getUserId()) {
                            d.f = context.getResources().getColor(ResourceIds.Colors.myDanmaku);
                        } else {
                            d.f = context.getResources().getColor(ResourceIds.Colors.otherDanmaku);
                        }
                        d.k = CommonUtil.spToPx(context, 18.0f);
                        d.i_2 = context.getResources().getColor(ResourceIds.Colors.danmakuShadow);
                    }
                    danmakus.addAll(arrayList);
                }
                break;
        }
    }
}
