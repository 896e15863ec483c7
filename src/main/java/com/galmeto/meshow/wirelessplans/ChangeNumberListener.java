package com.galmeto.meshow.wirelessplans;

import android.view.View;

/**
 * "Change number": opens the carrier's page that reads the phone number.
 */
final class ChangeNumberListener implements View.OnClickListener {
  private final UniWirelessPlansActivity activity;
  private final String title;
  private final String url;

  ChangeNumberListener(UniWirelessPlansActivity activity, String title, String url) {
    this.activity = activity;
    this.title = title;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    activity.openWebview(title, url);
  }
}
