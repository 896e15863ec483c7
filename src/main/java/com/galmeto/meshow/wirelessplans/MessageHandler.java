package com.galmeto.meshow.wirelessplans;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

/**
 * The plans screen's handler: 17560 is the answer of the plan query (arg1 its result), which
 * closes the loading dialog and shows the new state, or tells that the query failed; 17559 shows
 * the loading dialog while the query runs.
 */
final class MessageHandler extends Handler {
  private final UniWirelessPlansActivity activity;

  MessageHandler(UniWirelessPlansActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 17560:
        activity.dismissLoadingDialog();
        if (msg.arg1 == 0) {
          activity.showState(WirelessPlanManager.getInstance(activity).getPlanType());
        } else {
          AppUtils.showToast(activity, R.string.uni_query_failed);
        }
        break;
      case 17559:
        activity.showLoadingDialog();
        break;
    }
  }
}
