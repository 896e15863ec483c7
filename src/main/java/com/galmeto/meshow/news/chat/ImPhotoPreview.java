/*
 * Activity that previews the image file named by the intent's "path" extra. LoadImageTask scales
 * the file through ImageUtils.loadScaledImage with 1080, decodes the resulting file off the main
 * thread, and shows the bitmap in photoView, keeping the scaled file's path in savedPath. When
 * loading fails, the task instead posts message 1 to ImPhotoPreviewHandler, with a string resource
 * id in arg1. onDestroy cancels the task and drops queued handler messages.
 */
package com.galmeto.meshow.news.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.LoadResult;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ImageUtils;

public class ImPhotoPreview extends Activity {

	private static final String TAG = ImPhotoPreview.class.getSimpleName();

	private LoadImageTask loadTask;
	private ImageView photoView;
	boolean loaded = false;
	private Handler handler = new ImPhotoPreviewHandler(this);
	private final int mode = 1;
	String savedPath;

	public ImPhotoPreview() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_photo_preview);

		photoView = (ImageView) findViewById(R.id.img);

		String path = getIntent().getStringExtra("path");
		DebugLog.logInfo(TAG, "path:" + path);

		loadTask = new LoadImageTask();
		loadTask.execute(path);
		findViewById(R.id.left_bt).setOnClickListener(
				new ImPhotoPreviewCloseListener(this));
		TextView textView = (TextView) findViewById(R.id.right_bt_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.kk_dynamic_news_submit);
		textView.setOnClickListener(new ImPhotoPreviewConfirmListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null)
			loadTask.cancel(true);
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPostExecute(Bitmap imagebitmap) {
			// A null bitmap means the load failed or the path was empty; loaded is set true either
			// way.
			if (imagebitmap != null && !imagebitmap.isRecycled()) {
				photoView.setImageBitmap(imagebitmap);
			}
			loaded = true;
		}

		@Override
		protected Bitmap doInBackground(String... paths) {
			Bitmap bitmap = null;
			String path = paths[0];
			// An empty path returns null without posting any message.
			if (!TextUtils.isEmpty(path)) {

				LoadResult result = ImageUtils.loadScaledImage(path, 1080);
				// FAILED and INVALID_FILE report file-not-found, and OUT_OF_MEMORY reports the OOM
				// text; any other status returns null silently. Example: OUT_OF_MEMORY sends
				// what=1, arg1=kk_error_oom.
				if (result.status == LoadResult.Status.FAILED
						|| result.status == LoadResult.Status.INVALID_FILE) {
					if (handler != null)
						handler.obtainMessage(1, R.string.kk_error_file_not_found, 0).sendToTarget();
				} else if (result.status == LoadResult.Status.OUT_OF_MEMORY) {
					if (handler != null)
						handler.obtainMessage(1, R.string.kk_error_oom, 0).sendToTarget();
				} else if (result.status == LoadResult.Status.SUCCESS) {
					savedPath = result.path;
					try {
						bitmap = BitmapFactory.decodeFile(savedPath);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						if (handler != null)
							handler.obtainMessage(1, R.string.kk_error_oom, 0).sendToTarget();
					}
				}

			}
			return bitmap;
		}
	}
}
