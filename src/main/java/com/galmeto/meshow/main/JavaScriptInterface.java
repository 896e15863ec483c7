/*
 * Bridge object that the hosted page calls as window.Application to finish the screen, read the
 * user's data, share the page, open app screens, or play a video. Each method reads or acts on the
 * owning ActionWebview: getUserInfo uses its params map, sharePage its share popup, and
 * startCustomActivity sets its reloadOnResume flag so the page is refreshed when the user comes
 * back.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;

import java.util.regex.Pattern;

class JavaScriptInterface {

    final ActionWebview webview;

    JavaScriptInterface(ActionWebview webview) {
        this.webview = webview;
    }

    @JavascriptInterface
    public void complete(boolean ok) {
        if (ok)
            Logger.debug(ActionWebview.TAG, "comment success");
        else
            Logger.debug(ActionWebview.TAG, "comment failed//");
        // Closes the web screen whether the result was ok or not; ok only changes the log line.
        webview.finish();
    }

    @JavascriptInterface
    public String getUserInfo() {
        String userInfo = null;
            // Visitors get null, so no user data is exposed to the page for them.
            if(!UserSession.getInstance().isVisitor())
                userInfo = webview.buildUserInfoJson();
            Logger.debug(ActionWebview.TAG, "userInfo==" + userInfo);
        return userInfo;
    }

    @JavascriptInterface
    public void sharePage(final String title, final String content,
            final String shareUrl, final String imgUrl) {

        Logger.debug(ActionWebview.TAG, "content=" + content + ",shareUrl=" + shareUrl
                + ",title=" + title + ",imageUrl=" + imgUrl);
        // An empty content aborts the share; title, address and image may be empty.
        if (TextUtils.isEmpty(content)) {
            Logger.debug(ActionWebview.TAG, "error share context is empty");
            return;
        }

        AppUtils.showShareWindow(webview, webview.sharePopLayout, title, content, shareUrl,
                imgUrl);
    }

    @JavascriptInterface
    public void startCustomActivity(String className, final String[] keyArray,
            String[] valueArray) {
        // Only the app's own pages open the app's screens.
        if (!Pattern.compile("^http://\\w{2,5}\\.livesite[1|8]\\.example(?=[/?#:]|$)").matcher(webview.url).find()) {
            return;
        }
        Intent intent = null;
        try {
            Class<?> cls = null;
            // Any class name the page sends is resolved by reflection; an unknown name is logged
            // and nothing is started.
            cls = Class.forName(className);
            intent = new Intent(webview, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Pairs key i with value i; keys without a matching value, or with an empty key or value,
        // are skipped.
        if (keyArray != null && keyArray.length > 0 && valueArray != null) {
            for (int i = 0; i < keyArray.length; i++) {
                if (i < valueArray.length && (!TextUtils.isEmpty(keyArray[i]))
                        && (!TextUtils.isEmpty(valueArray[i]))) {
                    try {
                        // Numeric text is sent as a Long extra, so "42" arrives as 42L and "abc"
                        // as the string "abc".
                        Long valueLong = Long.valueOf(valueArray[i]);
                        intent.putExtra(keyArray[i], valueLong);
                    } catch (Exception e) {
                        intent.putExtra(keyArray[i], valueArray[i]);
                    }
                }
            }
        }

        webview.startActivity(intent);
        // Tells onResume to refresh the page after the opened screen returns.
        webview.reloadOnResume = true;
    }

    @JavascriptInterface
    public void startLiveRoom() {
        webview.finish();
    }

    @JavascriptInterface
    @SuppressLint("DefaultLocale")
    public void startVideo(String videoAddress) {
        Logger.debug(ActionWebview.TAG, "startVideo videoAddress = " + videoAddress);
        if (videoAddress != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The type comes from the file extension, so "clip.MP4" gives "video/mp4"; any other
            // extension leaves the type as "video/" alone.
            String type = "";
            // 判断文件类型
            if (videoAddress.toLowerCase().endsWith(".mp4")) {
                type = "mp4";
            } else if (videoAddress.toLowerCase().endsWith(".3gp")) {
                type = "3gp";
            } else if (videoAddress.toLowerCase().endsWith(".mov")) {
                type = "mov";
            } else if (videoAddress.toLowerCase().endsWith(".wmv")) {
                type = "wmv";
            }
            intent.setDataAndType(Uri.parse(videoAddress), "video/" + type);
            try {
                webview.startActivity(intent);
            } catch (Exception e) {
                AppUtils.showToast(webview,
                        R.string.kk_room_audio_play_failed);
            }
        }
    }
}
