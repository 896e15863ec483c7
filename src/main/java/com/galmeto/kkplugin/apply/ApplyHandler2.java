package com.galmeto.kkplugin.apply;

import android.os.Handler;
import android.os.Message;

final class ApplyHandler2 extends Handler {
    final LiveApplyManager owner;

    ApplyHandler2(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only message 1 is handled; it makes the owner fetch the status.
        switch (message.what) {
            case 1:
                owner.fetchStatus();
        }
    }
}
