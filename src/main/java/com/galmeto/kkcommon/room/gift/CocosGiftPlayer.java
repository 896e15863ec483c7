/*
 * Plays animated gifts in an overlay one at a time, keeping later requests in a queue. playGift
 * wraps each request in a PlayTask and posts it to PlayHandler. The handler starts ZipPlayTask for
 * types 1 and 2, or ShapePlayTask for types 3 to 5, and each downloads into a cache folder named
 * after the URL's hashCode. On completion the task either calls play at once or, while glView is
 * non-null, joins playQueue. Checks of glView and the queue happen under lock. renderEnded posts
 * RemoveViewTask, which clears glView, and then starts downloading the next queued task.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * cocos2d-x 礼物播放者
 */
public class CocosGiftPlayer extends GiftPlayer {
    public interface GiftPlayListener {
    }

    /**
     * The no-arg PlayHandler binds to the Looper of the constructing thread, so the player must be
     * built on a thread that has one, normally the UI thread. Marking the parent clickable makes
     * it consume touches that reach it.
     */
    public CocosGiftPlayer(Context context, ViewGroup parentView) {
        super();
        this.parentView = parentView;
        this.context = context;

        if (parentView != null)
            parentView.setClickable(true);
        playQueue = new LinkedBlockingQueue<PlayTask>();
        handler = new PlayHandler(this);
    }

    /**
     * Guards the glView null check together with playQueue, so a finished download either plays or
     * queues consistently with renderEnded and playNextQueued polling the same queue.
     */
    private Object lock = new Object();

    static final String TAG = CocosGiftPlayer.class.getSimpleName();
    private Handler handler;

    private Context context;
    /**
     * Host for the overlay: play adds surfaceLayout to it and RemoveViewTask takes it off again.
     */
    ViewGroup parentView;

    /**
     * surfaceView 的容器
     */
    LinearLayout surfaceLayout;
    /**
     * 播放动画的view
     */
    Cocos2dxGLSurfaceView glView;
    /**
     * 宽
     */
    private static int surfaceWidth;
    /**
     * 高
     */
    private static int surfaceHeight;

    private GiftPlayListener listener;

    /**
     * Called by GiftTouchListener on each ACTION_DOWN over the overlay; set through
     * setClickListener.
     */
    View.OnClickListener clickListener;

    /**
     * 播放队列
     */
    private Queue<PlayTask> playQueue;

    /**
     * 清除 glViewView 的 Runnable
     */
    private Runnable removeViewTask = new RemoveViewTask(this);

    /**
     * Set by release, so a download that finishes afterwards shows nothing.
     */
    private boolean released;

    /**
     * Returns the absolute path of the first listed name ending in ".sam". It returns null if the
     * folder is null, missing or unlistable, or if no name matches. With several matches the
     * choice depends on the order File.list returns.
     */
    private static String findSamPath(File samFolder) {
        String filePath = null;
        DebugLog.logInfo(TAG, "getSamFilePathFrom " + samFolder);
        if (samFolder != null && samFolder.exists()) {
            String[] list = samFolder.list();
            if (list != null) {
                for (String str : list) {
                    DebugLog.logInfo(TAG, "getSamFilePathFrom file-" + str);
                    if (str.endsWith(".sam")) {
                        filePath = samFolder.getAbsolutePath() + "/" + str;
                        break;
                    }
                }
            }
        } else {
            DebugLog.logError(TAG, "filepath not exists");
        }

        return filePath;
    }
    
    /**
     * Same search as findSamPath but for the first name ending in ".xml".
     */
    private static String findXmlPath(File sourceFolder) {
        String filePath = null;
        DebugLog.logInfo(TAG, "getXmlFilePathFrom " + sourceFolder);
        if (sourceFolder != null && sourceFolder.exists()) {
            String[] list = sourceFolder.list();
            if (list != null) {
                for (String str : list) {
                    DebugLog.logInfo(TAG, "getXmlFilePathFrom file-" + str);
                    if (str.endsWith(".xml")) {
                        filePath = sourceFolder.getAbsolutePath() + "/" + str;
                        break;
                    }
                }
            }
        } else {
            DebugLog.logError(TAG, "filepath not exists");
        }

        return filePath;
    }

