/*
 * Queues download tasks and runs them one at a time, in FIFO order, on a single background thread.
 * startDownload adds a task unless an equal one is already queued, then wakes the thread through
 * its lock. The thread peeks at the head, streams the URL into the task's path, and posts
 * PercentRunnable progress updates through a Handler. When the task ends it is removed and message
 * 202 goes out via MessageDispatcher, with a result code as the second argument: 0 success, 2 no
 * SD card, 80 cancelled, 93 bad or empty URL, 91 timeout, 3 file not found, -1 other error.
 * Message 201 marks the start. The queue is shared between calling threads and the download
 * thread.
 */
package com.galmeto.kkcommon.download;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载任务管理类，下载任务管理器，提供队列下载功能 FIFO 先进先出
 */
public final class DownloadManager {
    /**
     * Created lazily by getInstance; the constructor also starts the download thread.
     */
    private static DownloadManager instance = null;
    //下载任务队列
    private Queue<DownloadTask> taskQueue = null;
    //下载线程
    private DownloadThread downloadThread;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that runs the
     * constructor, so the first getInstance call decides which thread applies progress updates and
     * must come from a thread with a Looper.
     */
    private Handler handler = null;

    private DownloadManager() {
        // A concurrent queue, because callers add and remove tasks while the download thread peeks
        // and removes.
        taskQueue = new LinkedBlockingQueue<DownloadTask>();
        handler = new Handler();
        downloadThread = new DownloadManager.DownloadThread();
        downloadThread.start();
    }

