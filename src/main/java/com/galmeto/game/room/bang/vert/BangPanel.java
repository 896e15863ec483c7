/*
 * Buffers incoming notice messages for a worker thread: enqueue puts rank-2 messages in a priority
 * queue and all others in a normal queue, then wakes waiters on the shared lock. The worker is
 * created in the constructor but only runs after start. buildNoticeText turns a notice into a span
 * with a leading icon.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.room.chat.EmoManager;

import java.util.concurrent.LinkedBlockingQueue;

public final class BangPanel {

    LinkedBlockingQueue<MediaFile> normalQueue;
    LinkedBlockingQueue<MediaFile> priorityQueue;
    Handler handler;
    boolean running;
    Context context;
    public TextView textView;
    MessageListener listener;
    Object lock;
    Thread worker;

    public BangPanel(Context context, TextView textView) {
        this.normalQueue = new LinkedBlockingQueue<>();
        this.priorityQueue = new LinkedBlockingQueue<>();
        this.running = true;
        this.lock = new Object();
        this.worker = new MessageQueueThread(this);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.textView = textView;
    }

    /**
     * Builds "1 " + text + notice suffix, passes it through EmoManager.replaceSpecialChars and
     * adds ">>"; type 2 picks the priority icon, any other type the normal one.
     */
    static SpannableString buildNoticeText(BangPanel panel, String text, int type) {
        String noticeText = EmoManager.getStaticInstance(panel.context)
                .replaceSpecialChars((CharSequence) ("1 " + text + panel.context.getString(ResourceIds.StringRes.notice_suffix))) + ">>";
        SpannableString spannable = new SpannableString(noticeText);
        Drawable icon = panel.context.getResources()
                .getDrawable(type == 2 ? ResourceIds.DrawableRes.notice_icon_priority : ResourceIds.DrawableRes.notice_icon_normal);
        // The icon span covers index 0 only, so it relies on the leading "1" still being first
        // after replaceSpecialChars.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // the leading "1" is shown as the icon
        spannable.setSpan(new ImageSpan(icon), 0, 1, 17);
        return spannable;
    }

    public final void start() {
        // Thread.start may only be called once; a second call throws IllegalThreadStateException.
        this.worker.start();
    }

    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public final void enqueue(MediaFile message) {
        // Both queues are unbounded, so add does not block the caller.
        if (message.rank == 2) {
            priorityQueue.add(message);
        } else {
            normalQueue.add(message);
        }
        // notifyAll needs the lock's monitor, hence the block; the message is queued first, so a
        // woken thread can find it.
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public interface MessageListener {
        void onMessage(MediaFile message);
    }

    int pending;
}
