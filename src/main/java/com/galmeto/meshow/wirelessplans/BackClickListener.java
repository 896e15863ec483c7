package com.galmeto.meshow.wirelessplans;

import android.view.View;

/**
 * The title-bar back of the carrier's page.
 */
final class BackClickListener implements View.OnClickListener {
  private final WirelessPlansWebview activity;

  BackClickListener(WirelessPlansWebview activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
