/*
 * A Weibo callback that WeiboShareHelper uses when sharing without ShareActivity; it only logs the
 * exception or the completion under the helper's tag.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.util.DebugLog;

final class ShareLogCallback implements com.weibo.sdk.android.net.e {

    final WeiboShareHelper helper;

    ShareLogCallback(WeiboShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(WeiboShareHelper.tag,e.toString());
    }

    @Override
    public final void a(String response) {
        DebugLog.logInfo(WeiboShareHelper.tag,"share onComplete");
    }
}
