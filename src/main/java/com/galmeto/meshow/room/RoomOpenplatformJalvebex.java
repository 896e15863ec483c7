/*
 * Takes a user identity delivered by broadcast, logs that user in to the platform or registers
 * them, and then opens the room activity. The constructor reads the uid from the extras and
 * creates the browser helper. It also registers this object as a receiver for
 * "com.jalvebex.BROWSER" and, for room logins, as a MessageCenter listener. onLoginCheck either
 * resumes an existing session or calls jalvebexBrowser.a(). onReceive fills userInfo from the
 * broadcast extras, then either logs the user in or registers them. onMessage handles the login
 * and registration results by entering the room or offering a retry; release undoes the
 * registrations.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvebex.b.a_2;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.util.ArrayList;

public class RoomOpenplatformJalvebex extends BroadcastReceiver implements
        JalvebexListener, MessageListener {

    private static final String TAG = RoomOpenplatformJalvebex.class
            .getSimpleName();

    /**
     * Never null after construction. It is the caller's own Bundle when one was passed, so
     * enterRoom's putLong changes the caller's object too.
     */
    private Bundle extras;
    private boolean fromRoomLogin;
    private long roomId;
    Context context;

    String userId;

    private String msgToken;

    LoadingDialog loadingDialog;
    private a_2 jalvebexBrowser = null;
    /**
     * Set when registration found no nickname yet, so that the next broadcast calls registerUser
     * instead of requestUserInfo.
     */
    private boolean userRegistering;
    /**
     * Shared profile, written by onReceive and read by the login and register requests; release
     * nulls it, so those paths work only before release.
     */
    private ThirdPartyUserInfo userInfo = new JalvebexUserInfo(this);
    /**
     * Holds the queued network requests so release can clear them together.
     */
    CommentRequest requestTask = new CommentRequest();

    public RoomOpenplatformJalvebex(Context context, boolean fromRoomLogin,
            long roomId, Bundle extras) {
        this.context = context;
        this.roomId = roomId;
        // Replacing null with an empty Bundle lets the getString call below and the putLong in
        // enterRoom run without null checks.
        this.extras = extras == null ? new Bundle() : extras;
        this.fromRoomLogin = fromRoomLogin;

        this.userId = this.extras.getString("uid"); // 获取kas用户ID
        Logger.verbose(TAG, "url==getuid==" + userId);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        jalvebexBrowser = new a_2((Activity) context, "KasKK");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvebex.BROWSER");
        // Taken only from this app: the permission is signature-level (see the manifest).
        context.registerReceiver(this, filter, "com.galmeto.game.permission.KAS_USER", null);

        // Only room-login instances listen to MessageCenter, so only they get login and register
        // results in onMessage.
        if (fromRoomLogin) {
            this.msgToken = MessageCenter.getInstance().register(this);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.context);
            loadingDialog.setMessage(this.context.getResources().getString(
                    R.string.kk_start_logining_chatroom));
            loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        }
    }

    private void enterRoom() {
        Intent intent = new Intent();
        intent.setClass(context, KKRoomActivity.class);
        // Every extra, plus roomId, goes to the room activity; putExtras copies the bundle into
        // the intent.
        extras.putLong("roomId", roomId);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

    }

    @Override
    public final void onLoginCheck() {

        String nativeUid = String.valueOf(UserSession.getInstance().getUserId());
        Logger.verbose(TAG, "url==nativeUid==" + nativeUid);
        // The ids are compared as strings: extras uid "42" with session id 42 proceeds, while "42"
        // against 7, or an empty uid, logs out and calls jalvebexBrowser.a().
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(nativeUid)
                || !userId.equals(nativeUid)) {
            UserSession.getInstance().logout();
            jalvebexBrowser.a();
        } else {
            // The same user with a token goes straight in; without a token, a platform login is
            // requested first.
            if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                requestUserInfo();
            } else {
                enterRoom();
            }
        }

    }

    @Override
    public final void onMessage(MessageEvent msg) {
        Logger.debug(TAG, "onMsg:" + msg);
        switch (msg.getType()) {
        // A 0 rc enters the room and empties an ArrayList payload; any other rc shows a
        // non-cancelable dialog with retry and cancel.
        case 10001006: {
            int rc = msg.getRc();
            Logger.debug(TAG, "registe rc:" + rc);
            loadingDialog.dismiss();
            if (rc == 0) {
                Logger.debug(TAG, "kasscend registe ok  -> go to room ");
                enterRoom();
                if (msg.getData() != null && msg.getData() instanceof ArrayList) {
                    ((ArrayList<?>) msg.getData()).clear();
                }
            } else {
                AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                dialog.setTitle(R.string.app_name);
                // The text is the mapped error string, a colon and the raw code, for example
                // "<error text>:5".
                String message = context.getString(ErrorCodes.getErrorStringId(rc)) + ":"
                        + rc;
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.kk_retry, new RegisterRetryListener(this));
                dialog.setNegativeButton(R.string.kk_cancel, new RegisterCancelListener(this));
                dialog.create().show();
            }
            break;
        }
        case 10001013: {

            // On 1070103 the loading dialog stays up, because registration continues the same
            // flow; all other nonzero codes dismiss it and show a dialog.
            int lrc = msg.getRc();
            if (lrc == 0) {
                loadingDialog.dismiss();
                Logger.debug(TAG, "kasscend login ok -> go to room");
                enterRoom();

            } else if (lrc == 1070103) {
                Logger.debug(TAG, "to registe");
                registerUser();
            } else {
                loadingDialog.dismiss();
                AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                dialog.setTitle(R.string.app_name);
                String message = context.getString(ErrorCodes.getErrorStringId(lrc)) + ":"
                        + lrc;
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.kk_retry, new LoginRetryListener(this));
                dialog.setNegativeButton(R.string.kk_cancel, new LoginCancelListener(this));
                dialog.create().show();
            }
            break;
        }
        }
    }

    @Override
    public final void release() {
        if (jalvebexBrowser != null) {
            jalvebexBrowser.b();
        }
        userInfo = null;
        if (msgToken != null) {
            MessageCenter.getInstance().unregister(msgToken);
        }
        msgToken = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so release must run only once.
        context.unregisterReceiver(this);

        requestTask.clearTasks();
    }

    public final void requestUserInfo() {
        userInfo.setUid(userId);
        // The uid is set just before the request, so a uid that onReceive replaced is the one
        // sent.
        CommentList jalvebexUid = RankService.getInstance().platformLogin(
                11, userInfo);
        requestTask.addTask(jalvebexUid);

    }

    public final void registerUser() {
        Logger.verbose(TAG, "before regist");
        String nickNmae = userInfo.getName();
        // An empty name means no profile has arrived yet, so the flag sends the next broadcast
        // back here.
        if (TextUtils.isEmpty(nickNmae)) {
            userRegistering = true;
            Logger.verbose(TAG, "to get userinfo start");
            jalvebexBrowser.a();
            Logger.verbose(TAG, "to get userinfo end");
        } else {
            CommentList register = RankService.getInstance().register(userInfo);
            requestTask.addTask(register);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "receive KasUserReceiver:" + intent);
        String gender = intent.getStringExtra("kas_gender");
        String head = intent.getStringExtra("kas_headicon");
        String nickname = intent.getStringExtra("kas_nickname");
        // This overwrites the uid read from extras, even with null when the extra is absent.
        userId = intent.getStringExtra("kas_userid");
        String city = intent.getStringExtra("kas_city");

        Logger.verbose(TAG, "nickname=" + nickname + " gender=" + gender + " userid="
                + userId + " city=" + city);
        Logger.verbose(TAG, "headicon=" + head);

        // "f" 为女性（0），其余为男性（1）
        int Gender = 1;
        // "f" gives 0; "m", any other text, null or empty gives 1.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("f")) {
                Gender = 0;
            } else {
                Gender = 1;
            }
        }
        userInfo.setGender(Gender);
        if (!TextUtils.isEmpty(head)) {
            userInfo.setProfileImageUrl(head);
        }

        // A missing nickname, or the literal text "null", becomes "Kas" followed by the current
        // time in milliseconds.
        if (TextUtils.isEmpty(nickname) || nickname.equals("null")) {
            userInfo.setName("Kas" + System.currentTimeMillis());
        } else {
            userInfo.setName(nickname);
        }

        userInfo.setUid(userId);

        // A room login shows progress; otherwise MessageEvent type 10090 with rc 0 is sent, since
        // this instance has no MessageCenter registration.
        if (fromRoomLogin) {
            loadingDialog.show();
        } else {
            MessageCenter.getInstance().sendMessage(
                    new MessageEvent(
                            10090, 0,
                            0, null, null, null));
        }

        // The flag set by registerUser decides whether this profile is used to register or to log
        // in.
        if (userRegistering) {
            registerUser();
        } else {
            requestUserInfo();
        }
    }

}
