/*
 * Runs one bridge call, on the main thread when started by JsBridge.dispatch; only the func
 * "toast" is acted on, and any other func does nothing. For a toast it shows the text, then uses a
 * one-shot Timer to send the host a toast callback after the requested duration.
 */
package bridge;

import android.widget.Toast;

import bridge.JsMessage.ErrorCode;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class DispatchTask implements Runnable {
	final JsBridge bridge;
	
	final JsMessage message;
	
	
	DispatchTask(JsBridge bridge, JsMessage message) {
		this.bridge = bridge;
		this.message = message;
	}

	@Override
	public final void run() {
		ErrorCode error = ErrorCode.NONE_ERROR;

		if (message != null) {
			final String func = message.getFunc();

			if ("toast".equals(func)) {
				JSONObject jsonObj = message.getParam();
				String content = jsonObj.optString("content");
				int duration = jsonObj.optInt("duration");
				
				// Durations under 2500 ms give a short toast and others a long one, so 3000 gives
				// LENGTH_LONG; a missing duration reads as 0, giving a short toast and an
				// immediate callback.
				int len = (duration < 2500) ? Toast.LENGTH_SHORT
						: Toast.LENGTH_LONG;
				
				Toast.makeText(bridge.context, content, len).show();
				final ToastTimerTask timer = new ToastTimerTask(bridge, message);
				final Timer toastTimer = new Timer();
				toastTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							timer.run();
						} finally {
							// Cancelling in finally ends the Timer's background thread even if
							// sending the callback throws.
							toastTimer.cancel();
						}
					}
				}, Math.max(duration, 0));
			}
		}
		
		if (error != ErrorCode.NONE_ERROR) {
            try {
            	bridge.sendResponse(message.getClientId(), error, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
}