    /**
     * get DownloadManager
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Notify the download thread
     */
    private void notifyDownloadThread() {
        try {
            // notify may only be called while holding the lock's monitor, otherwise it throws
            // IllegalMonitorStateException.
            synchronized (downloadThread.lock) {
                if (Thread.holdsLock(downloadThread.lock))
                    downloadThread.lock.notify();
            }
        } catch (Exception e) {
            DebugLog.logError("DownloadManager", "mDownloadThread Exception");
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     *
     * @param task 任务
     * @return the download task, or null if the same task is already queued
     */
    public final DownloadTask startDownload(DownloadTask task) {
        DebugLog.logVerbose("DownloadManager", ">>>>>>>>>>>>>>startDownload");
        DebugLog.logInfo("DownloadManager", "downloadUrl--->" + task.getUrl());
        DebugLog.logInfo("DownloadManager", "downloadPath--->" + task.getPath());
        // Duplicates are judged by DownloadTask.equals, which matches on URL only and ignores the
        // path. A task that is already cancelled never counts as equal.
        boolean ret = taskQueue.contains(task);
        if (ret) {
            DebugLog.logError("DownloadManager", "has this download task->" + task.getUrl());
            return null;
        } else {
            taskQueue.add(task);
            // Wakes the thread if it is waiting on an empty queue; if it is busy, it picks the new
            // task up on a later pass.
            notifyDownloadThread();
            return task;
        }
    }

    /**
     * 取消某一个下载
     *
     * @param downloadUrl the download url
     * @return 是否取消成功 boolean
     */
    public final boolean cancelDownload(String downloadUrl) {
        DebugLog.logInfo("DownloadManager", "download__cancelDownloadTask:" + downloadUrl);
        // Only the first task with a matching URL is handled. It is removed so the thread will not
        // start it, and flagged cancelled so a download already streaming it stops and reports 80.
        for (DownloadTask task : taskQueue) {
            if (task.getUrl() != null && task.getUrl().equals(downloadUrl)) {
                boolean t = taskQueue.remove(task);
                task.cancel();
                DebugLog.logVerbose("DownloadManager", "download__cancelDownloadTask success:" + t);
                return true;
            }
        }
        DebugLog.logVerbose("DownloadManager", "download__cancelDownloadTask failed");
        return false;
    }

    /**
     * 取消所有下载任务
     */
    public final void cancelAll() {
        // Clearing does not cancel a download already in progress; the thread still holds that
        // task, finishes it and reports its result.
        if (taskQueue != null)
            taskQueue.clear();
        notifyDownloadThread();
    }

    /**
     * 下载任务是否存在
     *
     * @param downloadUrl the download url
     * @return the boolean
     */
    public final boolean hasTask(String downloadUrl) {
        // The path is irrelevant to equality, so a probe task with a null path is enough to test
        // by URL.
        DownloadTask task = new DownloadTask(downloadUrl, null);
        return taskQueue.contains(task);
    }

    /**
     * 下载线程 Task Thread for download
     */
    final class DownloadThread extends Thread {
        private boolean stopped = false;
        public Object lock = new Object();

        @Override
        public final void run() {
            while (!stopped) {
                if (!taskQueue.isEmpty()) {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    DownloadTask task = null;
                    // peek rather than poll keeps the running task in the queue, so startDownload
                    // rejects a duplicate and cancelDownload can still find it while it streams.
                    task = taskQueue.peek();
                    int percent = ResourceIds.StringIds.downloadLabel;
                    int result = 0;

                    // Checked before anything else, so a missing SD card ends the task with code 2
                    // before any network access.
                    if (!CommonUtil.isSdCardMounted()) {
                        DebugLog.logError("DownloadManager", ">>no_sdcard");
                        taskQueue.remove(task);
                        MessageDispatcher.getInstance().send(new AppMessage(202
                                , 2, 0, null, null, task));
                    } else if (task.isCancelled()) {//下载取消
                        DebugLog.logError("DownloadManager", ">>no_sdcard");
                        taskQueue.remove(task);
                        MessageDispatcher.getInstance().send(new AppMessage(202
                                , 80, 0, null, null, task));
                    } else if (!TextUtils.isEmpty(task.getUrl())) {
                        // 开始下载
                        MessageDispatcher.getInstance().send(new AppMessage(201,
                                0, 0, null, null, task));

                        URL url = null;
                        URLConnection connection = null;
                        InputStream inputStream = null;
                        FileOutputStream output = null;
                        // Created outside the try so the failure cleanup after it can still check
                        // for and delete a partial file.
                        File file = new File(task.getPath());
                        try {
                            url = new URL(task.getUrl());
                            connection = url.openConnection();
                            // 20 s to connect and 60 s per read; either timeout raises
                            // SocketTimeoutException, which maps to 91.
                            connection.setConnectTimeout(20000);
                            connection.setReadTimeout(60000);
                            connection.connect();
                            inputStream = connection.getInputStream();

                            // make sure the parent directory exists
                            file.getParentFile().mkdirs();
                            // Any earlier file at the path is removed so the download always
                            // starts from an empty file.
                            if (file.exists()) {
                                file.delete();
                            }

                            output = new FileOutputStream(file);
                            // getContentLength returns -1 when the server sends no length, which
                            // the percent calculation treats as 0%.
                            long fileSize = connection.getContentLength();
                            DebugLog.logVerbose("DownloadManager", "filesize-->" + fileSize);
                            byte[] bytes = new byte[1024 * 8];
                            int total = 0;
                            int count = 0;
                            // Ends when read returns -1 at end of stream or the task is cancelled.
                            // The read happens before the cancel check, so one more chunk may be
                            // read but is never written.
                            while ((count = inputStream.read(bytes)) > 0 && !task.isCancelled()) {
                                // Re-checked for every chunk so a card removed mid-download stops
                                // the loop with code 2.
                                if (!CommonUtil.isSdCardMounted()) {
                                    DebugLog.logError("DownloadManager", ">>no_sdcard");
                                    result = 2;
                                    break;//sd卡卸载，停止下载
                                }

                                total += count;
                                output.write(bytes, 0, count);
                                // The product is computed in long, so it can't overflow int once
                                // more than about 21 MB has arrived. For example, 4096 of 16384
                                // bytes gives 409600 / 16384 = 25. An unknown or zero content length yields 0.
                                percent = (fileSize <= 0 ? 0 : (int) ((total * 100L) / fileSize));
                                DebugLog.logInfo("DownloadManager",
                                        "downloading..." + percent + "%");
                                if (handler != null) {
                                    // 通知runnable更新界面上的下载进度
                                    if (task.getView() != null) {
                                        // A new runnable per chunk carries that chunk's percent as
                                        // a snapshot, and posting it runs the widget update on the
                                        // Handler's thread.
                                        PercentRunnable PercentRunnable = new PercentRunnable(
                                                task.getContext(), percent, task.getView());
                                        handler.post(PercentRunnable);
                                    } else {
                                        DebugLog.logInfo("DownloadManager",
                                                "mTask.mtvPercent == null ||  mTask.getContext() == null");
                                    }
                                }
                            }
                            // Reaching here means 0 unless the task was cancelled, which gives 80,
                            // or the SD card was removed, which gives 2.
                            if (task.isCancelled()) {
                                result = 80;
                            } else if (result != 2) {
                                result = 0;
                            }

                        } catch (MalformedURLException e) {
                            // Invalid url
                            e.printStackTrace();
                            result = 93;
                        } catch (SocketTimeoutException e) {
                            // Http Time out
                            e.printStackTrace();
                            result = 91;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Raised, for example, when the output file cannot be opened for
                            // writing.
                            result = 3;
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = -1;
                        } finally {
                            // Each stream is closed in its own try, so a failure closing the input
                            // still lets the output be closed.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        DebugLog.logVerbose("DownloadManager", "===>download complete");
                        //下载失败了删除下载文件
                        if (result != 0 && file.exists()) {
                            // The delete runs inside the log argument, so changing this log line
                            // must keep the call or failed downloads will leave partial files.
                            DebugLog.logVerbose("DownloadManager",
                                    ">>>>delete file when download failed-" + file.delete());
                        }
                        // Removed only after the download and its cleanup finish; see the peek
                        // above.
                        taskQueue.remove(task);
                        MessageDispatcher.getInstance().send(new AppMessage(202,
                                result, 0, null, null, task));
                    } else {
                        DebugLog.logError("DownloadManager", "mTask.mDownloadUrl == null");
                        // An empty URL is reported as 93, the same code as a malformed one.
                        MessageDispatcher.getInstance().send(new AppMessage(202,
                                93, 0, null, null, task));
                        taskQueue.remove(task);
                    }
                } else {// wait
                    DebugLog.logVerbose("DownloadManager", "===>DownloadTaskThread Wait");
                    synchronized (lock) {
                        try {
                            // Emptiness is re-checked under the lock. notifyDownloadThread also
                            // takes the lock, so a task added after this check cannot notify
                            // before wait starts, and no wake-up is lost.
                            if (taskQueue.isEmpty())
                                lock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DebugLog.logVerbose("DownloadManager", "===>DownloadTaskThread Wake up");
                    }
                }
            }
        }
    }
}
