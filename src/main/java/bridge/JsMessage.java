package bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between a page and JsBridge: a "call" from the page, or a "callback" to it under
 * the same clientId.
 */
public final class JsMessage {

	/** Sent to the page as the ordinal. */
	public enum ErrorCode {
		NONE_ERROR, INVALID_PARAMETER, RUNTIME_ERROR
	}

	private final String type;
	private String clientId;
	private String func;
	private String bundleName;
	private JSONObject param;

	public JsMessage(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}

	public final String getClientId() {
		return clientId;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final String getFunc() {
		return func;
	}

	public final void setFunc(String func) {
		this.func = func;
	}

	public final void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public final JSONObject getParam() {
		return param;
	}

	public final void setParam(JSONObject param) {
		this.param = param;
	}

	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("clientId", clientId);
			json.putOpt("func", func);
			json.putOpt("bundleName", bundleName);
			json.putOpt("param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
