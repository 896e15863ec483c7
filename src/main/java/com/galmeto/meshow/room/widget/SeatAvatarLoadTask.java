/*
 * Loads a seat avatar off the UI thread. It reads the cached file for the URL under the picture
 * cache directory, downloading it there first if absent, then scales the result to a 40dp square.
 * onPostExecute either sets the bitmap at once or, when animate is true, cross-fades from the
 * avatar's current drawable. A failed download or decode leaves the avatar unchanged.
 */
package com.galmeto.meshow.room.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

import java.io.File;

/**
 * Load avatar from cache or download mechanism and show then onto screen.
 */
final class SeatAvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

    final RoomSeatAvatar avatar;
    
    /**
     * When true, the new bitmap fades in over the previous drawable; when false, it replaces it at
     * once.
     */
    final boolean animate;

    SeatAvatarLoadTask(RoomSeatAvatar avatar, boolean animate) {
        this.avatar = avatar;
        this.animate = animate;
    }

    private static Bitmap loadCachedBitmap(String... params) {
        Bitmap bitmap = null;
        String imageUrl = params[0];
        String fullPath = StoragePaths.pictureCacheDir + imageUrl.hashCode();
        File cacheFile = new File(fullPath);
        if (!cacheFile.exists()) {
            int error = CommonUtil.downloadFile(imageUrl, fullPath);
            if (error != 0) {
                // Error, break!!!
                imageUrl = null;
            }
        }
        if (imageUrl != null) {
            try {
                bitmap = BitmapFactory.decodeFile(fullPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Side length in pixels from the screen density, for example 40 * 1.5 = 60; the
                // cast truncates, so a density of 1.33 gives 53.
                int length = (int) (40 * StoragePaths.density);
                // Width and height are equal, so a non-square image is stretched to a square
                // rather than keeping its aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, length, length, true);
            }
        }
        return bitmap;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        return loadCachedBitmap(params);
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        if (result != null) {
            if (!this.animate) {
                this.avatar.setImageBitmap(result);
            } else {
                Resources resource = this.avatar.context.getResources();
                // Cross-fade from the avatar's current drawable to the loaded bitmap.
                Drawable pair[] = new Drawable[] { this.avatar.getDrawable(),
                        new BitmapDrawable(resource, result) };
                TransitionDrawable crossFader = new TransitionDrawable(pair);
                this.avatar.setImageDrawable(crossFader);
                crossFader.startTransition(200);
            }
        }
    }
}
