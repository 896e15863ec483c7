package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Loads the full photo of the preview from its file off the main thread and shows it in place of
 * the thumbnail. A cancelled task (the screen closed) shows nothing.
 */
final class PhotoLoadTask extends AsyncTask<String, Void, Bitmap> {
    final RoomPhotoPreView owner;

    PhotoLoadTask(RoomPhotoPreView owner) {
        this.owner = owner;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        if (paths.length == 0 || paths[0] == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(paths[0]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && !isCancelled()) {
            owner.photoView.setImageBitmap(bitmap);
        }
    }
}
