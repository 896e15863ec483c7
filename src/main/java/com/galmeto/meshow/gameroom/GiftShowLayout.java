/*
 * Shows incoming gift notices in three stacked GiftShowItem rows. addGift wraps the details in a
 * PlayTask, appends it to pendingTasks and posts message 1 to its handler. play binds a task to
 * the first row whose busy flag is clear, marks that row busy and starts its animation with a
 * row-specific listener. When all three rows are busy, play appends the task again and posts
 * message 1 again. The release methods clear one flag each. onFinishInflate must run first: it
 * builds the shared image loader and takes the first three children as rows.
 */
package com.galmeto.meshow.gameroom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.image.CacheDirUtil;
import com.galmeto.meshow.util.image.DefaultImageLoader;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.util.NetworkUtil;

import java.util.ArrayList;

public class GiftShowLayout extends LinearLayout {

    /**
     * Bound in onFinishInflate from children 0 to 2; each busy flag marks its row as playing a
     * task.
     */
    GiftShowItem item1, item2, item3;
    boolean slot1Busy, slot2Busy, slot3Busy;

    private SizedImageLoader imageLoader;

    Handler handler;
    private final int slotCount = 1;

    final String logTag = GiftShowLayout.class.getSimpleName();

    Context context;

    /**
     * Tasks waiting to be shown; addGift and play both append here.
     */
    ArrayList<PlayTask> pendingTasks = new ArrayList<>();

    public GiftShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new GiftShowHandler(this);
        this.context = context;
    }

    // 在第一个空闲的条目上播放，全部占用时重新排队
    static void play(GiftShowLayout layout, PlayTask task) {
        Log.v(layout.logTag, "play : " + task);
        Log.v(layout.logTag, "01exists = " + layout.slot1Busy);
        Log.v(layout.logTag, "_1exists = " + layout.slot2Busy);
        Log.v(layout.logTag, "_2exists = " + layout.slot3Busy);
        // Rows are tried in order 1, 2, 3: with row 1 busy and rows 2 and 3 free, the task goes to
        // row 2.
        if (!layout.slot1Busy) {
            layout.slot1Busy = true;
            // A fresh Animation is loaded for each play, so each row's run carries its own
            // listener instance.
            Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.kk_room_gift_show_item);
            animation.setAnimationListener(new FirstItemAnimListener(layout));
            layout.item1.bindGift(task);
            layout.item1.setVisibility(VISIBLE);
            layout.item1.startAnimation(animation);
        } else if (!layout.slot2Busy) {
            layout.slot2Busy = true;
            Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.kk_room_gift_show_item);
            animation.setAnimationListener(new SecondItemAnimListener(layout));
            layout.item2.bindGift(task);
            layout.item2.setVisibility(VISIBLE);
            layout.item2.startAnimation(animation);
        } else if (!layout.slot3Busy) {
            layout.slot3Busy = true;
            Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.kk_room_gift_show_item);
            animation.setAnimationListener(new ThirdItemAnimListener(layout));
            layout.item3.bindGift(task);
            layout.item3.setVisibility(VISIBLE);
            layout.item3.startAnimation(animation);
        } else {
            Log.v(layout.logTag, "else add and wait");
            // With all three rows busy, the task goes back into pendingTasks and message 1 is
            // posted again, the same path addGift takes.
            layout.pendingTasks.add(task);
            Message message = layout.handler.obtainMessage(1);
            layout.handler.sendMessage(message);
        }
    }

    // 释放对应条目的占用标记，返回写入的值
    static boolean releaseFirstSlot(GiftShowLayout layout) {
        layout.slot1Busy = false;
        return false;
    }

    static boolean releaseSecondSlot(GiftShowLayout layout) {
        layout.slot2Busy = false;
        return false;
    }

    static boolean releaseThirdSlot(GiftShowLayout layout) {
        layout.slot3Busy = false;
        return false;
    }

    public final void reset() {
        pendingTasks.clear();
        // A null token removes every pending callback and message, so queued message 1 posts do
        // not fire after reset.
        handler.removeCallbacksAndMessages(null);
        // Needs onFinishInflate to have run, since that is where imageLoader is created.
        imageLoader.getImageCache().clearCache();
    }

    public final void addGift(String headUrl, String senderName, int giftCount, String giftName, String giftUnit, String giftUrl) {
        PlayTask task = new PlayTask(headUrl, senderName, giftCount, giftName, giftUnit, giftUrl);
        // The task is not played here; it waits in pendingTasks until the handler receives message
        // 1.
        pendingTasks.add(task);
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.v(logTag, "init");

        setOrientation(VERTICAL);

        ImageCache.ImageCacheBuilder builder = new ImageCache.ImageCacheBuilder("picture");
        builder.cacheDir = CacheDirUtil.getCacheDir(context);
        // One loader is shared by all three rows, so they use one cache in the app cache directory
        // and one 72dp target size.
        int size = NetworkUtil.dip2px(context, 72.0F);
        imageLoader = new DefaultImageLoader(context, size, size);
        ImageCache cache = new ImageCache(context, builder);
        imageLoader.setImageCache(cache);
        imageLoader.prepare();

        // Assumes the XML places three GiftShowItem views as the first children; a different view
        // type there fails the cast, and a missing child gives null and then fails at
        // setImageLoader.
        item1 = (GiftShowItem) getChildAt(0);
        item2 = (GiftShowItem) getChildAt(1);
        item3 = (GiftShowItem) getChildAt(2);

        item1.setImageLoader(imageLoader);
        item2.setImageLoader(imageLoader);
        item3.setImageLoader(imageLoader);
    }

    // 动画播放任务
    final class PlayTask {

        /**
         * An inner, non-static class, so each task keeps a reference to its GiftShowLayout;
         * GiftShowItem.bindGift reads these fields directly.
         */
        String headUrl;
        String senderName;
        String giftName;
        String giftUnit;
        String giftUrl;
        int giftCount;

        PlayTask(String headUrl, String senderName, int giftCount, String giftName, String giftUnit, String giftUrl) {
            this.headUrl = headUrl;
            this.senderName = senderName;
            this.giftCount = giftCount;
            this.giftName = giftName;
            this.giftUnit = giftUnit;
            this.giftUrl = giftUrl;
        }

        @Override
        public final String toString() {
            // URLs are left out; this string feeds the log line at the start of play.
            return "PlayTask : " + senderName + " , " + giftCount + " , " + giftName + " , " + giftUnit;
        }
    }
}
