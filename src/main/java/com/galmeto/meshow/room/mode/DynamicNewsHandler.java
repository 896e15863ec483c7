package com.galmeto.meshow.room.mode;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.meshow.MeshowSetting;

/**
 * Keeps the count of new dynamics from the dynamic news answer, before its listeners get it.
 */
public final class DynamicNewsHandler {
    private static DynamicNewsHandler instance;

    public static synchronized DynamicNewsHandler getInstance() {
        if (instance == null) {
            instance = new DynamicNewsHandler();
        }
        return instance;
    }

    /** A successful answer carries the count of new dynamics in lParam. */
    public final void handle(AppMessage message) {
        if (message.getResultCode() == 0) {
            MeshowSetting.getInstance().setNewDynamicCount(message.getLParam());
        }
    }
}
