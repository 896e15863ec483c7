/*
 * Loads one emo image from the app assets on a background thread, stores it in the owner's bitmap
 * cache under its grid position, then shows it in the given ImageView on the UI thread.
 */
package com.galmeto.kkcommon.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.CommonUtil;

import java.io.InputStream;

final class EmoImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	final RoomEmoView.EmoAdapter adapter;
	final int position;
	final ImageView imageView;

	EmoImageLoadTask(RoomEmoView.EmoAdapter emoAdapter, int pos, ImageView iv) {
		adapter = emoAdapter;
		position = pos;
		imageView = iv;
	}

	@Override
	protected final Bitmap doInBackground(String... path) {
		Bitmap bitmap = null;
		final String imagePath = path[0];
		// An empty or null path skips loading and returns null, so onPostExecute clears the image.
		if (!TextUtils.isEmpty(imagePath)) {
			InputStream in = null;
			try {
				in = adapter.context.getAssets().open(imagePath);
				bitmap = BitmapFactory.decodeStream(in);
				adapter.owner.bitmapCache.put(position, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				CommonUtil.closeQuietly(in);
			}
		}
		return bitmap;

	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
	}
}
