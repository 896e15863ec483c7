/*
 * Loads the share thumbnail off the UI thread: doInBackground downloads the URL into
 * pictureCacheDir under the URL's hashCode unless that file already exists, then decodes it.
 * onPostExecute marks the thumbnail ready and hides the progress bar whether or not decoding
 * worked, then fades the bitmap in from transparent or falls back to the default image.
 */
package com.galmeto.game.room.openplatform.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
    final ShareActivity activity;

    ThumbnailLoadTask(ShareActivity activity) {
        super();
        this.activity = activity;
    }

    private Bitmap loadThumbnail(String... url) {
        Bitmap result = null;
        // ShareClickListener builds the same path to upload the picture, so one cached file serves
        // both preview and share.
        String path = StoragePaths.pictureCacheDir + url[0].hashCode();
        File file = new File(path);
        int errorCode = 0;
        if (!file.exists()) {
            // An existing file is decoded without downloading again; any nonzero code from
            // downloadFile skips decoding and the result stays null.
            errorCode = CommonUtil.downloadFile(url[0], path);
        }
        if (errorCode == 0) {
            try {
                result = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(activity.TAG, "" + e.getMessage());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        return loadThumbnail(url);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        activity.thumbReady = true;
        activity.thumbProgress.setVisibility(View.INVISIBLE);
        if (result != null) {
            Drawable[] layers = new Drawable[2];
            layers[0] = new ColorDrawable(android.graphics.Color.TRANSPARENT);
            layers[1] = new BitmapDrawable(activity.getResources(), result);
            TransitionDrawable drawable = new TransitionDrawable(layers);
            activity.thumbView.setImageDrawable(drawable);
            // 200 ms cross-fade from the transparent first layer to the bitmap.
            drawable.startTransition(200);
        } else {
            activity.thumbView.setImageResource(ResourceIds.DrawableRes.share_thumb_default);
        }
    }
}
