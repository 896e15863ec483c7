/*
 * Builds the list-of-maps data used by the payment choice lists. Each getter reads one string
 * array resource from the activity and wraps every entry in its own map under the key "number".
 * Each call allocates a new list and stores it, with the last item built, in package fields, so a
 * list returned earlier is not changed by later calls. getCardOptions picks one of three carrier
 * arrays by card type.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;

import com.galmeto.game.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 类功能描述：放置支付的选项
 * 
 */
public final class PayOptionsProvider {
	/**
	 * Card type codes accepted by getCardOptions, in the same cmcc, unicom, dianxin order as the
	 * pay types in this package.
	 */
	private final int CARD_TYPE_CMCC = 0;
	private final int CARD_TYPE_UNICOM = 1;
	private final int CARD_TYPE_DIANXIN = 2;
	/**
	 * Each list field holds the result of the latest call to its getter and each item field the
	 * last map added; both are null until that getter runs.
	 */
	List<HashMap<String, String>> alipayOptionList;
	HashMap<String, String> alipayOptionItem;
	List<HashMap<String, String>> cardList;
	HashMap<String, String> cardItem;
	List<HashMap<String, String>> unionpayOptionList;
	HashMap<String, String> unionpayOptionItem;
	List<HashMap<String, String>> unioncomOptionList;
	HashMap<String, String> unioncomOptionItem;
	List<HashMap<String, String>> payecoCardList;
	HashMap<String, String> payecoCardItem;
	List<HashMap<String, String>> wechatCardList;
	HashMap<String, String> wechatCardItem;

	/**
	 * Supplies the resources for every getter, so it must be non-null before any of them is
	 * called.
	 */
	public Activity activity;

	public PayOptionsProvider(Activity chooseActivity) {
		activity = chooseActivity;
	}

	/**
	 * 返回支付宝的支付选项
	 */
	public final List<HashMap<String, String>> getAlipayOptions() {
		// Example: a three-entry resource array yields three maps in array order, each holding one
		// entry under "number".
		alipayOptionList = new ArrayList<HashMap<String, String>>();
		String[] alipayOptionsStr = activity.getResources().getStringArray(R.array.pay_alipay_option_string);
		for (int i = 0; i < alipayOptionsStr.length; i++) {
			alipayOptionItem = new HashMap<String, String>();
			alipayOptionItem.put("number", alipayOptionsStr[i]);// 选项
			alipayOptionList.add(alipayOptionItem);
		}
		return alipayOptionList;
	}

	/**
	 * 返回金额选项
	 */
	public final List<HashMap<String, String>> getCardOptions(int cardType) {
		cardList = new ArrayList<HashMap<String, String>>();

		// Type 0 reads the cmcc array and type 1 the unicom array; every other value, including
		// negatives, falls through to the dianxin array.
		if (cardType == CARD_TYPE_CMCC) {
			String[] cardStr = activity.getResources().getStringArray(R.array.pay_card_cmcc_strings);
			for (int i = 0; i < cardStr.length; i++) {
				cardItem = new HashMap<String, String>();
				cardItem.put("number", cardStr[i]);// 选项
				cardList.add(cardItem);
			}
		} else if (cardType == CARD_TYPE_UNICOM) {
			String[] cardStr = activity.getResources().getStringArray(R.array.pay_card_unicom_strings);
			for (int i = 0; i < cardStr.length; i++) {
				cardItem = new HashMap<String, String>();
				cardItem.put("number", cardStr[i]);// 选项
				cardList.add(cardItem);
			}
		} else {
			String[] cardStr = activity.getResources().getStringArray(R.array.pay_card_dianxin_strings);
			for (int i = 0; i < cardStr.length; i++) {
				cardItem = new HashMap<String, String>();
				cardItem.put("number", cardStr[i]);// 选项
				cardList.add(cardItem);
			}
		}
		return cardList;
	}

	/**
	 * 返回银联的支付选项
	 */
	public final List<HashMap<String, String>> getUnionpayOptions() {
		unionpayOptionList = new ArrayList<HashMap<String, String>>();
		String[] unionpayOptionStr = activity.getResources().getStringArray(R.array.pay_unionpay_option_strings);
		for (int i = 0; i < unionpayOptionStr.length; i++) {
			unionpayOptionItem = new HashMap<String, String>();
			unionpayOptionItem.put("number", unionpayOptionStr[i]);// 选项
			unionpayOptionList.add(unionpayOptionItem);
		}
		return unionpayOptionList;
	}

	/**
	 * Built the same way as the other getters, from the unioncom option array.
	 */
	public final List<HashMap<String, String>> getUnioncomOptions() {
		unioncomOptionList = new ArrayList<HashMap<String, String>>();
		String[] unioncomOptionStr = activity.getResources().getStringArray(R.array.pay_unioncom_option_strings);
		for (int i = 0; i < unioncomOptionStr.length; i++) {
			unioncomOptionItem = new HashMap<String, String>();
			unioncomOptionItem.put("number", unioncomOptionStr[i]);// 选项
			unioncomOptionList.add(unioncomOptionItem);
		}
		return unioncomOptionList;
	}

	/**
	 * payeco 支付选项
	 */
	public final List<HashMap<String, String>> getPayecoCardOptions() {
		payecoCardList = new ArrayList<HashMap<String, String>>();

		String[] payecoCardStr = activity.getResources().getStringArray(R.array.payeco_card_Strings);
		for (int i = 0; i < payecoCardStr.length; i++) {
			payecoCardItem = new HashMap<String, String>();
			payecoCardItem.put("number", payecoCardStr[i]);// 选项
			payecoCardList.add(payecoCardItem);
		}
		return payecoCardList;
	}

	/**
	 * 微信支付选项
	 */
	public final List<HashMap<String, String>> getWechatCardOptions() {
		wechatCardList = new ArrayList<HashMap<String, String>>();

		String[] wechatCardStr = activity.getResources().getStringArray(R.array.wechat_card_Strings);
		for (int i = 0; i < wechatCardStr.length; i++) {
			wechatCardItem = new HashMap<String, String>();
			wechatCardItem.put("number", wechatCardStr[i]);// 选项
			wechatCardList.add(wechatCardItem);
		}
		return wechatCardList;
	}
}
