/*
 * Opens an image picker for the poster and then closes the option dialog. The pick returns to
 * ApplyLiveActivity.onActivityResult with request code 3, whose intent data URI becomes the crop
 * source.
 */
package com.galmeto.kkplugin.apply;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class GalleryClickListener implements View.OnClickListener {
    final OptionDialog dialog;
    final ApplyLiveActivity activity;

    GalleryClickListener(ApplyLiveActivity activity, OptionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo(activity.logTag, "pickGalleryAvatar");

        Intent intent;
        // request code 3: gallery pick
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 隐式Intent
            intent = new Intent();
            // Below KitKat a content request for any image type is used; from KitKat on,
            // ACTION_PICK on external media images. Both are wrapped in a chooser with the same
            // title.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent, "选择图片"), 3);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent, "选择图片"), 3);
        }

        dialog.dismiss();

    }
}
