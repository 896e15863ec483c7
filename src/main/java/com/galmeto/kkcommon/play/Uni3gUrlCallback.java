/*
 * Handles the reply to the URL-conversion request that VideoManager sends for a limited plan on
 * the carrier network below the flow limit. It records whether the reported flow reaches the
 * limit, then either routes a China Mobile over-limit case through the data-usage confirmation or
 * takes the converted address from the reply and plays it; both paths set allowPlay back to true.
 * A null parser does nothing.
 */
package com.galmeto.kkcommon.play;

import android.text.TextUtils;

import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser2.LiveAddressParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

final class Uni3gUrlCallback implements ResultCallback {
    final VideoManager manager;
    
    Uni3gUrlCallback(VideoManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onResult(JsonParser parser) {
        final MediaAddressParser mediaAddressParser = (MediaAddressParser) parser;
        DebugLog.logDebug("zllv", "========== response getUni3GVideoUrl");
        
        if (mediaAddressParser != null) {
            if (mediaAddressParser.getResultCode() == 0) {
                final long flow = mediaAddressParser.getFlowBytes();
                // 6 * 1024 = 6144, so a flow of 6144 or more marks the plan over the limit, which
                // the check below then reads.
                WirelessPlanManager.getInstance(manager.context).setOverLimit(flow >= 6 * 1024);
            }
            
            boolean handled;
            
            if (CommonUtil.isChinaMobileSim(manager.context) && WirelessPlanManager.getInstance(manager.context).isPlanTypeLimited()
                    && WirelessPlanManager.getInstance(manager.context).isCarrierNetwork() && WirelessPlanManager.getInstance(manager.context).isOverLimit()) {
                // confirmMobileData returns false only when over-limit play was already accepted,
                // so playback starts at once; otherwise a dialog or error 3 decides.
                if (!manager.confirmMobileData()) {
                    if (manager.forceReset) {
                        manager.stopPlayer();
                    }
                    manager.playUrl(manager.url);
                }
                manager.allowPlay = true;
                handled = true;
            } else {
                handled = false;
            }
            
            if (!handled) {
                final LiveAddressParser addressParser = new LiveAddressParser(mediaAddressParser.getJson());
                addressParser.parse();
                
                // A reply without an address keeps the original url, so playback still goes ahead
                // on it.
                if (!TextUtils.isEmpty(addressParser.getMediaAddress())) {
                    manager.url = addressParser.getMediaAddress();
                }
                
                manager.allowPlay = true;
                
                // 继续播放(返回video_addr)
                if (manager.forceReset) {
                    manager.stopPlayer();
                }
                
                manager.playUrl(manager.url);
            }
        }
    }
}
