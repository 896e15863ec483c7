/*
 * Fetches a gift item's thumbnail on a background-priority thread and, on success, rebuilds that
 * item's bitmap so it includes the image. The rebuild and the reset of texture state happen under
 * the item's lock, so draw on the GL thread sees either the old state or the new one, never a mix.
 * A failed download or decode is only logged, and the item keeps showing without a thumbnail.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.BitmapFactory;
import android.os.Process;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class ThumbDownloader implements Runnable {
    final GiftSentItem owner;
    final String url;
    final String filePath;
    
    ThumbDownloader(GiftSentItem owner, String url, String filePath) {
        this.owner = owner;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        DebugLog.logVerbose(owner.TAG, "downloadThumb run");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // A result of 0 counts as success; any other code is logged together with the URL.
        int resCode = CommonUtil.downloadFile(url, filePath);

        if (resCode == 0) {
            // 清除旧的纹理缓存
            int bitmapWidth = 0;
            try {
                // This decode only checks that the file can be used; buildBitmap below finds the
                // cache file present, decodes it again and replaces thumbBitmap.
                owner.thumbBitmap = GiftSentItem.scaleToFit(BitmapFactory.decodeFile(filePath));

                if (owner.thumbBitmap != null) {
                    synchronized (owner.lock) {
                        if (owner.textBitmap != null && !owner.textBitmap.isRecycled()) {
                            owner.textBitmap.recycle();
                        }
                        owner.textBitmap = null;
                        
                        owner.buildBitmap();

                        // Zeroing textureId makes the next draw rebuild the quad for the new width
                        // and upload the new bitmap.
                        if (owner.textureId > 0) {
                            owner.textureId = 0;
                            if (owner.vertexBuffer != null) {
                                owner.vertexBuffer.clear();
                            }

                            if (owner.texCoordBuffer != null) {
                                owner.texCoordBuffer.clear();
                            }

                            if (owner.indexBuffer != null) {
                                owner.indexBuffer.clear();
                            }
                        }

                        bitmapWidth = owner.thumbBitmap.getWidth();
                    }

                    if (owner.renderer != null) {
                        // Reports the thumbnail's own width, not the item's new total width, and
                        // runs outside the lock.
                        owner.renderer.onWidthReady(owner, bitmapWidth);
                    }
                } else {
                    DebugLog.logError(owner.TAG, "decodeFile:" + filePath + " no OOM but bitmap null");
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                DebugLog.logError(owner.TAG, "OutOfMemoryError " + e.getMessage());
            }
        } else {
            DebugLog.logError(owner.TAG, "downloadFile failed:" + resCode + " " + url);
        }
    }
}
