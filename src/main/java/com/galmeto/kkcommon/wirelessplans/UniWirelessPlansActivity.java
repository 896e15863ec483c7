/*
 * Shows the subscription state of a wireless data plan and lets the user order it, cancel it or
 * look up their number. onResume takes the plan type from WirelessPlanManager, falls back to the
 * saved buy state in CommonSetting, and passes the result to updateState. updateState picks one of
 * four layouts and builds the order, cancel and SMS-number URLs, with callback addresses Base64-
 * and URL-encoded. The click listeners receive these URLs, and openWebPage starts
 * WirelessPlansWebview. MessageDispatcher events arrive through onMsg and are routed through
 * ActivityHandler back into updateState; a buy-success event instead sets a flag that the next
 * valid-state refresh turns into a dialog.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 联通省份做单独的3G订制界面
 * 
 * 
 */
public class UniWirelessPlansActivity extends Activity implements MessageDispatcher.AppMessageListener {
	/**
	 * The %s slots are filled in order: ORDER_URL takes the stored number, the encoded extra URL
	 * and the encoded buy callback. CANCEL_ORDER_URL takes the sync URL before the user id, and
	 * SMSNUMBER_URL takes only the callback.
	 */
	private static final String ORDER_URL = WirelessPlanManager.SERVER_URL + "/video/order.do?cpid=YOUR_CP_ID&userid=%s&syncurl=%s&callback=%s&type=0";
	private static final String CANCEL_ORDER_URL = WirelessPlanManager.SERVER_URL + "/video/cancelOrder.do?&syncurl=%s&cpid=YOUR_CP_ID&userid=%s&callback=%s&type=0";
	private static final String SMSNUMBER_URL = WirelessPlanManager.SERVER_URL + "/video/smsNumber.do?cpid=YOUR_CP_ID&callback=%s&apptype=app";
	
	/**
	 * These codes are handled by ActivityHandler. HANDLE_UNI_SHOWDIALOG has the same value as
	 * WirelessPlansWebview.HIDE_WEBVIEW, but each code goes to a different handler.
	 */
	private static final int HANDLE_UNI_HTTP_PAY_STATUS = 17560;
	private static final int HANDLE_UNI_SHOWDIALOG = 17559;

	private LoadingDialog loadingDialog;

	// 状态提示
	private TextView statusTextView;
	// 顶部状态图片
	private ImageView statusImage;
	// 订购按钮
	private View actionButtonView;
	private TextView actionButtonText;
	private View stateView;

	// 电话号码
	private TextView phoneNumberText;
	private TextView smsNumberButton;

	// 提示文本
	private TextView tipTextView;
	private TextView failTextView;

	/**
	 * Holds the token returned by register; onDestroy needs it to unregister, and clearing it
	 * afterwards stops a second unregister.
	 */
	private String listenerToken;

	private String phoneNumber;

	/**
	 * Set by onMsg when WirelessPlansWebview reports a purchase. It is read in the valid-state
	 * branch of updateState, which runs when this activity resumes after the web page closes.
	 */
	private boolean buySuccessPending;

