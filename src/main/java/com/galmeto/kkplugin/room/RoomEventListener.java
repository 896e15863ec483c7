/*
 * Callbacks for panel visibility changes, incoming room messages and room resets. onRoomMessage
 * receives the message type with its JSON payload and returns a boolean.
 */
package com.galmeto.kkplugin.room;

import android.content.Context;

import org.json.JSONObject;

/**
 * Room event listener interface
 */
public interface RoomEventListener{

    void onPanelDismissed();

    void setPanelVisible(boolean visible);

    void onShowPanel(boolean shown, Context context);

    boolean onRoomMessage(int msgType, JSONObject jsonObject);

    void onRoomReset();
}