    /**
     * Builds the views, so it must run on the UI thread; it is called from onPostExecute.
     * Assigning player.glView marks the player busy, and later downloads queue until
     * RemoveViewTask sets it back to null.
     */
    static void play(CocosGiftPlayer player, PlayTask playTask) {
        DebugLog.logVerbose(TAG, "play >> " + playTask);

        String desc = playTask.text;

        player.surfaceLayout = new LinearLayout(player.context);
        player.surfaceLayout.setOrientation(LinearLayout.VERTICAL);
        DisplayMetrics dm = player.context.getResources().getDisplayMetrics();
        // The longer screen side is always the width, so the box is landscape in either
        // orientation, e.g. 1080x1920 gives 1920 wide and 1080 high.
        int parentWidth = Math.max(dm.widthPixels, dm.heightPixels);
        int parentHeight = Math.min(dm.widthPixels, dm.heightPixels);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parentWidth, parentHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        player.surfaceLayout.setLayoutParams(lp);
        player.surfaceLayout.setOnTouchListener(new GiftTouchListener(player));

        /*
         * 事先定义一个 比例。可能会变化
         */
        final float DESCRIPTION_RATE = 0.2413793f;
        // These three sizes are static and computed only on the first play, so every player in the
        // process keeps the first metrics. Example for parentHeight 1080: descViewHeight = (int)
        // 260.68 = 260, surfaceHeight = 820, surfaceWidth = 820 * 4 / 3 = 1093.
        if (descViewHeight == 0) {
            descViewHeight = (int) (parentHeight * DESCRIPTION_RATE);
        }
        if (surfaceHeight == 0) {
            surfaceHeight = parentHeight - descViewHeight;
        }
        if (surfaceWidth == 0) {
            surfaceWidth = surfaceHeight * 4 / 3; // 保证 surfaceView 的宽高 比 为 4：3
        }
        DebugLog.logInfo(TAG, "surface : " + surfaceWidth + " x " + surfaceHeight + " , descViewHeight = " + descViewHeight);
        player.glView = new Cocos2dxGLSurfaceView(player.context);
        // Asks for 8-bit red, green, blue and alpha with an 8-bit depth buffer and no stencil.
        // Together with the RGBA_8888 holder format and setZOrderOnTop, this gives an
        // alpha-capable surface drawn above the window.
        player.glView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
        Cocos2dxRenderer cocos2dxRenderer = new Cocos2dxRenderer();
        // The player itself receives the renderer's events.
        cocos2dxRenderer.setRenderEventListener(player);
        player.glView.setCocos2dxRenderer(cocos2dxRenderer);
        player.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        player.glView.setZOrderOnTop(true);
        player.glView.getHolder().addCallback(new SurfaceCallback(player));

        // With no description, the GL view fills the whole landscape box. Otherwise it takes the
        // 4:3 area and the text view below takes descViewHeight.
        int height = TextUtils.isEmpty(desc) ? parentHeight : surfaceHeight;
        int width = TextUtils.isEmpty(desc) ? parentWidth : surfaceWidth;
        LinearLayout.LayoutParams surfaceLp = new LinearLayout.LayoutParams(width, height);
        surfaceLp.gravity = Gravity.CENTER_HORIZONTAL;

        player.glView.setLayoutParams(surfaceLp);

        player.surfaceLayout.addView(player.glView);

        DebugLog.logVerbose(TAG, " new  Cocos2dxRenderer ok");

        player.parentView.addView(player.surfaceLayout);

        if (!TextUtils.isEmpty(desc)) {
            TextView descriptionTextView = new TextView(player.context);
            descriptionTextView.setGravity(Gravity.CENTER);
            descriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(parentWidth, descViewHeight));
            int color = player.context.getResources().getColor(ResourceIds.ColorIds.giftDescText);
            descriptionTextView.setTextColor(color);
            descriptionTextView.setTextSize(26f);
            descriptionTextView.setText(desc);

            player.surfaceLayout.addView(descriptionTextView);
        }