	/**
	 * The handler holds the activity only weakly, so delayed messages do not keep a finished
	 * activity alive.
	 */
	ActivityHandler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.uni_wireless_plans);

		listenerToken = MessageDispatcher.getInstance().register(this);

		findViewById(ResourceIds.ViewIds.title_right).setVisibility(View.INVISIBLE);
		TextView textTitle = (TextView) findViewById(ResourceIds.ViewIds.title_text);
		textTitle.setText(ResourceIds.StringIds.uni_plans_title);

		ImageView imgBack = (ImageView) findViewById(ResourceIds.ViewIds.title_back);
		imgBack.setOnClickListener(new BackClickListener(this));

		TextView tips = (TextView) findViewById(ResourceIds.ViewIds.uni_description_text);
		tips.setText(Html.fromHtml(getString(ResourceIds.StringIds.uni_plans_description)));

		statusTextView = (TextView) findViewById(ResourceIds.ViewIds.uni_status_text);
		statusImage = (ImageView) findViewById(ResourceIds.ViewIds.uni_status_image);

		stateView = findViewById(ResourceIds.ViewIds.uni_phone_layout);
		phoneNumberText = (TextView) findViewById(ResourceIds.ViewIds.uni_phone_number_text);
		smsNumberButton = (TextView) findViewById(ResourceIds.ViewIds.uni_sms_number_button);
		tipTextView = (TextView) findViewById(ResourceIds.ViewIds.uni_tip_text);
		failTextView = (TextView) findViewById(ResourceIds.ViewIds.uni_fail_text);

		actionButtonText = (TextView) findViewById(ResourceIds.ViewIds.uni_action_text);
		actionButtonView = findViewById(ResourceIds.ViewIds.uni_action_button);
	}

	/**
	 * The codes map as follows: 0 means not subscribed, 1 valid, 2 expired and 3 query failed. Any
	 * other value matches no case, so the views keep their layout defaults, although the phone
	 * number is still re-read.
	 */
	private void updateState(int currentState) {
		Log.i("uni3gnet", "设置状态调用");
		// 设置状态

		phoneNumber = CommonUtil.getPhoneNumber(this);
		// A number that does not start with "1", such as one starting with '+', is treated as
		// unknown.
		if (phoneNumber != null && !phoneNumber.startsWith("1")) {
			phoneNumber = null;
		}

		String base64Url = null;
		try {
			base64Url = base64Encode(WirelessPlansWebview.WEB_CALLBACK_MESSAGE);
			base64Url = URLEncoder.encode(base64Url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Every branch below gives this SMS-number URL to its click listener, so it is built
		// before the switch.
		String smsurl = String.format(SMSNUMBER_URL, base64Url);

		String showTitle = getString(ResourceIds.StringIds.uni_query_number_title);

		switch (currentState) {
		case 0:
			// 获取手机号码
			statusTextView.setVisibility(View.GONE);
			statusImage.setVisibility(View.VISIBLE);
			failTextView.setVisibility(View.GONE);

			stateView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(phoneNumber)) {
				// 存在即显示 手机号码
				phoneNumberText.setText(String.format(
						getString(ResourceIds.StringIds.uni_phone_number_format), phoneNumber));
			} else {
				// 不存在， 提示未能读取手机，尝试重启
				phoneNumberText.setText(String.format(
						getString(ResourceIds.StringIds.uni_phone_number_format),
						getString(ResourceIds.StringIds.uni_phone_number_unknown)));
			}

			smsNumberButton
					.setOnClickListener(new PlanOpenClickListener(this,
							showTitle, smsurl));

			// 提示文本
			tipTextView.setVisibility(View.GONE);

			// 操作按钮，订购
			String orderTitle = getString(ResourceIds.StringIds.uni_order_title);
			// The user id is the number stored in CommonSetting, not the one read from the device
			// above.
			String orderUrl = String.format(ORDER_URL, CommonSetting
					.getInstance().getUni3GNetMob(), urlBase64Encode(
					WirelessPlanManager.getInstance(this).getExtraUrl()),
					urlBase64Encode(WirelessPlansWebview.WEB_CALLBACK_BUY));
			actionButtonText.setText(ResourceIds.StringIds.uni_order_button);
			actionButtonText.setTextColor(getResources().getColor(
					ResourceIds.ColorIds.uni_order_text_color));
			findViewById(ResourceIds.ViewIds.uni_action_icon).setVisibility(View.VISIBLE);

			actionButtonView.setOnClickListener(new SubscribeClickListener(
					this, showTitle, smsurl, orderTitle,orderUrl));
			break;
		case 1:
			// 状态为有效
			statusTextView.setVisibility(View.VISIBLE);
			// An unknown number is replaced by the placeholder text, and the field keeps that text
			// until the next updateState.
			if (TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = getString(ResourceIds.StringIds.uni_phone_number_unknown);
			}
			statusTextView.setText(String.format(
					getString(ResourceIds.StringIds.uni_valid_status_format), phoneNumber));
			statusImage.setVisibility(View.GONE);
			stateView.setVisibility(View.GONE);

			// 提示文本
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(Html.fromHtml(getString(ResourceIds.StringIds.uni_valid_tip)));
			failTextView.setVisibility(View.GONE);

			// 操作按钮，退订
			String showTip = getString(ResourceIds.StringIds.uni_unsubscribe_title);
			// The arguments follow CANCEL_ORDER_URL's order: the sync URL comes first, then the
			// user id.
			String cancelOrderUrl = String.format(CANCEL_ORDER_URL,
					urlBase64Encode(WirelessPlanManager.getInstance(this)
							.getExtraUrl()), CommonSetting.getInstance()
							.getUni3GNetMob(), urlBase64Encode(WirelessPlansWebview.WEB_CALLBACK_UNSUB));
			actionButtonText.setText(ResourceIds.StringIds.uni_unsubscribe_button);
			actionButtonText.setTextColor(getResources().getColor(
					ResourceIds.ColorIds.uni_unsubscribe_text_color));
			findViewById(ResourceIds.ViewIds.uni_action_icon).setVisibility(View.GONE);
			actionButtonView.setOnClickListener(new RenewClickListener(this,
					showTitle, smsurl, showTip, cancelOrderUrl));

			// The flag is cleared before the dialog is built, so a later resume into the valid
			// state does not show it again.
			if (buySuccessPending) {
				buySuccessPending = false;
				KkDialog.Builder buildwx = new KkDialog.Builder(
						this);
				buildwx.setMessage(ResourceIds.StringIds.uni_buy_success_message);
				buildwx.setPositiveButton(
						ResourceIds.StringIds.uni_dialog_confirm,
						new LiveFragmentDialogListener(this));
				// The dialog is not cancelable, so it can only be closed with the confirm button.
				buildwx.setCancelable(false);

				buildwx.create().show();
			}
			break;
		case 2:
			// 状态为过期
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(getString(ResourceIds.StringIds.uni_expired_status));
			statusImage.setVisibility(View.GONE);
			stateView.setVisibility(View.GONE);

			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(Html.fromHtml(getString(ResourceIds.StringIds.uni_valid_tip)));
			failTextView.setVisibility(View.GONE);

			// 操作按钮，订购
			String showtitle = getString(ResourceIds.StringIds.uni_order_title);
			// The expired state reuses the order URL but labels the button as renew.
			String orderurl = String.format(ORDER_URL, CommonSetting
					.getInstance().getUni3GNetMob(), urlBase64Encode(
					WirelessPlanManager.getInstance(this).getExtraUrl()),
					urlBase64Encode(WirelessPlansWebview.WEB_CALLBACK_BUY));
			actionButtonText.setText(ResourceIds.StringIds.uni_renew_button);
			actionButtonText.setTextColor(getResources().getColor(
					ResourceIds.ColorIds.uni_order_text_color));
			findViewById(ResourceIds.ViewIds.uni_action_icon).setVisibility(View.VISIBLE);
			actionButtonView.setOnClickListener(new OrderClickListener(this,
					showTitle, smsurl, showtitle, orderurl));
			break;
		case 3:
			// 查询失败时
			statusTextView.setVisibility(View.GONE);
			statusImage.setVisibility(View.VISIBLE);

			stateView.setVisibility(View.GONE);

			tipTextView.setVisibility(View.GONE);
			failTextView.setVisibility(View.VISIBLE);
			failTextView.setText(Html.fromHtml(getString(ResourceIds.StringIds.uni_query_fail_tip)));

			// 操作按钮，订购
			String showTips = getString(ResourceIds.StringIds.uni_order_title);
			String order_url = String.format(ORDER_URL, CommonSetting
					.getInstance().getUni3GNetMob(), base64Encode(
					WirelessPlanManager.getInstance(this).getExtraUrl()),
					base64Encode(WirelessPlansWebview.WEB_CALLBACK_BUY));
			actionButtonText.setText(ResourceIds.StringIds.uni_order_button);
			actionButtonText.setTextColor(getResources().getColor(
					ResourceIds.ColorIds.uni_order_text_color));
			findViewById(ResourceIds.ViewIds.uni_action_icon).setVisibility(View.VISIBLE);

			// In the failure state, the button opens only the number-lookup flow, with the query
			// title and SMS URL.
			actionButtonView
					.setOnClickListener(new PlanSubscribeClickListener(this,
							showTitle, smsurl));
			break;
		}
	}

	/**
	 * 转成BASE64
	 */
	private static String base64Encode(String url) {
		// Encodes the platform-default bytes of url. It returns null if the UTF-8 decode in
		// encodeToString throws, and a null url throws on getBytes.
		String base64Url = null;
		try {
			BaseCodec baseCodec = new Base64Codec();

			base64Url = baseCodec.encodeToString(url.getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base64Url;
	}

	/**
	 * 转成BASE64并做URL编码
	 */
	private static String urlBase64Encode(String url) {
		// URL encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D, so the value
		// survives as a single query parameter.
		try {
			return URLEncoder.encode(base64Encode(url), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 打开订购网页
	void openWebPage(String title, String url) {
		// The web page opens only after WirelessPlanManager has set its ready flag; until then a
		// toast is shown instead.
		if (WirelessPlanManager.getInstance(this).ready) {
			Intent intent = new Intent(this, WirelessPlansWebview.class);
			intent.putExtra(WirelessPlansWebview.WEB_TITLE, title);
			intent.putExtra(WirelessPlansWebview.WEB_URL, url);
			startActivity(intent);
		} else {
			CommonUtil.showToastResId(this, ResourceIds.StringIds.uni_page_unavailable);
		}
	}

	public void onBack(View v) {
		finish();
		overridePendingTransition(ResourceIds.AnimIds.back_enter, ResourceIds.AnimIds.back_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onDestroy can run more than once; the null check and the cleared token keep the
		// unregister to a single call.
		if (listenerToken != null) {
			MessageDispatcher.getInstance().unregister(listenerToken);
			listenerToken = null;
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 20000005:
			// The result code travels as arg1 and is read by ActivityHandler. A zero result is
			// delivered after 1000 ms, and any other result at once.
			Message message = handler.obtainMessage(HANDLE_UNI_HTTP_PAY_STATUS,
					msg.getResultCode(), 0);
			// 如果http请求成功
			if (msg.getResultCode() == 0) {
				// 延迟1秒刷新界面
				handler.sendMessageDelayed(message, 1000);
			} else {
				// 否则ui立即刷新
				handler.sendMessage(message);
			}
			break;
		case WirelessPlansWebview.WEB_UNI_BUY_SECCESS:
			// No refresh happens here; the flag waits for the onResume that follows the web page
			// closing.
			buySuccessPending = true;
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the plan type is -1 or 3, the saved buy state replaces it only if that state is 1
		// or 2. For example, -1 with a saved state of 2 shows the expired layout, while -1 with a
		// saved state of 0 stays -1.
		int currentStatus = WirelessPlanManager.getInstance(this).getPlanType();

		if (currentStatus == -1|| currentStatus == 3) {
			int unistatus = CommonSetting.getInstance().getUni3GNetBuyState();
			if (unistatus == 1
					|| unistatus == 2) {
				currentStatus = unistatus;
			}
		}
		updateState(currentStatus);
	}

	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message goes straight to this
	 * switch. Messages are dropped once the activity has been collected.
	 */
	static final class ActivityHandler extends Handler {
		private WeakReference<UniWirelessPlansActivity> activityRef;

		public ActivityHandler(UniWirelessPlansActivity activity) {
			activityRef = new WeakReference<UniWirelessPlansActivity>(activity);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			UniWirelessPlansActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (msg.what) {
			case HANDLE_UNI_HTTP_PAY_STATUS:
				// Any loading dialog is dismissed before the result is handled, whether the result
				// is success or failure.
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				// On success, the plan type is read again from WirelessPlanManager without the
				// CommonSetting fallback used in onResume.
				if (msg.arg1 == 0) {
					activity.updateState(WirelessPlanManager.getInstance(
							activity).getPlanType());
				} else {
					CommonUtil.showToastResId(activity,
							ResourceIds.StringIds.uni_query_failed);
				}
				break;
			case HANDLE_UNI_SHOWDIALOG:
				// The loading dialog is created on first use and reused afterwards; the isShowing
				// check stops it from being shown twice.
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new LoadingDialog(activity);
				}
				if (!activity.loadingDialog.isShowing()) {
					activity.loadingDialog.setMessage(activity
							.getString(ResourceIds.StringIds.uni_loading_message));
					activity.loadingDialog.show();
				}
				break;
			}
		}

	}

}
