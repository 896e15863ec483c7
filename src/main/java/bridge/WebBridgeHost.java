package bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Puts a JsBridge on a WebView: the page calls JsBridge.handleMessage(json) and gets its replies
 * through its own function onJsBridgeMessage(json).
 */
public final class WebBridgeHost implements BridgeHost {
	static final String JS_NAME = "JsBridge";

	private final WebView webView;
	private final JsBridge bridge;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WebBridgeHost(Context context, WebView webView) {
		this.webView = webView;
		this.bridge = new JsBridge(context, this);
		webView.addJavascriptInterface(this, JS_NAME);
	}

	@JavascriptInterface
	public void handleMessage(String data) {
		bridge.handleMessage(data);
	}

	/** Replies may come from any thread; the page is called on the main thread. */
	@Override
	public void send(JsMessage message) {
		final String script = "javascript:onJsBridgeMessage(" + message.toJson() + ")";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(script);
			}
		});
	}
}
