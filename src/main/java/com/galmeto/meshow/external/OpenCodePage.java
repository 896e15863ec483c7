/*
 * Obtains a value for the app ID passed in the launching intent and returns it to the caller as an
 * activity result. onCreate registers with MessageCenter, reads the ID and calls requestOpenCode,
 * which shows a modal progress dialog and asks RankService for the value. The reply arrives later
 * through onMessage as a type 2040 event. A zero result returns the event's key and value with
 * RESULT_OK and finishes; any other result keeps the activity open behind a dialog with retry and
 * cancel buttons.
 */
package com.galmeto.meshow.external;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.meshow.R;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.widget.AlertDialogBuilder;

public class OpenCodePage extends Activity implements MessageListener {
    private final static String TAG = OpenCodePage.class.getSimpleName();

    private ProgressDialog progressDialog;

    private String gameToken;

    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_launcher);
        // Registering before the ID check means that even the early-finish path holds a token, and
        // onDestroy releases it.
        gameToken = MessageCenter.getInstance().register(this);

        appId = getIntent().getStringExtra("game.external.key");

        // A null or empty extra ends the activity without calling setResult, so the caller
        // receives RESULT_CANCELED.
        if (TextUtils.isEmpty(appId)) {
            Logger.warn(TAG,"has no appid");
            finish();
            return;
        }

        requestOpenCode();
    }

    final void requestOpenCode() {
        Logger.debug(TAG, "start get opencode from server");
        // The dialog is built once and reused, so a repeated call shows the same non-cancelable
        // dialog again rather than creating another one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage(getString(R.string.kk_loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        RankService.getInstance().requestOpenCode(appId);
    }

    @Override
    public final void onMessage(MessageEvent msg) {
        Logger.debug(TAG, "onmsg type=" + msg.getType());
        switch (msg.getType()) {
            case 2040:
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                // Only result 0 counts as success; the key goes back under the same extra name the
                // ID arrived in, and the value goes under a separate code extra.
                if (msg.getResult() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("game.external.key", msg.getKey());
                    intent.putExtra("game.external.code", msg.getValue());
                    Logger.debug(TAG, "getcode of appid=" + msg.getKey());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Log.e(TAG, "kk get code failed.");
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.setTitle(R.string.kk_error_io);
                    builder.setMessage(getString(R.string.kk_error_server_rc));
                    builder.setPositiveButton(R.string.kk_retry, new RetryClickListener(this));
                    builder.setNegativeButton(R.string.kk_cancel, new CancelClickListener(this));
                    builder.create().show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated call harmless, so the token is unregistered at
        // most once.
        if (gameToken != null) {
            MessageCenter.getInstance().unregister(gameToken);
            gameToken = null;
        }
    }
}
