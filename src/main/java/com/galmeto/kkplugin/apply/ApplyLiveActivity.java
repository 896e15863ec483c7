/*
 * Application form screen with a square-cropped poster photo, name, ID card number and phone,
 * whose submit button is enabled only when all four are set. The photo goes from the camera or
 * gallery to a crop activity that writes a fixed temp file, which is then uploaded; the upload's
 * completion arrives as an app message and sets avatarUrl through the handler. Field values and
 * avatarUrl are saved to GameSettings in onPause and restored in onCreate, so a half-filled form
 * survives leaving the screen.
 */
package com.galmeto.kkplugin.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主播认证
 */
public class ApplyLiveActivity extends BaseActivity implements MessageDispatcher.AppMessageListener {

    /**
     * Tag for log lines from this screen and its helper listeners.
     */
    final String logTag = ApplyLiveActivity.class.getSimpleName();

    /**
     * ID returned by MessageDispatcher.register in onCreate and passed back to unregister in
     * onDestroy.
     */
    private String msgListenerId;

    private ImageView backButton;

    private TextView hintText;

    ImageView posterImage;

    private RelativeLayout avatarLayout;

    /**
     * Visible only while a picture fills posterImage; ApplyClickListener reads it to decide
     * whether a tap clears the picture or picks a new one.
     */
    TextView avatarHint;
    EditText nameInput;
    EditText idCardInput;
    EditText phoneInput;

    Button submitButton;

    /**
     * Sized to 221 by 191 dp in onCreate and used to draw an already uploaded poster from its URL.
     */
    UrlImageLoader imageLoader;

    /**
     * URL of the uploaded poster; an empty value means no poster, which disables submit and makes
     * the handler show the default image.
     */
    String avatarUrl;
    /**
     * Path of the cropped poster; the same file backs posterFile and the crop output URI, so crop,
     * decode, upload and delete all act on one file.
     */
    String tempPosterPath;
    File cameraDir;
    /**
     * Where the camera writes the next capture; set on each tap by CameraClickListener and null
     * after a failed camera launch.
     */
    File captureFile;
    private Uri outputUri;
    File posterFile;

    /**
     * Upload progress dialog from getProgressDialog, closed by the handler when the upload
     * completes.
     */
    ProgressDialog progressDialog;

    /**
     * True between onPause and onResume; onMsg shows no dialog while it is set.
     */
    private boolean paused;

    /**
     * These request codes must match the literals 2 and 3 passed by CameraClickListener and
     * GalleryClickListener; the crop step uses 4.
     */
    private final int cameraRequest = 2;
    private final int galleryRequest = 3;
    private final int cropRequest = 4;

    /**
     * Created along with the activity, so its messages run on the main thread; background tasks
     * post to it instead of touching views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new ApplyHandler(this);

    /**
     * Submit-progress dialog, created lazily by ApplyClickListener and dismissed by
     * ApplyResultCallback.
     */
    LoadingDialog loadingDialog;

    /**
     * Creates one horizontal-style dialog on first use and updates it on each call. A null
     * listener makes it non-cancellable; otherwise back cancels it and runs the listener, which
     * the upload uses to stop its transfer.
     */
    private synchronized ProgressDialog getProgressDialog(String message, DialogInterface.OnCancelListener listener) {

        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (listener == null) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(listener);
        }
        progressDialog.setMessage(message);

