/*
 * Starts the camera to take a poster photo, telling it to write to a new timestamped file under
 * the activity's camera directory. The result comes back to ApplyLiveActivity.onActivityResult
 * with request code 2, which checks that the file exists and hands it to the crop step.
 */
package com.galmeto.kkplugin.apply;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.kkplugin.AppResources;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CameraClickListener implements View.OnClickListener {
    final ApplyLiveActivity activity;

    final OptionDialog dialog;

    CameraClickListener(ApplyLiveActivity activity, OptionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo(activity.logTag, "pickCameraAvatar");
        Intent intent;
        try {
            // The name is IMG_ plus a per-second timestamp in the pattern yyyy_MM_dd_HH_mm_ss and
            // a .jpg suffix.
            activity.captureFile = new File(activity.cameraDir,
                    "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(System.currentTimeMillis())) + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to captureFile rather than
            // returning it in the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.captureFile));
            intent.putExtra("return-data", true);
            // request code 2: camera capture
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            // With no camera app the user is told and captureFile is cleared. The dialog is still
            // dismissed below.
            e.printStackTrace();
            activity.captureFile = null;
            CommonUtil.showToastResId(activity, AppResources.StringIds.cameraError);
        }
        // Runs after both success and failure, so the option dialog never stays open.
        dialog.dismiss();
    }
}
