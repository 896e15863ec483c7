/*
 * Parses the combined register response. The top-level TagCode becomes the return value. When it
 * is 0, the parser collects the recommended rooms, reads the invite flag and parses the nested
 * login result with LoginParser. A successful login stores the user info, account, encoded
 * credentials and token in GameSettings. An AppMessage carrying the login result is sent whether
 * or not the login succeeded. Callers read the rooms, invite status and login permission through
 * the getters after parse.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public final class RegisterRoomParser extends JsonParser {
   private final String tag = "RegisterParser";
   private final String roomListKey = "roomList";
   private int inviteStatus;
   private ArrayList<RoomNode> rooms = new ArrayList<>();
   private String account;
   private String password;
   private boolean loginPermitted;

   public RegisterRoomParser(String account, String password) {
      this.account = account;
      this.password = password;
   }

   @Override
   public final int parse(String response) {
      // Stays -1 when the response is not JSON, has no TagCode, or has a TagCode that is not
      // numeric, because the outer catch swallows the exception.
      int ret = -1;
      try {
         this.json = new JSONObject(response);
         if (this.json.has("TagCode")) {
            String tagCode = this.json.getString("TagCode");
            if (tagCode != null) {
               ret = Integer.parseInt(tagCode);
            } else {
               ret = -1;
            }

            // ret is already 0 here, so a failure later in this block still returns 0 even though
            // the invite and login steps may not have finished.
            if (ret == 0) {
               // The inner try means a malformed recommended list only costs the rooms; the invite
               // flag and login steps still run.
               try {
               String recommended = this.getString("getRecommendedListResult");
               if (recommended != null) {
                  JSONObject recommendedJson = new JSONObject(recommended);
                  if (recommendedJson.has("TagCode")) {
                     if (Integer.parseInt(recommendedJson.getString("TagCode")) != 0) {
                        DebugLog.logError("RegisterParser", "rc error->" + recommendedJson.getString("TagCode"));
                     } else if (recommendedJson.has("roomList")) {
                        String roomList = recommendedJson.getString("roomList");
                        if (roomList != null) {
                           // Rooms are appended, so calling parse twice without reset leaves both
                           // lists in rooms.
                           this.rooms.addAll(ResponseParser.parseRoomList(roomList, null));
                           DebugLog.logInfo("RegisterParser", "room parser complete and getsize->" + this.rooms.size());
                        }
                     }
                  } else {
                     DebugLog.logError("RegisterParser", "no key RESPONSE_KEY");
                  }
               } else {
                  DebugLog.logError("RegisterParser", "no key getRecommendedListResult");
               }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               this.inviteStatus = this.getInt("canInvite");
               String loginResult = this.getString("loginResult");
               if (loginResult != null) {
                  LoginParser loginParser = new LoginParser();
                  int loginRet = loginParser.parse(loginResult);
                  // Settings are written only on a zero login code; otherwise loginPermitted keeps
                  // whatever value it held before.
                  if (loginRet == 0) {
                     GameSettings.getInstance().setUserInfo(loginParser.getUserInfo());
                     GameSettings.getInstance().setAccount(this.account);
                     String credentials = CommonUtil.encodeCredentials(this.account, this.password);
                     GameSettings.getInstance().setCredentials(credentials);
                     GameSettings.getInstance().setToken(loginParser.getToken());
                     this.loginPermitted = loginParser.isPasswordSet();
                  }

                  loginParser.reset();
                  // The login code is broadcast on both success and failure, together with the raw
                  // account and password.
                  MessageDispatcher.getInstance().send(new AppMessage(10001013, loginRet, -1, this.account, this.password, null));
               } else {
                  DebugLog.logError("RegisterParser", "no loginInfo ");
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   public final ArrayList<RoomNode> getRooms() {
      return this.rooms;
   }

   public final int getInviteStatus() {
      return this.inviteStatus;
   }

   @Override
   public final void reset() {
      this.rooms.clear();
      // Clearing first also empties any list a caller already got from getRooms. inviteStatus and
      // loginPermitted are not reset.
      this.rooms = new ArrayList<>();
      this.json = null;
   }

   public final boolean isLoginPermitted() {
      return this.loginPermitted;
   }
}
