/*
 * Callback for the path where WeiboShareInfo shares without opening ShareActivity; it only logs
 * the failure or the completion under WeiboShareInfo's tag.
 */
package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.util.DebugLog;

final class ShareLogCallback implements com.weibo.sdk.android.net.e {

    final WeiboShareInfo shareInfo;

    ShareLogCallback(WeiboShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(WeiboShareInfo.TAG, e.toString());
    }

    @Override
    public final void a(String response) {
        DebugLog.logInfo(WeiboShareInfo.TAG, "share onComplete");
    }
}
