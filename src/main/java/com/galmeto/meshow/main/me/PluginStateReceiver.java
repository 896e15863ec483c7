/*
 * Receives plugin state updates through the receive API: the int fields marked with Key are filled
 * before onReceive, which copies from into MeActivity's shared plugin state and stores the stream
 * type.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.receiveapi.Key;
import com.galmeto.receiveapi.receivers.BaseReceiver;

public class PluginStateReceiver extends BaseReceiver {
    /**
     * NO_Live matches the initial value of MeActivity's static plugin state; CAMERA and
     * SCREEN_SHOP are the other recognized values.
     */
    public static final int NO_Live = -1;
    public static final int CAMERA = 0;
    public static final int SCREEN_SHOP = 1;

    @Key(type = "int")
    public int from;
    @Key(type = "int")
    public int streamType;

    @Override
    public Integer getId() {
        return 1;
    }

    @Override
    public void onReceive(Context context) {
        // The state is stored for any value of from, including ones outside the three constants.
        MeActivity.setPluginState(from);
        if (from == NO_Live) {
            context.getString(R.string.task_live);
            MeActivity.refreshPluginState();
        } else if (from == SCREEN_SHOP || from == CAMERA) {
            context.getString(R.string.task_living);
            MeActivity.refreshPluginState();
        }
        // A stream type of 0 leaves the stored stream type as it was.
        if (streamType != 0) {
            GameSettings.getInstance().setStreamType(streamType);
        }
    }
}
