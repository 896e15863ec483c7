/*
 * Collects a prepaid card's account, password and face value for a chosen payment type, checks
 * them, and passes everything on to FillMoney3 for submission. onCreate reads the order extras,
 * restores the last-entered account and password from the activity's private preferences, and
 * picks a default card value from payMoney. onNext validates the inputs and starts FillMoney3 with
 * all extras plus the card fields under request code 256. When FillMoney3 returns RESULT_OK,
 * onActivityResult passes that result back and closes this screen too, and onDestroy saves
 * whatever is in the two fields for the next visit.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class FillMoney2 extends Activity {
	private final String TAG = "FillMoney2";

	private int payMoney;
	private int payType;
	/**
	 * Face value of the selected card, set from payMoney in onCreate; onNext refuses to continue
	 * when payMoney is larger than this.
	 */
	int cardMoney;
	private long roomId;

	private EditText cardAccountEdit, cardPwdEdit;
	DrawDownView cardMoneyDropDown;
	
	private String appId;
	private String orderId;
	
	private TextView cardMoneyHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_fill_money2);

		Intent intent = getIntent();
		payMoney = intent.getIntExtra("payMoney", 0);
		payType = intent.getIntExtra("payType", 0);
		roomId = intent.getLongExtra("PaymentMethods.roomid", 0);
		rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
		couponId = getIntent().getIntExtra("couponId", 0);
		appId = getIntent().getStringExtra("kk_appid");
		orderId = getIntent().getStringExtra("kk_orderId");

		DebugLog.logVerbose(TAG, "mPayType = " + payType);
		DebugLog.logVerbose(TAG, "mPayMoney = " + payMoney);

		// set title bar
		TextView titleView = (TextView) findViewById(R.id.kk_title_text);
		String[] PayArray = this.getResources().getStringArray(
				R.array.pay_money_type);
		// payType indexes straight into the pay_money_type array, so the extra (0 when missing)
		// must be a valid index or this line throws.
		titleView.setText(PayArray[payType]);
		ImageView backBt = (ImageView) findViewById(R.id.left_bt);
		backBt.setOnClickListener(new FillMoney2BackClickListener(this));
		View rightLayout = findViewById(R.id.right_bt);
		rightLayout.setVisibility(View.GONE);

		TextView nextTextView = (TextView) findViewById(R.id.right_bt_text);

		nextTextView.setVisibility(View.VISIBLE);
		nextTextView.setWidth((int) (StoragePaths.density * 51));
		nextTextView.setText(getString(R.string.next));
		nextTextView.setOnClickListener(new FillMoney2NextClickListener(this));

		// card account & pwd
		cardAccountEdit = (EditText) findViewById(R.id.card_account_edit);
		cardPwdEdit = (EditText) findViewById(R.id.card_account_pwd);

		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		// Restores the values onDestroy saved; the empty-string default leaves both fields blank
		// on first use.
		cardAccountEdit.setText(pref.getString(PREF_ACCOUNT, ""));
		cardPwdEdit.setText(pref.getString(PREF_PWD, ""));

		// card money
		cardMoneyDropDown = (DrawDownView) findViewById(R.id.card_money_edit);
		cardMoneyDropDown.setText(payMoney + getString(R.string.rmb));

		String[] cardMoneyList = this.getResources().getStringArray(
				R.array.card_money_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cardMoneyList);

		// Pairs each supported payMoney with a slot of card_money_list and a face value: 20, 30,
		// 50, 100, 300 and 500 map to slots 1 to 6 with the same value.
		int index = 0;
		switch (payMoney) {
		case 20:
			index = 1;
			cardMoney = 20;
			break;
		case 30:
			index = 2;
			cardMoney = 30;
			break;
		case 50:
			index = 3;
			cardMoney = 50;
			break;
		case 100:
			index = 4;
			cardMoney = 100;
			break;
		case 300:
			index = 5;
			cardMoney = 300;
			break;
		case 500:
			index = 6;
			cardMoney = 500;
			break;
		// Any other amount falls to slot 0 with a value of 10; for example payMoney 25 lands here,
		// and onNext then rejects it because 25 > 10.
		default:
			index = 0;
			cardMoney = 10;
			break;
		}

		// Replaces the text set above with the list entry chosen by the switch.
		cardMoneyDropDown.setText(cardMoneyList[index]);
		cardMoneyDropDown.setAdapter(adapter);
		cardMoneyDropDown
				.setOnItemClickListener(new FillMoney2AmountClickListener(this));
		
		cardMoneyHint = (TextView) findViewById(R.id.card_moeny_hint);
		
		String apkSource = CommonUtil.getApkSourceCached(this);
		// The card value row and coupon hint are shown only when the cached APK source is "108";
		// every other source hides both.
		if ("108".equals(apkSource)) {
			findViewById(R.id.card_money_layout).setVisibility(View.VISIBLE);
            //优惠券充值
			cardMoneyHint.setVisibility(View.VISIBLE);
			// With a non-zero coupon percentage, the hint is the formatted coupon tip plus "%)",
			// wrapped in card_money_type with ":" appended.
			if (rechargeValue != 0) {
				String couponTips = getString(R.string.coupon_recharge_chong_tips,rechargeValue) + "%)";
				String orgStr = getString(R.string.card_money_type, couponTips)
						+ ":";
				SpannableString sp = new SpannableString(orgStr);
				int flag =  SpannableString.SPAN_EXCLUSIVE_INCLUSIVE;
				// Colours from character 7 up to but not including the last one, so the trailing
				// ":" keeps its default colour; a 20-character string is coloured over indices 7
				// to 18.
				sp.setSpan(
						new ForegroundColorSpan(Color.parseColor(getString(R.color.kk_red))),
						7, orgStr.length() -1,
						flag);
				
				cardMoneyHint.setText(sp);
			}
			
		} else {
			findViewById(R.id.card_money_layout).setVisibility(View.GONE);
			cardMoneyHint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks the account first and then the password, each with its own toast, hides the keyboard,
	 * and only then compares amounts before launching FillMoney3.
	 */
	final void onNext() {
		DebugLog.logVerbose(TAG, "mPayMoney=" + payMoney + ",mPayType="
				+ payType + ",mCardMoney=" + cardMoney);

		// get card info and check
		String cardAccount = cardAccountEdit.getText().toString();
		if (TextUtils.isEmpty(cardAccount)) {
			CommonUtil.showToastResId(this, R.string.card_account);
			return;
		}

		String cardPwd = cardPwdEdit.getText().toString();
		if (TextUtils.isEmpty(cardPwd)) {
			CommonUtil.showToastResId(this, R.string.card_pwd);
			return;
		}
		
		CommonUtil.hideKeyboard(this, cardPwdEdit);
		CommonUtil.hideKeyboard(this, cardAccountEdit);
		
		// The card must cover the amount: payMoney 30 with a 20 card stops here, while 20 with a
		// 30 card passes.
		if (payMoney > cardMoney) {
			CommonUtil.showToastResId(this, R.string.card_money_not_enough);
			return;
		}

		DebugLog
				.logVerbose(TAG, "account=" + cardAccount);

		Intent intent = new Intent(this, FillMoney3.class);
		intent.putExtra("cardAccount", cardAccount);
		intent.putExtra("cardPwd", cardPwd);
		intent.putExtra("cardMoney", cardMoney);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("payType", payType);
		intent.putExtra("PaymentMethods.roomid", roomId);
		intent.putExtra("rechargeValue", rechargeValue);
		intent.putExtra("couponId", couponId);
		intent.putExtra("kk_appid", appId);
		intent.putExtra("kk_orderId", orderId);

		// Request code 256 is the one onActivityResult checks for.
		startActivityForResult(intent, 256);
	}

	private final String PREF_ACCOUNT = "account";
	private final String PREF_PWD = "pwd";
	private int rechargeValue;
	private int couponId;

	/**
	 * Opens the card value list only when it is not already showing.
	 */
	public void cardMoneyClick(View v) {
		if (!cardMoneyDropDown.isPopupShowing())
			cardMoneyDropDown.showDropDown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful FillMoney3 closes this screen; any other result returns the user here
		// with the fields still filled.
		if (requestCode == 256
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open card value list and only leaves the screen when no list is
		// showing.
		if (cardMoneyDropDown.isPopupShowing()) {
			cardMoneyDropDown.dismissDropDown();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Saves both fields on every destroy, including after a successful payment, so onCreate
		// refills them next time; commit writes synchronously.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putString(PREF_ACCOUNT, cardAccountEdit.getText().toString());
		editor.putString(PREF_PWD, cardPwdEdit.getText().toString());
		editor.commit();

		super.onDestroy();
	}
}
