/*
 * Handles the result of a Weibo share request and broadcasts it as app message 10082. The second
 * field is -1 on failure and 0 on success.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.weibo.sdk.android.i;
import com.weibo.sdk.android.net.e;

final class WeiboShareRequestListener implements e {
    final KKPluginShareView view;

    WeiboShareRequestListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void a(i exception) {
        DebugLog.logError("KKPluginShareView", "share WeiboException..." + exception.toString());
        MessageDispatcher.getInstance().send(new AppMessage(10082, -1, 0, null, null, null));
    }
    
    @Override
    public final void a(String response) {
        DebugLog.logInfo("KKPluginShareView", "share onComplete...");
        // On success it also queues a CheckShareRequest with the share target id, the "weibo"
        // channel name and the current time, answered by WeiboShareRecordCallback.
        TaskManager.getInstance().addTask(new com.galmeto.kkcommon.net.request.CheckShareRequest(
                new WeiboShareRecordCallback(this), view.shareInfo.getTargetId(), "weibo", System.currentTimeMillis()));
        MessageDispatcher.getInstance().send(new AppMessage(10082, 0, 0, null, null, null));
    }
}
