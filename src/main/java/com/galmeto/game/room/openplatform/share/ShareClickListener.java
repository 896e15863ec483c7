/*
 * Send-button handler for the share screen. It checks in order for a network connection, at least
 * one selected platform, non-empty text when sharing type-4 content whose target is the current
 * user, and a finished thumbnail for type-8 content, toasting the first failure. When all pass it
 * shows the loading dialog, resets pendingCount, and for Sina builds the text and image path and
 * starts the Weibo upload with a ShareRequestListener; a selected QQ only adds to pendingCount. A
 * JSON object of share parameters is built afterwards whether or not anything was sent.
 */
package com.galmeto.game.room.openplatform.share;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CommonUtil.getConnectionType(activity) == 0) {
            CommonUtil.showToastResId(activity.getApplicationContext(), ResourceIds.StringRes.no_network);
        } else if (!activity.sinaBound && !activity.qqBound) {
            CommonUtil.showToastResId(activity.getApplicationContext(),
                    ResourceIds.StringRes.select_share_platform);
        } else if (activity.shareInfo.getContentType() == 4
                && CommonUtil.isCurrentUser(activity.shareInfo.getTargetId())
                && TextUtils.isEmpty(activity.shareText.getText().toString())) {
            CommonUtil.showToastResId(activity.getApplicationContext(),
                    ResourceIds.StringRes.share_text_required);
        } else if (!activity.thumbReady
                && activity.shareInfo.getContentType() == 8) {
            CommonUtil.showToastResId(activity, ResourceIds.StringRes.loading);
        } else {
            if (null == activity.loadingDialog) {
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog
                        .setMessage(activity.getString(ResourceIds.StringRes.loading));
            }
            activity.loadingDialog.show();
            // Reset per send; each platform started below adds one, and each successful reply
            // decrements it.
            activity.pendingCount = 0;
            // The edited text becomes the prefix and, for Sina, also the content, before
            // ShareContent.getShareText composes the final message.
            activity.shareInfo.setPrefix(activity.shareText.getText().toString());
            if (activity.sinaBound) {
                activity.pendingCount++;
                String text;
                if (activity.shareInfo == null) {
                    text = null;
                } else {
                    activity.shareInfo.setContent(activity.shareText.getText().toString());
                    text = ShareContent.getShareText(activity, activity.shareInfo);
                }
                String qqText;
                // For type 8 with a URL the image is the cached download at pictureCacheDir plus
                // the URL's hashCode, the same path ThumbnailLoadTask writes; otherwise the QQ
                // image path is used.
                if (activity.shareInfo.getContentType() != 8
                        || TextUtils.isEmpty(activity.shareInfo.getWeiboText())) {
                    qqText = activity.shareInfo.getQqText();
                } else {
                    qqText = activity.shareInfo.getWeiboText();
                    qqText = StoragePaths.pictureCacheDir + qqText.hashCode();
                }
                String picPath = qqText;
                // With no image path at all, one of two fixed share pictures is chosen by
                // isEnabled.
                if (TextUtils.isEmpty(picPath)) {
                    if (activity.shareInfo.isEnabled())
                        picPath = StoragePaths.sharePicMuSpeakPath;
                    else
                        picPath = StoragePaths.sharePicUrl;
                }
                DebugLog.logInfo("TAG", "SHARE shareToSina thumbPath = " + picPath);
                RoomDialogUtil.uploadToWeibo(activity, new ShareRequestListener(activity), picPath, text);

            }

            if (activity.qqBound) {
                activity.pendingCount++;
            }
        }

        // This block runs after every click, including ones rejected above.
        try {
            JSONObject params = new JSONObject();
            params.put("shareTypeValue", activity.shareInfo.getContentType());
            params.put("shareType", activity.shareInfo.getShareType());
            params.put("roomId", activity.shareInfo.getTargetId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
