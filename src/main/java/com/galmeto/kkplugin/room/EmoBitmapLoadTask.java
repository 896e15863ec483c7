/*
 * Loads one emoji image from the app assets off the main thread and shows it in one grid cell's
 * ImageView. doInBackground takes the asset file name as its first argument and decodes it. It
 * stores the bitmap in the emoji view's bitmapCache under the cell position, and onPostExecute
 * sets the result on the view.
 */
package com.galmeto.kkplugin.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.CommonUtil;

import java.io.InputStream;

final class EmoBitmapLoadTask extends AsyncTask{
	final RoomEmoView.EmoAdapter adapter;
	final int position;
	final ImageView imageView;

    EmoBitmapLoadTask(RoomEmoView.EmoAdapter adapter, int position, ImageView imageView){
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
    }

    private Bitmap loadBitmap(String... params) {
        Bitmap originBitmap = null;
        String fileName = params[0];
        // A null or empty name skips loading, so onPostExecute sets a null bitmap and the cell
        // shows no image.
        if(!TextUtils.isEmpty(fileName)) {
            InputStream in = null;
            try {
                in = adapter.context.getAssets().open(fileName);
                originBitmap = BitmapFactory.decodeStream(in);
                adapter.emoView.bitmapCache.put(position, originBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError er){
                er.printStackTrace();
            } finally {
                // Runs on success and on every caught failure, so the asset stream is closed
                // either way.
                CommonUtil.closeQuietly(in);
            }
        }
        return originBitmap;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The argument array must really be a String[], for example execute(new String[]{name}).
        // Otherwise this cast throws ClassCastException.
        return loadBitmap((String[]) args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap;
        bitmap = (Bitmap)result;
        imageView.setImageBitmap(bitmap);
    }
}
