/*
 * Shows the subscription state of a wireless data plan and offers order, cancel-order, query and
 * number-change actions. onResume reads the plan type from WirelessPlanManager, replaces it with
 * the stored purchase state when the type is -1 or 3 and that stored state is 1 or 2, and hands
 * the result to showState. showState toggles the views and builds the request URLs it gives to the
 * click listeners. The activity registers with MessageCenter in onCreate and unregisters in
 * onDestroy. Meanwhile onMessage either raises a flag that the next showState(1) turns into a
 * success dialog, or forwards an event to handler.
 */
package com.galmeto.meshow.wirelessplans;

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

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.wirelessplans.Base64Codec;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UniWirelessPlansActivity extends Activity implements MessageListener {
  LoadingDialog progressDialog;
  /**
   * Receives the what-17560 messages that onMessage builds from event 20000005.
   */
  Handler handler = new MessageHandler(this);
  /**
   * Token from MessageCenter.register, required to unregister; nulled in onDestroy so unregister
   * runs at most once.
   */
  private String cacheToken;
  private TextView stateText;
  private ImageView descriptionImage;
  private View changeNumberLayout;
  private TextView numberText;
  private TextView changeNumText;
  private TextView useTipText;
  private TextView buyText;
  private View buyLayout;
  private String phoneNumber;
  /**
   * Set by onMessage on event 1050770 and cleared by showState(1) as it shows the success dialog,
   * so the dialog appears once per event.
   */
  private boolean buySuccessPending;

  /**
   * Base64-encodes the string's bytes in the default charset, returning null if the codec throws.
   * The callback values built with it must equal what WirelessPlansWebview.encodeParam produces,
   * because handleCallbackUrl matches callbacks by comparing those encodings.
   */
  private static String encodeParam(String param) {
    String result = null;
    try {
      // from byte to string
      result = new Base64Codec()
          .encodeToString(param.getBytes());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }


    return result;
  }

  private TextView useFailureText;

  /**
   * Takes a single View so it fits an XML onClick handler; the exit animation is set right after
   * finish.
   */
  public void onBack(View view) {
    finish();
    overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);

  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.kk_uni3gnet_wirelessplans);
    // Must run before any event can reach onMessage.
    cacheToken = MessageCenter.getInstance().register(this);
    TextView ruleTipsText = (TextView) findViewById(R.id.uni3gnet_use_rule_tips);
    ruleTipsText.setText(Html
        .fromHtml(getString(R.string.uni3gnet_rule_tip)));

    stateText = (TextView) findViewById(R.id.wirelessplans_state);
    descriptionImage = (ImageView) findViewById(R.id.wirelessplans_description);
    changeNumberLayout = findViewById(R.id.chage_number);
    numberText = (TextView) findViewById(R.id.uni3gnet_num);
    changeNumText = (TextView) findViewById(R.id.uni3gnet_change_num);
    useTipText = (TextView) findViewById(R.id.uni3gnet_use_tip);
    useFailureText = (TextView) findViewById(R.id.uni3gnet_use_failure);
    buyText = (TextView) findViewById(R.id.buy_wirelessplans);
    buyLayout = findViewById(R.id.buy_wirelessplans_layout);


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (cacheToken != null) {
      MessageCenter.getInstance().unregister(cacheToken);
      cacheToken = null;
    }

  }


  @Override
  protected void onResume() {
    super.onResume();
    int state = WirelessPlanManager.getInstance(this).getPlanType();
    // Example: the manager reports 3 and the stored buy state is 1, so state 1 is shown; a stored
    // state of 0 keeps 3. State -1 with no stored override matches no case below, so the views
    // stay as inflated.
    if (state == -1 || state == 3) {
      int payState = CommonSetting.getInstance()
          .getUni3GNetBuyState();
      if (payState == 1 || payState == 2) {
        state = payState;
      }
    }
    showState(state);
  }


  void showState(final int state) {
    Log.i("uni3gnet", "设置状态调用");
    String loginUrl = WirelessPlanManager.SERVER_URL + "/video/smsNumber.do?cpid=YOUR_CP_ID&callback=";
    // Only a number starting with "1" is kept; anything else becomes null so the placeholder tip
    // text is shown instead.
    phoneNumber = AppUtils.getPhoneNumber(this);
    if (phoneNumber != null && !phoneNumber.startsWith("1")) {
      phoneNumber = null;
    }
    String callBackUrl = null;
    try {
      // Encoded twice: Base64 first, then URL-encoded so characters such as '+', '/' and '='
      // survive as a query value.
      callBackUrl = encodeParam(("http://www.liveshow.example/extra3"));
      callBackUrl = URLEncoder.encode(callBackUrl, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Result: SERVER_URL + "/video/smsNumber.do?cpid=...&callback=" + encoded callback +
    // "&apptype=app"; every case passes it to its listener for the number-change action.
    loginUrl = loginUrl + callBackUrl + "&apptype=app";

    final String change = getString(R.string.uni3gnet_change_login);
    final String changeNumberUrl = loginUrl;
    switch (state) {
      // State 0: description image plus the number row with a change-number link, and a pink order
      // button with its icon.
      case 0:
        stateText.setVisibility(View.GONE);
        descriptionImage.setVisibility(View.VISIBLE);
        useFailureText.setVisibility(View.GONE);
        changeNumberLayout.setVisibility(View.VISIBLE);
        // isEmpty also covers the null set above for numbers not starting with "1".
        if (!TextUtils.isEmpty(phoneNumber)) {
          numberText.setText(String.format(getString(R.string.uni3gnet_number), phoneNumber));
        } else {
          numberText.setText(String.format(getString(R.string.uni3gnet_number), getString(R.string.uni3gnet_user_tip)));
        }
        changeNumText.setOnClickListener(new ChangeNumberListener(this, change,
              changeNumberUrl));
        useTipText.setVisibility(View.GONE);
        String message = getString(R.string.uni3gnet_buy_ok);
        // The callback parameter is the Base64 form of the extra1 address, which handleCallbackUrl
        // recognises as an order result.
        String buyUrl = WirelessPlanManager.SERVER_URL + "/video/order.do?cpid=YOUR_CP_ID&userid=" + UserSession
            .getInstance()
            .getUserId() + "&syncurl=" + encodeParam(WirelessPlanManager.getInstance(this).getExtraUrl())
            + "&callback=" + encodeParam("http://www.liveshow.example/extra1") + "&type=0";


        buyText.setText(R.string.uni3gnet_ordered);
        buyText.setTextColor(getResources().getColor(R.color.kk_room_text_pink));
        findViewById(R.id.buy_wirelessplans_icon).setVisibility(View.VISIBLE);
        buyLayout.setOnClickListener(new BuyOrderListener(this, change,
            changeNumberUrl, message, buyUrl));
        break;
      // State 1: subscribed; the number goes into the state text and the button becomes a gray
      // cancel action.
      case 1:
        stateText.setVisibility(View.VISIBLE);
        // Overwrites the field itself, so phoneNumber holds the tip text until the next showState
        // call reads the number again.
        if (TextUtils.isEmpty(phoneNumber)) {
          phoneNumber = getString(R.string.uni3gnet_user_tip);
        }
        stateText.setText(String.format(getString(R.string.uni3gnet_buy_on), phoneNumber));

        descriptionImage.setVisibility(View.GONE);
        changeNumberLayout.setVisibility(View.GONE);
        useTipText.setVisibility(View.VISIBLE);
        useTipText.setText(Html.fromHtml(getString(R.string.uni3gnet_query_tip)));
        useFailureText.setVisibility(View.GONE);

        String cancelMessage = getString(R.string.uni3gnet_buy_no);
        // Uses the extra2 callback, the one handleCallbackUrl handles as a cancellation result
        // with pay and endtime.
        String cancelOrderUrl = WirelessPlanManager.SERVER_URL + "/video/cancelOrder.do?&syncurl="
            + encodeParam(WirelessPlanManager.getInstance(this).getExtraUrl()) +
            "&cpid=YOUR_CP_ID&userid=" + UserSession.getInstance().getUserId() + "&callback=" + encodeParam
            ("http://www.liveshow.example/extra2") + "&type=0";

        buyText.setText(R.string.uni3gnet_buy_no_bnt);
        buyText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
        findViewById(R.id.buy_wirelessplans_icon).setVisibility(View.GONE);
        buyLayout.setOnClickListener(new CancelOrderListener(this, change,
            changeNumberUrl, cancelMessage, cancelOrderUrl));
        // The flag is cleared before the dialog is built, so a later showState(1), such as from
        // onResume, does not show it again.
        if (buySuccessPending) {
          buySuccessPending = false;
          AlertDialogBuilder dailog = new AlertDialogBuilder(this);
          dailog.setMessage(R.string.unii3gnet_buy_success_msg);
          dailog.setPositiveButton(R.string.unii3gnet_buy_success_bnt_tip,
              new DialogOkListener(this));
          // Not cancelable, so only the positive button closes it.
          dailog.setCancelable(Boolean.valueOf(false));
          dailog.create().show();
        }
        break;
      // State 2: no longer subscribed; the button offers to order again with the same order URL as
      // state 0.
      case 2:
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(getString(R.string.uni3gnet_buy_off));
        descriptionImage.setVisibility(View.GONE);
        changeNumberLayout.setVisibility(View.GONE);
        useTipText.setVisibility(View.VISIBLE);
        useTipText.setText(Html.fromHtml(getString(R.string.uni3gnet_query_tip)));
        useFailureText.setVisibility(View.GONE);
        String noMessage = getString(R.string.uni3gnet_buy_ok);
        String noBuyUrl = WirelessPlanManager.SERVER_URL + "/video/order.do?cpid=YOUR_CP_ID&userid=" + UserSession
            .getInstance().getUserId() + "&syncurl=" + encodeParam(WirelessPlanManager.getInstance(this).getExtraUrl())
            + "&callback=" + encodeParam("http://www.liveshow.example/extra1") + "&type=0";

        buyText.setText(R.string.uni3gnet_buy_next);
        buyText.setTextColor(getResources().getColor(R.color.kk_room_text_pink));
        findViewById(R.id.buy_wirelessplans_icon).setVisibility(View.VISIBLE);
        buyLayout.setOnClickListener(new BuyNextListener(this, change,
            changeNumberUrl, noMessage, noBuyUrl));
        break;
      // State 3: shows the failure text, and the button opens the query action with only the
      // number-change URL.
      case 3:
        stateText.setVisibility(View.GONE);
        descriptionImage.setVisibility(View.VISIBLE);
        changeNumberLayout.setVisibility(View.GONE);
        useTipText.setVisibility(View.GONE);
        useFailureText.setVisibility(View.VISIBLE);
        useFailureText.setText(Html.fromHtml(getString(R.string.uni3gnet_query_tips)));
        String uaMessage = getString(R.string.uni3gnet_buy_ok);
        String uaBuyUrl = WirelessPlanManager.SERVER_URL + "/video/order.do?cpid=YOUR_CP_ID&userid=" + UserSession
            .getInstance().getUserId() + "&syncurl=" + encodeParam(WirelessPlanManager.getInstance(this).getExtraUrl())
            + "&callback=" + encodeParam("http://www.liveshow.example/extra1") + "&type=0";
        buyText.setText(R.string.uni3gnet_ordered);
        buyText.setTextColor(getResources().getColor(R.color.kk_room_text_pink));
        findViewById(R.id.buy_wirelessplans_icon).setVisibility(View.VISIBLE);
        buyLayout.setOnClickListener(new QueryListener(this, change,
            changeNumberUrl));
        break;
    }
  }

  /**
   * Creates the dialog lazily and skips show when it is already visible, so repeated calls reuse
   * one dialog.
   */
  void showLoadingDialog() {
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(this);
    }
    if (!progressDialog.isShowing()) {
      progressDialog.setMessage(getString(R.string.uni3gnet_get_buy_state));
      progressDialog.show();
    }
  }

  /**
   * Opens the page only when the manager's ready flag is set; otherwise a toast is shown. The
   * extra keys must match the ones WirelessPlansWebview.onCreate reads.
   */
  void openWebview(String title, String url) {
    if (WirelessPlanManager.getInstance(this).ready) {
      Intent intent = new Intent(this, WirelessPlansWebview.class);
      intent.putExtra("web_title", title);
      intent.putExtra("web_url", url);
      startActivity(intent);
    } else {
      AppUtils.showToast(this, R.string.uni3gnet_network_buy_tip);
    }
  }

  /**
   * Can be called even if the dialog was never created or shown.
   */
  void dismissLoadingDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onMessage(MessageEvent event) {
    // Event 1050770 only raises the flag. Event 20000005 becomes message 17560 with arg1 set to
    // the event's arg: arg 0 is delivered after 1000 ms, any other value at once.
    switch (event.getWhat()) {
      case 1050770:
        buySuccessPending = true;
        break;
      case 20000005:
        Message message = handler.obtainMessage(17560,
            event.getArg(), 0);
        if (event.getArg() == 0) {
          handler.sendMessageDelayed(message, 1000);
        } else {
          handler.sendMessage(message);
        }
        break;

    }

  }

}