        return progressDialog;
    }

    final void refreshPoster() {
        // Goes through the handler as what 2 so DeleteTempFileTask can call it from its own thread
        // while the view changes still run on the handler's thread.
        handler.sendEmptyMessage(2);
    }

    private static void setTextSafe(String text, EditText edit) {
        // Null or empty clears the field; otherwise the cursor is placed after the restored text.
        if (TextUtils.isEmpty(text)) {
            edit.setText("");
        } else {
            edit.setText(text);
            edit.setSelection(edit.getText().length());
        }
    }

    final void updateSubmitState() {
        String name = nameInput.getText().toString().trim();
        String number = idCardInput.getText().toString().trim();
        String telPhone = phoneInput.getText().toString().trim();
        // Enabled only if avatarUrl and all three trimmed fields are non-empty; for example a name
        // of only spaces trims to empty and keeps submit off.
        boolean check = TextUtils.isEmpty(avatarUrl) ? false : true;
        check = TextUtils.isEmpty(name) ? false : check;
        check = TextUtils.isEmpty(telPhone) ? false : check;
        check = TextUtils.isEmpty(number) ? false : check;
        if (check) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void onBack() {
        finish();
    }

    /**
     * Filters and caps an EditText: onTextChanged strips every match of the regex and moves the
     * cursor to the end, and afterTextChanged cuts text beyond max. Each change also re-checks the
     * submit button.
     */
    final class InputLimitWatcher implements TextWatcher {
        private EditText target;
        private int maxLength = 0;
        private int lastLength = 0;
        int cursor = 0;

        private Pattern pattern;

        public InputLimitWatcher(EditText target, String regex, int max) {
            // An empty regex leaves pattern null, so only the length cap applies, as for the name
            // field.
            if (!TextUtils.isEmpty(regex)) {
                pattern = Pattern.compile(regex);
            }
            maxLength = max;
            this.target = target;
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // limit string length
            if (maxLength > 0 && lastLength > maxLength) {
                // Because onTextChanged always moves the cursor to the end, this cuts from max to
                // the end: with max 18 and 19 characters, delete(18, 19) leaves the first 18. A
                // max of 0 turns the cap off.
                cursor = target.getSelectionEnd();
                s.delete(maxLength, cursor);
            }
            updateSubmitState();
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count,
                                            int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            lastLength = before + count;
            if (target != null) {
                String text = target.getText().toString();
                String filter;
                // For the ID card the pattern [^0-9xX] removes anything but digits and x or X, so
                // typing 12a leaves 12.
                if (pattern != null) {
                    Matcher m = pattern.matcher(text);
                    filter = m.replaceAll("");
                } else {
                    filter = text;
                }
                if (!text.equals(filter)) {
                    // setText fires this watcher again with the filtered text, which then matches
                    // its own filter, so no further setText follows.
                    target.setText(filter);
                }
                target.setSelection(target.length());
                lastLength = target.length();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the poster unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                // camera
                case cameraRequest:

                    // The camera was told to write to captureFile, so the file's presence is how
                    // success is detected.
                    if (captureFile != null && captureFile.exists()) {
                        try {
                            // Crops to a square (aspect 4:4) and writes a JPEG to outputUri, the
                            // temp poster file; return-data false keeps the image out of the
                            // result intent, so later steps read the file instead. Any failure to
                            // start the crop is only printed.
                            intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(Uri.fromFile(captureFile), "image/*");
                            intent.putExtra("crop", "true");
                            intent.putExtra("aspectX", 4);
                            intent.putExtra("aspectY", 4);
                            intent.putExtra("scale", true);
                            intent.putExtra("return-data", false);
                            intent.putExtra("output", outputUri);
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, cropRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtil.showToastResId(this, StringIds.photo_capture_failed);
                    }
                    break;

                case galleryRequest:
                    intent = new Intent("com.android.camera.action.CROP");
                    // The picked image's URI is the crop source; the output goes to the same temp
                    // file as on the camera path.
                    intent.setDataAndType(data.getData(), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 4);
                    intent.putExtra("aspectY", 4);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("output", outputUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, cropRequest);
                    break;

                case cropRequest:
                    // Redraws from the new temp file before the upload; with no avatarUrl yet the
                    // handler shows the default image until the upload result sets one.
                    refreshPoster();
                    // The upload item carries the dialog as its tag, and the dialog's cancel
                    // listener cancels this same item.
                    DownloadItem item = new DownloadItem(tempPosterPath, 8);
                    ProgressDialog dialog = getProgressDialog(getResources().getString(StringIds.poster_uploading), new ProgressCancelListener(this, item));
                    item.setContext(this);
                    item.setTag(dialog);
                    ConnectionManager.getInstance().addTask(item);
                    dialog.show();

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_apply_live);
        msgListenerId = MessageDispatcher.getInstance().register(this);

        backButton = (ImageView) findViewById(ViewIds.back);
        hintText = (TextView) findViewById(ViewIds.hint_text);
        posterImage = (ImageView) findViewById(ViewIds.poster_image);
        avatarLayout = (RelativeLayout) findViewById(ViewIds.poster_layout);
        avatarHint = (TextView) findViewById(ViewIds.poster_hint);
        nameInput = (EditText) findViewById(ViewIds.name_input);
        idCardInput = (EditText) findViewById(ViewIds.id_card_input);
        phoneInput = (EditText) findViewById(ViewIds.phone_input);
        submitButton = (Button) findViewById(ViewIds.submit);
        // The top and bottom margin views of the layout are hidden on this screen.
        View topMargin = findViewById(ViewIds.top_margin);
        topMargin.setVisibility(View.GONE);

        View bottomMargin = findViewById(ViewIds.bottom_margin);
        bottomMargin.setVisibility(View.GONE);
        // clickListener is a field initializer, so it already exists here even though it is
        // declared further down.
        backButton.setOnClickListener(clickListener);
        avatarLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        phoneInput.setOnEditorActionListener(new SubmitOnEnterListener(this));

        // ID card: digits and x or X, at most 18; name: any characters, at most 10; phone: digits
        // only, at most 11.
        idCardInput.addTextChangedListener(new InputLimitWatcher(idCardInput, "[^0-9xX]", 18));
        nameInput.addTextChangedListener(new InputLimitWatcher(nameInput, "", 10));
        phoneInput.addTextChangedListener(new InputLimitWatcher(phoneInput, "[^0-9]", 11));

        tempPosterPath = StoragePaths.pictureCacheDir + "tempPoster.jpg";
        outputUri = Uri.parse("file://" + tempPosterPath);
        posterFile = new File(tempPosterPath);
        // The parent directory must exist before the crop activity can write the temp file.
        if (!posterFile.getParentFile().exists()) {
            posterFile.getParentFile().mkdirs();
        }

        // Captures are saved under DCIM/Camera on external storage.
        cameraDir = new File(Environment.getExternalStorageDirectory()
                + "/DCIM/Camera");
        cameraDir.mkdirs();

        imageLoader = new ImageLoader(this,
                CommonUtil.dpToPx(this, 221.0F), CommonUtil.dpToPx(this, 191.0F));
        imageLoader.setCircleShape(false);
        imageLoader.setDefaultImage(ResourceHelper.getDrawableId("default_apply_identification"));

        hintText.setText(ResourceHelper.getString(StringIds.apply_hint));

        // Restores what onPause saved, then sets the button to match.
        avatarUrl = GameSettings.getInstance().getApplyAvatarUrl();
        refreshPoster();
        setTextSafe(GameSettings.getInstance().getApplyName(), nameInput);
        setTextSafe(GameSettings.getInstance().getApplyIdCard(), idCardInput);
        setTextSafe(GameSettings.getInstance().getApplyPhone(), phoneInput);
        updateSubmitState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().unregister(msgListenerId);
        msgListenerId = null;
    }

    ApplyClickListener clickListener = new ApplyClickListener(this);

    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(logTag, "onMsg->" + msg.getMessageType());
        // Result code 30001005 is checked before the message type, and its notice is shown only
        // while this screen is in front and not finishing.
        if (msg.getResultCode() == 30001005) {
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(ApplyLiveActivity.this, ResourceHelper.getAppName(),
                        getString(StringIds.keep_app_notice), false);
            }
        } else {
            switch (msg.getMessageType()) {
                case 206: {
                    DebugLog.logDebug(logTag, "onMsg-> YOUPAI_FILE_UPLOAD_COMPLETE");
                    // Forwards the upload result, which the log labels as upload complete, to the
                    // handler as what 1, where the progress dialog closes and avatarUrl is taken
                    // from the Photo.
                    handler.sendMessage(handler.obtainMessage(1, msg.getData()));
                    break;
                }
                case 10001013:
                    // Code 0 shows the success toast; any other code is only logged.
                    if (msg.getResultCode() == 0) {
                        CommonUtil.showToastResId(getApplicationContext(), StringIds.login_success);
                    } else {
                        DebugLog.logError(logTag, "login failed");
                    }
                    break;
                default:

                    break;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Saved here and read back in onCreate; a null avatarUrl is stored as an empty string.
        String name = nameInput.getText().toString().trim();
        GameSettings.getInstance().setApplyName(name == null ? "" : name);

        String number = idCardInput.getText().toString().trim();
        GameSettings.getInstance().setApplyIdCard(number == null ? "" : number);

        String telPhone = phoneInput.getText().toString().trim();
        GameSettings.getInstance().setApplyPhone(telPhone == null ? "" : telPhone);

        GameSettings.getInstance().setApplyAvatarUrl(avatarUrl == null ? "" : avatarUrl);
    }

    @Override
    protected void onResume() {
        // Clears paused so onMsg may show its notice again.
        paused = false;
        super.onResume();
    }
}
