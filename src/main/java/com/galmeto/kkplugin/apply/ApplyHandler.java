/*
 * Runs the poster updates on the thread the handler was created with, so background tasks and
 * upload events reach the views only through messages. What 1 takes an uploaded Photo, stores its
 * URL and redraws; what 2 picks the poster source; what 3 shows a bitmap decoded off that thread.
 */
package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.ResourceHelper;

final class ApplyHandler extends Handler {
    final ApplyLiveActivity activity;

    ApplyHandler(ApplyLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Photo photo = (Photo) msg.obj;
                activity.avatarUrl = photo.getPhotoUrl();
                activity.updateSubmitState();
                activity.refreshPoster();
                break;

            case 2:
                // Order of choice: the local cropped file when it exists and an upload URL is set,
                // else the default image with the hint hidden when no URL is set, else the remote
                // URL.
                if (activity.posterFile.exists() && !TextUtils.isEmpty(activity.avatarUrl)) {
                    new Thread(new DecodeBitmapTask(this)).start();
                } else if (TextUtils.isEmpty(activity.avatarUrl)) {
                    activity.posterImage.setImageResource(
                            ResourceHelper.getDrawableId("default_apply_identification"));
                    activity.avatarHint.setVisibility(View.GONE);
                } else {
                    activity.imageLoader.loadImage(activity.avatarUrl, activity.posterImage);
                    activity.avatarHint.setVisibility(View.VISIBLE);
                }

                break;

            case 3:
                activity.posterImage.setImageBitmap((Bitmap) msg.obj);
                activity.avatarHint.setVisibility(View.VISIBLE);
                break;
        }
    }
}
