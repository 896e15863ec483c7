/*
 * Runs a WeChat Pay screen in two modes: a local balance top-up when no app id is supplied, and a
 * game payment when the intent carries kk_appid, an order id and optionally a fixed amount.
 * onCreate resolves and persists those extras, builds the title bar, amount grid and coupon text,
 * and may fetch promotion text or start an order at once. onNext validates the amount and queues
 * an order request; replies come through onMsg from MessageDispatcher, where a ready PayReq is
 * sent to WeChat. WeChat's outcome returns through handleIntent into onResp, which either
 * refreshes the balance for onMsg to confirm, with one retry dialog, or broadcasts the result to
 * the game and finishes.
 */
package com.galmeto.game.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.galmeto.meshow.fillmoney.NumberItemAdapter;
import com.galmeto.meshow.fillmoney.PayOptionsProvider;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements MessageDispatcher.AppMessageListener, IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    /**
     * Created in onCreate, before handleIntent and before any button can call onNext.
     */
    private IWXAPI wxApi;

    /**
     * Token from MessageDispatcher.register; onDestroy unregisters with it and clears it so
     * unregistering happens once.
     */
    private String listenerId;
    
    private PayOptionsProvider moneyAdapter;

    // 当前付款的人民币金额
    private int amount;
    /**
     * Package-private so RefreshOnClickListener can pass it to the balance refresh; 0 when the
     * intent lacks the extra.
     */
    long roomId;
    private TextView preferentialView;
    /**
     * Package-private because AmountItemClickListener writes preset amounts into it.
     */
    EditText customAmountEdit;

    /**
     * Coupon percentage from the intent; 0 hides both coupon views.
     */
    private int rechargeValue = 0;
    /**
     * Sent with every order request from onNext; 0 when the intent has none.
     */
    private int couponId = 0;
    /**
     * Balance-check stage: starts at 119, becomes 120 after the first unconfirmed refresh shows
     * the retry dialog, and never goes back.
     */
    private int resultStep = 119;
    /**
     * Set by onPause and cleared by onResume; onMsg skips the session-expired dialog while it is
     * true.
     */
    private boolean paused;
    
    private TextView couponView;
    private TextView leftCouponView;
    
    /**
     * A non-empty appId selects game-payment mode; an empty one selects local balance top-up.
     */
    private String appId;
    private String orderId;
    /**
     * Fixed game amount; above 0 it replaces the typed amount and hides manual entry.
     */
    private int gameAmount;
    private String gameInfo;
    
    private TextView fillMoneyHint;
    private GridView  numberGrid;
    private ProgressDialog progressDialog;
    
    /**
     * The null check lets this run when no dialog is showing; nulling the field lets a later
     * showProgress start fresh.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Overwrites the field without dismissing an earlier dialog, so callers that may already show
     * one call dismissProgress first, as onNext does. Back presses and outside taps cannot cancel
     * it, so it stays until a reply handler dismisses it.
     */
    private void showProgress(int strRid) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(strRid));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
    /**
     * Called by the Next button and, for a fixed game amount, directly from onCreate.
     */
    final void onNext() {

        // An APK source of "109" makes this return before any validation or request.
        if ("109".equals(CommonUtil.getApkSourceCached(this))) {
            return;
        }

        // A positive game amount takes priority over the text box, which onCreate hides in that
        // case.
        if(gameAmount > 0){
        	amount = gameAmount;
        }else{
	        String amountString = customAmountEdit.getText().toString();
	        if (TextUtils.isEmpty(amountString)) {
	            CommonUtil.showToastResId(this, R.string.set_money_else_hint);
	            return;
	        }
	
	        int value;
	        // Non-numeric or out-of-int-range text becomes 0 here and meets the same hint toast as
	        // zero or negative input; e.g. "12a" gives 0 and "-5" gives -5, both rejected, while
	        // "050" gives 50.
	        try {
	            value = Integer.parseInt(amountString);
	        } catch (NumberFormatException e) {
	            value = 0;
	        }
	
	        if (value <= 0) {
	            CommonUtil.showToastResId(this, R.string.set_money_else_hint);
	            return;
	        }
	        amount = value;
        }
        
        // Connection type 0 is treated as offline; onCreate uses the matching > 0 test.
        if (CommonUtil.getConnectionType(this) == 0) {
            CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
            return;
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Drops any earlier progress dialog before showing the order one.
        dismissProgress();
        // Skips the dialog on a finishing activity, whose window is going away.
        if (!isFinishing()) {
            showProgress(R.string.payment_getting_order);
        }
        // The amount is multiplied by 100 before sending, e.g. 30 entered becomes 3000; couponId,
        // appId and orderId go along unchanged, and the order reply is handled in onMsg case 415.
        ServerTask requestTask = HttpManager.getInstance().enqueueWeChatInfo(
                amount * 100, roomId, couponId, appId, orderId);
        if (requestTask != null) {
            payRequester.enqueue(requestTask);
        }

    }

    /**
     * Instance field initialisers run at construction, so this queue exists before onCreate even
     * though it is declared below onNext; onDestroy flushes it.
     */
    private RequestQueue payRequester = new RequestQueue();
    
    // 窗口创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_wechatpay_layout);
        
        // Registered before any request is queued below, so their replies reach onMsg.
        listenerId = MessageDispatcher.getInstance().register(this);
        
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        
        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");
        
        // Saved values are restored only when the intent has no kk_appid extra at all. An intent
        // carrying the extra, even empty, takes the else branch and overwrites the saved values,
        // so an empty kk_appid clears game mode for later restores.
        if(TextUtils.isEmpty(appId) && !getIntent().hasExtra("kk_appid")){
        	// 读取之前保存的参数
        	appId = GameSettings.getInstance().getShareTitle();
        	orderId = GameSettings.getInstance().getShareDesc();
        	gameAmount = GameSettings.getInstance().getPlatform();
        	gameInfo = GameSettings.getInstance().getQqAccessToken();
        }else{
        	// 将参数存一存
        	GameSettings.getInstance().setShareTitle(appId);
        	GameSettings.getInstance().setShareDesc(orderId);
        	GameSettings.getInstance().setPlatform(gameAmount);
        	GameSettings.getInstance().setQqAccessToken(gameInfo);
        }
        DebugLog.logInfo(TAG, "weixin get appid=" + appId);
        // Created after the extras are resolved, so when handleIntent passes a WeChat message in
        // the launch intent to onReq or onResp, they already see the restored appId and orderId.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);

        // title 区域 start //

        TextView titleTextView = (TextView) findViewById(R.id.kk_title_text);
        titleTextView.setText(R.string.fill_money_wechat);

        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        backButton.setOnClickListener(new FinishOnClickListener(this));

        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.GONE);

        TextView rightTextBt = (TextView) findViewById(R.id.right_bt_text);
        rightTextBt.setVisibility(View.VISIBLE);
        // Width in pixels scales with screen density, e.g. density 2.0 gives 128.
        rightTextBt.setWidth((int) (64 * StoragePaths.density));
        rightTextBt.setText(getString(R.string.next));
        rightTextBt.setOnClickListener(new NextOnClickListener(this));

        // title 区域 end //

        customAmountEdit = (EditText) findViewById(R.id.custom_pay_edit);

        TextView mAccount = (TextView) findViewById(R.id.account);
        mAccount.setText(GameSettings.getInstance().getAccount());

        TextView mLeftMoneyView = (TextView) findViewById(R.id.left_money);
        fillMoneyHint = (TextView) findViewById(R.id.fill_money_hint);
        TextView tvMoneyStrView = (TextView) findViewById(R.id.money_str);
        
        // Local top-up shows the current balance; game payment hides it and shows gameInfo
        // instead, or hides that label when gameInfo is empty.
        if(TextUtils.isEmpty(appId)){
        	mLeftMoneyView.setText(CommonUtil.formatNumber(GameSettings.getInstance().getMoney()) + getString(R.string.kk_money));
        	fillMoneyHint.setText(R.string.set_fill_money);
        }else{
        	if(TextUtils.isEmpty(gameInfo)){
        		tvMoneyStrView.setVisibility(View.GONE);
        	}else{
        		tvMoneyStrView.setText(gameInfo);
        	}
        	mLeftMoneyView.setVisibility(View.GONE);
        	// A fixed amount needs no input, so the hint and custom amount row are hidden;
        	// INVISIBLE keeps their space in the layout.
        	if (gameAmount > 0) {
        		fillMoneyHint.setVisibility(View.INVISIBLE);
        		findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
        	} else {
        		fillMoneyHint.setText(getString(R.string.set_money_else_hint));
        	}
        }

        preferentialView = (TextView) findViewById(R.id.fill_preferential);
        
        // 快捷金额设置
        if(gameAmount <= 0){
	        moneyAdapter = new PayOptionsProvider(WXPayEntryActivity.this);
	
	        numberGrid = (GridView)findViewById(R.id.set_money_number_wechat);
	        // cardValue feeds both the adapter and the click listener, so a tap at position i
	        // writes cardValue[i].
	        String[] cardValue = getResources().getStringArray(R.array.wechat_card_values);
	        SimpleAdapter simpleAdapter = new NumberItemAdapter(WXPayEntryActivity.this, moneyAdapter.getWechatCardOptions(),
	                R.layout.kk_fillmoney_number_item, new String[] { "number" },
	                new int[] { R.id.numberitem }, customAmountEdit, cardValue);
	
	        numberGrid.setAdapter(simpleAdapter);
	        numberGrid.setOnItemClickListener(new AmountItemClickListener(WXPayEntryActivity.this, cardValue));
        }
        
        couponView = (TextView) findViewById(R.id.coupon_str);
        leftCouponView = (TextView) findViewById(R.id.left_coupon);

        // 取得折扣信息
        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);
        // A rechargeValue of 0 means no coupon and hides both coupon views; otherwise, e.g. 10 is
        // formatted into the tips string followed by a percent sign.
        if (rechargeValue == 0) {
            couponView.setVisibility(View.GONE);
            leftCouponView.setVisibility(View.GONE);
        } else {
            leftCouponView.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue)
                    + "%");
        }

        // Promotion text is fetched only for local top-up and only when online; its reply is
        // handled in onMsg case 10005014, which fills preferentialView.
        if(TextUtils.isEmpty(appId)){
	        if (CommonUtil.getConnectionType(this) > 0) {
	            if (!isFinishing()) {
	                showProgress(R.string.payment_getting_promotion);
	            }
	            ServerTask requestTask = HttpManager.getInstance().enqueueFillPreferential(-1);
	            if (requestTask != null) {
	                payRequester.enqueue(requestTask);
	            }
            }
        }
        
        // With a fixed game amount the order starts at once, without waiting for Next.
        if(gameAmount > 0){
        	onNext();
        }
    }

    // 窗口销毁
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left on a destroyed window.
        dismissProgress();
        super.onDestroy();
        // Unregistering stops onMsg calls on a destroyed activity.
        if (listenerId != null) {
            MessageDispatcher.getInstance().unregister(listenerId);
            listenerId = null;
        }
        payRequester.flush();
    }

    @Override
    public void onMsg(AppMessage msg) {

        // Set when a balance refresh proves the top-up; it suppresses the retry and failure
        // dialogs.
        boolean hasDescide = false;
        int resultCode = msg.getResultCode();
        int iMsgType = msg.getMessageType();

        // The expired-session code is checked before the type switch, so it ends handling for any
        // message type; the progress dialog is dismissed even when the dialog is skipped while
        // paused or finishing.
        if (resultCode == 30001005) {
            // session过期
            dismissProgress();
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(this, ResourceHelper.getAppName(),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        switch (iMsgType) {
            case 415: // 支付订单
            dismissProgress();
            if (msg.getResultCode() == 0) {
                // A successful type-415 message carries a PayReq; extData gets the session time,
                // and a prepayId must be present before sendReq hands it to WeChat, whose answer
                // returns through onResp.
                PayReq req = (PayReq) msg.getData();
                req.extData = String.valueOf(GameSettings.getInstance().getSessionTime());
                if (req.prepayId != null) {
                    wxApi.sendReq(req);
                } else {
                    CommonUtil.showToastResId(this, R.string.payment_get_order_failed);
                }
            } else {
                // Each failure code maps to a toast; 5040150 formats the message's LParam into the
                // limit text, and any unlisted code gets the generic order-failed toast.
                switch (msg.getResultCode()) {
                    case 91:
                        CommonUtil.showToastResId(this, R.string.payment_req_timeout_network);
                        break;
                    case 5040150:
                        CommonUtil.showToast(this, getString(R.string.payment_get_order_failed_limit_amount, msg.getLParam()));
                        break;
                    case 5040151:
                        CommonUtil.showToast(this, getString(R.string.payment_get_order_failed_limit_actor));
                        break;
                    default:
                        CommonUtil.showToastResId(this, R.string.payment_get_order_failed);
                        break;
                }
            }
            break;

            case 10005030: // 刷新余额
                dismissProgress();
                DebugLog.logInfo(TAG, "msg.getStrHParam()==" + msg.getHParamStr());
                DebugLog.logInfo(TAG, "setting money==" + GameSettings.getInstance().getMoney());
                // Success needs a numeric server balance greater than the stored one, e.g. stored
                // 500 and reply "800" store 800, then finish with RESULT_OK; a reply of "500", a
                // non-zero result code, an empty string or an unparsable one all fall through to
                // the dialogs below.
                if (msg.getResultCode() == 0 && !TextUtils.isEmpty(msg.getHParamStr())) {
                    try {
                        long gotMoney = Long.parseLong(msg.getHParamStr());
                        
                        if(GameSettings.getInstance().getMoney() < gotMoney){
                            GameSettings.getInstance().setMoney(gotMoney);
                            // 显示支付成功
                            CommonUtil.showToastResId(this, R.string.kk_fill_money_success);

                            hasDescide = true;
                            // 返回成功
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (NumberFormatException nfe) {
                        // A parse error is only logged, leaving hasDescide false.
                        DebugLog.logError(TAG, nfe.getMessage());
                    }
                }

                // First unconfirmed refresh: move to stage 120 and offer a refresh button whose
                // RefreshOnClickListener requests the balance again, so another refresh message
                // comes back here.
                if (!hasDescide && resultStep == 119) {

                    resultStep = 120;

                    // 第一次查询用户余额未查询到相应的金额，提示再次更新余额。
                    KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                    // add appName to title
                    builder.setTitle(ResourceHelper.getAppName());
                    builder.setMessage(getResources().getString(R.string.kk_fill_money_success));
                    // Not cancellable, so the dialog can only be left through its refresh button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.kk_fill_money_refresh,
                            new RefreshOnClickListener(this));
                    builder.create().show();

                } else if (!hasDescide && resultStep == 120) {

                    // 第二次查询未查询到相应的金额，提示更新用户余额失败
                    KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                    // add appName to title
                    builder.setTitle(ResourceHelper.getAppName());
                    // Reached on the second and every later unconfirmed refresh, since resultStep
                    // stays 120.
                    builder.setMessage(getResources().getString(R.string.kk_get_meshow_money_failed));
                    builder.setPositiveColor(getResources().getColor(R.color.kk_standard_orange));
                    builder.setPositiveButton(R.string.kk_s_i_know, new DismissOnClickListener(
                            this));
                    builder.create().show();

                }

                break;

            case 10005014: // 充值优惠信息
                dismissProgress();
                // A failed or empty promotion reply leaves preferentialView unchanged.
                if (msg.getResultCode() == 0) {
                    String descStr = (String) msg.getData();
                    if (!TextUtils.isEmpty(descStr)) {
                        if (preferentialView != null) {
                            preferentialView.setText(descStr);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launch one.
        setIntent(intent);
        // Routes a WeChat message delivered to an existing instance into onReq or onResp.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    	DebugLog.logInfo(TAG, "wechat requeest!");
    }

    @Override
    public void onResp(BaseResp resp) {
    	
    	DebugLog.logInfo(TAG, "pay result!---resp.errCode" + resp.errCode);
    	
        // Only pay responses are handled; other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
        	
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
            	// Local top-up does not finish here; it requests the balance, and onMsg case
            	// 10005030 decides success by comparing it with the stored value.
            	if(TextUtils.isEmpty(appId)){
	            	// 如果是meshow本地支付，支付成功后刷新余额
	            	showProgress(R.string.unionpay_is_success_get_meshow_money);
	                HttpManager.getInstance().enqueueRefreshMoney(roomId);
	            	DebugLog.logInfo(TAG, "pay is success，ref money");
            	}else{
            		// 如果是游戏支付，直接支付返回
            		Intent in = new Intent("game.external.code.pay.result");
            		in.putExtra("kk_appid", appId);
            		in.putExtra("params", orderId);
            		sendBroadcast(in);
            		DebugLog.logInfo(TAG, "send result to game.");
            		setResult(RESULT_OK);
            		finish();
            	}
                break;
            // Cancel and auth-denied only log, leaving the screen open for another Next.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	DebugLog.logInfo(TAG, "user cancel");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	DebugLog.logInfo(TAG, "auth denide error");
                break;
			default:
                // kk提示用户支付失败
				DebugLog.logInfo(TAG, "other error!");
				CommonUtil.showToast(this, getString(R.string.payment_unknown_error));
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onMsg so the session-expired dialog is not shown while the activity is in the
        // background.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }
}
