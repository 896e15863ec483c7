/*
 * Shows the list of recharge channels. It reads the room id, recharge value, coupon id and game
 * order extras from the launching intent in onCreate, then hides the channels that cannot take the
 * requested game amount. Each channel handler passes the same seven extras to its channel screen
 * with request code 0x100, and a RESULT_OK reply to that code closes this list. When the session
 * flag is set, the channel is not special and the otherfillmoney extra is 0, onCreate goes
 * straight to Alipay and finishes itself. Otherwise it shows a coupon hint when a recharge value
 * was given. The activity registers with MessageDispatcher in onCreate and unregisters in
 * onDestroy.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.wxapi.WXPayEntryActivity;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Lets the user pick a payment channel and forwards the recharge data to it.
 */
public class PaymentMethods extends Activity implements
        AppMessageListener {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = PaymentMethods.class.getSimpleName();
    
    /**
     * Read from the "PaymentMethods.roomid" extra, defaulting to 0, and forwarded unchanged to
     * whichever channel is opened.
     */
    private long roomId;

    /**
     * Token returned by MessageDispatcher.register; onDestroy passes it to unregister and then
     * clears it.
     */
    private String listenerId;
	
	/**
	 * Receives the red coupon hint, which is built only when otherfillmoney is non-zero and
	 * rechargeValue is not 0.
	 */
	private TextView paymentHintView;
	
    private LoadingDialog progressDialog;

    /**
     * Package name looked up by checkWechatInstalled to tell whether WeChat is on the device.
     */
    private final String wechatPackage = "com.tencent.mm";

    /**
     * Page opened in a browser by openWechatDownloadPage.
     */
    private final String wechatUrl = "http://weixin.qq.com/m";

    /**
     * Defaults to 0 when the extra is missing; a non-zero value enables the coupon hint in
     * onCreate.
     */
    private int rechargeValue = 0;

    private int couponId = 0;

    public PaymentMethods() {

    }

    /** 游戏 app id **/
    private String appId;

    /**  游戏扩展信息  **/
    private String gameExtra;

    /**
     * Amount requested by a game, or 0 when no game amount is given; a positive value hides
     * channels in onCreate.
     */
    private int gameAmount;
    
    /** 游戏页面上钻石的数量 **/
    private String gameInfo;

    /**
     * Shows a dialog that cannot be cancelled, with the given message and a fixed title and button
     * labels. Confirm goes to PaymentMethodsRetryListener and the other button to
     * DismissDialogListener, both bound to this activity.
     */
    private void showwechatdialog(Context context,int mess,int ti,int pos,int ngeneText){
    	  KkDialogBuilder builder = new KkDialogBuilder(context);
          builder.setTitle(R.string.wechat_title_tip);
          builder.setMessage(mess);
          builder.setPositiveButton(R.string.wechat_confirm, new PaymentMethodsRetryListener(this));
          builder.setNegativeButton(R.string.wechat_donfirm, new DismissDialogListener(this));
          builder.setCancelable(false);
          builder.create().show();
    }

    /**
     * Opens the WeChat download page in the browser.
     */
    void openWechatDownloadPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(wechatUrl));
        startActivity(intent);
    }
    
    
    /**
     * Returns true only when the WeChat package is installed and reports a supported API level of
     * at least 0x22000001. In both other cases it shows the matching dialog through
     * showwechatdialog and returns false, so onWeChat never opens the WeChat screen.
     */
    private boolean checkWechatInstalled() {
	   	 PackageInfo packageInfo = null;
	        try {
	            // Flags of 0 are enough here because only the package's presence is tested.
	            packageInfo = getPackageManager().getPackageInfo(wechatPackage, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            // A missing package leaves packageInfo null, which selects the not-installed
	            // branch below.
	            e.printStackTrace();
	        }
	        if (packageInfo == null) {
	            // 未安装
	            showwechatdialog(PaymentMethods.this, R.string.wechat_not_install,R.string.wechat_title_tip,R.string.wechat_confirm,R.string.wechat_donfirm);
	            return false;
	        } else {
	            // The API handle is used only to read the installed WeChat's supported API level.
	            IWXAPI api = WXAPIFactory.createWXAPI(PaymentMethods.this, "");
	            int wechatSupportApi = api.getWXAppSupportAPI();
	            if (wechatSupportApi < 0x22000001) {
	                // 未安装支持微信支付的版本
	            	 showwechatdialog(PaymentMethods.this, R.string.wechat_update_install,R.string.wechat_title_tip,R.string.wechat_confirm,R.string.wechat_donfirm);
	                return false;
	            }
	        }
	        return true;
	   }
    
    
    /**
     * Every channel here is started with request code 0x100. A RESULT_OK for that code closes this
     * list so the caller is reached directly, while any other result leaves the list open to pick
     * another channel.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo(TAG, "resultCode=" + requestCode);
        switch (requestCode) {
            case 0x100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * 支付宝支付
     *
     * @param view
     */
    public void onAlipayClick(final View view) {
        Intent intent = new Intent(this, AlipayActivity.class);
        // Each channel handler sets the same seven extras with the same keys; the channel screens
        // read them back by these keys.
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
    }

    /**
     * 神州付支付
     *
     * @param view
     */
    public void onShenzhoufu(final View view) {
        Intent intent = new Intent(this, FillMoney.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
    }

    /**
     * PaymentUnionPay reads the room id, app id, kk_orderId (as its game parameters), game amount
     * and game info from these extras.
     */
    public void onUnionPay(final View view) {
        Intent intent = new Intent(this, PaymentUnionPay.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
    }

    public void onPayecosClick(final View view) {
        Intent intent = new Intent(this, PayecoActivity.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
    }

    public void onChinaUnicom(final View view) {
        Intent intent = new Intent(this, ChinaUnicomPay.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
    }

    /**
     * Nothing is launched when the check fails; the check has already shown the install or update
     * dialog instead.
     */
    public void onWeChat(final View view) {
        if (checkWechatInstalled()) {
            Intent intent = new Intent(this, WXPayEntryActivity.class);
            intent.putExtra("PaymentMethods.roomid", roomId);
            intent.putExtra("rechargeValue", rechargeValue);
            intent.putExtra("couponId", couponId);
            intent.putExtra("kk_appid", appId);
            intent.putExtra("kk_orderId", gameExtra);
            intent.putExtra("game_amount", gameAmount);
            intent.putExtra("game_info", gameInfo);
            startActivityForResult(intent, 0x100);
        }
    }

    /**
     * Activity lifecycle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_payment_methods);

        // Registered before any request can run, so replies reach onMsg; the token is kept for
        // onDestroy.
        listenerId = MessageDispatcher.getInstance().register(this);

        // Missing string extras come back null and a missing game_amount becomes 0, which leaves
        // all channels visible.
        appId = getIntent().getStringExtra("kk_appid");
        gameExtra = getIntent().getStringExtra("kk_orderId");
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");
        
        // Header
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_give_money);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new PaymentMethodsBackListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // Payment list
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        // The unicom button is hidden in every case.
        findViewById(R.id.unicompay_btn).setVisibility(View.GONE);

        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);

        paymentHintView = (TextView) findViewById(R.id.selectPayment);
        
        if (!TextUtils.isEmpty(appId)) {
        	findViewById(R.id.unicompay_btn).setVisibility(View.GONE);
        }


        // Example: 200 hides only Shenzhoufu, because 200 is not in its fixed list. 2000 also
        // hides WeChat, since it is above 1000. 20000 additionally hides Payeco and UnionPay,
        // since it is above 10000.
        if (gameAmount > 0) {
        	 // Shenzhoufu stays visible only for exactly 10, 20, 30, 50, 100, 300 or 500.
        	 if(gameAmount==10||gameAmount==20||gameAmount==30||gameAmount==50||gameAmount==100||gameAmount==300||gameAmount==500 ) {
        		
        	 }else{
        		    findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
        	 }

            if (gameAmount > 1000) {
                findViewById(R.id.wechat_btn).setVisibility(View.GONE);
            }

            if (gameAmount > 10000) {
                findViewById(R.id.payeco_btn).setVisibility(View.GONE);
                findViewById(R.id.unionpay_btn).setVisibility(View.GONE);
            }

        }
        
        
        // Defaults to 0, which selects the jump straight to Alipay below.
        int otherfillmoney = getIntent().getIntExtra("otherfillmoney", 0);
		// Without the session flag, or on a special channel, the list stays on screen with no
		// coupon hint and no automatic jump.
		if (!GameSettings.getInstance().isSessionFlag() || RoomDialogUtil.isSpecialChannel()) {
			return;
		}
        // Opens Alipay with the extra "selectAlipay" set to 1, then finishes this activity at
        // once, so the list is not left behind it on the stack.
        if (otherfillmoney == 0) {
       Intent intent = new Intent(this, AlipayActivity.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("selectAlipay", 1);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", gameExtra);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 0x100);
        finish();
        } else {
        	couponId = getIntent().getIntExtra("couponId", 0);
        	
        	rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        	
        	// The recharge value is formatted into the coupon text and "%)" is appended, so the
        	// span below covers a closing parenthesis.
        	String str = getString(R.string.coupon_recharge_chong_tips, rechargeValue) + "%)";
        	if (rechargeValue != 0) {
        	String hintText = getString(R.string.coupon_select_payment_type, str) + ":";
        	SpannableString spannable = new SpannableString(hintText);
        	// The red span runs from character 9 up to, but not including, the trailing colon. The
        	// formatted hint must therefore be longer than 9 characters for setSpan to accept
        	// these bounds.
        	spannable.setSpan(new ForegroundColorSpan(Color.RED), 9, hintText.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	
        	if (paymentHintView != null) {
        	paymentHintView.setText(spannable);
        	}
        	}
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// The page view is reported on every resume, including the return from a channel screen.
		StatsEvents.reportPage(StatsEvents.eventCode11, StatsEvents.eventCode1100);
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered first so that no message reaches onMsg while the activity is torn down.
        MessageDispatcher.getInstance().unregister(listenerId);
        listenerId = null;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        gameRoomHelper.flush();
        
        // For a game payment, the share title and description set in GameSettings are cleared when
        // this list is destroyed.
        if (!TextUtils.isEmpty(appId)) {
            GameSettings.getInstance().setShareTitle(null);
            GameSettings.getInstance().setShareDesc(null);
        }
    }

    /**
     * Registration is kept for its lifecycle, but every message is ignored here.
     */
    @Override
    public void onMsg(AppMessage jobResult) {
    }

    /**
     * Instance initialisers run before onCreate, so this queue already exists when onDestroy calls
     * flush.
     */
    private RequestQueue gameRoomHelper = new RequestQueue();
}
