package com.galmeto.meshow.room.openplatform.share;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Result of the direct share in WeiboShareInfo; both outcomes are only logged.
 */
final class ShareLogCallback implements com.weibo.sdk.android.net.e {

    final WeiboShareInfo shareInfo;

    ShareLogCallback(WeiboShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public final void a(com.weibo.sdk.android.i arg0) {
        DebugLog.logError(WeiboShareInfo.TAG, arg0.toString());
    }

    @Override
    public final void a(String arg0) {
        DebugLog.logInfo(WeiboShareInfo.TAG, "share onComplete");
    }
}
