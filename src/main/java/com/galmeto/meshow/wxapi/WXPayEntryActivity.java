/*
 * Runs a WeChat Pay top-up screen: the user picks or types an amount, and onNext asks RankService
 * for an order through paymentProcessor. The order result comes to onMessage as event 415 and
 * carries a PayReq sent to WeChat. WeChat's answer reaches onResp through handleIntent. On success
 * it either refreshes the balance, which onMessage checks as event 10005030, or, when an appId was
 * supplied, broadcasts the result with appId and orderId and finishes. The activity registers with
 * MessageCenter in onCreate, and onDestroy unregisters it and cancels paymentProcessor.
 */
package com.galmeto.meshow.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.fillmoney.NumberItemAdapter;
import com.galmeto.meshow.fillmoney.PayOptionsProvider;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.statistics.Statistics;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements MessageListener, IWXAPIEventHandler{

	private static final String logTag = WXPayEntryActivity.class.getSimpleName();
	/**
	 * Coupon percentage from the intent. When nonzero, the coupon row is shown, and a confirmed
	 * balance rise takes one coupon off the session count.
	 */
	private int rechargeValue =0;
	private int couponId = 0;
	private IWXAPI wxApi;
	
	private TextView fillMoneyHint;
	
	private TextView preferentialText;
	private TextView couponStr;
	private TextView leftCoupon;
	private PayOptionsProvider fillMoneyModel;
	private GridView numberGrid;
	EditText customMoneyEdit;

	private String pageKey;

	private ProgressDialog progressDialog;
	
	/**
	 * A non-empty appId switches to external mode: the balance row and promotion request are
	 * skipped, and success is broadcast instead of refreshing the balance.
	 */
	private String appId;
	/**
	 * Whole units typed by the user; the order asks for money * 100, so 30 becomes 3000.
	 */
	private int money;
	private String orderId;
	
	/**
	 * Holds 119 until the first refresh prompt appears and 120 afterwards. It is never reset, so a
	 * balance that still has not risen on a later check shows the failure dialog instead.
	 */
	private int dialogState = 119;
	
	/**
	 * Safe to call when no dialog is showing. Clearing the field makes repeated calls harmless.
	 */
	private void dismissProgress() {
		if ( null != progressDialog ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Creates a new indeterminate dialog that neither back nor outside touches can cancel, and
	 * keeps it in progressDialog for dismissProgress.
	 */
	private void showProgress(int strId) {
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(strId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}
	
	@Override
	public final void onMessage(MessageEvent msg) {
		final int retCode = msg.getRetCode();
		final int retType = msg.getEventType();
		
		boolean showAlertDetail = true;

		// This return code is checked before the event type, so it ends any pending progress and
		// shows the kk_error_http_invalid_token alert for every event kind.
		if (retCode == 30001005) {
			dismissProgress();
			if (!isFinishing()) {
				AppUtils.showAlert(WXPayEntryActivity.this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		switch (retType) {
		// get requery show money result
		case 10005030:
			dismissProgress();
			Logger.debug(logTag, "msg.getStrHParam()=="+msg.getStrParam());
			Logger.debug(logTag, "setting money=="+UserSession.getInstance().getBalance());
			// Success needs a parseable balance above the stored one. For example, stored 500 and
			// "1500" sets 1500, toasts and finishes. "500", an empty string or text that does not
			// parse falls through to the dialogs below.
			if (retCode == 0 && !TextUtils.isEmpty(msg.getStrParam())) {
				long oldMoney = UserSession.getInstance().getBalance();
				try {
					long partnerMoney = Long.parseLong(msg.getStrParam());
					if (oldMoney < partnerMoney) {
						UserSession.getInstance().setBalance(partnerMoney);
						AppUtils.showToast(this, R.string.kk_fill_money_success);
						setResult(RESULT_OK);
						finish();
						int couponNum = UserSession.getInstance().getCouponCount();
						if(rechargeValue != 0 && couponNum != 0)
							UserSession.getInstance().setCouponCount(couponNum-1);
						
						showAlertDetail = false;
					}
				} catch (NumberFormatException e) {
					Logger.error(logTag, e.getMessage());
				}
			}
			// The first unconfirmed check offers a refresh button through RefreshClickListener.
			// Any later one shows kk_get_meshow_money_failed with ConfirmClickListener.
			if (showAlertDetail && dialogState == 119) {
				dialogState = 120;
				
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						getResources().getString(
								R.string.kk_fill_money_success));
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.kk_fill_money_refresh,
						new RefreshClickListener(this));
				builder.create().show();
			} else if (showAlertDetail && dialogState == 120) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						getResources().getString(
								R.string.kk_get_meshow_money_failed));
				builder.setPositiveButton(R.string.kk_ok,
						new ConfirmClickListener(this));
				builder.create().show();
			}
			break;
		case 415:
			dismissProgress();
			if(msg.getRetCode() == 0) {
				// extData carries the user id; a PayReq without a prepayId is never sent and only
				// a toast appears.
				PayReq req = (PayReq) msg.getObject();
				req.extData = String.valueOf(UserSession.getInstance().getUserId());
				if(req.prepayId != null) {
					wxApi.sendReq(req);
				}  else {
					AppUtils.showToast(this, R.string.payment_get_order_failed);
				}
			} else {
				switch (msg.getRetCode()) {
				case 91:
					AppUtils.showToast(this, R.string.payment_req_timeout_network);
					break;
				case 5040150:
					
					// The limit-amount message formats in the event's int parameter.
					AppUtils.showToastLong(this, getString(R.string.payment_get_order_failed_limit_amount, msg.getIntParam()));
					break;
				case 5040151:
					AppUtils.showToastLong(this, getString(R.string.payment_get_order_failed_limit_actor));
					break;
				default:
					AppUtils.showToast(this, R.string.payment_get_order_failed);
					break;
				}
			}
			
			break;
		case 10005014:
			dismissProgress();
			if (msg.getRetCode() == 0) {
				// The promotion string replaces the text only when it is non-empty and the view
				// exists.
				String preferential = (String) msg.getObject();
				if (!TextUtils.isEmpty(preferential) && preferentialText != null) {
					preferentialText.setText(preferential);
				}
			} 
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_wechatpay_layout);
		pageKey = MessageCenter.getInstance().register(this);
		
		// roomId is passed on both to the order request and to the balance refresh after payment.
		roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
		
		appId = getIntent().getStringExtra("kk_appid");
		orderId = getIntent().getStringExtra("kk_orderId");
		
		// Session values are restored only when the intent lacks the kk_appid extra entirely. An
		// intent that carries it, even empty, overwrites the session's appId and orderId.
		if(TextUtils.isEmpty(appId) && !getIntent().hasExtra("kk_appid")) {
			appId = UserSession.getInstance().getAppId();
			orderId = UserSession.getInstance().getOrderId();
		}else {
			UserSession.getInstance().setAppId(appId);
			UserSession.getInstance().setOrderId(orderId);
		}
		Logger.debug(logTag, "weixin get appid="+appId);
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passes the launch intent to handleIntent in case it already carries a WeChat response.
		wxApi.handleIntent(getIntent(), this);
		
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.fill_money_wechat);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new BackClickListener(this));

		Button next = (Button) findViewById(R.id.right_bt);
		next.setBackgroundResource(R.drawable.kk_menu_title_btn);
		// Scales 51 density-independent units to pixels for the next button.
		next.setWidth((int) (51 * AppState.density));
		next.setText(getString(R.string.next));
		next.setOnClickListener(new NextClickListener(this));
		
		customMoneyEdit = (EditText) findViewById(R.id.custom_pay_edit);

		TextView account = (TextView) findViewById(R.id.account);
		account.setText(UserSession.getInstance().getNickname());

		TextView leftMoney = (TextView) findViewById(R.id.left_money);
		fillMoneyHint = (TextView) findViewById(R.id.fill_money_hint);
		if(TextUtils.isEmpty(appId)) {
			leftMoney.setText(AppUtils.formatMoney(UserSession.getInstance().getBalance()) + getString(R.string.kk_money));
			fillMoneyHint.setText(R.string.set_fill_money);
		} else {
			leftMoney.setVisibility(View.GONE);
			this.findViewById(R.id.money_str).setVisibility(View.GONE);
			fillMoneyHint.setText(getString(R.string.set_money_else_hint));
		}
		preferentialText = (TextView) findViewById(R.id.fill_preferential);
		
		fillMoneyModel = new PayOptionsProvider(this);
		numberGrid = (GridView) findViewById(R.id.set_money_number_wechat);
		String[] weChatNum = getResources().getStringArray(R.array.wechat_card_values);
		// The grid lists the WeChat card options from PayOptionsProvider alongside the
		// wechat_card_values array. The adapter and ItemClickListener both get that array, and the
		// adapter also gets customMoneyEdit.
		numberGrid.setAdapter(new NumberItemAdapter(this,
				fillMoneyModel.getWechatCardOptions(), R.layout.kk_fillmoney_number_item,
				new String[] { "number" },
				new int[] { R.id.numberitem }, customMoneyEdit, weChatNum));
		numberGrid.setOnItemClickListener(new ItemClickListener(this, weChatNum));

		
		couponStr = (TextView) findViewById(R.id.coupon_str);
		leftCoupon = (TextView) findViewById(R.id.left_coupon);
		
		rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
		couponId = getIntent().getIntExtra("couponId", 0);
		
		if(rechargeValue == 0) {
			couponStr.setVisibility(View.GONE);
			leftCoupon.setVisibility(View.GONE);
		} else {
			leftCoupon.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue) + "%");
		}
		
		
		
		// Promotion text is requested only in the app's own top-up mode and only when
		// getNetworkType reports a positive value.
		if(TextUtils.isEmpty(appId) && AppUtils.getNetworkType(this) > 0) {
			if(!isFinishing())
				showProgress(R.string.payment_getting_promotion);
			CommentList request = RankService.getInstance().requestPromotion();
			if (request != null)
				paymentProcessor.execute(request);
		}

	}
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();

		if (pageKey != null) {
			MessageCenter.getInstance().unregister(pageKey);
			pageKey = null;
		}
		paymentProcessor.cancel();
	}
	
	long roomId;
	
	/**
	 * Nothing happens for channel "109". Empty input, text that does not parse and amounts of 0 or
	 * less all show the same hint.
	 */
	final void onNext() {
		
		if ("109".equals(AppUtils.getChannelId(this))){
			return;
		}
		
		String moneyStr = customMoneyEdit.getText().toString();
		if(TextUtils.isEmpty(moneyStr)) {
			AppUtils.showToast(this, R.string.set_money_else_hint);
		}else {
			int amount;
			try {
				amount = Integer.parseInt(moneyStr);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if(amount <= 0) {
				AppUtils.showToast(this, R.string.set_money_else_hint);
			}else{
				money = amount;
				// 判断网络状态获取订单编号
				if (AppUtils.getNetworkType(this) != 0) {
					// Registers the app before the order so the later sendReq in onMessage can
					// reach WeChat.
					wxApi.registerApp("YOUR_WECHAT_APP_ID");
					dismissProgress();
					if(!isFinishing())
						showProgress(R.string.payment_getting_order);
					CommentList request = RankService.getInstance().requestOrder(money * 100, roomId, couponId, appId, orderId);
					if (request != null)
						paymentProcessor.execute(request);
				} else {
					AppUtils.showToast(this,
							R.string.payment_get_order_failed_network);
				}
			}
		}
	}
	
    /**
     * Runs the promotion and order requests; onDestroy cancels it after unregistering from
     * MessageCenter.
     */
    private CommentRequest paymentProcessor = new CommentRequest();
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);//必须调用此句话
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.i(logTag, "wechat requeest!");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(logTag, "pay result!---resp.errCode" + resp.errCode);
		// Only pay responses are handled. Cancel and auth denied are only logged, and any other
		// error code shows the unknown-error toast.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch(resp.errCode) {
			// 支付成功
			case BaseResp.ErrCode.ERR_OK:
				
				// In the app's own mode, a progress dialog stays up until the balance event
				// reaches onMessage, which dismisses it.
				if(TextUtils.isEmpty(appId)) {
					showProgress(R.string.unionpay_is_success_get_meshow_money);
					RankService.getInstance().refreshMoney(roomId);
					Log.i(logTag, "pay is success，ref money");
				}else {
					Intent intent = new Intent("game.external.code.pay.result");
					intent.putExtra("kk_appid", appId);
					intent.putExtra("params", orderId);
					sendBroadcast(intent);
					Logger.debug(logTag, "send result to game.");
					setResult(RESULT_OK);
					WXPayEntryActivity.this.finish();
				}
				
				break;
			// 取消支付
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.i(logTag, "user cancel");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.i(logTag, "auth denide error");
				break;
			// 支付失败(其他原因)
			default:
				Log.i(logTag, "other error!");
				AppUtils.showToast(this, getString(R.string.payment_unknown_error));
				break;

			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records a pay-page resume event each time the screen comes to the foreground.
		Statistics.record(StatKeys.PAGE_PAY, StatKeys.EVENT_PAY_RESUME);
	}
}
