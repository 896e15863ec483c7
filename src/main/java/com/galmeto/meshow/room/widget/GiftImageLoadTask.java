/*
 * Loads one gift image off the UI thread and fades it into an ImageView. doInBackground takes the
 * URL and reuses the cached file for it under the gift cache directory, downloading it there first
 * if absent, then decodes it. onPostExecute runs on the UI thread and swaps in a transition from
 * transparent to the bitmap. A failed download or decode yields null, which leaves the view's
 * current drawable unchanged.
 */
package com.galmeto.meshow.room.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

/**
 * Download image from server and align it to image view.
 */
final class GiftImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    final ImageView imageView;
    final WeeklyGiftStartView owner;
    
    GiftImageLoadTask(WeeklyGiftStartView owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    /**
     * Only the first argument is used as the URL, so at least one must be passed.
     */
    private static Bitmap downloadBitmap(String... strings) {
        Bitmap bitmap = null;
        int code = 0;
        String url = strings[0];
        // The cache file name is the URL's hashCode appended to the cache directory path, so an
        // existing file with that name skips the download entirely.
        String filePath = StoragePaths.giftCacheDir + url.hashCode();
        File file = new File(filePath);
        if (!file.exists()) {
            code = CommonUtil.downloadFile(url, filePath);
        }
        // code stays 0 when the file was already cached, so only a nonzero result from
        // downloadFile is treated as a failure.
        if (code != 0) {
            DebugLog.logError(WeeklyGiftStartView.TAG, "download failed:" + code);
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(WeeklyGiftStartView.TAG, e.getMessage() + "");
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        if (result != null) {
            Resources resource = this.owner.context.getResources();
            // start transition effect.
            Drawable pair[] = new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT),
                    new BitmapDrawable(resource, result) };
            TransitionDrawable crossFader = new TransitionDrawable(pair);
            this.imageView.setImageDrawable(crossFader);
            // The bitmap fades in from transparent over 200 milliseconds.
            crossFader.startTransition(200);
        }
    }
}
