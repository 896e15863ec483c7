package com.galmeto.meshow.wirelessplans;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.UserSession;

/**
 * Unsubscribe: opens the carrier's page for it once the phone number is known, else the page that
 * reads the number first.
 */
final class CancelOrderListener implements View.OnClickListener {
  private final UniWirelessPlansActivity activity;
  private final String numberTitle;
  private final String numberUrl;
  private final String title;
  private final String url;

  CancelOrderListener(UniWirelessPlansActivity activity, String numberTitle, String numberUrl, String title,
      String url) {
    this.activity = activity;
    this.numberTitle = numberTitle;
    this.numberUrl = numberUrl;
    this.title = title;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    if (TextUtils.isEmpty(UserSession.getInstance().getPhoneNumber())) {
      activity.openWebview(numberTitle, numberUrl);
    } else {
      activity.openWebview(title, url);
    }
  }
}
