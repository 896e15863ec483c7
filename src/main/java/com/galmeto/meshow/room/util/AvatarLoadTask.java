/*
 * Fetches one image on an AsyncTask worker thread. The first param is the URL, and the cache file
 * in StoragePaths.pictureCacheDir is named after that URL's hashCode. An existing file is decoded
 * directly, while a missing one is downloaded there first. onPostExecute then hands a non-null
 * bitmap to the callback on the UI thread.
 */
package com.galmeto.meshow.room.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

    final RoomDialogUtils.ImageLoadCallback callback;

    AvatarLoadTask(RoomDialogUtils.ImageLoadCallback cb) {
        this.callback = cb;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        // Only params[0] is read, and it must be non-null because its hashCode names the cache
        // file; a negative hash simply gives a name starting with a minus sign.
        String url = params[0];
        DebugLog.logInfo(RoomDialogUtils.TAG, "doInBackground " + url);
        File pictureCacheDir = new File(StoragePaths.pictureCacheDir);
        pictureCacheDir.mkdirs();
        File cacheFile = new File(pictureCacheDir, String.valueOf(url.hashCode()));
        if (cacheFile.exists()) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return bitmap;
        } else {
            boolean succeed = CommonUtil.downloadFile(url, cacheFile.getAbsolutePath()) == 0;
            Bitmap bitmap = null;
            if (succeed) {
                try {
                    bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (callback != null) {
                // This runs inside doInBackground, so the failure callback fires on the worker
                // thread, not the UI thread.
                callback.onLoadFailed(-1);
            }
            return bitmap;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        // A null bitmap, whether from a file BitmapFactory cannot decode or from a caught
        // OutOfMemoryError, leads to no callback at all.
        if (bitmap != null && callback != null) {
            callback.onLoaded(bitmap);
        }
    }
}
