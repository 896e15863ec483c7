/*
 * Last screen of password recovery, opened by VerifyCodeActivity once the SMS code is accepted.
 * The user enters a new password, submit() checks its strength and enqueues a reset request, and
 * onMsg handles the reply. On success the stored credentials are rebuilt and a login task is
 * queued. The user is then sent to the room named by roomId, or to MainActivity. The listener
 * stays registered with MessageDispatcher from onCreate until onDestroy, so replies are also
 * received while paused.
 */
package com.galmeto.meshow.retrievepw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.account.LoginLogDatabase;
import com.galmeto.meshow.main.MainActivity;

public class ResetPassWordActivity extends Activity implements MessageDispatcher.AppMessageListener {

    ImageButton showPasswordButton;
    EditText passwordInput;
    Button submitButton;

    private ImageButton clearButton;
    private String msgToken;
    private ProgressDialog progressDialog;
    /**
     * Starts true to match the masked input type set in onCreate; PasswordVisibilityListener flips
     * it.
     */
    boolean passwordHidden = true;

    private RequestQueue requestHelper = new RequestQueue();

    protected final void submit() {
        String password = passwordInput.getText().toString();

        // If the check fails, nothing is sent and no progress dialog is shown.
        boolean isStrong = CommonUtil.checkPasswordStrength(password, this);
        if (isStrong) {
            final String submitText = getString(R.string.verify_code_submit);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(submitText);
                progressDialog.setTitle(ResourceHelper.getAppName());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();

            ServerTask httpTask = HttpManager.getInstance().enqueueResetPassword(null,
                    passwordInput.getText().toString());
            // The keyboard is hidden whether or not a task was created.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            if (httpTask != null) {
                requestHelper.enqueue(httpTask);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_resetpw);
        // Registered here and released only in onDestroy, unlike the other two screens of this
        // flow, which register on each resume.
        msgToken = MessageDispatcher.getInstance().register(this);
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(R.string.reset_password);
        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new ResetBackListener(this));
        // INVISIBLE keeps the button's space in the title bar, while the phone screen uses GONE.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new ResetSubmitListener(this));
        passwordInput = (EditText) findViewById(R.id.edit_input_pwd);
        passwordInput.requestFocus();
        passwordInput.setHint(R.string.tips_new_password);
        clearButton = (ImageButton) findViewById(R.id.btn_delete_pwd);
        clearButton.setOnClickListener(new ResetClearListener(this));
        // Masked at the start, matching passwordHidden = true.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.addTextChangedListener(new ResetPasswordTextWatcher(this));
        showPasswordButton = (ImageButton) findViewById(R.id.is_show_password);
        showPasswordButton.setOnClickListener(new PasswordVisibilityListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().unregister(msgToken);
        msgToken = null;
        requestHelper.flush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens MainActivity and finishes this screen. super.onKeyDown is never called
        // for any key, and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
        return false;
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Closed for every reply, including message types this screen ignores.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (msg.getMessageType()) {

            case 10001005:
                int ret = msg.getResultCode();
                if (ret == 0) {
                    // the saved login takes the new password, as a password change in Settings does
                    String credential = CommonUtil.encodeCredentials("" + GameSettings.getInstance().getUserId(),
                            msg.getHParamStr());
                    // The same encoded value is saved in settings and passed to the login log
                    // task.
                    GameSettings.getInstance().setCredentials(credential);
                    LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(null, credential, 0, 3);
                    // roomId defaults to -1; only a positive id leads back to the room.
                    long roomId = getIntent().getLongExtra("roomId", -1);
                    if (roomId > 0) {
                        Intent intent = new Intent(ResetPassWordActivity.this, KKRoomActivity.class);
                        intent.putExtra("roomId", roomId);
                        // If the target is already in the task, CLEAR_TOP closes every screen
                        // above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ResetPassWordActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    CommonUtil.showToastResId(this, R.string.reset_password_suc);
                    this.finish();
                } else {
                    CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(ret)));
                }
                break;
            // On success the client id is checked first, then the current session token is logged.
            case 21212121:
                if (msg.getResultCode() == 0) {
                    GameSettings.getInstance().checkClientId();
                    String sessionToken = GameSettings.getInstance().getSessionToken();

                    LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(null,
                            sessionToken, 0, 3);
                }
                break;
            default:
                break;

        }
    }
}