        // 1: sam 资源，2: xml 资源，3-5: 直接使用缓存路径
        String resPath = null;
        // Paths are giftCacheDir plus the URL hashCode, the same names the download tasks write
        // to. Types 1 and 2 search the unzipped folder for a .sam or .xml file. Types 3 to 5 pass
        // the cache path itself, which ShapePlayTask fills with the downloaded file. Any other
        // type leaves resPath null.
        switch (playTask.type) {
        case 1:
            File samFolder = new File(StoragePaths.giftCacheDir + playTask.zipUrl.hashCode());
            resPath = findSamPath(samFolder);
            
            break;
        case 2:
            File sourceFolder = new File(StoragePaths.giftCacheDir + playTask.zipUrl.hashCode());
            resPath = findXmlPath(sourceFolder);
            break;
        case 3:
        case 4:
        case 5:
            resPath = StoragePaths.giftCacheDir + playTask.zipUrl.hashCode();
            break;
        }
        if (resPath != null) {
            DebugLog.logVerbose(TAG, "type = " + playTask.type + " , resPath:" + resPath);
            // Hands type, count and resource path to the GL view. This happens after the layout is
            // already attached to parentView.
            player.glView.setGiftTypeResource(playTask.type, playTask.count, resPath);
        } else {
            DebugLog.logError(TAG, "resPath null");
        }
    }

    /**
     * surface 中 描述控制的高度
     */
    private static int descViewHeight;

    /**
     * Message codes read by PlayHandler: ZIP_NEED_DOWNLOAD for types 1 and 2, SHAPE_NEED_DOWNLOAD
     * for types 3 to 5.
     */
    static final int ZIP_NEED_DOWNLOAD = 0x02;

    static final int SHAPE_NEED_DOWNLOAD = 0x01;

    /**
     * Downloads the archive as <cacheDir><hash>/<hash> and unzips it into the same folder. Returns
     * null for a null task or empty URL. On download or unzip failure the task is returned with
     * resultCode set.
     */
    final class ZipPlayTask extends AsyncTask<PlayTask, Integer, PlayTask> {

        @Override
        protected PlayTask doInBackground(PlayTask... params) {
            DebugLog.logVerbose(TAG, "ZipPlayer doInBackground " + params);
            PlayTask task = params[0];
            String resUrl;
            if (task == null || TextUtils.isEmpty(resUrl = task.zipUrl)) {
                return null;
            } else {
                File folder = new File(StoragePaths.giftCacheDir + resUrl.hashCode()); // 存放android gift
                                                                                 // 的缓存
                folder.mkdirs();
                // The archive sits inside its own extraction folder under the hash name, so the
                // .sam or .xml search later also sees this file, which has neither suffix.
                File resFile = new File(folder, "" + resUrl.hashCode());
                // An existing archive skips both download and unzip, so an archive on disk is
                // taken to be extracted already.
                if (!resFile.exists()) {
                    int result = CommonUtil.downloadFile(resUrl, resFile.getAbsolutePath());
                    if (result != 0) {
                        DebugLog.logError(TAG, "download res failed:" + result + "  " + resUrl);
                        task.resultCode = ResourceIds.StringIds.giftDownloadFailed;
                        return task;
                    } else {
                        boolean unZipResult = unzip(folder.getAbsolutePath(), "" + resUrl.hashCode());
                        if (!unZipResult) {
                            DebugLog.logError(TAG, "unZip failed");
                            task.resultCode = ResourceIds.StringIds.giftUnzipFailed;
                            // Deleting the archive after a failed unzip makes the next request for
                            // the same URL download again instead of hitting the cache check.
                            resFile.delete();
                            return task;
                        }
                    }
                }
            }
            return task;
        }

        @Override
        protected void onPostExecute(PlayTask task) {
            DebugLog.logVerbose(TAG, "PlayTask onPostExecute onPostExecute " + task);
            // Runs on the UI thread. After release, results are dropped. A positive resultCode is
            // a string resource id for a failure: it is shown as a toast and the queue is advanced
            // so later gifts still play. A null result, from a null task or empty URL, does
            // neither.
            if (task != null && !released) {
                if (task.resultCode > 0) {
                    CommonUtil.showToastResId(context, task.resultCode);
                    playNextQueued();
                } else {
                    // Holding lock keeps the glView test and the queue add atomic with respect to
                    // renderEnded polling the queue.
                    synchronized (lock) {
                        if (glView != null) {
                            DebugLog.logInfo(TAG, "add queue to wait for last task complete " + task.toString());
                            playQueue.add(task);
                        } else {
                            play(CocosGiftPlayer.this, task);
                        }
                    }
                }
            }
        }

    }

    /**
     * Downloads one file to <cacheDir><hash> with no unzip step. Returns null for a null task or an
     * empty URL. On a failed download the task is returned with resultCode set.
     */
    final class ShapePlayTask extends AsyncTask<PlayTask, Integer, PlayTask> {

        @Override
        protected PlayTask doInBackground(PlayTask... params) {
            DebugLog.logVerbose(TAG, "ShapePlayer doInBackground " + params);
            PlayTask task = params[0];
            String resUrl;
            if (task == null || TextUtils.isEmpty(resUrl = task.zipUrl)) {
                return null;
            } else {
                // Unlike the zip case, the file itself is the cache entry at giftCacheDir plus the
                // hash, with no folder created first.
                File resFile = new File(StoragePaths.giftCacheDir + resUrl.hashCode()); // 存放android gift 的缓存
                if (!resFile.exists()) {
                    int result = CommonUtil.downloadFile(resUrl, resFile.getAbsolutePath());
                    if (result != 0) {
                        DebugLog.logError(TAG, "download res failed:" + result + "  " + resUrl);
                        task.resultCode = ResourceIds.StringIds.giftDownloadFailed;
                        return task;
                    }
                }
            }
            return task;
        }

        @Override
        protected void onPostExecute(PlayTask task) {
            DebugLog.logVerbose(TAG, "ShapePlayer onPostExecute " + task);

            if (task != null && !released) {
                if (task.resultCode > 0) {
                    CommonUtil.showToastResId(context, task.resultCode);
                    playNextQueued();
                } else {
                    synchronized (lock) { // 保证同步性
                        if (glView != null) {
                            DebugLog.logInfo(TAG, "add queue to wait for last task complete " + task.toString());
                            playQueue.add(task);
                        } else {
                            DebugLog.logVerbose(TAG, "cocos2dxGLSurfaceView null and play");
                            play(CocosGiftPlayer.this, task);
                        }
                    }
                }
            }

        }

    }

    /**
     * Starts the next queued gift when no view is showing.
     */
    private void playNextQueued() {
        // Only starts work when nothing is showing. The polled task's type picks the downloader,
        // and a type outside 1 to 5 is dropped from the queue.
        synchronized (lock) {
            if (glView == null) {
                PlayTask nextTask = playQueue.poll();
                if (nextTask != null) {
                    switch (nextTask.type) {
                    case 1:
                    case 2:
                        new ZipPlayTask().execute(nextTask);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        new ShapePlayTask().execute(nextTask);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The released flag makes pending downloads ignore their results, and clearing the queue stops
     * further plays. Render teardown is queued on the GL thread only if glView still exists,
     * because runOnGLThread does nothing otherwise.
     */
    @Override
    public final void release() {
        DebugLog.logVerbose(TAG, " >> release");
        released = true;
        playQueue.clear();
        runOnGLThread(new RenderReleaseTask(this));
        
        if(surfaceLayout != null) {
            surfaceLayout.setOnTouchListener(null);
        }
    }

    @Override
    public void giftPlayEnded() {
        // Teardown of the renderer is queued on the GL thread rather than done on the calling
        // thread.
        runOnGLThread(new RenderUninitTask(this));

    }

    /**
     * surfaceView 播放结束
     */
    @Override
    public void renderEnded() {
        // View removal is posted to the handler instead of being done here. The next download
        // starts straight away; if it finishes while glView is still set, onPostExecute queues it
        // again.
        synchronized (lock) {
            DebugLog.logVerbose(TAG, "renderEnded,left:" + playQueue.size());
            handler.post(removeViewTask);

            if (playQueue.size() > 0) {
                PlayTask nextTask = playQueue.poll();
                if (nextTask != null) {
                    DebugLog.logVerbose(TAG, "renderEnded and play next: " + nextTask);
                    switch (nextTask.type) {
                    case 1:
                    case 2:
                        new ZipPlayTask().execute(nextTask);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        new ShapePlayTask().execute(nextTask);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 结合cocos2d-x
     */
    @Override
    public void runOnGLThread(Runnable runnable) {
        // queueEvent runs the runnable on the GL render thread; with no view the runnable is
        // silently discarded.
        if (glView != null) {
            glView.queueEvent(runnable);
        }
    }

    @Override
    public void showDialog(String message, final String link) {

    }

    /**
     * 播放任务
     */
    final class PlayTask {
        /**
         * 动画类型
         */
        int type;
        /**
         * 数量
         */
        int count;
        /**
         * 动画zip 资源url
         */
        String zipUrl;
        /**
         * 描述文字
         */
        String text;
        /**
         * 结果码
         */
        int resultCode;

        /**
         * Equality uses type, count and zipUrl only; text and resultCode are ignored. A task whose
         * zipUrl is null is never equal to anything.
         */
        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof PlayTask && ((PlayTask) o).type == type && ((PlayTask) o).count == count
                    && ((PlayTask) o).zipUrl != null && ((PlayTask) o).zipUrl.equals(zipUrl);
        }

        @Override
        public String toString() {
            return "[PlayTask:" + "type = " + type + ", count = " + count + ", zipUrl = " + zipUrl + " , " + text
                    + "]";
        }

    }

    @Override
    public void drawBoardSaveDraw(String data, int action, String path) {

    }

    @Override
    public void showEditTextDialog(String tip, String msg, int nMinLength, final int nMaxLength, int imeOption, int drawBoardData) {

    }

    /**
     * Posting through the handler makes the AsyncTask start on the handler's thread. Types other
     * than 1 to 5 create a task that is never posted.
     */
    @Override
    public final void playGift(int type, int count, String resUrl, String desc) {
        DebugLog.logVerbose(TAG, "playGift:" + type + " , " + count + " , " + resUrl);
        PlayTask task = new PlayTask();
        task.type = type;
        task.count = count;
        task.zipUrl = resUrl;
        task.text = desc;

        switch (type) {
        case 1:
        case 2:

            Message msg = handler.obtainMessage(ZIP_NEED_DOWNLOAD);
            msg.obj = task;
            handler.sendMessage(msg);
            break;
        case 3:
        case 4:
        case 5:
            msg = handler.obtainMessage(SHAPE_NEED_DOWNLOAD);
            msg.obj = task;
            handler.sendMessage(msg);
            break;
        }

    }

    /**
     * 解压
     * 
     * @param path
     * @param fileName
     */
    private static boolean unzip(String path, String fileName) {
        boolean result = false;
        DebugLog.logVerbose(TAG, "unpackZip:" + (path + "/" + fileName));
        long startTime = System.currentTimeMillis();
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            String filename;
            is = new FileInputStream(path + "/" + fileName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // The canonical root ends with a separator, so a sibling folder whose name merely
            // starts with the same prefix fails the check below.
            String rootPath = new File(path).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                // skip entries that would be written outside the target folder
                if (!new File(path, filename).getCanonicalPath().startsWith(rootPath)) {
                    zis.closeEntry();
                    continue;
                }
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    // Directory entries are created and skipped. A file entry whose parent folder
                    // has no earlier directory entry makes FileOutputStream throw, and the whole
                    // unzip returns false.
                    File fmd = new File(path + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                fout = new FileOutputStream(path + "/" + filename);

                // Copies the current entry in 1 KB chunks until read returns -1 at the end of that
                // entry.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                // Resetting fout to null keeps the finally block from closing the same stream
                // twice.
                fout.close();
                fout = null;
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            CommonUtil.closeQuietly(fout);
            // Closing zis also closes the wrapped FileInputStream. If zis was never created, the
            // raw stream is closed instead.
            CommonUtil.closeQuietly(zis != null ? zis : is);
        }
        // Logs elapsed milliseconds; true is reached only after every entry was processed.
        DebugLog.logInfo(TAG, "unzip " + fileName + " need " + (System.currentTimeMillis() - startTime));
        result = true;
        return result;
    }

    @Override
    public final void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

}
