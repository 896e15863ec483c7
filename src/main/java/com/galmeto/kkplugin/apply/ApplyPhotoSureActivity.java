package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The check of a photo taken for the application: it shows the photo (turned as the subclass
 * turns it); retake drops it and goes back to the camera, use uploads it (as the form's photo,
 * upload type 8), keeps the uploaded photo's address and goes on (goToNext).
 */
public abstract class ApplyPhotoSureActivity extends BaseActivity implements MessageDispatcher.AppMessageListener {

    protected Bitmap photoBitmap;
    private String listenerId;
    private LoadingDialog loadingDialog;

    /** Where the photo is written before its upload. */
    protected abstract String getTempImagePath();

    /** Keeps the uploaded photo's address for the application. */
    protected abstract void savePhotoPath(String photoPath);

    protected abstract void clearPhotoCache();

    protected abstract void goToNext();

    protected abstract Bitmap getPhotoBitmap();

    protected abstract Bitmap rotateBitmap(Bitmap bitmap);

    protected abstract void trackUploadEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.kk_apply_photo_sure);
        photoBitmap = rotateBitmap(getPhotoBitmap());
        ((ImageView) findViewById(ViewIds.photo)).setImageBitmap(photoBitmap);
        PhotoSureClickListener listener = new PhotoSureClickListener(this);
        findViewById(ViewIds.retake).setOnClickListener(listener);
        findViewById(ViewIds.use_photo).setOnClickListener(listener);
        listenerId = MessageDispatcher.getInstance().register(this);
    }

    final void retake() {
        clearPhotoCache();
        finish();
    }

    final void usePhoto() {
        trackUploadEvent();
        String path = getTempImagePath();
        try {
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            try {
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            CommonUtil.showToastResId(this, StringIds.photo_upload_failed);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(StringIds.photo_uploading));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        DownloadItem item = new DownloadItem(path, 8);
        item.setContext(this);
        ConnectionManager.getInstance().addTask(item);
    }

    @Override
    public void onMsg(AppMessage msg) {
        switch (msg.getMessageType()) {
            case 206: // uploaded
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    savePhotoPath(((Photo) msg.getData()).getPhotoUrl());
                    goToNext();
                }
                break;
            case 204: // the upload's end; -1 when it failed
                if (msg.getResultCode() != 0 && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    CommonUtil.showToastResId(this, StringIds.photo_upload_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().unregister(listenerId);
    }
}
