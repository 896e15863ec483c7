/*
 * Turns JSON strings from the page into JsMessage calls and sends error callbacks back through the
 * host. handleMessage parses and validates the string, dispatch runs a DispatchTask on the main
 * thread, and sendResponse builds a callback carrying an error number. A message whose clientId is
 * empty is dropped without a reply, because every reply needs that id.
 */
package bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bridge.JsMessage.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {

	Context context;
	
	BridgeHost host;
	
    public JsBridge(Context context, BridgeHost host) {
        this.context = context;
        this.host = host;
    }
    
    public final void handleMessage(String data){
        String clientId = null;
        try {
            JSONObject msg = new JSONObject(data);
            // getString and getJSONObject throw when a key is missing; once clientId has been
            // read, any such failure is answered with RUNTIME_ERROR in the catch below.
            clientId = msg.getString("clientId");

            if (!TextUtils.isEmpty(clientId)) {
                JSONObject param = msg.getJSONObject("param");

                String cmd = msg.getString("func");
                String bundleName = msg.getString("bundleName");
                JsMessage message = new JsMessage("call");            
                message.setBundleName(bundleName);
                message.setFunc(cmd);
                message.setParam(param);
                message.setClientId(clientId);   
                dispatch(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(clientId)) {
                try {
                	sendResponse(clientId, ErrorCode.RUNTIME_ERROR, true);
                } catch (JSONException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }
    
    private void dispatch(JsMessage message) throws JSONException {
        if (message == null) {
            return;
        }

        if (TextUtils.isEmpty(message.getFunc())) {
            sendResponse(message.getClientId(), ErrorCode.INVALID_PARAMETER, true);
        } else {
            Runnable task = new DispatchTask(this, message);

            if(task != null){
                Looper mainLooper = Looper.getMainLooper();
                // The task runs inline when this is already the main looper; otherwise it is
                // posted to a Handler on the main looper, so DispatchTask runs on the main thread
                // either way.
                boolean isMainThread = 
                		(mainLooper == Looper.myLooper()) ? true : false;

                if(isMainThread){
                    task.run();
                }else{
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(task);
                }
            }
        }
    }
    
    final void sendResponse(String clientId, ErrorCode code, boolean now) throws JSONException {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }

        JSONObject response = new JSONObject();
        // The error goes out as the enum ordinal, so reordering the ErrorCode constants changes
        // the numbers the page receives.
        response.put("error", code.ordinal());

        JsMessage msg = new JsMessage("callback");
        msg.setParam(response);

        msg.setClientId(clientId);

        if (now) {
            host.send(msg);
        } else {
            dispatch(msg);
        }
    }
}
