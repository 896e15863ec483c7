package bridge;

/**
 * Where JsBridge sends its replies: the page that called.
 */
public interface BridgeHost {
	void send(JsMessage message);
}
