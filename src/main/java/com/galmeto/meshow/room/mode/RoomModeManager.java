package com.galmeto.meshow.room.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The room modes of the signed-in user, such as the dynamics being posted. Signing out resets
 * and clears them.
 */
public final class RoomModeManager {
    private static RoomModeManager instance;
    private final List<Object> modes = new ArrayList<Object>();
    private Object currentMode;

    public static synchronized RoomModeManager getInstance() {
        if (instance == null) {
            instance = new RoomModeManager();
        }
        return instance;
    }

    public final List<Object> getModeList() {
        return modes;
    }

    /** No mode is current any more. */
    public final void reset() {
        currentMode = null;
    }

    public final void clear() {
        modes.clear();
    }
}
