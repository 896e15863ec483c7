package com.galmeto.meshow.wirelessplans;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the carrier's page once it is about three quarters loaded.
 */
final class WebChromeClientImpl extends WebChromeClient {
  private final WirelessPlansWebview activity;

  WebChromeClientImpl(WirelessPlansWebview activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    activity.handler.sendEmptyMessage(newProgress >= 74 ? 17557 : 17558);
    super.onProgressChanged(view, newProgress);
  }
}
