/*
 * Menu listener that VideoHandler hands to the control panel; it keeps a reference to its
 * controller.
 */
package com.galmeto.kkplugin.room.mode;

import com.galmeto.kkplugin.room.panel.MenuPanel;

final class RoomControlListener implements MenuPanel.MenuListener {
    final RoomVideoController owner;

    RoomControlListener(RoomVideoController ctrl) {
        owner = ctrl;
    }
}
