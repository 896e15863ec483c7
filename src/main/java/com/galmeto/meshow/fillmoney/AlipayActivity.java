/*
 * Drives an Alipay recharge screen used for direct top-ups and in-game payments, told apart by
 * whether the "kk_appid" extra is empty. onCreate reads intent extras, builds the amount grid or
 * hides it when the game fixes the amount, registers this activity with MessageDispatcher, and may
 * queue a promotion request. onNext validates the amount and queues an order request on
 * paymentManager. Server replies arrive in onMsg by message type: an order reply starts
 * AlipayPayer with the returned parameter string, and a balance reply decides whether the recharge
 * counts as successful. The single progressDialog field is shared by every step, so each new
 * dialog replaces the reference that dismissProgress closes.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.io.File;
import java.util.List;

/**
 * 支付宝充值界面,<br/>
 * 两个入口: 直接充值的和游戏内充值的<br/>
 */
public class AlipayActivity extends Activity implements MessageDispatcher.AppMessageListener {
	static final String TAG = AlipayActivity.class.getSimpleName();
	/**
	 * Game-mode extras from the intent; an empty appId means direct recharge, and gameAmount above
	 * zero means the game fixes the amount and the order is placed straight from onCreate.
	 */
	String appId; String orderId; int gameAmount; String gameInfo;
	long roomId;
	LoadingDialog progressDialog = null;
	// 充值优惠比率，为0说明无优惠
	int rechargeValue = 0;
	// 优惠券编号
	int couponId = 0;
	private TextView fillMoneyHintView;
	private GridView numberGrid;
	EditText customPayEdit; private TextView leftCouponView; private TextView couponView;
	private TextView preferentialView; // 充值优惠
	private PayOptionsProvider optionAdapter;

	/**
	 * payOrderId is the key returned by MessageDispatcher.register and is needed to unregister;
	 * isPaused is set by onPause and cleared by onResume to suppress the token dialog while the
	 * screen is in the background.
	 */
	private String payOrderId; private boolean isPaused;
	private RequestQueue paymentManager = new RequestQueue();
	/** 为了防止非正常失败提示两次  */
	private int failState = 119;
	// 是否是游戏模式，决定是否显示选择其他充值方式
	boolean isGameMode = false;
	/**
	 * Last amount accepted by onNext, before it is multiplied by 100 for the order request.
	 */
	private int amount;

	/**
	 * Receives payment results, as it is passed to AlipayPayer both for the blocking pay call and
	 * for payAsync.
	 */
	private Handler handler = new AlipayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*支付界面*/
		setContentView(R.layout.kk_alipay_layout);
		/* 注册消息回调 */
		payOrderId = MessageDispatcher.getInstance().register(this);
		/* 游戏内充值参数 */
		appId = getIntent().getStringExtra("kk_appid");
		orderId = getIntent().getStringExtra("kk_orderId");
		gameAmount = getIntent().getIntExtra("game_amount", 0);
		gameInfo = getIntent().getStringExtra("game_info");
		isGameMode = GameSettings.getInstance().isSessionFlag();

