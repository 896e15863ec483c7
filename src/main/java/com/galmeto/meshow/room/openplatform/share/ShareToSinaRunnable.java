/*
 * Background task that ShareClickListener starts when the second platform flag is set. It builds
 * the share text from the activity's edit field and picks a thumbnail path by the same rules as
 * the Sina branch of ShareClickListener: qqText, then for content type 8 the cached file named by
 * the image URL hash, then one of two bundled paths chosen by isEnabled.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.text.TextUtils;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.room.util.RoomDialogUtils;

final class ShareToSinaRunnable implements Runnable {

    final ShareActivity activity;

    ShareToSinaRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    	String shareTxt = activity.buildShareContent();
        String path = activity.shareInfo.getQqText();
        if (activity.shareInfo.getContentType() == 8) {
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
    	RoomDialogUtils.getQqAppId();
    }
}
