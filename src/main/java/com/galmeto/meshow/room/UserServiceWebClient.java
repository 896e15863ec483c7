package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the beginner's help page: the page is shown once loaded, and a failed load shows
 * the error text.
 */
final class UserServiceWebClient extends WebViewClient {
    final UserServiceCenter owner;
    private boolean loadFailed;

    UserServiceWebClient(UserServiceCenter owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.progressBar.setVisibility(View.GONE);
        if (loadFailed) {
            return;
        }
        owner.errorInfo.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadFailed = true;
        owner.progressBar.setVisibility(View.GONE);
        owner.errorInfo.setVisibility(View.VISIBLE);
        owner.errorInfo.setText(R.string.kk_load_failed);
        view.setVisibility(View.INVISIBLE);
    }
}
