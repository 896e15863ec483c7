package com.galmeto.meshow.wirelessplans;

import android.os.Handler;
import android.os.Message;

/**
 * The carrier page's handler: 17557 shows the page once loaded, 17558 shows the loading state.
 */
final class WebHandler extends Handler {
  private final WirelessPlansWebview activity;

  WebHandler(WirelessPlansWebview activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 17557:
        activity.showContent();
        break;
      case 17558:
        activity.showLoading();
        break;
    }
  }
}
