/*
 * Downloads the thumbnail for content type 4 in the background and shows it in ShareActivity.
 * doInBackground saves the URL's content to the getSmsText path, unless a file is already there,
 * and decodes it into the activity's thumbBitmap. onPostExecute then runs on the UI thread, marks
 * thumbDone and hides the progress bar. It fades the bitmap in, or shows the default image when
 * the result is null.
 */
package com.galmeto.kkcommon.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class ThumbLoadTask extends AsyncTask<String, Void, Bitmap> {

    final ShareActivity activity;

    ThumbLoadTask(ShareActivity activity) {
        this.activity = activity;
    }

    private Bitmap downloadThumb(String... params) {
        final String savePath = activity.shareData.getSmsText();
        String strUrl = params[0];

        File file = new File(savePath);
        // An already cached file counts as a successful download
        int ret = 0;
        if (!file.exists()) {
            ret = CommonUtil.downloadFile(strUrl, savePath);
        }
        // A nonzero downloadFile result skips decoding, so the returned bitmap is whatever
        // thumbBitmap already held, which stays null for type 4 because onCreate does not set it.
        if (ret == 0) {
            try {
                activity.thumbBitmap = BitmapFactory.decodeFile(savePath);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(activity.tag, e.getMessage() + "");
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        return activity.thumbBitmap;
    }

    @Override
    protected final Bitmap doInBackground(String... params) {
        return downloadThumb(params);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        activity.thumbDone = true;
        activity.progressBar.setVisibility(View.GONE);
        if (bitmap != null) {
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.graphics.Color.TRANSPARENT),
                    new BitmapDrawable(activity.getResources(), bitmap)});
            activity.thumbView.setImageDrawable(drawable);
            // Fades from transparent to the bitmap over 200 ms.
            drawable.startTransition(200);
        } else {
            activity.thumbView.setImageResource(ResourceIds.DrawableIds.default_thumb);
        }
    }
}
