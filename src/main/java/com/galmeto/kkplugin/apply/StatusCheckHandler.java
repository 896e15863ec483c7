/*
 * Handler that turns message code 1 into a status fetch on the owning manager; messages with any
 * other what value are ignored.
 */
package com.galmeto.kkplugin.apply;

import android.os.Handler;
import android.os.Message;

final class StatusCheckHandler extends Handler {
    final LiveApplyManager owner;

    StatusCheckHandler(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.fetchStatus();
        }
    }
}
