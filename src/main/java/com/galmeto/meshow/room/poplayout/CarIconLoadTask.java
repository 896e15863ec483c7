/*
 * Loads one car icon in the background and fades it into an ImageView. The first string is taken
 * as the URL and mapped to a file in the picture cache named by its hash code. That file is
 * downloaded only when it does not exist yet, and is then decoded. onPostExecute swaps a
 * transparent layer for the bitmap over 200 ms, using the adapter owner's context for resources.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

final class CarIconLoadTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return loadIcon((String[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(holder.owner.context.getResources(), bitmap)
        });
        imageView.setImageDrawable(transitiondrawable);
        transitiondrawable.startTransition(200);
    }

    private static Bitmap loadIcon(String s[]) {
        String s1 = s[0];
        Bitmap bitmap = null;
        int j = 0;
        String s2 = (new StringBuilder()).append(StoragePaths.pictureCacheDir).append(s1.hashCode()).toString();
        if (!(new File(s2)).exists())
            j = CommonUtil.downloadFile(s1, s2);
        // Decoding runs only when j is 0, which happens either because the file was already
        // present or because downloadFile returned 0.
        if (j == 0)
            try {
                bitmap = BitmapFactory.decodeFile(s2);
            } catch (Exception exception1) {
                exception1.printStackTrace();
                DebugLog.logError("CarAdapter", (new StringBuilder()).append(exception1.getMessage()).toString());
            } catch (OutOfMemoryError outofmemoryerror) {
                outofmemoryerror.printStackTrace();
            }
        return bitmap;
    }

    final ParkPopup.CarAdapter holder;

    final ImageView imageView;

    CarIconLoadTask(ParkPopup.CarAdapter caradapter, ImageView imageview) {
        super();
        holder = caradapter;
        imageView = imageview;
    }
}
