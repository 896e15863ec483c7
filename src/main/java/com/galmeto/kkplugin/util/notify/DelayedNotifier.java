/*
 * Shows one ongoing, non-clearable notification after a delay, through a process-wide singleton
 * whose Handler posts to the main looper. After getInstance, initNotification must run before any
 * posting, because it creates the handler, the manager and the one shared Notification object.
 * postTimeout and retryAfterDelay wrap a NotificationInfo in a DelayedTask. When that task fires
 * and the shared cancelled flag is false, showNotification refills the single Notification and
 * posts it under id 0, and then the task's CompletionListener runs. retryAfterDelay chains
 * attempts through RetryStep, and cancelAll raises the flag and removes every queued task.
 */
package com.galmeto.kkplugin.util.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DelayedNotifier {
    /**
     * Single shared instance; RetryStep reaches it directly to schedule the next attempt.
     */
    static DelayedNotifier instance;
    Activity activity;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    private Handler handler;
    /**
     * Starts true, so no task shows anything until postTimeout clears it; cancelAll sets it again.
     */
    boolean cancelled = true;
    /**
     * Every DelayedTask adds itself here when it is constructed, so cancelAll can remove it from
     * the handler.
     */
    List<Runnable> pendingTasks = new ArrayList<Runnable>();
    Object lock = new Object();

    /**
     * Each call rebinds the activity and, once the notification exists, stamps its time with now,
     * so the next notification shown carries the time of the latest getInstance call.
     */
    public static DelayedNotifier getInstance(Activity activity) {
        if (instance == null) {
            synchronized (DelayedNotifier.class) {
                if (instance == null) {
                    instance = new DelayedNotifier();
                }
            }
        }
        instance.activity = activity;
        if (instance.notification != null) {
            instance.notification.when = System.currentTimeMillis();
        }
        return instance;
    }

    public final DelayedNotifier initNotification(int iconId) {
        // The body runs once per instance: later calls, even with another iconId, keep the first
        // icon and the first click target.
        if (this.notificationManager == null) {
            handler = new Handler(activity.getMainLooper());
            // 获得NotificationManager对象
            this.notificationManager = (NotificationManager) activity
                    .getSystemService(activity.NOTIFICATION_SERVICE);
            // 实例化一个Notification，指定图标、概要、时间
            this.notification = new Notification(iconId,
                    "", System.currentTimeMillis());
            // 点击通知时打开当前Activity
            Intent notificationIntent = new Intent();
            // Tapping the notification starts the class of whichever activity was current at this
            // first call.
            notificationIntent.setClass(instance.activity,
                    instance.activity.getClass());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Android 12 and later take a pending intent only with its mutability stated.
            this.pendingIntent = PendingIntent.getActivity(
                    this.activity, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // 设置通知的信息(参数2/3:标题/内容)
            this.notification.setLatestEventInfo(instance.activity, "", "", pendingIntent);
            // 设置为不可清除的通知
            this.notification.flags = Notification.FLAG_NO_CLEAR;
        }
        return instance;
    }

    public final void cancelAll() {
        synchronized (lock) {
            cancelled = true;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Queued runnables are removed from the handler, and their entries are cleared from pendingTasks.
        if (pendingTasks.size() > 0) {
            for (Runnable r : pendingTasks) {
                handler.removeCallbacks(r);
            }
            pendingTasks.clear();
        }
    }

    public interface CompletionListener {
        public void onComplete();
    }

    /**
     * onRetry supplies the info for the next attempt; onFail runs after the last attempt has been
     * shown.
     */
    public interface RetryCallback {
        public void onFail();
        public NotificationInfo onRetry(int retry, NotificationInfo it);
    }

    /**
     * Here delay goes straight to postDelayed, so it is in milliseconds, unlike in postTimeout.
     * With retries 3, three notifications show, onRetry is called with 2 and then 1, and onFail
     * follows the third. This method does not clear cancelled, so attempts show only while an
     * earlier postTimeout has left it false; once cancelled, the next task does nothing and the
     * chain ends without onFail.
     */
    public final void retryAfterDelay(int retries, int delay, NotificationInfo ni, RetryCallback cb) {
        Runnable nt = new DelayedTask(ni, new RetryStep(this, retries - 1, cb, ni, delay));
        handler.postDelayed(nt, delay);
    }

    public final void postTimeout(final int delay, NotificationInfo ni, final CompletionListener onDone) {
        synchronized (lock) {
            cancelled = false;
        }
        Runnable nt = new DelayedTask(ni, onDone);
        // delay is in seconds: ChatRoom's 120 gives 120 000 ms, two minutes.
        handler.postDelayed(nt, delay * 1000L);
    }

    final class DelayedTask implements Runnable {
        NotificationInfo info;
        CompletionListener onDone;

        public DelayedTask(NotificationInfo info, CompletionListener onDone) {
            this.info = info;
            this.onDone = onDone;
            pendingTasks.add(this);
        }

        @Override
        public final void run() {
            // When cancelled, run does nothing at all: no notification, no completion call, and
            // the task stays in pendingTasks.
            if (!cancelled) {
                instance.showNotification(info);
                pendingTasks.remove(this);
                if (onDone != null) {
                    onDone.onComplete();
                }
            }
        }
    }

    /**
     * Every call reposts the same Notification object under id 0, so each one replaces the last. A
     * null or empty title puts the ticker in the title with blank content; otherwise ticker, title
     * and content map across directly.
     */
    public final void showNotification(NotificationInfo info) {
        if (info.title == null || "".equals(info.title)) {
            // 标题为空时以概要作为标题
            String longTextTitle = info.ticker;
            this.notification.tickerText = longTextTitle;
            this.notification.setLatestEventInfo(instance.activity,
                    longTextTitle,
                    "", pendingIntent);
            this.notificationManager.notify(0, this.notification);
        } else {
            String bigTextTitle = info.ticker;
            String longTextTitle = info.title;
            String content = info.content;
            this.notification.tickerText = bigTextTitle;
            this.notification.setLatestEventInfo(instance.activity,
                    longTextTitle,
                    content, pendingIntent);
            this.notificationManager.notify(0, this.notification);
        }
    }
}
