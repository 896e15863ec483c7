/*
 * Sends the host a callback for the toast's clientId whose param sets toastCallBack to the string
 * "true"; DispatchTask runs it on a Timer thread, not the main thread.
 */
package bridge;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastTimerTask extends TimerTask {

	final JsBridge bridge;
	
	final JsMessage message;
	
	
	ToastTimerTask(JsBridge bridge, JsMessage message) {
		this.bridge = bridge;
		this.message = message;
	}
	
	@Override
	public final void run() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("toastCallBack", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final JsMessage msg = new JsMessage("callback");

		msg.setClientId(message.getClientId());
		msg.setParam(jsonObj);
		bridge.host.send(msg);
	}
}
