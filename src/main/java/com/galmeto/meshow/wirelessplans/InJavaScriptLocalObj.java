/*
 * Called from web view JavaScript with page HTML; extracts the mob value, stores it in the user
 * session, toasts the result and closes the activity.
 */
package com.galmeto.meshow.wirelessplans;

import android.webkit.JavascriptInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.AppUtils;

final class InJavaScriptLocalObj
{
   final WirelessPlansWebview activity;

   InJavaScriptLocalObj(WirelessPlansWebview activity)
   {
      this.activity = activity;
   }

   @JavascriptInterface
   public final void showSource(java.lang.String html) {
      if (!android.text.TextUtils.isEmpty(html)) {
         if (html.contains("mob\":\"")) {
            // The marker is six characters, so for mob":"123", start lands on 1 and end on the
            // quote before the comma.
            int start = html.indexOf("mob\":\"")+6;
            int end = html.indexOf("\",", start);
            // End is -1 when no closing quote-comma follows, which leaves the activity open.
            if (end >= start) {
               
               java.lang.String phone = html.substring(start, end);
               // An empty value or the literal text null clears the stored number.
               if (!android.text.TextUtils.isEmpty(phone) && !phone.equals("null")) {
                  UserSession.getInstance().setPhoneNumber(phone);
                  AppUtils.showToast(this.activity, R.string.uni3gnet_check_success);
               }
               else {
                  UserSession.getInstance().setPhoneNumber(null);
                  AppUtils.showToast(this.activity, R.string.uni3gnet_check_failure);
               }

               this.activity.finish();
            }
         }
      }

      return;
   }
}
