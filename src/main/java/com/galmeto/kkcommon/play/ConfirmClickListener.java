/*
 * Positive button of the data-usage warning dialog: sets the flow-exceed play setting to true,
 * stops the player first when forceReset is set, then replays the manager's current url.
 */
package com.galmeto.kkcommon.play;

import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final VideoManager manager;
    ConfirmClickListener(VideoManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonSetting.getInstance().setUni3GNetFlowExceedPlay(true);
        
        if (manager.forceReset) {
            manager.stopPlayer();
        }
        // 可以播放
        manager.playUrl(manager.url);
    }
}
