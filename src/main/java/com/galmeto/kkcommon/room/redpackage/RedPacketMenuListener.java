/*
 * Acts on the choice made in the grab-result popup: it closes the popup and, for result type 2,
 * opens the red-packet details screen.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.Intent;

import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.popup.RedPacketResultPopup;
import com.galmeto.kkcommon.util.DebugLog;

final class RedPacketMenuListener implements RedPacketResultPopup.ResultCallback {

    final RedPacketFloatView floatView;

    @Override
    public final void onResult(int resultType, Object obj) {
        DebugLog.logInfo(floatView.logTag, "redpacketMenuListener:" + resultType);
        // The popup is closed for every result type before the switch runs, including types that
        // do nothing else.
        floatView.popupHelper.dismiss();
        switch (resultType) {
            default:
                break;
            // The object is cast to VideoInfo and passed under the "redPacketDetail" extra, which
            // the details activity would read.
            case 2:
                Intent intent = new Intent(floatView.context, RedPacketDetailsActivity.class);
                intent.putExtra("redPacketDetail", (VideoInfo) obj);
                floatView.context.startActivity(intent);
                break;
        }
    }

    RedPacketMenuListener(RedPacketFloatView floatView) {
        this.floatView = floatView;
    }
}
