package com.galmeto.meshow.room;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the service page's load progress, which onResume reads; from 74 on the page is shown.
 */
final class UserServiceChromeClient extends WebChromeClient {
    final UserServiceCenter owner;

    UserServiceChromeClient(UserServiceCenter owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        owner.progress = newProgress;
        if (newProgress >= 74) {
            owner.progressBar.setVisibility(View.GONE);
            owner.errorInfo.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
