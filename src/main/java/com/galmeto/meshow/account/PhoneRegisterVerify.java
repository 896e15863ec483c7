package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 手机注册第二步：输入短信验证码。UserRegister has sent the code to the number in the
 * "...phonenumber" extra, so the resend countdown starts at once. A correct code registers the
 * phone: RegisterSuccess opens and RESULT_OK closes UserRegister.
 */
public class PhoneRegisterVerify extends Activity implements MessageDispatcher.AppMessageListener {

	static final String TAG = PhoneRegisterVerify.class.getSimpleName();

	Button verifyButton;
	Button submitButton;
	EditText codeInput;
	Dialog promptDialog;

	// 倒计时剩余秒数
	int countdown;
	private final int totalSeconds = 60;
	Timer countDownTimer;
	Handler handler = new VerifyCodeHandler(this);

	private String phone;
	private String msgKey;
	private RequestQueue requestQueue = new RequestQueue();

	private void startCountdown() {
		countdown = totalSeconds;
		countDownTimer = new Timer(true);
		countDownTimer.schedule(new PhoneRegisterCountdownTask(this), 0, 1000);
	}

	/**
	 * 重新获取验证码, with the same type UserRegister sends.
	 */
	final void resendVerifyCode() {
		verifyButton.setEnabled(false);
		ServerTask task = HttpManager.getInstance().enqueueSmsCode(phone, 8);
		if (task != null) {
			requestQueue.enqueue(task);
		}
	}

	final void submitVerifyCode() {
		CommonUtil.hideKeyboard(this, codeInput);
		submitButton.setEnabled(false);
		ServerTask task = HttpManager.getInstance().enqueueVerifyRegisterCode(phone,
				codeInput.getText().toString());
		if (task != null) {
			requestQueue.enqueue(task);
		}
	}

	private void showPrompt(int titleRes, int messageRes) {
		if (promptDialog == null) {
			promptDialog = new Dialog(this, R.style.Theme_KKDialog);
			View content = LayoutInflater.from(this).inflate(R.layout.start_verify_prompt, null);
			((TextView) content.findViewById(R.id.start_prompt_title)).setText(titleRes);
			((TextView) content.findViewById(R.id.start_prompt_message)).setText(messageRes);
			content.findViewById(R.id.start_prompt_ok).setOnClickListener(new VerifyDialogDismissListener(this));
			promptDialog.setContentView(content);
		}
		promptDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_phone_register_verify);
		msgKey = MessageDispatcher.getInstance().register(this);

		phone = getIntent().getStringExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber");
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.user_register_title);
		findViewById(R.id.left_bt).setOnClickListener(new VerifyCloseClickListener(this));
		((TextView) findViewById(R.id.start_verify_phone)).setText(phone);

		codeInput = (EditText) findViewById(R.id.edt_input);
		codeInput.addTextChangedListener(new VerifyCodeWatcher(this));
		findViewById(R.id.btn_delete).setOnClickListener(new VerifyClearClickListener(this));
		verifyButton = (Button) findViewById(R.id.get_code_button);
		verifyButton.setOnClickListener(new VerifyResendClickListener(this));
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new VerifySubmitClickListener(this));

		startCountdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.getInstance().unregister(msgKey);
		msgKey = null;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		requestQueue.flush();
		if (promptDialog != null) {
			promptDialog.dismiss();
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		// 重新获取验证码
		case 10001022:
			if (msg.getResultCode() == 0) {
				startCountdown();
			} else if (msg.getResultCode() == 1220009) {
				verifyButton.setEnabled(true);
				showPrompt(R.string.kk_register_failed_title, R.string.kk_register_failed_limit_count);
			} else {
				verifyButton.setEnabled(true);
				CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(msg.getResultCode())));
			}
			break;
		// 验证码注册
		case 40000011:
			submitButton.setEnabled(true);
			if (msg.getResultCode() == 0) {
				DebugLog.logInfo(TAG, "phone register success " + phone);
				Intent intent = new Intent(this, RegisterSuccess.class);
				intent.putExtra("RegisterSuccess.udpd", msg.getHParamStr());
				intent.putExtra("phoneNum", phone);
				intent.putExtra("canInvite", msg.getLParam());
				if (msg.getData() != null) {
					intent.putExtra("rooms", new ArrayList((ArrayList) msg.getData()));
				}
				String fragment = getIntent().getStringExtra("Fragment");
				if (fragment != null) {
					intent.putExtra("Fragment", fragment);
				}
				String backClass = getIntent().getStringExtra("backClass");
				if (backClass != null) {
					intent.putExtra("backClass", backClass);
					intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
				}
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			} else {
				CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(msg.getResultCode())));
			}
			break;
		default:
			break;
		}
	}
}
