/*
 * Builds a page URL from intent extras and the stored user settings, loads it in a
 * JavaScript-enabled WebView and exposes a bridge object under INTERFACE_NAME. The page calls
 * complete to close the screen, or onTicketPurchased to store a new balance and mark the result
 * OK. finish then broadcasts that result through MessageDispatcher.
 */
package com.galmeto.game.room;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Shows a room activity web page.
 */
public class RoomActivities extends Activity implements MessageDispatcher.AppMessageListener {

    private static final String TAG = RoomActivities.class.getSimpleName();

    public static final String KEY_ROOMID = "roomid";
    public static final String KEY_TICKET_ID = "ticketId";
    public static final String KEY_URL = "url";

    private final static String INTERFACE_NAME = "android";

    private WebView webview;
    private String url;
    private long roomId;
    private String callBackKey;
    /**
     * Holds the result broadcast by finish. It is 0, the value of RESULT_CANCELED, until a
     * purchase sets it to RESULT_OK.
     */
    private int mRc = 0;

    @Override
    public void finish() {
        super.finish();
        // The message is sent after super.finish, so every call to finish, including the bridge's
        // complete, reports mRc.
        MessageDispatcher.getInstance().send(new AppMessage(2043, 2, mRc, null, null, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_room_activity);

        webview = (WebView)findViewById(R.id.game_webView);

        findViewById(R.id.game_left).setOnClickListener(new CloseClickListener(this));
        ((TextView)findViewById(R.id.game_middle)).setText(R.string.game_activity);

        Intent intent = getIntent();
        // -1 marks a missing extra for both ids. A missing room id is still sent, as
        // referrerId=-1.
        roomId = intent.getLongExtra(KEY_ROOMID, -1);
        long ticketId = intent.getLongExtra(KEY_TICKET_ID, -1);
        url = intent.getStringExtra(KEY_URL);
        // For a base of page, user 7, nickname "a b" and room 12, this gives
        // page?userId=7&nickname=a%20b&token=…&referrerId=12. Only the nickname is encoded, and
        // the base must not already hold a query, because a ? is appended.
        url = url + "?userId=" + GameSettings.getInstance().getUserId() + "&nickname=" + Uri.encode(GameSettings.getInstance().getNickname()) + "&token=" + GameSettings.getInstance().getToken() + "&referrerId=" + roomId;
        // The ticket parameter is added only when a ticket id was supplied.
        if (ticketId != -1)
            url = url + "&ticketid=" + ticketId;
        DebugLog.logVerbose(TAG, "url = " + intent.getStringExtra(KEY_URL));
        DebugLog.logVerbose(TAG, "roomId = " + roomId);
        // The bridge is registered before loadUrl, so the page's scripts can reach it from the
        // first load.
        webview.addJavascriptInterface(new AndroidInterface(), INTERFACE_NAME);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The bridge is detached before the WebView is destroyed.
        webview.removeJavascriptInterface(INTERFACE_NAME);
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public void onMsg(AppMessage msg) {

    }

    private class AndroidInterface {
        @JavascriptInterface
        public void complete() {
            DebugLog.logVerbose(TAG, ">>>>>>>>>>>>>complete<<<<<<<<<<<<<<<<");
            finish();
        }

        @JavascriptInterface
        public void onTicketPurchased(int balance) {
            DebugLog.logVerbose(TAG, "onTicketPurchased:" + balance);
            // A negative balance is stored as 0, so -5 becomes 0 while 12 stays 12.
            GameSettings.getInstance().setTicketBalance(Math.max(balance, 0));
            // setResult informs a caller waiting for a result, and mRc carries the same code into
            // the broadcast in finish.
            mRc = Activity.RESULT_OK;
            RoomActivities.this.setResult(RESULT_OK);
        }
    }
}
