/*
 * Lets a broadcaster pick a poster image and enter a description before going live.
 * PickImageClickListener starts a cropping picker under request code 25. onActivityResult resolves
 * the image path and hands it to the handler as message 3. uploadPoster compresses the picture and
 * uploads it through ConnectionManager with this activity as the upload listener, whose callbacks
 * drive one reused progress dialog. Separately, onGlobalLayout watches the visible window frame to
 * detect the keyboard; when it covers the text field, the root shifts up and a hover view appears
 * whose tap hides the keyboard.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.LoadResult;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.upload.UploadListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own global-layout listener on the root view and as the upload listener for
 * poster uploads.
 */
public class StartLiveSettingActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener,UploadListener {
	
	SlideInPanel keyboardHelper;

	private RelativeLayout root;
	
	private File cameraDir;
	/**
	 * file: Uri of posterFile, given to the picker as its output target.
	 */
	Uri photoUri;
	private File posterFile;
	
	ViewGroup topBar;
	View hoverView;
	
	EditText contentEdit;
	
	private LoadingDialog progressDialog;
	
	/**
	 * Path of the compressed file last queued for upload, deleted in onSuccess.
	 */
	String uploadedPath;
	
	ImageView poster;

	
	private int contentBottom = 0;
	
	/**
	 * Bound explicitly to the main looper, so messages from the layout, click and result paths all
	 * run on the UI thread.
	 */
	Handler handler = new StartLiveSettingHandler(this, Looper.getMainLooper());
	


	/**
	 * Returns null when the object is null, the key is missing or the value can't be read as a
	 * string; the exception is only printed.
	 */
	private static String getJsonString(JSONObject jobject, String name) {
		String result = null;
		if (jobject != null && jobject.has(name)) {
			try {
				result = jobject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the file path behind a picked image Uri, or null when it cannot be found.
	 */
	private String getPathFromUri(Uri uri) {
		// file: Uris give their path directly. Other schemes are looked up in the media store's
		// DATA column, reading the first row only.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/**
	 * A negative top margin lifts the whole root by value pixels, and 0 puts it back.
	 */
	void setTopMargin(int value) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)root.getLayoutParams();
		param.topMargin = 0 - value;
		root.setLayoutParams(param);
	}
	
	/**
	 * Sets the top bar's margin as given, not negated, and asks for a new layout.
	 */
	void setTopBarMargin(int topMargin) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)topBar.getLayoutParams();
		param.topMargin = topMargin;
		topBar.setLayoutParams(param);
		topBar.requestLayout();
	}
	
