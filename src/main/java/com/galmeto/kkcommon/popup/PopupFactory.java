/*
 * Creates the button popup for the current ChatRoomConfig.chatMode. Mode 2 gives null. Mode 1
 * loads a class by name through reflection and constructs it with the context. Any other mode also
 * gives null.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;

import com.galmeto.kkcommon.config.ChatRoomConfig;

import java.lang.reflect.Constructor;

public final class PopupFactory {

    public static OnClickPopup createPopup(Context context) {
        OnClickPopup groupPopup = null;
        if (ChatRoomConfig.chatMode == 2) {
            return null;
        }

        if (ChatRoomConfig.chatMode == 1) {
            try {
                Class<?> cls = Class
                        .forName("com.galmeto.meshow.room.poplayout.ButtonPopContent");
                // Takes the first public constructor, which must accept a single Context.
                // getConstructors gives no fixed order, so the loaded class needs exactly one
                // public constructor for this to be reliable.
                Constructor<?> constructor = cls.getConstructors()[0];
                groupPopup = (OnClickPopup) constructor
                        .newInstance(new Object[] { context });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groupPopup;
    }
}
