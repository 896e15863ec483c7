/*
 * Negative button of the data-usage warning dialog: it closes the dialog, sets the flow-exceed
 * play setting to false, and reports error code 3 to the manager's listener when one is set.
 */
package com.galmeto.kkcommon.play;

import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final VideoManager manager;
    CancelClickListener(VideoManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonSetting.getInstance().setUni3GNetFlowExceedPlay(false);
        
        if (manager.listener != null) {
            manager.listener.onError(3, null);
        }
    }
}
