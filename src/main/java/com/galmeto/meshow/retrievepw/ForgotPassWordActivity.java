/*
 * First screen of the phone-number flow, shared by password recovery and phone binding.
 * phoneSmsType from the intent picks the title, the SMS request variant and the limit-dialog
 * texts. Next calls submit(), which shows a progress dialog and enqueues an SMS code request for
 * the typed number. The reply reaches onMsg while the screen is registered with MessageDispatcher,
 * between onResume and onPause. On success VerifyCodeActivity is started for a result, and a
 * RESULT_OK from it closes this screen too.
 */
package com.galmeto.meshow.retrievepw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ForgotPassWordActivity extends Activity implements MessageDispatcher.AppMessageListener {

    ImageButton clearButton;
    Button nextButton;
    EditText phoneInput;

    private ProgressDialog progressDialog;

    String msgToken; // 消息注销标识
    private String phoneNumber;// 手机号
    private final int REQUEST_CODE = 5;
    // 40000010 为忘记密码，其他为绑定手机
    private int phoneSmsType;

    private RequestQueue requestHelper = new RequestQueue();

    /**
     * Created during construction on the main thread, so its messages are handled there; onMsg
     * uses it to defer unregistering.
     */
    private Handler handler = new ForgotHandler(this);

    /**
     * Opens the number shown in s_phone_number through an ACTION_VIEW intent on a tel: URI,
     * leaving the call to whichever app handles that URI.
     */
    public void onServiceHotlineClick(View view) {
        TextView nPhoneNumber = (TextView) findViewById(R.id.s_phone_number);
        String phoneNumber = nPhoneNumber.getText().toString();

        Uri uri = Uri.parse("tel:" + phoneNumber);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);
    }

    protected final void submit() {
        final String submitText = getString(R.string.verify_code_submit);
        // The dialog is built on the first submit and reused afterwards; onMsg dismisses it when
        // any reply arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(submitText);
            progressDialog.setTitle(ResourceHelper.getAppName());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        // The watcher enables Next only while the text is exactly 11 characters long.
        phoneNumber = phoneInput.getText().toString();

        ServerTask httpTask = null;
        // The second argument follows the flow: 2 for recovery, 4 for binding. phoneSmsType
        // defaults to 0, so a missing extra means binding.
        if (phoneSmsType == 40000010) {
            httpTask = HttpManager.getInstance().enqueueSmsCode(phoneNumber, 2);
        } else {
            httpTask = HttpManager.getInstance().enqueueSmsCode(phoneNumber, 4);
        }
        // A null task leaves the request queue untouched.
        if (httpTask != null) {
            requestHelper.enqueue(httpTask);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE matches the startActivityForResult call in onMsg. VerifyCodeActivity sets
        // RESULT_OK only when binding succeeds with no TaskActivity or room to return to, and then
        // this screen closes as well.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_forgetpw);
        // A missing extra yields 0, which takes the binding branch everywhere in this class.
        phoneSmsType = getIntent().getIntExtra("phoneSmsType", 0);
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        if (phoneSmsType == 40000010) {
            title.setText(R.string.forget);
        } else {
            title.setText(R.string.more_count_bind_phone);
        }
        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new ForgotBackListener(this));
        findViewById(R.id.right_bt).setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new ForgotSubmitListener(this));
        phoneInput = (EditText) findViewById(R.id.edt_input);
        phoneInput.requestFocus();
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint(R.string.enter_phone);
        clearButton = (ImageButton) findViewById(R.id.btn_delete);
        clearButton.setOnClickListener(new ForgotClearListener(this));
        // Added after nextButton and clearButton are assigned, because the watcher writes to both
        // on every change.
        phoneInput.addTextChangedListener(new ForgotPhoneTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, on the same queue that submit() fills.
        requestHelper.flush();
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Any incoming message closes the progress dialog, including types the switch ignores.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (msg.getMessageType()) {
            case 10001022:
                int ret = msg.getResultCode();
                if (ret == 0) {
                    // The phone number comes from the reply's HParamStr, not from the phoneNumber
                    // field. roomId and backClass are passed on from this screen's own intent for
                    // the later screens.
                    Intent intent = new Intent(this, VerifyCodeActivity.class);
                    intent.putExtra("phone", msg.getHParamStr());
                    intent.putExtra("phoneSmsType", phoneSmsType);
                    intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
                    intent.putExtra("backClass", getIntent().getStringExtra("backClass"));
                    startActivityForResult(intent, REQUEST_CODE);
                    // Unregistering is posted to the handler, so it runs after this onMsg call
                    // returns; onResume registers again when VerifyCodeActivity closes.
                    Message mes = new Message();
                    mes.what = 2;
                    handler.sendMessage(mes);
                } else if (ret == 1220009) {
                    KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                    builder.setCanceledOnTouchOutside(false);
                    if (phoneSmsType == 40000010) {
                        builder.setTitle(R.string.forget_phone_failed);
                        builder.setMessage(R.string.forget_phone_count_limit);
                    } else {
                        builder.setTitle(R.string.bind_phone_failed);
                        builder.setMessage(R.string.bind_phone_count_limit);
                    }
                    builder.setPositiveButton(R.string.kk_know, new ForgotLimitDialogListener(this));
                    builder.setCancelable(Boolean.valueOf(false));
                    builder.create().show();
                }
                // 特殊处理，没有注册，给出提示
                else if (ret == 1220011) {
                    CommonUtil.showToast(this, getString(R.string.send_message_error_notreg));
                } else {
                    // Any other result code is turned into a string resource by ErrorCodeMapper.
                    CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(ret)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // While paused the screen is not registered, so replies that arrive while another screen
        // is on top are not handled here.
        if (msgToken != null) {
            MessageDispatcher.getInstance().unregister(msgToken);
            msgToken = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only when no token is held, so the screen never holds more than one
        // registration.
        if (msgToken == null) {
            msgToken = MessageDispatcher.getInstance().register(this);
        }
    }

}
