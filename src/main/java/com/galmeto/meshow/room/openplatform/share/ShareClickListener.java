/*
 * Share button handler for ShareActivity. It checks, in order, for a connection, at least one
 * selected platform, non-empty text when sharing content type 4 to the current user, and a loaded
 * thumbnail for content type 8, showing a toast at the first failure. Otherwise it shows the
 * shared loading dialog, resets the pending count and starts one request per selected platform,
 * each raising the count that ShareCallbackListener lowers. After every click, whichever branch
 * ran, it builds a JSON record of the share type and target.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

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
            CommonUtil.showToastResId(activity.getApplicationContext(), ResourceIds.StringIds.networkUnavailable);
        } else if (!activity.sinaSelected && !activity.otherPlatformSelected) {
            CommonUtil.showToastResId(activity.getApplicationContext(), ResourceIds.StringIds.noPlatformSelected);
        } else if (activity.shareInfo
                        .getContentType() == 4
                && (CommonUtil.isCurrentUser(activity.shareInfo.getTargetId()))
                && TextUtils.isEmpty(activity.contentEdit.getText()
                        .toString())) {
            // Reached only for content type 4 with the current user as target and empty edit text.
            CommonUtil.showToastResId(activity.getApplicationContext(), ResourceIds.StringIds.shareContentEmpty);
        } else if (!activity.thumbLoaded
                        && activity.shareInfo.getContentType() == 8) {
            // The thumbnail for type 8 is still being fetched by ThumbnailLoadTask.
            CommonUtil.showToastResId(activity, ResourceIds.StringIds.loading);
        } else {
            // Created once and reused on later clicks.
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
                activity.progressDialog.setMessage(activity.getString(ResourceIds.StringIds.loading));
            }
            activity.progressDialog.show();

            // Reset before counting so that each click starts from zero.
            activity.pendingRequests = 0;
            // The edited text becomes the prefix here; buildShareContent also stores it as the
            // suffix.
            activity.shareInfo.setPrefix(activity.contentEdit.getText()
                    .toString());
            if (activity.sinaSelected) {
                activity.pendingRequests++;
                String txt = activity.buildShareContent();

                // The path starts from qqText. For type 8 with a non-empty image URL, it is the
                // cache file named by the URL hash, the same name ThumbnailLoadTask writes. If
                // still empty, it is sharePicUrl, or sharePicMuSpeakPath when enabled. For
                // example, type 8 with an empty URL, a null qqText and enabled gives
                // sharePicMuSpeakPath.
                String path = activity.shareInfo.getQqText();
                if (activity.shareInfo
                        .getContentType() == 8) {
                    String imageUrl = activity.shareInfo.getWeiboText();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        path = StoragePaths.pictureCacheDir
                                + imageUrl.hashCode();
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    path = StoragePaths.sharePicUrl;
                    if (activity.shareInfo.isEnabled()) {
                        path = StoragePaths.sharePicMuSpeakPath;
                    }
                }
                DebugLog.logInfo("TAG", "SHARE shareToSina thumbPath = "
                        + path);
                
                // ShareCallbackListener receives the result, so its success lowers the count
                // raised above.
                RoomDialogUtils.shareToWeibo(activity,
                        new ShareCallbackListener(activity), path, txt);
            }
            
            // The second platform runs ShareToSinaRunnable on a new background thread.
            if (activity.otherPlatformSelected) {
                activity.pendingRequests++;
                Thread thread = new Thread(new ShareToSinaRunnable(activity));
                thread.start();
            }

        }
        // Runs on every click, rejected ones included; a JSONException can only come from put.
        JSONObject object = new JSONObject();
        try {
            object.put("shareTypeValue", activity.shareInfo.getContentType());
            object.put("shareType", activity.shareInfo.getShareType());
            object.put("roomId", activity.shareInfo.getTargetId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
