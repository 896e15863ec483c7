/*
 * Receives the certification status response and, on result code 0, stores and posts the returned
 * state; polling continues only while that state is 0, or whenever the result code is nonzero.
 */
package com.galmeto.kkplugin.apply;

import com.galmeto.game.room.parser.CertificationInfoParser;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class ApplyCallback implements ResultCallback {
    final ApplyRunnable task;

    ApplyCallback(ApplyRunnable task) {
        this.task = task;
    }

    @Override
    public final void onResult(JsonParser jsonParser) {
        // The cast relies on GetApplyRequest.createResult building a CertificationInfoParser.
        CertificationInfoParser certificationInfoParser = (CertificationInfoParser) jsonParser;
        if (certificationInfoParser.getResultCode() == 0) {
            int state = certificationInfoParser.getState();
            CommonSetting.getInstance().setHttpAliasInt(state);
            LiveApplyManager.postEvent(state);
            // The refuse reason is kept only for state -1; any other state clears it to an empty
            // string.
            CommonSetting.getInstance().setTempState(state == -1 ? certificationInfoParser.getRefuseReason():"");
            if (state == 0) {
                task.owner.scheduleNextCheck();
            }
        } else {
            task.owner.scheduleNextCheck();
        }
    }
}
