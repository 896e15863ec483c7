/*
 * Second screen of both flows, opened by ForgotPassWordActivity after the first SMS request
 * succeeds. The user enters the code, and submitCode() sends it for verification (recovery) or for
 * binding, with onMsg routing the reply. A 60-second countdown starts in onCreate and again after
 * a successful code request reply. CountdownTask ticks on a Timer thread and VerifyCodeHandler
 * updates the get-code button on the main thread, cancelling the timer at zero. The screen listens
 * to MessageDispatcher only between onResume and onPause.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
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
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.account.LoginLogDatabase;
import com.galmeto.meshow.task.TaskActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VerifyCodeActivity extends Activity implements MessageDispatcher.AppMessageListener {

    Button getCodeButton;
    EditText codeInput;
    Button nextButton;
    ImageButton clearButton;

    private String phone;// 手机号
    // 倒计时剩余秒数
    int countdown;
    // 总共60秒
    private int totalSeconds = 60;

    /**
     * The current tick task, replaced on each startCountdown call.
     */
    private TimerTask countdownTask;
    /**
     * Package-private so that VerifyCodeHandler can cancel it when the count runs out.
     */
    Timer timer;

    private ProgressDialog progressDialog;

    private String msgToken; // 消息注销标识
    // 40000010 为忘记密码，其他为绑定手机
    private int phoneSmsType;

    private RequestQueue requestHelper = new RequestQueue();

    /**
     * Each call makes a new daemon Timer and task, and the first tick runs at once. The button
     * therefore shows 59 first, and the tick that reaches 0 comes 59 seconds after the call.
     */
    private void startCountdown(int seconds) {
        countdown = seconds;
        timer = new Timer(true);
        countdownTask = new CountdownTask(this);
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Created on the main thread with the activity, so CountdownTask's messages are handled there.
     */
    Handler handler = new VerifyCodeHandler(this);


    protected final void sendVerifyCode() {
        ServerTask httpTask = null;
        // The same flow-dependent second argument as ForgotPassWordActivity.submit: 2 for
        // recovery, 4 for binding.
        if (phoneSmsType == 40000010) {
            httpTask = HttpManager.getInstance().enqueueSmsCode(phone, 2);
        } else {
            httpTask = HttpManager.getInstance().enqueueSmsCode(phone, 4);
        }
        if (httpTask != null) {
            requestHelper.enqueue(httpTask);
        }
    }

    protected final void submitCode() {
        String code = codeInput.getText().toString();
        CommonUtil.hideKeyboard(this, codeInput);

        final String submitText = getString(R.string.verify_code_submit);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(submitText);
            progressDialog.setTitle(ResourceHelper.getAppName());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        ServerTask httpTask = null;
        // Recovery sends the phone and code only; binding also sends the roomId extra, which is -1
        // when absent.
        if (phoneSmsType == 40000010) {
            httpTask = HttpManager.getInstance().enqueueVerifyCode(phone, code);
        } else {
            long roomId = getIntent().getLongExtra("roomId", -1);
            httpTask = HttpManager.getInstance().enqueueBindPhone(phone, code, roomId);
        }
        if (httpTask != null) {
            requestHelper.enqueue(httpTask);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_verifycode);
        phoneSmsType = getIntent().getIntExtra("phoneSmsType", 0);
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        nextButton = (Button) findViewById(R.id.nextButton);
        title.setText(R.string.task_vevify_input);
        // Binding changes the Next label; recovery keeps the layout's own text.
        if (phoneSmsType != 40000010) {
            nextButton.setText(R.string.task_verify_complete);
        }
        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new VerifyBackListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new VerifySubmitListener(this));

        Intent intent = getIntent();
        // phone comes from the phone screen's reply and is used by every request this screen
        // sends.
        phone = intent.getStringExtra("phone");
        codeInput = (EditText) findViewById(R.id.edt_input);
        codeInput.requestFocus();
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.verify_code6);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard for the focused code field.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        clearButton = (ImageButton) findViewById(R.id.btn_delete);
        clearButton.setOnClickListener(new VerifyClearListener(this));
        codeInput.addTextChangedListener(new VerifyCodeTextWatcher(this));
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        // The countdown starts at once because the phone screen already sent a code before opening
        // this one.
        startCountdown(totalSeconds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestHelper.flush();
        if (timer != null) {
            timer.cancel();
        }
        // Removing queued messages means a tick posted just before the timer was cancelled never
        // reaches the button after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Any reply closes the progress dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This message type equals the recovery value of phoneSmsType; it carries the verify
        // reply.
        if (msg.getMessageType() == 40000010) {
            int ret = msg.getResultCode();
            if (ret == 0) {
                // This screen is not finished here, so it stays below ResetPassWordActivity in the
                // stack.
                Intent intent = new Intent(this, ResetPassWordActivity.class);
                intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
                intent.putExtra("backClass", getIntent().getStringExtra("backClass"));
                this.startActivity(intent);
                String token = GameSettings.getInstance().getSessionToken();
                LoginLogDatabase loginLog = LoginLogDatabase.getInstance(getApplicationContext());
                // Two login-log tasks are queued with the current session token, one with the
                // phone and one without.
                loginLog.enqueueLoginTask(phone, token, -4, 2);
                loginLog.enqueueLoginTask(null, token, 0, 3);
            } else {
                CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(ret)));
            }
        } else if (msg.getMessageType() == 10001022) {
            int ret = msg.getResultCode();
            if (ret == 0) {// 获取验证码请求成功 回调方法
                // The countdown restarts from 60.
                startCountdown(totalSeconds);
            } else if (ret == 1220009) {
                // The same limit dialog as on the phone screen, with VerifyLimitDialogListener on
                // its button.
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                builder.setCanceledOnTouchOutside(false);
                if (phoneSmsType == 40000010) {
                    builder.setTitle(R.string.forget_phone_failed);
                    builder.setMessage(R.string.forget_phone_count_limit);
                } else {
                    builder.setTitle(R.string.bind_phone_failed);
                    builder.setMessage(R.string.bind_phone_count_limit);
                }
                builder.setPositiveButton(R.string.kk_know, new VerifyLimitDialogListener(this));
                builder.setCancelable(Boolean.valueOf(false));
                builder.create().show();
            } else {
                CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(ret)));
            }
        } else if (msg.getMessageType() == 10001018) {
            int ret = msg.getResultCode();
            if (ret == 0) {
            	CommonUtil.showToast(this, getString(R.string.more_count_bind_success_phone));
                long roomId = getIntent().getLongExtra("roomId", -1);
                String backClass = getIntent().getStringExtra("backClass");
                // The return target is chosen in order: TaskActivity when backClass names it, then
                // the room for a positive roomId. Otherwise the screen sets RESULT_OK and
                // finishes, which makes ForgotPassWordActivity finish in onActivityResult.
                if (backClass != null && TextUtils.equals(TaskActivity.class.getSimpleName(), backClass)) {
                    Intent intent = new Intent(this, TaskActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (roomId > 0) {
                    Intent intent = new Intent(this, KKRoomActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    this.setResult(RESULT_OK);
                    this.finish();
                }
            } else {
                CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(ret)));
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered on every pause, so replies that arrive while another screen is on top are
        // not handled here; onResume registers again.
        MessageDispatcher.getInstance().unregister(msgToken);
        msgToken = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        msgToken = MessageDispatcher.getInstance().register(this);
        super.onResume();
    }

    /**
     * Opens the number in s_phone_number through ACTION_VIEW on a tel: URI, as the phone screen
     * does.
     */
    public void onServiceHotlineClick(View v) {
        TextView phoneNumber = (TextView) findViewById(R.id.s_phone_number);
        String number = phoneNumber.getText().toString();
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
