/*
 * Runs a payment through an external payment plugin. The user picks or types an amount, or a
 * calling game supplies one; the server returns order details, which are packed into an UpPay
 * request and handed to the plugin's loading activity. The plugin's answer arrives as a broadcast
 * that PayecoReceiver turns back into an UpPay, while server replies for the promotion text, the
 * order and a new balance come through onMsg. When kk_appid is set, the screen serves an outside
 * caller and reports success by broadcast instead of updating the local balance. The dispatcher
 * registration, the receiver and the request queue are set up in onCreate and released in
 * onDestroy.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftResourceUrls;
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
import com.galmeto.meshow.fillmoney.payeco.PayecoJsonConverter;
import com.galmeto.meshow.fillmoney.payeco.UpPay;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

public class PayecoActivity extends Activity implements MessageDispatcher.AppMessageListener {
    private final static String TAG = PayecoActivity.class.getSimpleName();

    /**
     * Handles the plugin's result broadcast by reading the JSON under "upPay.Rsp", converting it
     * to an UpPay and checking its return code.
     */
    private final class PayecoReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
		    String action = intent.getAction();
		    
		    if ("com.merchant.android.miluo.kktv".equals(action)) {
                Bundle bundle = intent.getExtras();
                String upPayRspStr = bundle.getString("upPay.Rsp");
                UpPay upPayRsp = (UpPay)PayecoJsonConverter.fromJson(upPayRspStr, UpPay.class, 1);
                // 0000 处理成功 
                if (upPayRsp.getRetCode().equals("0000")) {
                    // For this app's own payments, the plugin's message is shown and a balance
                    // refresh is queued for roomId.
                    if(TextUtils.isEmpty(appId)) {
                        CommonUtil.showToast(PayecoActivity.this, upPayRsp.getRetMsg());
                        HttpManager.getInstance().enqueueRefreshMoney(roomId);
                    } else {
                        // For an outside caller, the result is broadcast with the app id and order
                        // id, and the screen then closes with RESULT_OK.
                        Intent intentResult = new Intent("game.external.code.pay.result");
                        intentResult.putExtra("kk_appid", appId);
                        intentResult.putExtra("params", orderId);
                        PayecoActivity.this.sendBroadcast(intentResult);
                        DebugLog.logInfo(TAG, "send result to game.");
                        ((Activity) context).setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Any other return code only shows the plugin's message, and the screen stays
                    // open so the user can try again.
                    CommonUtil.showToast(PayecoActivity.this, upPayRsp.getRetMsg());
                }
            }
		}
									
	}

    private PayecoReceiver payecoReceiver;
    private int payAmount;
    long roomId;
    /**
     * Starts at 119. The first 10005030 reply that does not raise the balance shows the success
     * dialog with a refresh button and moves this to 120, and later such replies show the failure
     * dialog instead.
     */
    private int dialogState = 119;

    private RequestQueue paymentHelper = new RequestQueue();
    
    private LoadingDialog loadingDialog;
    /**
     * Each call creates a new dialog and overwrites the field, so a dialog still showing must be
     * dismissed first, as onNext does.
     */
    private void showLoading(int msgid) {
        loadingDialog = new LoadingDialog(PayecoActivity.this);    
        loadingDialog.setMessage(getResources().getString(msgid));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();              
    }     

    private void dismissLoading() {
        // The null check makes repeated calls do nothing after the first.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
            
    private int rechargeValue = 0;
    private int couponId = 0;
    private String appId;
    private String orderId;

    private int gameAmount;
    private String gameInfo;
	private GridView numberGrid;
    private PayOptionsProvider numberSource;

    private TextView fillMoneyHint;
    EditText customPayEdit;
    private TextView preferentialText;

    private TextView couponStr, leftCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_payeco_layout);
        
        // Registered before any request is queued below, so every reply can reach onMsg.
        listenerToken = MessageDispatcher.getInstance().register(this);

        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");
        
        // register pay have result receiver
        payecoReceiver = new PayecoReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.merchant.android.miluo.kktv");
        registerReceiver(payecoReceiver, iFilter);

        // set title bar
        TextView titleView = (TextView) findViewById(R.id.kk_title_text);
        titleView.setText(R.string.fill_money_payeco);
        
        ImageView backBt = (ImageView) findViewById(R.id.left_bt);
        backBt.setOnClickListener(new PayecoCloseListener(this));
        View rightLayout = findViewById(R.id.right_bt);
        rightLayout.setVisibility(View.GONE);

        TextView nextTextView = (TextView) findViewById(R.id.right_bt_text);
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setWidth((int) (StoragePaths.density * 64));
        nextTextView.setText(getString(R.string.next));
        nextTextView.setOnClickListener(new PayecoNextListener(this));
        
        customPayEdit = (EditText) findViewById(R.id.custom_pay_edit);

        TextView account = (TextView) findViewById(R.id.account);
        account.setText(GameSettings.getInstance().getNickname());        
        TextView leftMoney = (TextView) findViewById(R.id.left_money);
        
        fillMoneyHint = (TextView)findViewById(R.id.fill_money_hint);
        TextView moneyStr = (TextView) findViewById(R.id.money_str);
        // Without kk_appid the screen tops up this app's own balance and shows it. With one, the
        // balance is hidden and the game's description replaces the money label, or the label is
        // hidden when there is none.
        if (TextUtils.isEmpty(appId)) {
        	leftMoney.setText(CommonUtil.formatNumber(GameSettings.getInstance().getMoney()) + getString(R.string.kk_money));
        	fillMoneyHint.setText(R.string.set_fill_money);
        } else {
            if (TextUtils.isEmpty(gameInfo)) {
                moneyStr.setVisibility(View.GONE);
            } else {
                moneyStr.setText(gameInfo);
            }
            leftMoney.setVisibility(View.GONE);
            // A fixed game amount hides the hint and the custom amount row, since onNext will not
            // read them.
            if (gameAmount > 0) {
                fillMoneyHint.setVisibility(View.INVISIBLE);
                findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
            } else {
                fillMoneyHint.setText(getString(R.string.set_money_else_hint));
            }
        }
        
        preferentialText = (TextView)findViewById(R.id.fill_preferential);
        
        // The amount grid is built only when no game amount is fixed; its adapter gets
        // customPayEdit, and the click listener gets the same payeco_card_values array.
        if (gameAmount <= 0) {
            numberSource = new PayOptionsProvider(this);
            numberGrid = (GridView) findViewById(R.id.set_money_number_payeco);
            String numItems[] = getResources().getStringArray(R.array.payeco_card_values);
            numberGrid.setAdapter(new NumberItemAdapter(this,
                    numberSource.getPayecoCardOptions(),
                    R.layout.kk_fillmoney_number_item, new String[] { "number" },
                    new int[] { R.id.numberitem }, customPayEdit, numItems));
            numberGrid.setOnItemClickListener(new PayecoItemClickListener(this, numItems));
        }
        
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        // The promotion text is requested only for this app's own payments and only when
        // CommonUtil reports a connection type above 0; its reply is message type 10005014.
        if (TextUtils.isEmpty(appId) && CommonUtil.getConnectionType(this) > 0) {
            if (!isFinishing()) {
                showLoading(R.string.payment_getting_promotion);
            }

            final ServerTask task = HttpManager.getInstance()
                    .enqueueFillPreferential(-1);
            if (task != null) {
                paymentHelper.enqueue(task);
            }
        }
        
        couponStr = (TextView) findViewById(R.id.coupon_str);
        leftCoupon = (TextView) findViewById(R.id.left_coupon);
        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);
        
        // A zero rechargeValue means there is no coupon, so both coupon views are hidden.
        if(rechargeValue == 0) {
            couponStr.setVisibility(View.GONE);
            leftCoupon.setVisibility(View.GONE);
        } else {
            leftCoupon.setText(getString(R.string.coupon_recharge_string_tips,rechargeValue) + "%");
        }

        // With a game amount there is nothing to choose, so the order is requested straight away.
        if (gameAmount > 0) {
            onNext();
        }
    }

    private String listenerToken;
    private boolean paused;

    /**
     * Decides the amount, then asks the server for order details, and does nothing at all when the
     * cached APK source is "109". A fixed game amount wins; otherwise the typed text must parse to
     * a positive int. Empty, non-numeric and non-positive input all end in the same hint toast, so
     * "abc" parses to 0 and is rejected.
     */
    final void onNext() {
        if ("109".equals(CommonUtil.getApkSourceCached(this))) {
            return;
        }

        if (gameAmount > 0) {
            payAmount = gameAmount;
        } else {
            String amountStr = customPayEdit.getText().toString();
            if (TextUtils.isEmpty(amountStr)) {
                CommonUtil.showToastResId(PayecoActivity.this,R.string.set_money_else_hint);
                return;
            }
            
            int customAmount;
            try {
                customAmount = Integer.parseInt(amountStr);
            } catch (NumberFormatException e) {
                customAmount = 0;
            }

            if (customAmount > 0) {
                payAmount = customAmount;
            } else {
                CommonUtil.showToastResId(this, R.string.set_money_else_hint);
                return;
            }
        }

        // Closes the promotion dialog if it is still showing before showLoading overwrites the
        // field, so that dialog is not left showing.
        dismissLoading();
        if (!isFinishing())
            showLoading(R.string.payment_getting_order);
        // The amount is sent multiplied by 100, so 50 is sent as 5000; the reply comes back as
        // message type 413.
        final ServerTask task = HttpManager.getInstance()
                .enqueuePayecoInfo(payAmount * 100, roomId, couponId,
                        appId, orderId, gameInfo);

        if (task != null) {
            paymentHelper.enqueue(task);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate, then flushes queued requests and closes any
        // loading dialog.
        if (listenerToken != null) {
            MessageDispatcher.getInstance().unregister(listenerToken);
            listenerToken = null;
        }
        unregisterReceiver(payecoReceiver);
        paymentHelper.flush();
        dismissLoading();
    }

    @Override
    public void onMsg(AppMessage msg) {
    	// Cleared only when a 10005030 reply raises the balance and finishes the screen, which
    	// suppresses the follow-up dialog.
    	boolean dismissDlg = true;
        // As in FillMoney3, this result code is handled before the message type and shows the
        // confirm dialog only while the screen is active.
        if (msg.getResultCode() == 30001005) {
            dismissLoading();
            if (!isFinishing() && !paused)
                RoomDialogUtil.showConfirmDialog(PayecoActivity.this,
                        ResourceHelper.getAppName(),
                        getString(R.string.kk_error_http_invalid_token), false);
            return;
        }

        switch (msg.getMessageType()) {
        case 10005014:
            dismissLoading();
            if (msg.getResultCode() == 0) {
                String promotion = (String) msg.getData();

                // An empty promotion leaves the label unchanged.
                if (!TextUtils.isEmpty(promotion) && null != preferentialText) {
                    preferentialText.setText(promotion);
                }
            }

            break;
        case 413:           
            dismissLoading();
            
            // On success, each field of the returned GiftResourceUrls fills one UpPay field. The
            // request is tagged "UpPay.Req" with the notify action the receiver listens for,
            // serialized to JSON and passed to the plugin's loading activity. Any exception while
            // building it, including data of another type, ends in a generic error toast.
            if (msg.getResultCode() == 0) {
                try {
                    GiftResourceUrls pay = (GiftResourceUrls) msg.getData();
                    UpPay upPayReq = new UpPay();
                    upPayReq.setMessageType("UpPay.Req");
                    upPayReq.setNotifyAction("com.merchant.android.miluo.kktv");

                    // the order's fields, where MerchantOrderParser keeps them in the holder
                    upPayReq.setCallback(pay.getIconUrl());
                    upPayReq.setMerchantId(pay.getBigUrl());
                    upPayReq.setMerchantName(pay.getThumbUrl());
                    upPayReq.setMerchantOrderAmt(pay.getAnimUrl());
                    upPayReq.setMerchantOrderDesc(pay.getBadgeUrl());
                    upPayReq.setMerchantOrderId(pay.getEffectUrl());
                    upPayReq.setMerchantOrderTime(pay.getEffectTag());
                    upPayReq.setMerchantPublicCert(pay.getLottieUrl());
                    upPayReq.setSign(pay.getPreviewUrl());
                    upPayReq.setTransTimeout(pay.getComboUrl());

                    String upPayReqJosn = PayecoJsonConverter.toJson(upPayReq);

                    Intent payecoIntent = new Intent(PayecoActivity.this,
                            PayecoPluginLoadingActivity.class);
                    payecoIntent.putExtra("upPay.Req", upPayReqJosn);
                    startActivity(payecoIntent);
                } catch (Exception e) {
                    CommonUtil.showToastResId(this, R.string.payment_unknown_error);
                }
            } else if(msg.getResultCode() == 5040150) {
                CommonUtil.showToastLong(this, getString(
                        R.string.payment_get_order_failed_limit_amount, msg.getLParam()));  
            } else if (msg.getResultCode() == 5040151) {
                CommonUtil.showToastLong(this, getString(
                        R.string.payment_get_order_failed_limit_actor));  
            } else if (msg.getResultCode() == 103) {
                CommonUtil.showToastResId(this, R.string.payment_get_order_failed);
            } else {
                CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
            }

            return;
        case 10005030:
            dismissLoading();
            DebugLog.logInfo(TAG, "msg.getStrHParam()==" + msg.getHParamStr());
            DebugLog.logInfo(TAG,"setting money==" + GameSettings.getInstance().getMoney());
            // Success needs result 0 and a non-empty HParam string, which is parsed as the new
            // balance. It is stored, and the screen finishes, only when it is higher than the
            // local balance: local 100 with a reply of 150 succeeds, while 100 and 100 falls
            // through to the dialogs.
            if (msg.getResultCode() == 0 && !TextUtils.isEmpty(msg.getHParamStr())) {
				try {
					long newMoney = Long.parseLong(msg.getHParamStr());
					if (GameSettings.getInstance().getMoney() < newMoney) {
						GameSettings.getInstance().setMoney(newMoney);
						CommonUtil.showToastResId(this, R.string.kk_fill_money_success);
						dismissDlg = false;
						setResult(RESULT_OK);
						finish();
					}
				} catch (NumberFormatException e) {
					DebugLog.logError(TAG, e.getMessage());
				}
        	}
        	
        	// The first fallback shows the success message with a refresh button handled by
        	// PayecoConfirmListener; once dialogState is 120, the failure message with an
        	// acknowledge button is shown instead.
        	if (dismissDlg && dialogState == 119) {
				dialogState = 120;
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getResources().getString(R.string.kk_fill_money_success));
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.kk_fill_money_refresh,
						new PayecoConfirmListener(this));
				builder.create().show();
			} else if (dismissDlg && dialogState == 120) {
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_failed));
				builder.setPositiveColor(getResources().getColor(R.color.kk_standard_orange));
				builder.setPositiveButton(R.string.kk_s_i_know, new PayecoNoOpListener(this));
				builder.create().show();
			}
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onMsg reads this before showing the invalid-token dialog.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }
}
