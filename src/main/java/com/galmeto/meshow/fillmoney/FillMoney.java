/*
 * Handles the first step of a card top-up. The user picks one of three card types from a dropdown
 * and an amount from a grid or text field, unless the caller preset the amount. onNext checks the
 * amount and starts FillMoney2, passing the amount, card type, coupon, room and external-game ids.
 * When FillMoney2 ends with RESULT_OK under request code 256, this activity also finishes with
 * RESULT_OK, so the result reaches its own caller. The message listener registered in onCreate
 * handles only the token-error reply and the promotion reply, and it is unregistered in onDestroy.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.LoadingDialog;

public class FillMoney extends Activity implements MessageDispatcher.AppMessageListener {

    private final String TAG = "FillMoney";
    private String listenerKey;// 监听标志
    private String appId, orderId;
    private String gameInfo;
    private PayOptionsProvider moneyOptionsProvider;
    private int payMoney;
    /**
     * Card type 0, 1 or 2; it selects both the grid options and the matching value array.
     */
    int payType;
    private TextView fillMoneyHint;
    private GridView moneyGrid;
    DrawDownView cardTypeView;
    String[] cmccValues, unicomValues, dianxinValues;
    EditText customMoneyEdit;
    /**
     * Starts at 0. Values 1 to 3 restrict the dropdown to one card type, and values 2 and 3 also
     * preselect type 1 and type 2.
     */
    int presetType = 0;
    private TextView preferentialView;
    private long roomId;
    private int gameAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_fill_money);
        listenerKey = MessageDispatcher.getInstance().register(this);
        // 接收从上个页面传递而来的数据
        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        // A preset amount from the caller; above 0 it fixes payMoney and leaves the grid
        // untouched.
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");

        moneyGrid = (GridView) findViewById(R.id.set_money_number_fillmoney);
        moneyOptionsProvider = new PayOptionsProvider(this);
        // Each array pairs with getCardOptions of the same type index when the grid adapter is
        // built.
        cmccValues = getResources().getStringArray(R.array.pay_card_cmcc_values);
        unicomValues = getResources().getStringArray(R.array.pay_card_unicom_values);
        dianxinValues = getResources().getStringArray(R.array.pay_card_dianxin_values);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.select_payment_shenzhoufu);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FillMoneyBackClickListener(this));

        findViewById(R.id.right_bt).setVisibility(View.GONE);
        TextView nextBtn = (TextView) findViewById(R.id.right_bt_text);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setWidth(((int) (StoragePaths.density * 64)));
        nextBtn.setText(getString(R.string.next));
        nextBtn.setOnClickListener(new FillMoneyNextClickListener(this));

        customMoneyEdit = (EditText) findViewById(R.id.custom_pay_edit);
        preferentialView = (TextView) findViewById(R.id.fill_preferential);

        // Must run after customMoneyEdit, moneyGrid and gameAmount are set, because selectPayType
        // uses all three.
        if (presetType == 2) {
            selectPayType(1);
        } else if (presetType == 3) {
            selectPayType(2);
        } else {
            selectPayType(0);
        }
        moneyGrid.setOnItemClickListener(new FillMoneyItemClickListener(this));

        TextView accountView = (TextView) findViewById(R.id.account);
        accountView.setText(GameSettings.getInstance().getAccount());

        TextView leftMoneyView = (TextView) findViewById(R.id.left_money);
        fillMoneyHint = (TextView) findViewById(R.id.fill_money_hint);
        TextView moneyStrView = (TextView) findViewById(R.id.money_str);
        if (TextUtils.isEmpty(appId)) {
            leftMoneyView.setText(CommonUtil.formatNumber(GameSettings.getInstance().getMoney())
                    + getString(R.string.kk_money));
            fillMoneyHint.setText(R.string.set_fill_money);
        } else {
            if (TextUtils.isEmpty(gameInfo)) {
                moneyStrView.setVisibility(View.GONE);
            } else {
                moneyStrView.setText(gameInfo);
            }
            leftMoneyView.setVisibility(View.GONE);
            if (gameAmount > 0) {
                fillMoneyHint.setVisibility(View.INVISIBLE);
                findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
            } else {
                fillMoneyHint.setText(getString(R.string.set_money_else_hint));
            }
        }

        // The dropdown entries are chosen by presetType first; the gameAmount switch then
        // overrides that choice. For example, a gameAmount of 300 leaves only the first two
        // entries, and 10 leaves only the first.
        String[] values = getResources().getStringArray(R.array.pay_money_type);

        String[] payment = values;
        if (presetType == 1) {
            payment = new String[] { values[0] };
        } else if (presetType == 2) {
            payment = new String[] { values[1] };
        } else if (presetType == 3) {
            payment = new String[] { values[2] };
        }
        switch (gameAmount) {
            case 10:
                payment = new String[] { values[0] };
                break;
            case 300:
            case 500:
                payment = new String[] { values[0], values[1] };
                break;
            default:
                break;
        }

        cardTypeView = (DrawDownView) findViewById(R.id.set_card_type);
        // The first remaining entry is shown as the current choice.
        cardTypeView.setText(payment[0]);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.fillmoney_type_option_item, payment);
        cardTypeView.setAdapter(typeAdapter);
        cardTypeView.setOnItemClickListener(new FillMoneyPayTypeClickListener(this));

        // The custom-amount area is shown only for apk source "108" when no amount is preset. This
        // replaces the INVISIBLE state set earlier with GONE or VISIBLE.
        if ("108".equals(CommonUtil.getApkSourceCached(this)) && gameAmount <= 0) {
            findViewById(R.id.custom_pay_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.custom_pay_layout).setVisibility(View.GONE);
        }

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

        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        // The promotion request is queued even when the dialog is skipped because the activity is
        // finishing.
        if (TextUtils.isEmpty(appId) && CommonUtil.getConnectionType(FillMoney.this) > 0) {
            if (!isFinishing()) {
                progressDialog = CommonUtil.showProgressDialog(FillMoney.this, null,
                        getString(R.string.payment_getting_promotion), false, false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            ServerTask task = HttpManager.getInstance().enqueueFillPreferential(-1);
            if (task != null)
                dataLoader.enqueue(task);
        }
    }

    /**
     * Returns silently for apk source "109". Otherwise the amount is the preset one or the text in
     * customMoneyEdit. Empty text, non-numeric text, a value too large for int (for example
     * 99999999999) or a value of 0 or less all show the same hint and stop.
     */
    final void onNext() {
        if ("109".equals(CommonUtil.getApkSourceCached(FillMoney.this))) {
            return;
        }

        if (gameAmount > 0) {
            payMoney = gameAmount;
        } else {
            String payMoneyStr = customMoneyEdit.getText().toString();
            if (TextUtils.isEmpty(payMoneyStr)) {
                CommonUtil.showToastResId(this, R.string.set_money_no_card_selected);
                return;
            }
            int money;
            try {
                money = Integer.parseInt(payMoneyStr);
            } catch (NumberFormatException e) {
                CommonUtil.showToastResId(this, R.string.set_money_no_card_selected);
                return;
            }

            if (money <= 0) {
                CommonUtil.showToastResId(this, R.string.set_money_no_card_selected);
                return;
            }
            payMoney = money;
        }
        DebugLog.logVerbose(TAG, "mPayMoney=" + payMoney + "," + "mPayType=" + payType);

        Class<?> nextClass = FillMoney2.class;
        Intent nextIntent = new Intent(FillMoney.this, nextClass);
        nextIntent.putExtra("payMoney", payMoney);
        nextIntent.putExtra("payType", payType);
        nextIntent.putExtra("rechargeValue", rechargeValue);
        nextIntent.putExtra("couponId", couponId);
        nextIntent.putExtra("PaymentMethods.roomid", roomId);

        nextIntent.putExtra("kk_appid", appId);
        nextIntent.putExtra("kk_orderId", orderId);

        // Request code 256 is matched in onActivityResult to close this screen after a successful
        // payment.
        startActivityForResult(nextIntent, 256);

    }

    /**
     * Stores the type even when an amount is preset. Without a preset amount it clears the typed
     * amount and rebuilds the grid with that type's options and value array, so the grid and the
     * text field always follow the current type. Any type other than 0 or 1 uses the third set.
     */
    public final void selectPayType(int type) {
        this.payType = type;
        if (gameAmount <= 0) {
            customMoneyEdit.setText("");
            if (type == 0) {
                NumberItemAdapter adapter = new NumberItemAdapter(this, moneyOptionsProvider.getCardOptions(0),
                        R.layout.kk_fillmoney_number_item, new String[] { "number" }, new int[] { R.id.numberitem },
                        customMoneyEdit, cmccValues);
                moneyGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (type == 1) {
                NumberItemAdapter adapter = new NumberItemAdapter(this, moneyOptionsProvider.getCardOptions(1),
                        R.layout.kk_fillmoney_number_item, new String[] { "number" }, new int[] { R.id.numberitem },
                        customMoneyEdit, unicomValues);
                moneyGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                NumberItemAdapter adapter = new NumberItemAdapter(this, moneyOptionsProvider.getCardOptions(2),
                        R.layout.kk_fillmoney_number_item, new String[] { "number" }, new int[] { R.id.numberitem },
                        customMoneyEdit, dianxinValues);
                moneyGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out of FillMoney2, keeps this screen open for
        // another choice.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown, and only then leaves the screen.
        if (cardTypeView.isPopupShowing()) {
            cardTypeView.dismissDropDown();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters using the key obtained in onCreate; the key is then cleared and pending
        // requests are flushed.
        MessageDispatcher.getInstance().unregister(listenerKey);
        listenerKey = null;
        dataLoader.flush();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onMsg(AppMessage msg) {
        // The token check applies to a reply of any type, before the type is looked at.
        if (msg.getResultCode() == 30001005) {
            // token 过期
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(FillMoney.this, ResourceHelper.getAppName(),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
        } else if (msg.getMessageType() == 10005014) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (msg.getResultCode() == 0) {
                String hint = (String) msg.getData();
                if (!TextUtils.isEmpty(hint)) {
                    preferentialView.setText(hint);
                }
            }
        }

    }

    /**
     * Set in onPause and cleared in onResume, so onMsg does not show a dialog while the screen is
     * hidden.
     */
    private boolean paused;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private LoadingDialog progressDialog = null;

    /**
     * Opens the card-type dropdown only when it is not already showing, so repeated taps do
     * nothing.
     */
    public void onSetCardTypeClick(View v) {
        DebugLog.logInfo(TAG, "onSetCardTypeClick :" + cardTypeView.isPopupShowing());
        if (!cardTypeView.isPopupShowing()) {
            cardTypeView.showDropDown();
        }
    }

    /**
     * Read from the launching intent in onCreate and passed on unchanged to FillMoney2.
     */
    private int rechargeValue = 0, couponId = 0;

    private TextView leftCouponView, couponStrView;

    private RequestQueue dataLoader = new RequestQueue();
}
