/*
 * Parses an identity-login JSON response and returns its numeric TagCode, which stays -1 when the
 * field is absent. When the code is 0 or missing, it reads the canInvite flag and passes the
 * nested loginResult string to a LoginParser. If that parser returns 0, the user info, login type,
 * token and credentials decoded from "udpd" are stored in the GameSettings singleton.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class IdentityLoginParser extends JsonParser {
   private static final String TAG = IdentityLoginParser.class.getSimpleName();
   private boolean canInvite = false;

   @Override
   public final int parse(String response) {
      int ret = -1;

      LoginParser loginParser;
      try {
         this.json = new JSONObject(response);
         if (this.json.has("TagCode")) {
            String tagCode = this.json.getString("TagCode");
            if (tagCode != null) {
               // A non-numeric TagCode makes parseInt throw, which the outer catch turns into a -1
               // return.
               ret = Integer.parseInt(tagCode);
            } else {
               ret = -1;
            }

            if (ret != 0) {
               return ret;
            }
         }

         // Only the exact value 1 enables inviting, so 2 or 0 both give false.
         this.canInvite = this.getInt("canInvite") == 1;

         String loginResult = this.getString("loginResult");
         if (loginResult == null) {
            DebugLog.logError(TAG, "no loginInfo ");
            return ret;
         }

         loginParser = new LoginParser();
         int loginRet = loginParser.parse(loginResult);
         String password = null;
         String userId = null;
         if (loginRet == 0) {
            GameSettings.getInstance().setUserInfo(loginParser.getUserInfo());
            GameSettings.getInstance().setLoginType(-3);
            // "udpd" carries the encoded user id and password
            String encoded = this.getString("udpd");
            if (!TextUtils.isEmpty(encoded)) {
               try {
                  JSONObject credentialsJson = CommonUtil.decodeUserCredentials(encoded);
                  userId = String.valueOf(credentialsJson.getInt("userId"));
                  password = credentialsJson.getString("password");
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // userId and password are still null here when "udpd" is empty or could not be
            // decoded.
            String credentials = CommonUtil.encodeCredentials(userId, password);
            GameSettings.getInstance().setCredentials(credentials);
            GameSettings.getInstance().setToken(loginParser.getToken());
         }
      } catch (Exception e) {
         e.printStackTrace();
         return ret;
      }

      // Reached only after loginResult was non-null, so loginParser has been assigned before reset
      // is called.
      try {
         loginParser.reset();
         return ret;
      } catch (Exception e) {
         e.printStackTrace();
         return ret;
      }
   }

   /**
    * Does nothing, so canInvite keeps its last parsed value.
    */
   @Override
   public final void reset() {
   }

   public final boolean isCanInvite() {
      return this.canInvite;
   }
}
