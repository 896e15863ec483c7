package com.galmeto.meshow.wirelessplans;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

/**
 * The carrier's page: the number page stays hidden (its answer is read from the page's source);
 * a link the page opens is the carrier's callback, which closes the page, after its result is
 * taken when it carries one.
 */
final class WebViewClientImpl extends WebViewClient {
  private final WirelessPlansWebview activity;

  WebViewClientImpl(WirelessPlansWebview activity) {
    this.activity = activity;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    if (url.equals(WirelessPlanManager.SERVER_URL + "/video/smsNumber.do")) {
      activity.handler.sendEmptyMessage(17558);
      activity.markLoadError();
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (!url.equals("http://www.liveshow.example/extra") && !url.equals("http://www.liveshow.example/extra1")
        && !url.equals("http://www.liveshow.example/extra2") && !url.equals("http://www.liveshow.example/extra3")
        && !url.equals(WirelessPlanManager.SERVER_URL + "/video/null")) {
      activity.handleCallbackUrl(url);
    }
    activity.finish();
    return true;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    activity.webView.setVisibility(View.GONE);
    activity.progressBar.setVisibility(View.GONE);
    activity.errorText.setVisibility(View.VISIBLE);
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    view.loadUrl("javascript:window.local_obj.showSource("
        + "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    super.onPageFinished(view, url);
  }
}
