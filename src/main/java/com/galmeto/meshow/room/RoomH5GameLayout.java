/*
 * Hosts a web game page inside a RelativeLayout. Each showGame call with a non-empty URL replaces
 * the previous game container, destroying its WebView, then inflates a new container, sets up the
 * WebView and close button and loads the URL. hide makes the layout gone and, through onHidden,
 * asks the Refreshable listener to refresh. release stops loading and drops the WebView and URL
 * references but leaves the container in place.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.animation.DoneCallback;

public class RoomH5GameLayout extends RelativeLayout implements DoneCallback {
    private static final String TAG = RoomH5GameLayout.class.getSimpleName();
    private WebView webView;
    private ImageView closeButton;
    private Context context;
    /**
     * Current inflated game view, null until the first showGame; hide does nothing while it is
     * null.
     */
    private View container;
    private String gameUrl;
    /**
     * Refreshed each time hide actually hides a shown game.
     */
    private Refreshable listener;

    public RoomH5GameLayout(Context context) {
        super(context);
        this.context = context;
    }

    public RoomH5GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoomH5GameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public final void setListener(Refreshable listener) {
        this.listener = listener;
    }

    final void onHidden() {
        if (listener != null) {
            listener.refresh();
        }

    }

    /**
     * A null or empty URL does nothing. Every other call removes the earlier container, destroying
     * its WebView, and inflates and adds a new one.
     */
    public final void showGame(String gameUrl) {
        if (!TextUtils.isEmpty(gameUrl)) {
            if (container != null) {
                this.removeView(container);
                ((WebView) container.findViewById(ResourceIds.ViewIds.gameWebView)).destroy();
            }
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the XML root's layout attributes are not applied;
            // addView supplies default layout params instead.
            container = layoutInflater.inflate(ResourceIds.LayoutIds.roomH5Game, null);
            this.addView(container);
            this.gameUrl = gameUrl;
            // The WebView is looked up from the new container, so webView always points at the
            // page being shown.
            webView = (WebView) container.findViewById(ResourceIds.ViewIds.gameWebView);
            closeButton = (ImageView) container.findViewById(ResourceIds.ViewIds.gameCloseButton);
            closeButton.setOnClickListener(new GameCloseListener(RoomH5GameLayout.this));

            // A wide viewport plus overview mode lets the page fit the view's width; zoom is
            // marked supported while the built-in zoom controls stay off.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.setWebViewClient(new GameWebViewClient());
            webView.setWebChromeClient(new GameChromeClient());
            webView.loadUrl(this.gameUrl);
        }
    }

    public final void hide() {
        // isShown is true only while this view and all of its ancestors are visible and attached,
        // so a game that is already hidden does not trigger another refresh.
        if (container != null && this.isShown()) {
            this.setVisibility(View.GONE);
            onHidden();
        }
    }

    /**
     * Only the field is cleared; the WebView stays inside container, so the next showGame still
     * finds and destroys it there.
     */
    public final void release() {
        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }

        gameUrl = null;
    }

    private final class GameWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Every navigation is loaded in the same WebView, and returning true tells it the host
            // has handled the URL.
            view.loadUrl(url);
            return true;
        }
    }

    // 配置Chrome的代码
    private final class GameChromeClient extends WebChromeClient {

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onDone() {
    }

}
