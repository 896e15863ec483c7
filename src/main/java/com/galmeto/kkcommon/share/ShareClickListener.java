/*
 * Handles the Share button. It checks for a network and a selected Sina target, shows the progress
 * dialog and copies the edited text into shareData. It then composes the Weibo text, picks an
 * image path, and calls CommonUtil.shareToWeibo with a ShareCallback that finishes the activity
 * once pendingCount returns to 0.
 */
package com.galmeto.kkcommon.share;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;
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
            // 无网络
            CommonUtil.showToastResId(activity.getApplicationContext(), ResourceIds.StringIds.no_network);
        }
        else if (!activity.sinaSelected){
            CommonUtil.showToastResId(activity.getApplicationContext(),ResourceIds.StringIds.select_share_platform);
        }
        else {
            // Created once and reused on later taps.
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
                activity.progressDialog.setMessage(activity.getString(ResourceIds.StringIds.sharing));
            }
            activity.progressDialog.show();

            // Reset before counting so that a repeated tap starts from zero; each selected
            // platform adds one and ShareCallback counts down.
            activity.pendingCount = 0;
            activity.shareData.setPrefix(activity.contentEdit.getText().toString());

            if (activity.sinaSelected) {
                ++activity.pendingCount;

                String sinaText = null;

                if (activity.shareData == null) {
                    sinaText = null;
                } else {
                    // The edited text is stored as both prefix and suffix before getShareText
                    // composes the Weibo text from shareData.
                    activity.shareData.setSuffix(activity.contentEdit.getText().toString());
                    sinaText = ShareContent.getShareText(activity, activity.shareData);
                }

                // Qq截图和微信图片分享不一样
                String sinaPicPath = activity.shareData.getQqText();
                if (activity.shareData.getContentType() == 4) {
                    sinaPicPath = activity.shareData.getSmsText();
                }

                if (TextUtils.isEmpty(sinaPicPath)) {
                    sinaPicPath = StoragePaths.sharePicUrl;
                    
                    if(activity.shareData.isEnabled()){
                    	sinaPicPath = StoragePaths.sharePicMuSpeakPath;
                    }
                }

                DebugLog.logInfo("TAG", "SHARE shareToSina thumbPath = " + sinaPicPath);
                CommonUtil.shareToWeibo(activity, new ShareCallback(activity),
                        sinaPicPath, sinaText);
            }  
        }
        /*收集“房间分享”数据*/
        JSONObject jsObj = new JSONObject();
        try {
            // Collects content type, share type and target id for room-share statistics; this runs
            // even when the network or platform check failed, so shareData must be non-null.
            jsObj.put("shareTypeValue", activity.shareData.getContentType());
            jsObj.put("shareType", activity.shareData.getShareType());
            jsObj.put("roomId", activity.shareData.getTargetId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