	/**
	 * Shows the picked image at once, then compresses it and uploads the compressed file. An empty
	 * path or a failed compression does nothing further. If compression wrote a new file, the
	 * picked original is deleted when it is the crop's posterFile (a gallery file is left alone).
	 * uploadedPath is kept so onSuccess can delete the uploaded file.
	 */
	void uploadPoster(String path) {
		if (!TextUtils.isEmpty(path)) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			poster.setImageBitmap(bitmap);
			// shrink the picture before uploading it
			LoadResult result = ImageUtils.loadScaledImage(path, 1280);
			if (result.status == LoadResult.Status.SUCCESS) {
				String compressedPath = result.path;
				uploadedPath = compressedPath;
				if (!path.equals(compressedPath)) {
					File original = new File(path);
					if (original.exists() && original.equals(posterFile))
						original.delete();
				}
				// The activity itself is the listener, so progress, error and success reach
				// onProgress, onError and onSuccess.
				DownloadItem task = new DownloadItem(compressedPath, 3);
				ConnectionManager.getInstance().addTask(task, this, System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Creates the dialog once and reuses it; it ignores touches outside but can be cancelled with
	 * back. Later calls only change the message, and show runs only when the dialog isn't already
	 * showing.
	 */
	void showProgress(String content) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);

		} 
		
		progressDialog.setMessage(content);
		
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	@Override
	public final void onProgress(int size, int total, JSONObject json) {
		Log.v("StartLiveSettingActivity", "News onProgress " + size + " , length = " + total);
		// size 0 is skipped. Example: 512 of 2048 gives (512/2048.0)*100 = 25, shown as the
		// uploading text followed by 25%.
		if (size != 0) {
			int progress = (int) ((size / (float) total) * 100);
			showProgress(getString(R.string.kk_uploading)+progress+"%");
		}
	}

	@Override
	public final void onError(Throwable error, JSONObject data) {
		
		if (error != null)
			Log.v("StartLiveSettingActivity", "News onProgress onFailure:" + error.getMessage());

		if (data != null) {
			Log.v("StartLiveSettingActivity", "News onProgress onFailure:" + data.toString());
		}
		
		// The failure toast always shows, even with no error and no data.
		CommonUtil.showToastResId(this, R.string.kk_upload_failed);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject data) {
		// The dialog is dismissed on success whether or not data came back; only with data is the
		// compressed temporary file removed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		if(data != null) {
			if(!TextUtils.isEmpty(uploadedPath)) {
				File temp = new File(uploadedPath);
				if(temp.exists())
					temp.delete();
			}
			Log.i("StartLiveSettingActivity", "domain==>" + getJsonString(data, "domain"));
			String trueurl = getJsonString(data, "url");
			if(trueurl.contains("picture")) {
				trueurl = "/" + trueurl.substring(trueurl.indexOf("picture"));
			}
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed picks return here without showing progress.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		
			// 25 is the request code used by PickImageClickListener. Before KitKat the cropped
			// image is read from posterFile, the picker's output target. From KitKat on,
			// posterFile is used only when no Uri comes back; otherwise the path is read from the Uri.
			case 25: {
				Uri tmpUri = data != null ? data.getData() : null;
				// The uploading dialog is shown before the path is resolved.
				showProgress(getString(R.string.kk_uploading));
	            String photoPath = null;
				if (Build.VERSION.SDK_INT< Build.VERSION_CODES.KITKAT) {
					photoPath = posterFile.getAbsolutePath();
				} else {
					if (tmpUri == null) {
						photoPath = posterFile.getAbsolutePath();
					} else {
						photoPath = getPathFromUri(tmpUri);
					}
				}
				
				// The path goes to the handler as message 3 rather than being uploaded here. It
				// can be null when the media store has no row.
				Message msg = handler.obtainMessage(3);
				msg.obj = photoPath;
				msg.sendToTarget();
				
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_start_live_setting);
		
		hoverView = findViewById(R.id.hover_view);
		hoverView.setVisibility(View.GONE);
		
		contentEdit = (EditText)findViewById(R.id.live_content);
		
		poster = (ImageView)findViewById(R.id.poster);
		// The poster view is made a square of the screen's short side, matching the crop size the
		// picker asks for.
		ViewGroup.LayoutParams params = poster.getLayoutParams();
		params.width = StoragePaths.screenShortSide;
		params.height = StoragePaths.screenShortSide;
		poster.setLayoutParams(params);
		
		root = (RelativeLayout)findViewById(R.id.root);
		topBar = (ViewGroup)findViewById(R.id.top_bar);
		
		// Layout changes of the root, including the keyboard showing and hiding, call
		// onGlobalLayout.
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		keyboardHelper = new SlideInPanel(topBar, this);
		
		findViewById(R.id.change_btn).setOnClickListener(new PickImageClickListener(this));
		findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
		
		findViewById(R.id.start_btn).setOnClickListener(new NoopClickListener(this));
		
		// The panel's showing and hiding toggle the hover view, and both its done button and the
		// hover view hide the keyboard.
		keyboardHelper.setListener(new VisibilityListener(this));

		keyboardHelper.setDoneListener(clickListener);
		
		hoverView.setOnClickListener(clickListener);
		
		cameraDir = new File(Environment.getExternalStorageDirectory()
				 + "/DCIM/Camera");

		cameraDir.mkdirs();
		
		// The crop target is poster.jpg in the avatar cache, and its parent folders are created
		// when missing.
		String photoPath = StoragePaths.avatarCacheDir + "poster.jpg";
		photoUri = Uri.parse("file:///" + photoPath);
		
		posterFile = new File(photoPath);
		if(!posterFile.getParentFile().exists())
			posterFile.getParentFile().mkdirs();
		
	}
	
	
	/**
	 * Field initializers run during construction, before onCreate, so this listener exists when
	 * onCreate hands it out even though it is declared below.
	 */
	private View.OnClickListener clickListener = new HideKeyboardListener(this);

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);

		// Example: a root height of 1920 and a visible bottom of 1100 leave 820 hidden, which is
		// above 288 (15%), so the keyboard counts as shown.
		int height = root.getRootView().getHeight();

		if (height - r.bottom > height * 0.15) { // if more than 15% of the
													// screen, its probably a
													// keyboard...
			
			Rect editR = new Rect();
			contentEdit.getWindowVisibleDisplayFrame(editR);
			
			// Only when the field's bottom lies below the visible frame is the root lifted by the
			// field's height, the hover view shown and message 2 sent.
			if(contentEdit.getBottom() > editR.bottom) {
				
				setTopMargin(contentEdit.getHeight());
				hoverView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(2);
				
			}
		} else {
			// With no keyboard, message 1 goes out and the root returns to its normal place.
			handler.sendEmptyMessage(1);
			setTopMargin(0);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On gaining focus, the poster's bottom edge in screen coordinates is stored in
		// contentBottom.
		if(hasFocus) {
			Rect r = new Rect();
			poster.getGlobalVisibleRect(r);
			this.contentBottom = r.bottom;
		}
	}
}