		/* 标题 */
		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.fill_money_alipay);
		/* 左键 */
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new AlipayCloseListener(this));
		/* 右键：下一步 */
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		TextView next = (TextView) findViewById(R.id.right_bt_text);
		next.setVisibility(View.VISIBLE);/* 显示下一步 */
		// Scales 64 by screen density, so at density 2.0 the "next" text is 128 pixels wide.
		next.setWidth((int) (StoragePaths.density * 64.0F));
		next.setText(getString(R.string.next));
		next.setOnClickListener(new AlipayNextListener(this));

		// 选择其他充值方式按钮
		View selectOtherFillButton = findViewById(R.id.select_other_fillmoney);
		int selectAlipay = (getIntent().getIntExtra("selectAlipay", 0));
		// The button for other payment methods appears only when the session flag is set and the
		// caller passed a positive "selectAlipay" extra; otherwise it keeps its layout visibility.
		if (isGameMode && selectAlipay > 0) {
			selectOtherFillButton.setVisibility(View.VISIBLE);
			selectOtherFillButton.setOnClickListener(new AlipayPaymentMethodsListener(this));
		}

		/* userinfo */
		customPayEdit = (EditText) findViewById(R.id.custom_pay_edit);
		((TextView) findViewById(R.id.account)).setText(GameSettings
				.getInstance().getAccount()); // 账号
		TextView leftMoney = (TextView) findViewById(R.id.left_money);
		fillMoneyHintView = (TextView) findViewById(R.id.fill_money_hint);
		TextView clarifyText = (TextView) findViewById(R.id.money_str);

		if (TextUtils.isEmpty(appId)) { // 直接充值
			leftMoney.setText(CommonUtil.formatNumber(GameSettings
					.getInstance().getMoney())
					+ getString(R.string.kk_money));
			fillMoneyHintView.setText(R.string.set_fill_money);
		} else { // 游戏内充值
			if (TextUtils.isEmpty(gameInfo)) {
				clarifyText.setVisibility(View.GONE);
			} else {
				clarifyText.setText(gameInfo);
			}
			leftMoney.setVisibility(View.GONE);
			// With a fixed game amount, the hint and custom entry are hidden, no grid adapter is
			// built below, and onNext runs at the end of onCreate.
			if (gameAmount > 0) { // 金额由游戏指定
				fillMoneyHintView.setVisibility(View.INVISIBLE);
				findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
			} else { // 自由填写金额
				fillMoneyHintView.setText(getString(R.string.set_money_else_hint));
			}
		}
		preferentialView = (TextView) findViewById(R.id.fill_preferential); // 充值优惠

		if (gameAmount <= 0) {
			numberGrid = (GridView) findViewById(R.id.set_money_number_pay);
			optionAdapter = new PayOptionsProvider(this);
			String[] values = getResources().getStringArray(
					R.array.pay_alipay_option_value);
			SimpleAdapter simpleAdapter = new NumberItemAdapter(this,
					optionAdapter.getAlipayOptions(), R.layout.kk_fillmoney_number_item,
					new String[] { "number" }, new int[] { R.id.numberitem },
					customPayEdit, values);
			numberGrid.setAdapter(simpleAdapter);
			// 金额点击
			numberGrid.setOnItemClickListener(new AlipayItemClickListener(this, values));
		}

		roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0L);

		/* 检查支付宝插件 */
		if (RoomDialogUtil.isSpecialChannel()) {
			checkAlipayPlugin(true);
		}

		/* 充值优惠券 */
		couponView = (TextView) findViewById(R.id.coupon_str);
		leftCouponView = (TextView) findViewById(R.id.left_coupon);
		rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
		couponId = getIntent().getIntExtra("couponId", 0);
		if (rechargeValue == 0) {
			couponView.setVisibility(View.GONE);
			leftCouponView.setVisibility(View.GONE);
		} else {
			// The tip string is formatted with rechargeValue and then gets a percent sign, so 10
			// shows the tip followed by "10%".
			leftCouponView.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue) + "%");
		}

		/* 获取充值优惠，仅直接充值时 */
		if (TextUtils.isEmpty(appId) && (CommonUtil.getConnectionType(this) > 0)) {
			if (!isFinishing()) {
				progressDialog = CommonUtil.showProgressDialog(this, null, getString(R.string.payment_getting_promotion), false, false);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			// When the request task comes back null nothing is queued, and the promotion progress
			// dialog stays open until another step dismisses it.
			ServerTask requestTask = HttpManager.getInstance().enqueueFillPreferential(-1);
			if (requestTask != null) {
				paymentManager.enqueue(requestTask);
			}
		}
		/* 游戏指定了金额时直接下单 */
		if (gameAmount > 0) {
			onNext();
		}
	}

	/** 启动后台线程 */
	static void startWorkerThread(AlipayActivity activity) {
		new AlipayAccountCheckThread(activity).start();
	}
	
	/** 下一步：生成充值订单 */
	final void onNext() {
		// Both checks return quietly with no toast; in the special channel,
		// checkAlipayPlugin(false) also shows its own dialogs or starts a check thread.
		if ("109".equals(CommonUtil.getApkSourceCached(this))
				|| (RoomDialogUtil.isSpecialChannel() && !checkAlipayPlugin(false))) {
			return;
		}
		if (gameAmount > 0) {
			amount = gameAmount;
		} else {
			// Text that is empty, not a number, or too large for an int becomes 0 and, like a
			// negative value, only raises the hint toast, so no order is requested.
			String customPayMoney = customPayEdit.getText().toString();
			if (TextUtils.isEmpty(customPayMoney)) {
				CommonUtil.showToastResId(this, R.string.set_money_else_hint);
				return;
			} else {
				int editNum;
				try {
					editNum = Integer.parseInt(customPayMoney);
				} catch (NumberFormatException e) {
					editNum = 0;
				}
				if (editNum > 0) {
					amount = editNum;
				} else {
					CommonUtil.showToastResId(this, R.string.set_money_else_hint);
					return;
				}
			}
		}

		// Closes any earlier dialog, such as the promotion one, before its reference is replaced
		// by the order dialog.
		dismissProgress();
		/* 显示获取订单进度框 */
		if (!isFinishing()) {
			progressDialog = CommonUtil.showProgressDialog(AlipayActivity.this, null, getString(R.string.payment_getting_order), false, true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable, so the order dialog stays until an onMsg reply calls
			// dismissProgress.
			progressDialog.setCancelable(false);
		}
		/* 生成充值订单 */
		ServerTask requestTask = HttpManager.getInstance().enqueueAlipayInfo(
							amount * 100, roomId,
							couponId, appId, orderId);
		if (requestTask != null) {
			paymentManager.enqueue(requestTask);
		}
	}
	/* 关闭进度条 */
	final void dismissProgress() {
		// The reference is cleared only after dismiss succeeds; any exception is printed and
		// swallowed, so the field can still hold the old dialog.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing payOrderId makes repeated calls skip unregistering.
		if (payOrderId != null) {
			MessageDispatcher.getInstance().unregister(payOrderId);
			payOrderId = null;
		}
		paymentManager.flush();
		dismissProgress();
	}

	@Override
	public void onMsg(AppMessage msg) {
		// Checked before the message type, so any message carrying this code shows the token
		// dialog. No further branch runs for it, and the dialog is suppressed while onPause has set
		// isPaused.
		if (msg.getResultCode() == 30001005) {//token过期
			dismissProgress();
			if (!isFinishing() && !isPaused) {
				RoomDialogUtil.showConfirmDialog(AlipayActivity.this,
						ResourceHelper.getAppName(),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}
		} else if (msg.getMessageType() == 10005014) { //充值优惠
			dismissProgress();
			// Only a zero result code with non-empty text updates the preferential view; failures
			// just close the dialog.
			if (msg.getResultCode() == 0) {
				String promotionInfo = (String) msg.getData();
				if (!TextUtils.isEmpty(promotionInfo) && preferentialView != null) {
					preferentialView.setText(promotionInfo);
				}
			}
		} else if (msg.getMessageType() == 10005062 || msg.getMessageType() == 10005028) { //生成订单
			dismissProgress();
			if (msg.getResultCode() == 0) {
				try {
					AlipayPayer payer = new AlipayPayer();
					DebugLog.logInfo(TAG, "info==" + msg.getHParamStr());
					// In the special channel the blocking pay call is used, and a true return
					// closes the dialog again; elsewhere payAsync reports through handler only.
					if (RoomDialogUtil.isSpecialChannel()) {
						boolean isClose = payer.pay(msg.getHParamStr(), handler, 1, this);
						/* 关闭进度条 */
						if (isClose) {
							dismissProgress();
						}
					} else {
						payer.payAsync(msg.getHParamStr(), handler, 1, this);
					}
				} catch (Exception e) {
					CommonUtil.showToastResId(AlipayActivity.this, R.string.payment_unknown_error);
				}
			} else if (msg.getResultCode() == 5040150) { //超出充值金额限制
				CommonUtil.showToastLong(AlipayActivity.this, getString(R.string.payment_get_order_failed_limit_amount, msg.getLParam()));
			} else if (msg.getResultCode() == 5040151) {
				CommonUtil.showToastLong(AlipayActivity.this, getString(R.string.payment_get_order_failed_limit_actor));
			} else if (msg.getResultCode() == 103) {
				CommonUtil.showToastResId(AlipayActivity.this, R.string.payment_get_order_failed);
			} else {
				CommonUtil.showToastResId(AlipayActivity.this, R.string.payment_get_order_failed_network);
			}
		} else if (msg.getMessageType() == 10005030) { /* 获取最新余额 */
			dismissProgress();
			/* 余额大于已记录的余额，说明充值成功 */
			DebugLog.logInfo(TAG, "msg.getStrHParam()==" + msg.getHParamStr());
			DebugLog.logInfo(TAG, "setting money==" + GameSettings.getInstance().getMoney());
			int res = RESULT_CANCELED;
			// Success needs a zero result code and a balance larger than the stored one: with 100
			// stored, "150" saves 150 and finishes with RESULT_OK, while "100" or unparsable text
			// leaves RESULT_CANCELED.
			if(msg.getResultCode() == 0 && !TextUtils.isEmpty(msg.getHParamStr())) {
				try {
					long afterRecharge = Long.parseLong(msg.getHParamStr());//账户余额
					if (GameSettings.getInstance().getMoney() < afterRecharge) {// 充值成功
						GameSettings.getInstance().setMoney(afterRecharge);
						CommonUtil.showToastResId(AlipayActivity.this, R.string.kk_fill_money_success);
						res = RESULT_OK;
					}
				} catch (NumberFormatException nfe) {
					DebugLog.logError(TAG, nfe.getMessage());
				}
			}
			if (res == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (failState == 119) {
				failState = 120;
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(AlipayActivity.this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getResources().getString(R.string.kk_fill_money_success));
				builder.setCancelable(Boolean.valueOf(false));
				builder.setPositiveButton(R.string.kk_fill_money_refresh, new AlipayCancelClickListener(this));
				builder.create().show();
			} else if (failState == 120) {
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_failed));
				builder.setPositiveButton(R.string.kk_s_i_know, new AlipayNoOpListener(this));
				builder.create().show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	/** 检查支付宝插件是否已安装 */
	private boolean checkAlipayPlugin(boolean redirect) {
		boolean resInstall = false;

		/* 显示检查进度框 */
		if (!isFinishing()) {
			progressDialog = CommonUtil.showProgressDialog(
					AlipayActivity.this, null,
					getString(R.string.fill_money_alipay_plugin_check), false, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		/* 1.check alipay install  */
		UpdateChecker checker = new UpdateChecker(AlipayActivity.this);
		boolean alipayInstalled = false;
		// Scans every installed package for the Alipay package name, ignoring case, and stops at
		// the first match.
		List<PackageInfo> packages = checker.context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				alipayInstalled = true;
				break;
			}
		}
		/* 未安装 */
		if (!alipayInstalled) {
			/* 关闭进度框 */
			dismissProgress();
			String updateFile = StoragePaths.tempApkPath;
			// File.length() returns 0 for a missing file, so the install prompt appears only when
			// a downloaded APK is present; otherwise AlipayCheckThread is started and the method
			// returns false.
			if(new File(updateFile).length() > 0) {
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(AlipayActivity.this);
				builder.setTitle(getResources().getString(R.string.alipay_plugin_confirm_install_hint));
				builder.setMessage(getResources().getString(R.string.alipay_plugin_confirm_install));
				builder.setPositiveButton(R.string.kk_s_install_app, new ApkInstallListener(checker, updateFile, this));
				builder.setNegativeButton(getResources().getString(R.string.kk_cancel), new IgnoreClickListener(checker));
				builder.create().show();
			} else {
				AlipayCheckThread td = new AlipayCheckThread(this, checker);
				td.start();
			}
		} else {
			// Only the onCreate call passes redirect as true; it reads the downloaded APK's
			// package info and hands it to AlipayVersionThread together with the checker.
			if (redirect) {
				if (new File(StoragePaths.tempApkPath).length() > 0) {
					String path = StoragePaths.tempApkPath;
					PackageInfo info = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
					AlipayVersionThread mVersionThread = new AlipayVersionThread(this, checker, info);
					mVersionThread.start();
				}
			}
			dismissProgress();
			resInstall = true;
		}
		// True only when the Alipay package was found; onNext stops ordering on false.
		return resInstall;
	}
}
