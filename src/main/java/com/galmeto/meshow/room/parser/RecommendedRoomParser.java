/*
 * Handles a combined response that carries a recommended room list and a login result. The room
 * list arrives as a nested JSON string with its own TagCode, and a failure there is only logged
 * and does not change the returned code. The login part goes through LoginResultParser. On
 * success, AppState receives user info, account, token and credentials built from the account and
 * password given to the constructor. A message is dispatched whatever the login outcome.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

import org.json.JSONObject;

public final class RecommendedRoomParser extends JsonParser {

    private final String tagName = "RegisterParser";
    private final String roomListKey = "roomList";
    private ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
    private int inviteFlag;

    private boolean vipFlag;

    private String account;
    private String password;

    /**
     * account and password are not read from the response. They are only used for AppState and the
     * message after the login result is parsed.
     */
    public RecommendedRoomParser(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public final int parse(String jsonString) {
        int rc = -1;

        // TagCode
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null) {
                    rc = Integer.parseInt(tagCode);
                } else {
                    rc = -1;
                }
                if (0 == rc) {
                    //start add room
                    String roomsJson = getString("getRecommendedListResult");
                    if (roomsJson != null) {
                        // getRecommendedListResult holds a JSON string, so it is parsed again into
                        // its own object.
                        JSONObject roomInfo = new JSONObject(roomsJson);
                        if (roomInfo.has("TagCode")) {
                            int rcList = Integer.parseInt(roomInfo.getString("TagCode"));
                            if (0 == rcList) {

                                if (roomInfo.has(roomListKey)) {
                                    String roomListJson = roomInfo.getString(roomListKey);
                                    if (null != roomListJson) {
                                        ArrayList<RoomNode> rooms = ResponseParser.parseRoomList(roomListJson, null);
                                        // Rooms are appended, so a second parse on this instance
                                        // adds to the earlier list.
                                        roomList.addAll(rooms);
                                        DebugLog.logInfo(tagName, "room parser complete and getsize->" + roomList.size());
                                    }
                                }

                            } else {
                                DebugLog.logError(tagName, "rc error->" + roomInfo.getString("TagCode"));
                            }
                        } else {
                            DebugLog.logError(tagName, "no key RESPONSE_KEY");
                        }
                    } else {
                        DebugLog.logError(tagName, "no key getRecommendedListResult");
                    }

                    // canInvite is read whether or not the room list part succeeded.
                    inviteFlag = getInt("canInvite");

                    //start parser loginInfo
                    String loginInfo = getString("loginResult");
                    if (loginInfo != null) {
                        LoginResultParser loginParser = new LoginResultParser();
                        int loginRc = loginParser.parse(loginInfo);
                        if (loginRc == 0) {
                            AppState.getInstance().setUserInfo(loginParser.getUserInfo());
                            AppState.getInstance().setAccount(account);
                            String credentials = CommonUtil.encodeCredentials(account, password);
                            AppState.getInstance().setCredentials(credentials);
                            AppState.getInstance().setToken(loginParser.getToken());
                            // vipFlag takes the login parser's area-changed value.
                            vipFlag = loginParser.getAreaChanged();
                        }
                        // The login parser is reset once its values have been copied into
                        // AppState.
                        loginParser.reset();
                        // Sent for success and failure alike, carrying loginRc, account and
                        // password.
                        MessageDispatcher.getInstance().send(new AppMessage(10001013, loginRc, -1, account, password, null));
                    } else {
                        DebugLog.logError(tagName, "no loginInfo ");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }

    public final ArrayList<RoomNode> getRoomList() {
        return roomList;
    }

    public final int getInviteFlag() {
        return inviteFlag;
    }

    /**
     * After reset, roomList is null, so getRoomList returns null.
     */
    @Override
    public final void reset() {
        roomList.clear();
        roomList = null;

        json = null;
    }

    public final boolean getVipFlag() {
        return vipFlag;
    }
}
