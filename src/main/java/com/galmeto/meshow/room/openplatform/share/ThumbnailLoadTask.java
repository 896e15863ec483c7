/*
 * Loads the share thumbnail for ShareActivity off the UI thread. doInBackground downloads the
 * image URL into the picture cache, under a name made from the URL hash, unless that file already
 * exists, and then decodes it. onPostExecute marks the thumbnail as loaded, hides the progress bar
 * and fades the bitmap in, or shows the default image when nothing was decoded.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {

    final ShareActivity activity;

    ThumbnailLoadTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        String smallUrl = params[0];
        Bitmap drawable = null;
        // This file name matches the one ShareClickListener and ShareToSinaRunnable build for
        // content type 8, so the share reuses the downloaded file.
        String downloadPath = StoragePaths.pictureCacheDir
                + smallUrl.hashCode();
        File downloadFile = new File(downloadPath);
        int result = 0;
        // download only when the file is not cached yet; 0 means success
        if (!downloadFile.exists()) {
            result = CommonUtil.downloadFile(smallUrl, downloadPath);
        }
        // A cached file skips the download and keeps 0; any nonzero download result skips decoding
        // and returns null.
        if (result == 0) {
            try {
                // Decode failures, out-of-memory errors included, are caught so the task returns
                // null and the default image is shown.
                drawable = BitmapFactory.decodeFile(downloadPath);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(activity.TAG, "" + e.getMessage());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        // Set even when loading failed, so ShareClickListener stops waiting either way.
        activity.thumbLoaded = true;
        activity.thumbProgress.setVisibility(View.INVISIBLE);

        if (result != null) {
            // Cross-fades from transparent to the bitmap over 200 ms.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(android.graphics.Color.TRANSPARENT),
                    new BitmapDrawable(activity.getResources(), result)});
            activity.thumbView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            activity.thumbView.setImageResource(ResourceIds.DrawableIds.defaultThumb);
        }
    }
}
