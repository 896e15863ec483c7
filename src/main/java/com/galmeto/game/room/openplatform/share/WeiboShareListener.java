/*
 * Receives the result of the picture upload started by WeiboShareHelper.share and only logs it:
 * the exception text on failure and a fixed line on success. Neither outcome reaches the user or
 * the helper.
 */
package com.galmeto.game.room.openplatform.share;

import com.galmeto.kkcommon.util.DebugLog;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

final class WeiboShareListener implements RequestListener {

    final WeiboShareHelper owner;

    WeiboShareListener(final WeiboShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final WeiboException exception) {
        DebugLog.logError(WeiboShareHelper.TAG, exception.toString());
    }

    @Override
    public final void onComplete(final String response) {
        DebugLog.logInfo(WeiboShareHelper.TAG, "share onComplete");
    }
}
