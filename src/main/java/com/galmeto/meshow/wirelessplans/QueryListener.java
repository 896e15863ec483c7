package com.galmeto.meshow.wirelessplans;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

/**
 * After a failed query: reads the phone number first when it is unknown, else asks the carrier
 * again for the plan (on the carrier's network only).
 */
final class QueryListener implements View.OnClickListener {
  private final UniWirelessPlansActivity activity;
  private final String numberTitle;
  private final String numberUrl;

  QueryListener(UniWirelessPlansActivity activity, String numberTitle, String numberUrl) {
    this.activity = activity;
    this.numberTitle = numberTitle;
    this.numberUrl = numberUrl;
  }

  @Override
  public void onClick(View v) {
    if (TextUtils.isEmpty(UserSession.getInstance().getPhoneNumber())) {
      activity.openWebview(numberTitle, numberUrl);
    } else if (AppUtils.getNetworkType(activity) == 0) {
      AppUtils.showToast(activity, R.string.kk_error_no_network);
    } else if (WirelessPlanManager.getInstance(activity).isNetworkAllowed()) {
      activity.handler.sendEmptyMessage(17559);
      WirelessPlanManager.getInstance(activity).syncPlanState();
    } else {
      AppUtils.showToast(activity, R.string.uni3gnet_network_buy_tip);
    }
  }
}
