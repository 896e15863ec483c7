/*
 * Runnable that downloads an image to a local path at background priority and decodes and scales
 * it into the owner's icon bitmap. Under the owner's lock it then frees the old text bitmap and
 * texture state so they are built again from the new icon. After leaving the lock it reports the
 * new icon width to the renderer, if one is set.
 */
package com.galmeto.game.room;

import android.graphics.BitmapFactory;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.Buffer;

final class ThumbDownloadTask implements Runnable {
    final GiftMarqueeItem owner;
    final String url;
    final String localPath;
    
    ThumbDownloadTask(GiftMarqueeItem owner, String url, String localPath) {
        this.owner = owner;
        this.url = url;
        this.localPath = localPath;
    }
    
    
    @Override
    public final void run() {
        DebugLog.logVerbose(owner.tag, "downloadThumb run");
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        int err = CommonUtil.downloadFile(url, localPath);
        // downloadFile returns 0 on success; any other code is logged with the URL and the owner
        // is left unchanged.
        if (err == 0) {
            try{
                owner.iconBitmap = GiftMarqueeItem.scaleBitmap(owner, BitmapFactory.decodeFile(localPath));
                if (owner.iconBitmap != null) {
                    int width;
                    synchronized (owner.lock) {
                        if (owner.textBitmap != null && !owner.textBitmap.isRecycled()) {
                            owner.textBitmap.recycle();
                        }
                        owner.textBitmap = null;
                        owner.resetTexture();
                        // A positive texture id is zeroed and the vertex, texture-coordinate and
                        // index buffers get their position and limit reset; clear does not erase
                        // their contents.
                        if (owner.textureId > 0) {
                            owner.textureId = 0;
                            if (owner.vertexBuffer != null) {
                                ((Buffer) owner.vertexBuffer).clear();
                            }
                            if (owner.texCoordBuffer != null) {
                                ((Buffer) owner.texCoordBuffer).clear();
                            }
                            if (owner.indexBuffer != null) {
                                ((Buffer) owner.indexBuffer).clear();
                            }
                        }
                        // Width is read while the lock is held, and the renderer callback runs
                        // after the lock is released.
                        width = owner.iconBitmap.getWidth();
                    }
                    
                    if (owner.renderer != null) {
                        owner.renderer.onWidthReady(owner, width);
                    }
                } else {
                    DebugLog.logError(owner.tag, 
                                      "decodeFile:" + localPath + " no OOM but bitmap null");
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                DebugLog.logError(owner.tag, "OutOfMemoryError " + e.getMessage());
            }
        } else {
            DebugLog.logError(owner.tag, "downloadFile failed:" + err + " " + url);
        }
    }
}
