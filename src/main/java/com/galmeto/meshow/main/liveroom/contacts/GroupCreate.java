/*
 * Lets the user enter a group name and description, optionally pick and upload an avatar, and then
 * ask the group manager to create the group. The avatar path runs from onChangeGroupIcon through
 * canChangeAvatar. From there it goes either to a camera capture (request 3), which
 * onActivityResult hands to a crop intent, or to a gallery pick with crop (request 4). Request 4
 * uploads the cropped file with this activity as the UploadListener, and a successful upload
 * stores avatarUrl for onCreateGroup to send. onCreate must run first, because it sets up the crop
 * output file, the dialogs and the image loader that these later steps use.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.upload.UploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreate extends Activity implements UploadListener, GroupManager.GroupCallback {

	final static String TAG = GroupCreate.class.getSimpleName();

	/**
	 * Camera shots are written into the DCIM/Camera folder of primary external storage, and
	 * pickCameraAvatar names each file inside it.
	 */
	static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private UrlImageLoader imageLoader;

	/**
	 * Crop target for both the camera and gallery paths, built in onCreate from the same path as
	 * tempAvatarFile.
	 */
	Uri outputUri;
	private File tempAvatarFile;
	/**
	 * Set by pickCameraAvatar and checked in onActivityResult request 3 before cropping.
	 */
	File captureFile;
	/**
	 * Null until an upload succeeds; onCreateGroup passes it as is, so a group can be created with
	 * a null icon URL.
	 */
	private String avatarUrl;
	/**
	 * Upload progress dialog, created lazily in request 4 and then reused; onProgress, onSuccess
	 * and onError update or dismiss it.
	 */
	private LoadingDialog progressDialog;
	KkDialog.KkDialogBuilder menuDialog;
	
	Dialog dialog;

	/**
	 * Shown by onCreateGroup while the create request is pending and dismissed in onResult.
	 */
	private LoadingDialog createDialog;
	private GroupInfo groupRequest = new GroupInfo();
	EditText groupNameEdit;
	EditText groupDesEdit;
	Button createButton;
	TextView lengthLimitText;
	private ImageView avatarView;

	private Handler handler = new GroupCreateHandler(this);

	/**
	 * Returns the named value as a string, or null when the object is null, lacks the key, or the
	 * lookup throws a JSONException.
	 */
	private static String getJsonString(JSONObject jsonObj, String name) {
		String result = null;
		try {
			if (null != jsonObj && jsonObj.has(name)) {
				result = jsonObj.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Checks storage, login and network before changing the avatar, showing a toast on failure
	private boolean canChangeAvatar() {
		// The checks run in order and stop at the first failure, so at most one toast appears; a
		// connection type of 0 counts as no network.
		boolean result = false;
		if (!CommonUtil.isSdCardMounted()) {
			CommonUtil.showToastResId(this, R.string.kk_no_sdcard);
		} else if (GameSettings.getInstance().getToken() == null) {
			CommonUtil.showToastResId(this, R.string.kk_login_not_yet);
		} else if (CommonUtil.getConnectionType(this) == 0) {
			CommonUtil.showToastResId(this, R.string.kk_error_no_network);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Opens an image picker that also asks for a 4:4 crop written as JPEG to outputUri. The result
	 * comes back as request 4, the same code the camera crop uses, so both paths end in the upload
	 * step.
	 */
	private void pickGalleryAvatar() {
		DebugLog.logInfo(TAG, "pickGalleryAvatar");
		try {
			Intent intent;
			// One device brand gets ACTION_PICK instead of ACTION_GET_CONTENT; both intents carry
			// the same crop extras.
			if ("Xiaomi".equals(Build.BRAND)) {
				intent = new Intent(Intent.ACTION_PICK, null);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			}
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches the camera to write a timestamped JPEG into cameraDir; request 3 in
	 * onActivityResult then crops that file. Only ActivityNotFoundException is caught here.
	 */
	private void pickCameraAvatar() {
		DebugLog.logInfo(TAG, "pickCameraAvatar");
		try {
			Date date = new Date(System.currentTimeMillis());
			// Names follow IMG_yyyy_MM_dd_HH_mm_ss.jpg, so two captures within the same second map
			// to the same file.
			String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".jpg";
			captureFile = new File(cameraDir, fileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a whole percentage: current 512 of length 2048 gives 512/2048*100 = 25, appended to
	 * the uploading text as 25%. A current of 0 leaves the message unchanged.
	 */
	@Override
	public final void onProgress(int current, int length, JSONObject ret) {
		DebugLog.logVerbose(TAG, "News onProgress " + current + " , length = " + length);
		if (0 != current && progressDialog != null) {
			progressDialog.setMessage(getString(R.string.kk_uploading) + (int) ((float) current / length * 100) + "%");
		}
	}

	/**
	 * Reacts only to createGroup results. rc 0 posts message 1 carrying params[0]; any other rc
	 * posts message 2 with the code in arg1. createDialog is dismissed before either message is
	 * sent.
	 */
	@Override
	public final void onResult(GroupAction msgType, int rc, Object... params) {
		DebugLog.logVerbose(TAG, "onResult:msgType=" + msgType + ",rc=" + rc);
		if (msgType == GroupAction.createGroup) {

			createDialog.dismiss();
			switch (rc) {
			case 0:
				DebugLog.logVerbose(TAG, "onResult rc == 0");

				Message msg = handler.obtainMessage(1);
				msg.obj = params[0];
				handler.sendMessage(msg);
				break;
			default:
				msg = handler.obtainMessage(2);
				msg.arg1 = rc;
				handler.sendMessage(msg);
				break;
			}
		}
	}

	/**
	 * On upload failure it logs what is available, shows a toast and closes the progress dialog;
	 * avatarUrl keeps its previous value.
	 */
	@Override
	public final void onError(Throwable error, JSONObject errorResponse) {
		if (error != null) {
			DebugLog.logVerbose(TAG, "News onProgress onFailure:" + error.getMessage());
		}
		if (errorResponse != null) {
			DebugLog.logVerbose(TAG, "News onProgress onFailure:" + errorResponse.toString());
		}

		CommonUtil.showToastResId(this, R.string.kk_upload_failed);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Builds the avatar URL as the domain value, then the url value, then the !128 suffix. For
	 * example, domain d/ and url a.jpg give d/a.jpg!128; a missing key adds the text null. The
	 * result is then shown in avatarView. A null response leaves the progress dialog open.
	 */
	@Override
	public final void onSuccess(JSONObject ret) {
		if (ret != null) {
			DebugLog.logVerbose(TAG, "News onProgress onSuccess:" + ret.toString());
			String url = getJsonString(ret, "domain") + getJsonString(ret, "url") + "!128";
			DebugLog.logVerbose(TAG, "News onProgress onSuccess thumbUrl = " + url);
			avatarUrl = url;
			if (imageLoader != null)
				imageLoader.loadImage(avatarUrl, avatarView);
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera, gallery or crop activity does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: crops the captured file into outputUri and comes back into this
			// method as request 4.
			case 3:
				if (captureFile != null && captureFile.exists()) {

					try {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(Uri.fromFile(captureFile), "image/*");
						intent.putExtra("crop", "true");

						intent.putExtra("aspectX", 4);
						intent.putExtra("aspectY", 4);

						intent.putExtra("scale", true);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true); // no face
																	// detection
						startActivityForResult(intent, 4);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					CommonUtil.showToastResId(this, R.string.kk_error_file_not_found);
				}
				break;
			// Crop result from either path: show the progress dialog, then upload the cropped
			// image.
			case 4:

				if (null == progressDialog) {
					progressDialog = new LoadingDialog(this);

					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(true);
					progressDialog.setMessage(getString(R.string.kk_uploading));
				}
				progressDialog.show();

				String cropImagePath = "";
				// Before KitKat the crop is read from tempAvatarFile. Later versions use the
				// returned URI, resolved to a file path, and fall back to tempAvatarFile when no
				// URI comes back.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					cropImagePath = tempAvatarFile.getAbsolutePath();
				} else {
					Uri stuff = data != null ? data.getData() : null;
					if (stuff == null) {
						cropImagePath = tempAvatarFile.getAbsolutePath();
					} else {
						cropImagePath = CommonUtil.getPathFromUri(this, stuff);
					}
				}
				// The task is queued with this activity as listener, so progress, success and
				// errors return through onProgress, onSuccess and onError; the current time is the
				// last argument.
				DownloadItem uploadItem = new DownloadItem(cropImagePath, 0);
				ConnectionManager.getInstance().addTask(uploadItem, this, System.currentTimeMillis());

				break;
			}
		}
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Offers camera or gallery. Each choice closes the menu and runs canChangeAvatar before
	 * launching anything.
	 */
	public void onChangeGroupIcon(View v) {
		final OptionDialog optionDialog = new OptionDialog(this);
		optionDialog.addItem(R.string.kk_take_photo_camera, R.color.kk_standard_orange, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				optionDialog.dismiss();
				if (canChangeAvatar()) {
					pickCameraAvatar();
				}
			}
		})
		.addItem(R.string.kk_take_photo_grallery,  R.color.kk_standard_orange,new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				optionDialog.dismiss();
				if (canChangeAvatar()) {
					pickGalleryAvatar();
				}
			}
		}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_create_group);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_contacts_group_create);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		avatarView = (ImageView) findViewById(R.id.avatar);
		groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
		groupDesEdit = (EditText) findViewById(R.id.group_des_edit);

		createButton = (Button) findViewById(R.id.create_group_bt);
		lengthLimitText = (TextView) findViewById(R.id.length_limit);
		final ImageView clearDesViewBt = (ImageView) findViewById(R.id.clear);
		final ImageView clearNameViewBt = (ImageView) findViewById(R.id.clearName);
		createButton.setEnabled(false);

		((TextView) findViewById(R.id.group_limit_text)).setText(getString(R.string.kk_contacts_group_create_num_limit, 
				String.valueOf(ImManager.getInstance().getCanCreateCount()), String.valueOf(ImManager.getInstance().getCreatedGroupCount())));

		groupDesEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send on the description keyboard trims the text and returns true, so the action
				// is consumed here and nothing else is triggered.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					groupDesEdit.setText(groupDesEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		groupNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the name field has focus and holds text.
				if (hasFocus && !TextUtils.isEmpty(groupNameEdit.getText())) {
					clearNameViewBt.setVisibility(View.VISIBLE);
				} else {
					clearNameViewBt.setVisibility(View.GONE);
				}
			}
		});

		groupDesEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(groupDesEdit.getText())) {
					clearDesViewBt.setVisibility(View.VISIBLE);
				} else {
					clearDesViewBt.setVisibility(View.GONE);
				}
			}
		});

		// the watchers enable create once the name has 3 characters and the description some
		groupNameEdit.addTextChangedListener(new NameTextWatcher(this, clearNameViewBt));
		groupDesEdit.addTextChangedListener(new DescTextWatcher(this, clearDesViewBt));

		clearDesViewBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupDesEdit.setText("");
				groupDesEdit.requestFocus();
			}
		});

		clearNameViewBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupNameEdit.setText("");
				groupNameEdit.requestFocus();
			}
		});
		menuDialog = new KkDialog.KkDialogBuilder(this);
		createDialog = new LoadingDialog(this);
		createDialog.setCanceledOnTouchOutside(false);
		createDialog.setCancelable(true);
		createDialog.setMessage(getResources().getString(R.string.kk_contacts_group_creating));
		createDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		// Fixed path inside the avatar cache, so each crop overwrites the last one. The parent
		// folders are created up front so the crop output can be written there.
		String tempAvatarPath = StoragePaths.avatarCacheDir + "tempAvatar.png";
		outputUri = Uri.parse("file:///" + tempAvatarPath);
		tempAvatarFile = new File(tempAvatarPath);
		if (!tempAvatarFile.getParentFile().exists()) {
			tempAvatarFile.getParentFile().mkdirs();
		}
		// Avatar loader sized to 50 dp through the screen density; it shows the default group head
		// while an image loads.
		imageLoader = new ImageLoader(this, (int) (50 * StoragePaths.density));
		imageLoader.setLoadingImage(R.drawable.kk_group_head);
	}

	/**
	 * Trims both fields in place and requires at least 3 characters in each. For example, "  ab "
	 * becomes "ab", length 2, which shows the name toast and puts the cursor at the end. It then
	 * requires an IM login, hides the keyboard, shows createDialog and sends the request; onResult
	 * reports the outcome.
	 */
	public void onCreateGroup(View v) {
		groupNameEdit.setText(groupNameEdit.getText().toString().trim());
		groupDesEdit.setText(groupDesEdit.getText().toString().trim());

		if (groupNameEdit.length() < 3) {
			CommonUtil.showToastResId(this, R.string.kk_group_name_limit3);
			groupNameEdit.setSelection(groupNameEdit.length());
			return;
		}

		if (groupDesEdit.length() < 3) {
			CommonUtil.showToastResId(this, R.string.kk_group_desc_limit3);
			groupDesEdit.setSelection(groupDesEdit.length());
			return;
		}

		if (!ImManager.getInstance().isLogined()) {
			CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
			return;
		}

		CommonUtil.hideKeyboard(this, groupNameEdit);

		String groupName = groupNameEdit.getText().toString();
		String groupDesc = groupDesEdit.getText().toString();
		groupRequest.setGroupName(groupName);
		groupRequest.setDesc(groupDesc);
		groupRequest.setIconUrl(avatarUrl);
		
		createDialog.show();
		
		ImManager.getInstance().getGroupManager().createGroup(groupName, groupDesc, avatarUrl, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending messages are dropped so none is handled after the activity is gone; open dialogs
		// are then closed.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (createDialog != null && createDialog.isShowing()) {
			createDialog.dismiss();
		}
		menuDialog = null;
		if (imageLoader != null)
			imageLoader = null;
	}

}
