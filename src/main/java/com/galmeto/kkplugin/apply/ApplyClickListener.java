/*
 * Handles taps on the application form's back button, poster area and submit button, all routed
 * through one listener by view ID. Tapping the poster either clears the current picture, when the
 * hint over it is visible, or opens a dialog that hands off to the camera or gallery listeners.
 * Submitting reads the trimmed fields, shows a shared loading dialog and queues a request whose
 * callback closes that dialog and reports the result.
 */
package com.galmeto.kkplugin.apply;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.kkplugin.AppResources.ColorRes;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.apply.request.SubmitApplyRequest;

final class ApplyClickListener implements View.OnClickListener {
    final ApplyLiveActivity activity;

    ApplyClickListener(ApplyLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.back) {
            activity.finish();
        } else if (v.getId() == ViewIds.poster_layout) {
            // The hint is visible only while a picture is shown (see ApplyHandler what 2 and 3),
            // so here the tap removes it. With avatarUrl empty the submit button turns off, and
            // the delete thread's refreshPoster then shows the default image.
            if (activity.avatarHint.getVisibility() == View.VISIBLE) {
                activity.avatarUrl = "";
                activity.updateSubmitState();
                if (activity.posterFile.exists()) {
                    new Thread(new DeleteTempFileTask(activity)).start();
                }
            } else {
                // A new picture is offered only with a mounted SD card, the user's room info (the
                // login's answer) present and a connection type other than 0.
                if (!CommonUtil.isSdCardMounted()) {
                    CommonUtil.showToastResId(activity, StringIds.sdcard_unavailable);
                } else if (GameSettings.getInstance().getUserInfo() == null) {
                    CommonUtil.showToastResId(activity, StringIds.room_info_missing);
                } else if (CommonUtil.getConnectionType(activity) == 0) {
                    CommonUtil.showToastResId(activity, StringIds.network_unavailable);
                } else {
                    OptionDialog dialog = new OptionDialog(activity);
                    dialog.addItem(StringIds.take_photo, ColorRes.option_item_text, new CameraClickListener(activity, dialog))
                            .addItem(StringIds.choose_from_gallery, ColorRes.option_item_text, new GalleryClickListener(activity, dialog))
                            .show();
                }
            }
        } else if (v.getId() == ViewIds.submit) {
            // Fields are trimmed the same way as in updateSubmitState, which keeps the button
            // disabled unless all of them and avatarUrl are non-empty; this path does no other
            // validation.
            String name = activity.nameInput.getText().toString().trim();
            String number = activity.idCardInput.getText().toString().trim();
            String telPhone = activity.phoneInput.getText().toString().trim();

            // The loading dialog is created once and reused on later submits; back can cancel it,
            // an outside touch can't.
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setMessage(activity.getString(StringIds.apply_submitting));
                activity.loadingDialog.setCanceledOnTouchOutside(false);
                activity.loadingDialog.setCancelable(true);
            }

            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }

            // The request runs through TaskManager, and ApplyResultCallback dismisses this dialog
            // when the answer arrives.
            TaskManager.getInstance().addTask(
                    new SubmitApplyRequest(activity.avatarUrl, name, number, telPhone, new ApplyResultCallback(activity)));
        }
    }
}
