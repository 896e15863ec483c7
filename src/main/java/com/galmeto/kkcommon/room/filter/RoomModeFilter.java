/*
 * Handles three room message types by reading fields from the JSON and submitting a request to
 * RequestManager. 10010250 becomes a ScreenTypeTask with mode, screen type and live time. 10010312
 * and 10010313 submit ModeChangeTask or ModeResetTask only when the message's userId equals the
 * profile user id. Only 10010250 reports the message handled; the two user messages and any other
 * type return false.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.chat.socket.MessageFilter;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomModeFilter implements MessageFilter {

    public RoomModeFilter() {
        super();
    }

    private boolean handleRoomMode(JSONObject data) {
        // Mode defaults to 0 when "a" is absent or not an int; the parse error is printed and
        // processing continues.
        int type = 0;
        if(data.has("a")) {
            try {
                type = data.getInt("a");
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing screenType counts as 1, which ScreenTypeTask turns into a true flag; a missing
        // liveTime gives 0.
        int screenType = data.optInt("screenType", 1);
        long liveTime = data.optLong("liveTime");
        ScreenTypeTask task = new ScreenTypeTask(this, type, screenType, liveTime);
        RequestManager.getInstance().submit(task);
        return true;
    }

    private boolean handleUserRemoved(JSONObject data) {
        long userId = 0;
        try {
            if(data.has("userId")) {
                userId = data.getLong("userId");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        // Acts only when the message names the current user. A missing userId gives 0, which
        // matches only if the profile user id is 0. The message is still reported unhandled.
        if(CommonSetting.getInstance().getProfileUserId() == userId) {
            RequestManager.getInstance().submit(new ModeChangeTask(this));
        }
        return false;
    }

    private boolean handleUserAdded(JSONObject data) {
        long userId = 0;
        try {
            if(data.has("userId")) {
                userId = data.getLong("userId");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        // The same user check as handleUserRemoved, with the same 0 default when userId is absent
        // or unreadable.
        if(CommonSetting.getInstance().getProfileUserId() == userId) {
            RequestManager.getInstance().submit(new ModeResetTask(this));
        }
        return false;
    }

    @Override
    public final boolean filter(int message, JSONObject data) {
        DebugLog.logDebug("RoomModeFilter", " ==RoomModeFilter = " + data);
        boolean result;
        switch(message) {
            case 10010250 : {
                result = handleRoomMode(data);
                break;
            }
            case 10010312 : {
                result = handleUserRemoved(data);
                break;
            }
            case 10010313 : {
                result = handleUserAdded(data);
                break;
            }
            default : {
                result = false;
                break;
            }
        }
        return result;
    }
}
