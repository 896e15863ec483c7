/*
 * Loads a car icon for the room car icon adapter. On a worker thread it takes the first string as
 * the URL, finds or downloads a hash-named file in the picture cache, and decodes it. On the main
 * thread it fades the bitmap into the ImageView over 200 ms. Both ends are guarded: an empty or
 * null URL produces no work, and a null bitmap leaves the view's current image in place.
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
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class GuardedCarIconLoadTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return loadIcon((String[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // The bitmap is null after an empty URL, a non-zero download code, or a failed decode; the
        // view then keeps what it showed before.
        if (bitmap != null) {
            TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(holder.owner.context.getResources(), bitmap)
            });
            imageView.setImageDrawable(transitiondrawable);
            transitiondrawable.startTransition(200);
        }
    }

    private static Bitmap loadIcon(String s[]) {
        String s1 = s[0];
        Bitmap bitmap = null;
        // TextUtils.isEmpty is true for both null and "", so hashCode is never called on a null
        // URL.
        if (!TextUtils.isEmpty(s1)) {
            String s2 = (new StringBuilder()).append(StoragePaths.pictureCacheDir).append(s1.hashCode()).toString();
            int j = 0;
            if (!(new File(s2)).exists())
                j = CommonUtil.downloadFile(s1, s2);
            // Decoding is attempted only when j is 0, meaning the file existed or downloadFile
            // returned 0; any other code is logged with its value and the result stays null.
            if (j == 0)
                try {
                    bitmap = BitmapFactory.decodeFile(s2);
                } catch (Exception exception) {
                    DebugLog.logError(ParkPopup.TAG, (new StringBuilder()).append(exception.getMessage()).toString());
                    exception.printStackTrace();
                } catch (OutOfMemoryError outofmemoryerror) {
                    outofmemoryerror.printStackTrace();
                }
            else
                DebugLog.logError(ParkPopup.TAG, (new StringBuilder()).append("icon img download faile:").append(j).toString());
        }
        return bitmap;
    }

    final ParkPopup.RoomCarIconAdapter holder;

    final ImageView imageView;

    GuardedCarIconLoadTask(ParkPopup.RoomCarIconAdapter roomcariconadapter, ImageView imageview) {
        super();
        holder = roomcariconadapter;
        imageView = imageview;
    }
}
