/*
 * Takes a top-up amount, either picked from a grid or preset by the caller, and asks the server
 * for an order. It then passes that order to the dcLoader Utils payment SDK. Server replies come
 * back asynchronously through onMsg and are told apart by message type; one shared progressDialog
 * is shown before each request and dismissed when the reply arrives. After the SDK reports
 * payment, the activity does one of two things: for its own top-up (no appId) it queries the order
 * status, possibly once more through a retry dialog. For an external game (appId set) it
 * broadcasts the result to the game and closes. The listener is registered in onCreate and
 * unregistered in onDestroy, which also flushes the pending request queue.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.unicom.dcLoader.Utils;

import java.util.StringTokenizer;

public class ChinaUnicomPay extends Activity implements MessageDispatcher.AppMessageListener {

    private final static String TAG = ChinaUnicomPay.class.getSimpleName();
    /**
     * Compared with the status in the order-status reply: STATE_SUCCESS ends the flow, and
     * STATE_INIT allows one retry prompt.
     */
    private static int STATE_INIT = 0, STATE_SUCCESS = 1, STATE_FAILED = 2;
    private String listenerKey;// 监听标志
    private String orderId, appId;
    /**
     * Amount in whole units; onNext sends it to the server multiplied by 100. It is not private,
     * so code outside this class in the package can set it.
     */
    int payMoney;
    /**
     * Passed to both the order request and the SDK pay call; neither is assigned in this class.
     */
    String productId, productDesc;
    private String payChannel, deviceId, ipAddress, macAddress;
    private String gameInfo;
    private TextView hintView;
    private PayOptionsProvider moneyOptions;
    private GridView moneyGrid;
    private TextView preferentialView;
    private long roomId;
    /**
     * 119 means no retry dialog has been shown yet. showRetryDialog sets it to 120, after which
     * another not-ready reply shows a final failure dialog instead of a second retry.
     */
    private int retryStep = 119;
    private boolean paused;
    /**
     * Preset amount from the "game_amount" extra; any value above 0 hides the amount grid and
     * starts the order request as soon as onCreate finishes.
     */
    private int payAmount;
    private TextView leftCouponView, couponStrView;
    LoadingDialog progressDialog = null;
    /**
     * Holds the pending ServerTasks for this screen; it is flushed in onDestroy.
     */
    RequestQueue dataLoader = new RequestQueue();
    /**
     * Discount percentage and coupon id from the launching intent; couponId is sent with the order
     * request.
     */
    private int rechargeValue = 0, couponId = 0;

    /**
     * Receives the outcome of Utils.pay. A flag of 1 is handled as a completed payment, a flag of
     * 2 shows the SDK's error text as a toast, and any other flag is ignored.
     */
    public final class UnicomPayResultListener implements Utils.UnipayPayResultListener {
        @Override
        public final void PayResult(String payCode, int resultFlag, int extraFlag, String error) {
            DebugLog.logInfo(TAG, "paycode = " + payCode + " flag = " + resultFlag + " flag2 = " + extraFlag
                    + " error = " + error);
            switch (resultFlag) {
                case 1: {

                    // Own top-up: confirm with the server using tradeNo, which the order reply
                    // stored before pay was called; the answer arrives in onMsg as message type
                    // 10005903.
                    if (TextUtils.isEmpty(appId)) {
                        progressDialog = CommonUtil.showProgressDialog(ChinaUnicomPay.this, null, getResources()
                                .getString(R.string.kk_paymoney_wait), false, false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Not cancelable, so the user cannot leave the screen while the status
                        // query is still open.
                        progressDialog.setCancelable(false);
                        ServerTask task = HttpManager.getInstance().enqueueQueryOrder(tradeNo);
                        if (task != null)
                            dataLoader.enqueue(task);

                    } else {
                        // External game: no server query is made. The game's own orderId goes back
                        // in a broadcast, and the activity closes with RESULT_OK.
                        Intent intent = new Intent("game.external.code.pay.result");
                        intent.putExtra("kk_appid", appId);
                        intent.putExtra("params", orderId);
                        sendBroadcast(intent);

                        DebugLog.logInfo(TAG, "send result to game.");

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                    break;
                case 2:
                    CommonUtil.showToast(ChinaUnicomPay.this, error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets retryStep to 120, so the next result code 91 leads to the final failure dialog rather
     * than another retry. The dialog cannot be cancelled, so the user must press the retry button,
     * which is handled by UnicomConfirmDialogListener.
     */
    private void showRetryDialog(int titleId, int hintId, int retryStep) {
        this.retryStep = 120;
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(ChinaUnicomPay.this);
        builder.setTitle(ResourceHelper.getAppName());
        builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_refresh));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.kk_fill_money_retry, new UnicomConfirmDialogListener(this));

        KkDialog dialog = builder.create();
        dialog.show();
    }

    private void initDeviceInfo() {
        macAddress = CommonUtil.getMacAddress2();
        if (macAddress != null) {
            macAddress = macAddress.replaceAll(":", "");
        }
        deviceId = CommonUtil.getDeviceId2();
        ipAddress = CommonUtil.getLocalIpAddress();
        // pad every part of the dotted address to three digits
        StringTokenizer st = new StringTokenizer(ipAddress, ".");
        String padded = "";
        while (st.hasMoreElements()) {
            String part = (String) st.nextElement();
            if (part.length() == 1) {
                part = "00" + part;
            } else if (part.length() == 2) {
                part = "0" + part;
            }
            padded += part;
        }
        ipAddress = padded;
    }

    /**
     * Clears the field after dismissing, so repeated calls from several reply branches do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_chinaunicom);
        // Registered before any request is queued, so no reply can be missed.
        listenerKey = MessageDispatcher.getInstance().register(this);
        // 接收从上个页面传递而来的数据
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        payAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.fill_money_chinaunicom);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new UnicomCloseClickListener(this));

        findViewById(R.id.right_bt).setVisibility(View.GONE);
        TextView nextBtn = (TextView) findViewById(R.id.right_bt_text);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setWidth(((int) (StoragePaths.density * 64)));
        nextBtn.setText(getString(R.string.next));
        nextBtn.setOnClickListener(new UnicomNextClickListener(this));

        TextView accountView = (TextView) findViewById(R.id.account);
        accountView.setText(GameSettings.getInstance().getAccount());

        TextView leftMoneyView = (TextView) findViewById(R.id.left_money);
        hintView = (TextView) findViewById(R.id.fill_money_hint);
        TextView moneyStrView = (TextView) findViewById(R.id.money_str);
        // Without an appId the screen shows the user's balance. With one it shows the game's info
        // text, and when a preset amount exists it also hides the custom-amount area.
        if (TextUtils.isEmpty(appId)) {
            leftMoneyView.setText(CommonUtil.formatNumber(GameSettings.getInstance().getMoney())
                    + getString(R.string.kk_money));
            hintView.setText(R.string.set_fill_money_unicom);
        } else {

            if (TextUtils.isEmpty(gameInfo)) {
                moneyStrView.setVisibility(View.GONE);
            } else {
                moneyStrView.setText(gameInfo);
            }
            leftMoneyView.setVisibility(View.GONE);
            if (payAmount > 0) {
                hintView.setVisibility(View.INVISIBLE);
                findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
            } else {
                hintView.setText(getString(R.string.set_money_else_hint));
            }
        }

        preferentialView = (TextView) findViewById(R.id.fill_preferential);

        // The amount grid is built only when no amount was preset.
        if (payAmount <= 0) {
            moneyOptions = new PayOptionsProvider(this);
            moneyGrid = (GridView) findViewById(R.id.set_money_number_chinau);

            String[] values = getResources().getStringArray(R.array.pay_unioncom_option_values);
            moneyGrid.setAdapter(new NumberItemAdapter(this, moneyOptions.getUnioncomOptions(),
                    R.layout.kk_fillmoney_number_item, new String[] { "number" }, new int[] { R.id.numberitem }, null,
                    values));
            moneyGrid.setOnItemClickListener(new UnicomAmountItemClickListener(this));

        }
        // The promotion text is fetched only for the user's own top-up and only when a connection
        // exists; the reply, message type 10005014, fills preferentialView.
        if (TextUtils.isEmpty(appId) && CommonUtil.getConnectionType(ChinaUnicomPay.this) > 0 && !isFinishing()) {
            progressDialog = CommonUtil.showProgressDialog(ChinaUnicomPay.this, null,
                    getString(R.string.payment_getting_promotion), false, false);
            progressDialog.setCanceledOnTouchOutside(false);
            ServerTask task = HttpManager.getInstance().enqueueFillPreferential(-1);
            if (task != null)
                dataLoader.enqueue(task);
        }

        // Must run before onNext, because the address and device values go into the order request
        // and onNext can run at the end of onCreate.
        initDeviceInfo();

        String company = getString(R.string.company_name);
        String game = ResourceHelper.getAppName();
        String phone = getString(R.string.kk_company_phone);

        // The SDK is initialised here, before setBaseInfo and pay are called in onMsg.
        Utils.getInstances().init(this, "YOUR_UNICOM_APP_KEY", "YOUR_UNICOM_APP_ID", "YOUR_UNICOM_CHANNEL",
                company, phone, game, null);

        couponStrView = (TextView) findViewById(R.id.coupon_str);
        leftCouponView = (TextView) findViewById(R.id.left_coupon);

        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);

        if (rechargeValue == 0) {
            // 充值没有打折
            couponStrView.setVisibility(View.GONE);
            leftCouponView.setVisibility(View.GONE);
        } else {
            // 充值打折
            leftCouponView.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue) + "%");
        }

        // Kept last so that views, device info and SDK init are all ready before the automatic
        // order request.
        if (payAmount > 0) {
            onNext();
        }
    }

    /**
     * Dismisses any promotion dialog, then returns without action when the apk source is "109". A
     * preset amount overrides the picked one, and an amount of 0 or less only shows a hint. The
     * order reply arrives in onMsg as message type 409.
     */
    final void onNext() {
        dismissProgress();
        if ("109".equals(CommonUtil.getApkSourceCached(ChinaUnicomPay.this))) {
            return;
        }

        if (payAmount > 0) {
            payMoney = payAmount;
        }
        if (payMoney <= 0) {
            CommonUtil.showToastResId(ChinaUnicomPay.this, R.string.set_money_else_hint);
            return;
        }
        if (!isFinishing()) {
            progressDialog = CommonUtil.showProgressDialog(ChinaUnicomPay.this, null,
                    getString(R.string.payment_getting_order), false, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // The amount is sent in hundredths, for example 30 becomes 3000.
        ServerTask task = HttpManager.getInstance().enqueueUnicomInfo(payMoney * 100, roomId, ipAddress, deviceId, macAddress,
                productId, couponId, appId, orderId);
        if (task != null)
            dataLoader.enqueue(task);
    }

    /**
     * Unregistering stops replies from reaching a destroyed activity, and dismissing the dialog
     * keeps it from outliving the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listenerKey != null) {
            MessageDispatcher.getInstance().unregister(listenerKey);
            listenerKey = null;
        }
        dataLoader.flush();
        dismissProgress();
    }

    /**
     * Set from the order reply and read by UnicomPayResultListener for the status query.
     */
    String tradeNo;

    /**
     * The two result-code checks come before the message-type checks, so a reply of any type
     * carrying 30001005 or 5040126 takes those branches.
     */
    @Override
    public void onMsg(AppMessage msg) {
        int resultCode = msg.getResultCode();

        if (resultCode == 30001005) {
            // token 过期
            dismissProgress();
            // While paused, the dialog is skipped because the activity is not in the foreground.
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(ChinaUnicomPay.this, ResourceHelper.getAppName(),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
        } else if (resultCode == 5040126) {
            Toast.makeText(this, R.string.kk_fill_money_chinaunicom_quota, Toast.LENGTH_SHORT).show();

        } else if (msg.getMessageType() == 10005014) {
            dismissProgress();

            if (msg.getResultCode() == 0) {
                String hint = (String) msg.getData();
                if (!TextUtils.isEmpty(hint) && preferentialView != null) {
                    preferentialView.setText(hint);
                }
            }
        } else if (msg.getMessageType() == 409) {
            dismissProgress();
            if (msg.getResultCode() == 0) {
                try {
                    tradeNo = msg.getHParamStr();
                    payChannel = msg.getLParamStr();
                    Integer payMoney = (Integer) msg.getData();
                    // The local variable hides the field, for example 3000 becomes 30.
                    payMoney = payMoney / 100;

                    String propsName = getResources().getString(R.string.unicom_pay_props);
                    // The description is the amount times 600 followed by the props name, for
                    // example 30 gives 18000 and then the name.
                    String propsDesc = payMoney * 600 + propsName;
                    // setBaseInfo is called before each pay call, using the channel from this
                    // reply.
                    boolean isChinaUnicom = RoomDialogUtil.isSpecialChannel();
                    Utils.getInstances().setBaseInfo(ChinaUnicomPay.this, true, isChinaUnicom, payChannel);
                    String transactionId = Long.toString(GameSettings.getInstance().getStartTime());
                    Utils.getInstances().pay(ChinaUnicomPay.this, productId, productDesc, propsDesc, payMoney.toString(), tradeNo,
                            transactionId, Utils.VacMode.single, new UnicomPayResultListener());
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showToastResId(this, R.string.payment_unknown_error);
                }

            } else if (msg.getResultCode() == 103) {
                CommonUtil.showToastResId(this, R.string.payment_get_order_failed);
            } else if (msg.getResultCode() == 5040151) {
                CommonUtil.showToast(this, getString(R.string.payment_get_order_failed_limit_actor));
            } else if (msg.getResultCode() == 103) {
                CommonUtil.showToastResId(this, R.string.payment_get_order_failed);
            } else {
                CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
            }
        } else if (msg.getMessageType() == 10005903) {
            dismissProgress();
            Intent i = new Intent();
            if (msg.getResultCode() == 0) {

                int status = msg.getLParam();
                long coin = Long.valueOf(msg.getHParamStr());

                if (status == STATE_SUCCESS) {
                    // The stored balance is only raised, never lowered.
                    if (GameSettings.getInstance().getMoney() < coin)
                        GameSettings.getInstance().setMoney(coin);

                    if (!TextUtils.isEmpty(appId)) {
                        i.setAction("game.external.code.pay.result");
                        i.putExtra("kk_appid", appId);
                        i.putExtra("params", orderId);
                        sendBroadcast(i);

                        DebugLog.logInfo(TAG, "send result to game.");
                    }
                    CommonUtil.showToastResId(this, R.string.kk_fill_money_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (status == STATE_INIT && retryStep == 119) {
                    showRetryDialog(R.string.kk_fill_money_retry, R.string.kk_get_meshow_money_refresh, 120);
                } else {
                    CommonUtil.showToastResId(this, R.string.kk_pay_failed);
                }
            } else if (msg.getResultCode() == 91 && retryStep == 119) {
                showRetryDialog(R.string.kk_fill_money_retry, R.string.kk_get_meshow_money_refresh, 120);
            } else if (msg.getResultCode() == 91 && retryStep == 120) {
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(ChinaUnicomPay.this);
                builder.setTitle(ResourceHelper.getAppName());
                builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_failed));
                builder.setPositiveButton(R.string.kk_know, new UnicomNoOpDialogListener(this));

                KkDialog dialog = builder.create();
                dialog.show();
            } else {
                CommonUtil.showToastResId(this, R.string.kk_fill_money_network_falied);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onMsg to avoid showing the token dialog while the screen is not visible.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }
}
