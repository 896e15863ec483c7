/*
 * Runs a UnionPay top-up. onCreate reads the extras passed by PaymentMethods. For an own top-up
 * (no app id) it shows the balance, a grid of preset amounts and a custom amount box, and asks the
 * server for promotion text. When a game fixes the amount, it hides amount entry and calls onNext
 * at once. onNext checks the amount and enqueues an order request; server replies reach onMsg
 * through MessageDispatcher and are told apart by message type. The order reply starts the
 * UnionPay plugin, whose result comes back in onActivityResult and leads either to a balance
 * refresh or to a broadcast to the game. showProgress and dismissProgress share one dialog field.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.unionpay.UPPayAssistEx;

public class PaymentUnionPay extends Activity implements AppMessageListener {

    private static final String TAG = PaymentUnionPay.class.getSimpleName();

    /**
     * UnionPay plugin mode passed to startPay
     */
    private String payMode = "";

    /**
     * Package-private and also handed to NumberItemAdapter; onNext parses it when the game gives
     * no fixed amount.
     */
    EditText customAmountEdit;

    /**
     * The one dialog that dismissProgress and onDestroy close; it is nulled once it is dismissed.
     */
    private LoadingDialog progressDialog;

    private int unusedCount = 0;

    /**
     * Amount sent with the order request; onNext sets it from gameAmount or from the typed value.
     */
    private int payAmount;

    private long roomId;

    /**
     * Non-null only between register in onCreate and unregister in onDestroy.
     */
    private String listenerId;

    /**
     * Created only when gameAmount is 0 or less, since only then is the amount grid built.
     */
    private PayOptionsProvider payOptionsProvider;

    private GridView numberGrid;
    /**
     * Passed as the channel argument of every order request; nothing here changes it from 0.
     */
    private int channel = 0;
    /**
     * Holds the promotion and order tasks; onDestroy flushes it.
     */
    private RequestQueue orderHelper = new RequestQueue();

    /**
     * Shows the promotion text from the type 10005014 reply, when that text is non-empty.
     */
    private TextView preferentialView;

    /**
     * Set from the order reply's order id only when both the trade number and the id are
     * non-empty. For message type 10005030, its emptiness decides which dialog a failed balance
     * refresh shows.
     */
    String tradeOrderId;

    /** 游戏 app id **/
    private String appId;

    /**  游戏扩展信息  **/
    private String gameParams;

    /** 游戏需要支付的金额 **/
    private int gameAmount;

    /** 游戏页面上钻石的数量 **/
    private String gameInfo;
    
    private TextView fillMoneyHint;

    /**
     * True from onPause until the next onResume; it stops the invalid-token dialog from being
     * shown while the screen is in the background.
     */
    private boolean paused;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_payment_unionpay);

        listenerId = MessageDispatcher.getInstance().register(this);

        // Defaults to 0; sent both with the order and with the balance refresh.
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);

        appId = getIntent().getStringExtra("kk_appid");
        // Taken from the "kk_orderId" extra; sent with the order and returned to the game in the
        // success broadcast.
        gameParams = getIntent().getStringExtra("kk_orderId");
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");
        // Header
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.select_payment_cup);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new UnionPayCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(View.GONE);

        TextView rightBtText = ((TextView) findViewById(R.id.right_bt_text));
        rightBtText.setVisibility(View.VISIBLE);
        // The width is 64 density units converted to pixels; for example, a density of 2.0 gives
        // 128 px.
        rightBtText.setWidth((int) (StoragePaths.density * 64.0F));
        rightBtText.setText(getString(R.string.next));
        rightBtText.setOnClickListener(new UnionPayNextListener(this));

        customAmountEdit = (EditText) findViewById(R.id.custom_pay_edit);

        // Show current money
        final TextView myname = (TextView) findViewById(R.id.account);
        // the account's name as the login answer gives it (its "username"), as the other top-up pages show
        myname.setText(GameSettings.getInstance().getAccount());

        final TextView mymoney = (TextView) findViewById(R.id.left_money);
        fillMoneyHint = (TextView) findViewById(R.id.fill_money_hint);

        TextView moneyStr = (TextView) findViewById(R.id.money_str);
        // An own top-up shows the balance with its currency label. A game payment hides the
        // balance and shows the game's text in its place, or hides that label when the game sends
        // none.
        if (TextUtils.isEmpty(appId)) {
            mymoney.setText(
                    CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) + getString(R.string.kk_money));
            fillMoneyHint.setText(R.string.set_fill_money);
        } else {
            if (TextUtils.isEmpty(gameInfo)) {
                moneyStr.setVisibility(View.GONE);
            } else {
                moneyStr.setText(gameInfo);
            }
            mymoney.setVisibility(View.GONE);

            // With a fixed game amount there is nothing to type, because onNext uses gameAmount
            // directly.
            if (gameAmount > 0) {
                fillMoneyHint.setVisibility(View.INVISIBLE);
                findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
            } else {
                fillMoneyHint.setText(getString(R.string.set_money_else_hint));
            }
        }

        preferentialView = (TextView) findViewById(R.id.fill_preferential);

        // The grid and its provider exist only when the amount is chosen here, so numberGrid stays
        // null for a fixed game amount.
        if (gameAmount <= 0) {
            payOptionsProvider = new PayOptionsProvider(this);

            numberGrid = (GridView) findViewById(R.id.set_money_number);
            // The same label array goes to the adapter and to the click listener, so a tapped
            // position indexes the same label in both.
            String[] payOptions = getResources().getStringArray(R.array.pay_unionpay_option_values);
            numberGrid.setAdapter(new NumberItemAdapter(this, payOptionsProvider.getUnionpayOptions(),
                    R.layout.kk_fillmoney_number_item, new String[]{"number"}, new int[]{R.id.numberitem},
                    customAmountEdit, payOptions));
            numberGrid.setOnItemClickListener(new UnionPayItemClickListener(this,payOptions));
        }

        // The promotion is fetched only for own top-ups and only when the connection type is
        // greater than 0.
        if (TextUtils.isEmpty(appId) && CommonUtil.getConnectionType(this) > 0) {
            ServerTask task = HttpManager.getInstance().enqueueFillPreferential(-1);
            if (task != null) {
                orderHelper.enqueue(task);
            }
			// This dialog is closed by dismissProgress when the type 10005014 reply reaches onMsg.
			showProgress(R.string.payment_getting_promotion);
        }

        // A fixed game amount skips amount selection and places the order straight away.
        if (gameAmount > 0) {
            onNext();
        }
    }

    /**
     * The dialog is indeterminate and cannot be dismissed by the user, so it stays until a reply
     * or onDestroy calls dismissProgress.
     */
    void showProgress(int resId) {
		progressDialog = new LoadingDialog(PaymentUnionPay.this);
		progressDialog.setMessage(getResources().getString(resId));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The null check keeps unregister to a single call per registration.
        if (listenerId != null) {
            MessageDispatcher.getInstance().unregister(listenerId);
            listenerId = null;
        }

        orderHelper.flush();
        dismissProgress();
    }

    @Override
    public void onMsg(AppMessage jobResult) {
        // Starts true; only the 10005030 and 10005027 branches read it, and each gives it its own
        // meaning.
        boolean shouldInvalidate = true;
        // This result code is checked before the message type, so it takes precedence for any
        // message type.
        if (jobResult.getResultCode() == 30001005) {
            dismissProgress();
            // The dialog is skipped while the activity is finishing or paused, when it could not
            // be shown properly.
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(PaymentUnionPay.this, ResourceHelper.getAppName(),
                                getString(R.string.kk_error_http_invalid_token), false);
            }
        } else if (jobResult.getMessageType() == 10005014) {
        	dismissProgress();
            if (jobResult.getResultCode() == 0) {
                String promotion = (String) jobResult.getData();
                if (!TextUtils.isEmpty(promotion) && preferentialView != null) {
                    preferentialView.setText(promotion);
                }
            }
        } else if (jobResult.getMessageType() == 10005026) {
            dismissProgress();

            if (jobResult.getResultCode() == 0) {
                String tn = jobResult.getHParamStr();
                String orderid = jobResult.getLParamStr();
                if (!TextUtils.isEmpty(tn) && !TextUtils.isEmpty(orderid)) {
                    tradeOrderId = orderid;
                    int ret = UPPayAssistEx.startPay(PaymentUnionPay.this, null, null, tn, payMode);
                    // 2: plugin needs upgrade, -1: plugin not found
                    if (ret == 2 || ret == -1) {
                    	DebugLog.logWarn(TAG, " plugin not found or need upgrade!!!");
                    	showInstallPluginDialog();
                    }
                    DebugLog.logDebug(TAG, "UPPayAssistEx.startPay ret: " + Integer.toString(ret));

                } else {
                    DebugLog.logError(TAG, "empty trade number or order id!");
                    CommonUtil.showToastResId(PaymentUnionPay.this, R.string.payment_get_order_failed);
                }
            } else if (jobResult.getResultCode() == 103) {
                CommonUtil.showToastResId(PaymentUnionPay.this, R.string.payment_get_order_failed);
            } else if (jobResult.getResultCode() == 5040150) {
                CommonUtil.showToast(PaymentUnionPay.this,
                        getString(R.string.payment_get_order_failed_limit_amount, jobResult.getLParam()));
            } else if (jobResult.getResultCode() == 5040151) {
                CommonUtil.showToast(PaymentUnionPay.this, getString(R.string.payment_get_order_failed_limit_actor));
            } else {
                CommonUtil.showToastResId(PaymentUnionPay.this, R.string.payment_get_order_failed_network);
            }
        } else if (jobResult.getMessageType() == 10005030) {
            dismissProgress();

            if (jobResult.getResultCode() == 0) {
                String moneyStr = jobResult.getHParamStr();
                DebugLog.logInfo(TAG, "New money=" + moneyStr);
                if (!TextUtils.isEmpty(moneyStr)) {
                    try {
                        long newBalance = Long.parseLong(moneyStr);
                        if (GameSettings.getInstance().getBalance() < newBalance) {
                            shouldInvalidate = false;
                            GameSettings.getInstance().setBalance(newBalance);

                            CommonUtil.showToastResId(PaymentUnionPay.this, R.string.kk_fill_money_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            shouldInvalidate = true;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    shouldInvalidate = true;
                }
            } else {
                shouldInvalidate = true;
            }

            if (shouldInvalidate) {
                // With no order id recorded, the failure dialog offers only the way back. With an
                // id, a dialog that cannot be cancelled reports the top-up success and offers a
                // refresh through UnionPaySuccessListener.
                if(TextUtils.isEmpty(tradeOrderId)){
                	final KkDialogBuilder builder = new KkDialogBuilder(
                			PaymentUnionPay.this);
                	builder.setTitle(ResourceHelper.getAppName());
                	builder.setMessage(getString(R.string.unionpay_is_success_get_meshow_money_failed));
                	builder.setPositiveButton(R.string.kk_s_back_page,
                			new UnionPayResultListener(this));
                	builder.create().show();
                }else{
                	final KkDialogBuilder builder = new KkDialogBuilder(
                			PaymentUnionPay.this);
                	builder.setTitle(ResourceHelper.getAppName());
                	builder.setMessage(getString(R.string.kk_fill_money_success));
                	builder.setCancelable(false);
                	builder.setPositiveButton(R.string.unionpay_is_success_get_meshow_money_refresh,
                			new UnionPaySuccessListener(this));
                	builder.create().show();
                }
            }
        }else if(jobResult.getMessageType() == 10005027){
            dismissProgress();
            if (jobResult.getResultCode() == 0) {
                String moneyStr = jobResult.getHParamStr();
                DebugLog.logInfo(TAG, "New money=" + moneyStr);
                if (!TextUtils.isEmpty(moneyStr)) {
                    try {
                        long newBalance = Long.parseLong(moneyStr);
                        if (GameSettings.getInstance().getBalance() < newBalance) {
                            shouldInvalidate = true;
                            GameSettings.getInstance().setBalance(newBalance);

                            CommonUtil.showToastResId(PaymentUnionPay.this, R.string.kk_fill_money_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            shouldInvalidate = false;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        shouldInvalidate = false;
                    }
                } else {
                    shouldInvalidate = false;
                }
            } else {
                shouldInvalidate = false;
            }

            if (!shouldInvalidate) {
                final KkDialogBuilder builder = new KkDialogBuilder(
                        PaymentUnionPay.this);
                builder.setTitle(ResourceHelper.getAppName());
                builder.setMessage(getString(R.string.unionpay_is_success_get_meshow_money_failed));
                builder.setPositiveButton(R.string.kk_s_back_page, new UnionPayFinishListener(this));
                builder.create().show();
            }
        }
    }

    /**
     * Does nothing when the cached apk source is "109". Otherwise it checks the plugin, settles
     * payAmount and enqueues the order; the reply arrives in onMsg as type 10005026.
     */
    final void onNext() {
        if (!"109".equals(CommonUtil.getApkSourceCached(PaymentUnionPay.this))) {
			if (isUnionPayMissing(this)) {
				showInstallPluginDialog();
			} else {
				if (gameAmount > 0) {
					payAmount = gameAmount;
				} else {
					// Example: "50" gives 50, while "abc", "0" or a value too large for an int all
					// end as 0 or less and show the hint toast without placing an order.
					String payStr = customAmountEdit.getText().toString();

					if (!TextUtils.isEmpty(payStr)) {
						int pay;
						try {
							pay = Integer.parseInt(payStr);
						} catch (NumberFormatException e) {
							pay = 0;
						}
						if (pay <= 0) {
							CommonUtil.showToastResId(PaymentUnionPay.this, R.string.set_money_else_hint);
							return;
						}
						payAmount = pay;

					} else {
						CommonUtil.showToastResId(PaymentUnionPay.this, R.string.set_money_else_hint);
						return;
					}
				}

				DebugLog.logInfo(TAG, "referID: " + roomId);
				ServerTask task = HttpManager.getInstance().enqueueUnionPayOrder(payAmount, roomId, channel,
						appId, gameParams);
				if (task != null) {
					orderHelper.enqueue(task);
				}
				// The dialog stays until the type 10005026 reply calls dismissProgress.
				showProgress(R.string.payment_getting_order);
			}
		}
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // With no data there is no pay_result to read, so the method returns before calling super.
        if (data == null){
            return ;
        }
        // The plugin's result is read from the "pay_result" extra and compared to success, fail
        // and cancel, ignoring case.
        String tmpStr = data.getExtras().getString("pay_result");
        if( tmpStr.equalsIgnoreCase("success") )
        {
            DebugLog.logInfo(TAG, "Union Pay success!");

            // An own top-up asks the server for the new balance, and the reply reaches onMsg. A
            // game payment instead broadcasts its app id and parameters, then finishes with
            // RESULT_OK, which PaymentMethods takes as the signal to close its list.
            if (TextUtils.isEmpty(appId)) {
                showProgress(R.string.unionpay_is_success_get_meshow_money);
                HttpManager.getInstance().enqueueRefreshMoney(roomId);
            } else {
                Intent gameBroadcastIntent = new Intent("game.external.code.pay.result");
                gameBroadcastIntent.putExtra("kk_appid", appId);
                gameBroadcastIntent.putExtra("params", gameParams);

                sendBroadcast(gameBroadcastIntent);
                DebugLog.logInfo(TAG, "send result to game.");

                setResult(RESULT_OK);
                finish();
            }
        }
        else if( tmpStr.equalsIgnoreCase("fail") ){
            DebugLog.logInfo(TAG, "Union Pay failed");
            CommonUtil.showToast(PaymentUnionPay.this, getString(R.string.payment_unknown_error));
        }
        else if( tmpStr.equalsIgnoreCase("cancel") ){
            DebugLog.logInfo(TAG, "Union Pay cancelled");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Read by onMsg to hold back the invalid-token dialog while paused.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

    /**
     * Returns true when the UnionPay plugin is not installed or too old.
     *
     * @return
     */
    private static boolean isUnionPayMissing(Activity context) {
        boolean ret = true;

        PackageManager pm = context.getPackageManager();
        try {
            // 获取获取指定包名的程序安装包信息
            PackageInfo packageInfo = pm.getPackageInfo("com.unionpay.uppay", PackageManager.GET_PERMISSIONS
                    | PackageManager.GET_SIGNATURES);
            int versionCode = packageInfo.versionCode; // 控件库版本
            if (versionCode >= 33) {
                // the installed plugin is recent enough
                ret = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // We can not get version code,which means the plugin is not
            // installed
            return true;
        }

        return ret;
    }

    /**
     * show the dialog to install plugin
     */
    private void showInstallPluginDialog() {
        KkDialogBuilder builder = new KkDialogBuilder(this);
        builder.setTitle(ResourceHelper.getAppName());
        builder.setMessage(getString(R.string.unionpay_need_plugin));
        builder.setNegativeButton(R.string.kk_s_install_app, new UnionPayInstallListener(this));
        builder.setPositiveButton(R.string.kk_cancel,new UnionPayDismissListener(this));
        builder.create().show();
    }
}
