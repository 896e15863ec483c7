/*
 * Shows a plan order or cancel page in a WebView, taking its title and URL from the web_title and
 * web_url intent extras. onCreate configures the WebView with JavaScript enabled, a local_obj
 * JavaScript interface, and client and chrome implementations that each receive this activity.
 * showLoading, showContent and markLoadError switch between the progress, error and page views.
 * handleCallbackUrl parses the query of a returned URL and recognises order and cancel callbacks
 * by their Base64-encoded callback parameter. It then updates the plan type in WirelessPlanManager
 * and, after a successful order, broadcasts event 1050770 through MessageCenter.
 */
package com.galmeto.meshow.wirelessplans;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;

import com.galmeto.kkcommon.wirelessplans.Base64Codec;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WirelessPlansWebview extends Activity {

  ProgressBar progressBar;
  WebView webView;
  TextView errorText;
  /**
   * Cleared by markLoadError and never set back here, so after a load error showContent keeps the
   * page hidden.
   */
  boolean webViewVisible = true;
  private TextView titleText;
  Handler handler = new WebHandler(this);

  static JSONObject parseUrlParams(String url) {
    String param = url.substring(url.indexOf("?") + 1);
    String[] prm = param.split("&");
    JSONObject json = new JSONObject();
    for (int i = 0; i < prm.length; i++) {
      String[] kv = prm[i].split("=");
      if (kv != null && kv.length == 2) {
        try {
          json.put(kv[0], kv[1]);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    try {
      json.put("httpfix", url.substring(0, url.indexOf("?")));
    } catch (JSONException e) {
      e.printStackTrace();
    }


    return json;
  }

  void showContent() {
    if (webViewVisible) {
      webView.setVisibility(View.VISIBLE);
    }
    progressBar.setVisibility(View.GONE);
    errorText.setVisibility(View.GONE);
  }

  // Updates the stored plan state from the order or cancel callback url
  void handleCallbackUrl(String url) {
    JSONObject json = parseUrlParams(url);
    try {
      if (json.has("callback")) {
        // Order result: pay 1 stores plan type 1 and notifies listeners such as
        // UniWirelessPlansActivity; any other pay value only shows a failure toast.
        if (json.getString("callback").equals(encodeParam("http://www.liveshow.example/extra1")) && json.has("pay")) {
          if (json.getInt("pay") == 1) {
            WirelessPlanManager.getInstance(this).setPlanType(1);
            MessageCenter.getInstance().sendMessage(new MessageEvent(1050770, 0, 0, null, null, null));
          } else {
            AppUtils.showToast(this, R.string.uni3gnet_buy_failure);
          }
        }
        // Cancel result: pay 3 stores plan type 0 if endtime has already passed, otherwise 2, and
        // also 2 when endtime is missing.
        if (json.getString("callback").equals(encodeParam("http://www.liveshow.example/extra2")) && json.has("pay")) {
          if (json.getInt("pay") == 3) {
            if (json.has("endtime")) {
              // Parsed in the default time zone; a malformed value throws and lands in the catch
              // below before any plan type is stored.
              long endTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                  .parse(json.getString("endtime")).getTime();
              if (System.currentTimeMillis() > endTime) {
                WirelessPlanManager.getInstance(this).setPlanType(0);
              } else {
                WirelessPlanManager.getInstance(this).setPlanType(2);
              }
            } else {
              WirelessPlanManager.getInstance(this).setPlanType(2);
            }
            AppUtils.showToast(this, R.string.uni3gnet_sub_success);
          } else {
            AppUtils.showToast(this, R.string.uni3gnet_sub_failure);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must produce the same encoding as UniWirelessPlansActivity.encodeParam, since the callback
   * comparisons above depend on it.
   */
  static String encodeParam(String param) {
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

  /**
   * Shows the progress bar and the error text together while the page itself is hidden.
   */
  void showLoading() {
    webView.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    errorText.setVisibility(View.VISIBLE);
  }

  /**
   * Always returns false.
   */
  boolean markLoadError() {
    webViewVisible = false;
    return false;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kk_wirelessplans_3gnet_webviw);
    titleText = (TextView) findViewById(R.id.kk_title_text);
    ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
    leftBt.setImageResource(R.drawable.kk_title_back);
    leftBt.setOnClickListener(new BackClickListener(this));
    View roomRightBt = findViewById(R.id.right_bt);
    roomRightBt.setVisibility(View.INVISIBLE);
    String title = getIntent().getStringExtra("web_title");
    String url = getIntent().getStringExtra("web_url");

    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
    }

    progressBar = (ProgressBar) findViewById(R.id.progress_center);
    errorText = (TextView) findViewById(R.id.error_info);

    webView = (WebView) findViewById(R.id.webview);
    // Kept invisible until showContent reveals it.
    webView.setVisibility(View.INVISIBLE);
    webView.getSettings().setJavaScriptEnabled(true);
    // Page scripts reach InJavaScriptLocalObj as the global local_obj.
    webView.addJavascriptInterface(new InJavaScriptLocalObj(this), "local_obj");
    webView.setClickable(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setSupportZoom(true);
    // handle webview events
    webView.setWebViewClient(new WebViewClientImpl(this));
    // handle javascript events
    webView.setWebChromeClient(new WebChromeClientImpl(this));
    // When the URL is empty or the activity is finishing, nothing is loaded and the page stays
    // invisible.
    if (!isFinishing() && !TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }

  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The cache is cleared first, because the WebView must not be used after destroy.
    webView.clearCache(true);
    webView.destroy();
  }
}
