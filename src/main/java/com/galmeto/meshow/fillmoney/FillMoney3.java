/*
 * Shows a card payment for confirmation, submits it and reports the outcome. onCreate reads the
 * card and order extras passed by FillMoney2, fills in nickname, amount and payment type, creates
 * the loading dialog and registers with MessageDispatcher. startPay shows that dialog and queues
 * the request, and the server reply comes back through onMsg, which dismisses the dialog and
 * either finishes with RESULT_OK or shows an error toast. onPause and onResume keep the paused
 * flag that decides whether the invalid-token dialog may appear, and onDestroy unregisters, clears
 * the card fields and flushes the queue.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.LoadingDialog;

public class FillMoney3 extends Activity implements MessageDispatcher.AppMessageListener {
	private final String TAG = "FillMoney3";

	String cardAccount, cardPwd;
	int cardMoney, payMoney, payType;
	long roomId;

	String appId;
	String orderId;
	private TextView cardMoneyHint;

	/**
	 * True between onPause and onResume; onMsg reads it so the invalid-token dialog is not shown
	 * while the screen is in the background.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_fill_money3);

		// get info from intent
		Intent intent = getIntent();
		cardAccount = intent.getStringExtra("cardAccount");
		cardPwd = intent.getStringExtra("cardPwd");
		cardMoney = intent.getIntExtra("cardMoney", 0);
		payMoney = intent.getIntExtra("payMoney", 0);
		payType = intent.getIntExtra("payType", 0);
		roomId = intent.getLongExtra("PaymentMethods.roomid", 0);
		rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
		couponId = getIntent().getIntExtra("couponId", 0);
		appId = getIntent().getStringExtra("kk_appid");
		orderId = getIntent().getStringExtra("kk_orderId");
		// set title bar
		TextView titleView = (TextView) findViewById(R.id.kk_title_text);
		String[] PayArray = this.getResources().getStringArray(
				R.array.pay_money_type);
		// As in FillMoney2, payType must be a valid index into pay_money_type.
		titleView.setText(PayArray[payType]);
		ImageView backBt = (ImageView) findViewById(R.id.left_bt);
		backBt.setOnClickListener(new FillMoney3CloseClickListener(this));
		View rightLayout = findViewById(R.id.right_bt);
		rightLayout.setVisibility(View.GONE);

		TextView nextTextView = (TextView) findViewById(R.id.right_bt_text);

		nextTextView.setVisibility(View.VISIBLE);
		nextTextView.setWidth((int) (StoragePaths.density * 51));
		nextTextView.setText(getString(R.string.kk_s_fill_money));
		nextTextView.setOnClickListener(new FillMoney3NextClickListener(this));

		// show account
		TextView account = (TextView) findViewById(R.id.nickname);
		account.setText(GameSettings.getInstance().getNickname());

		// show money
		TextView money = (TextView) findViewById(R.id.pay_money);
		money.setText(payMoney + getString(R.string.rmb));

		// show account from
		TextView accountFrom = (TextView) findViewById(R.id.account_from);
		accountFrom.setText(PayArray[payType]);
		
		cardMoneyHint = (TextView) findViewById(R.id.card_moeny_hint);
		// The coupon hint is filled and shown only for a non-zero rechargeValue; otherwise the
		// view keeps its layout visibility.
		if (rechargeValue != 0) {
			cardMoneyHint.setVisibility(View.VISIBLE);
            String couponTips = getString(R.string.coupon_recharge_chong_tips,rechargeValue) + "%)";
            String orgStr = getString(R.string.coupon_recharge_title_type,couponTips) + ":";
            SpannableString sp = new SpannableString(orgStr);
            int flag =  SpannableString.SPAN_EXCLUSIVE_INCLUSIVE;
            // Colours from character 4 up to but not including the last one, leaving the trailing
            // ":" uncoloured.
            sp.setSpan(
                    new ForegroundColorSpan(Color.parseColor(getString(R.color.kk_red))),
                    4, orgStr.length() -1,
                    flag);
           
            cardMoneyHint.setText(sp);
		}

		loadingDialog = new LoadingDialog(this);
		// The token is kept for the unregister call in onDestroy; from here on, replies can reach
		// onMsg.
		listenerToken = MessageDispatcher.getInstance().register(this);
		
		DebugLog.logInfo(TAG, "mCardAccount=" + cardAccount);
		DebugLog.logInfo(TAG, "mCardMoney=" + cardMoney);
		DebugLog.logInfo(TAG, "mPayMoney=" + payMoney);
		DebugLog.logInfo(TAG, "mPayType=" + payType);
	}

	private String listenerToken;
	LoadingDialog loadingDialog;
	private int rechargeValue = 0;
	int couponId = 0;

	/**
	 * Holds the task queued by startPay so onDestroy can flush it.
	 */
	RequestQueue paymentHelper = new RequestQueue();

	// Shows the progress dialog and queues the card payment request.
	static void startPay(FillMoney3 activity) {
		// The dialog cannot be cancelled by back or an outside touch, so it stays until onMsg or
		// onDestroy dismisses it.
		activity.loadingDialog.setTitle(ResourceHelper.getAppName());
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.setMessage(activity.getString(R.string.paying));
		activity.loadingDialog.show();
		ServerTask task = HttpManager.getInstance().enqueueFillMoney(
				activity.payMoney, activity.cardMoney, activity.cardAccount,
				activity.cardPwd, activity.payType, activity.roomId,
				activity.couponId, activity.appId, activity.orderId);
		// Only a non-null task is added to the queue.
		if (task != null) {
			activity.paymentHelper.enqueue(task);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After unregistering, no further replies reach onMsg; the card account and password are
		// cleared so the activity no longer holds them.
		MessageDispatcher.getInstance().unregister(listenerToken);
		listenerToken = null;
		cardAccount = null;
		cardPwd = null;
		
		paymentHelper.flush();
		// The dialog is dismissed here when the activity goes away before a reply has arrived.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		// Result code 30001005 is checked before the message type, so it applies to any message:
		// the dialog is closed, and the confirm dialog appears only if the activity is neither
		// finishing nor paused.
		if (msg.getResultCode() == 30001005) {
			if (!isFinishing() && !paused)
				RoomDialogUtil.showConfirmDialog(FillMoney3.this,
						ResourceHelper.getAppName(),
						getString(R.string.kk_error_http_invalid_token), false);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			return;
		}

		switch (msg.getMessageType()) {
		// Reply to the fill request; the dialog is dismissed first, whatever the outcome.
		case 10005017:
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			int result = msg.getResultCode();
			if ( result == 0) {
				// With no app id the payment is for this app, so a toast and RESULT_OK are enough;
				// with one, the outcome is broadcast with the app id and the order id as "params"
				// before RESULT_OK.
				if (TextUtils.isEmpty(appId)) {
					CommonUtil.showToastResId(this, R.string.kk_fill_money_success);
					setResult(RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent("game.external.code.pay.result");
				    intent.putExtra("kk_appid", appId);
				    intent.putExtra("params", orderId);
				    this.sendBroadcast(intent);
				    DebugLog.logInfo(TAG, "send result to game.");
				    setResult(RESULT_OK);
					finish();
				}
			}else {
				DebugLog.logError("FillMoney3", "fillMoney failed->" + result);
				// 91 gives a timeout toast, 5040150 formats its long toast with the message's
				// LParam, 5040151 uses fixed text, and any other code is turned into a string id
				// by ErrorCodeMapper.
				if (result == 91) {
					CommonUtil.showToast(this, getString(R.string.kk_error_payment_timeout));
				} else if(msg.getResultCode() == 5040150) {
				    CommonUtil.showToastLong(this, getString(
				            R.string.payment_get_order_failed_limit_amount, msg.getLParam()));  
				} else if (msg.getResultCode() == 5040151) {
				    CommonUtil.showToastLong(this, getString(
				            R.string.payment_get_order_failed_limit_actor));  
				}else {
					CommonUtil.showToast(this, getString(ErrorCodeMapper
						.getErrorStringId(result)));
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Checked by onMsg before it shows a dialog.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}
}
