/*
 * Checks with Alipay's server whether the pay plugin needs installing or updating, asks the user,
 * downloads the APK and starts its install. checkUpdate posts the version as JSON through
 * PayHttpClient and returns the update address; showUpdateDialog offers it, and
 * DownloadConfirmListener starts the download. onMsg receives the download result and posts
 * message 1 to UpdateHandler, which installs. requestId keeps this instance registered with
 * MessageDispatcher from construction until a no-update reply, a failed download or the install
 * step unregisters it.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker implements MessageDispatcher.AppMessageListener {

	Context context = null;
	LoadingDialog progressDialog = null;
	String requestId;
	
	public UpdateChecker(Context c){
		context = c;
		// The returned id is the only handle for unregistering later, so it is kept until then.
		requestId = MessageDispatcher.getInstance().register(this);
	}
	
	/**
	 * Sends a body such as
	 * {"action":"update","data":{"platform":"android","version":"1.0.0","partner":""}} and returns
	 * the parsed reply, or null if building or posting fails.
	 */
	private JSONObject buildUpdateRequest(String version){
		JSONObject json = null;
		try {
			JSONObject request = new JSONObject();
			request.put("action", "update");
			JSONObject params = new JSONObject();
			params.put("platform", "android");
			params.put("version", version);
			params.put("partner", "");
			request.put("data", params);
			json = postRequest(request.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private JSONObject postRequest(String params){
		JSONObject json = null;
		PayHttpClient http = new PayHttpClient(context);
		try {
			String r;
			synchronized (http) {
				String url = "https://msp.alipay.com/x.htm";
				r = http.post(params,  url);
			}
			// A null or non-JSON reply throws and is caught, leaving json null.
			json = new JSONObject(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public final String checkUpdate(String version){
		String downloadUrl = null;
		try {
			JSONObject json = buildUpdateRequest(version);
			// If the request failed, json is null and getString throws; the catch then leaves
			// downloadUrl null, as it does when needUpdate is missing.
			String needUpdate = json.getString("needUpdate");
			if(needUpdate.equalsIgnoreCase("true")){
				downloadUrl = json.getString("updateUrl");
			}else{
				DebugLog.logInfo("MobileSecurePayHelper", version + "is new ....");
				if(requestId != null){
					MessageDispatcher.getInstance().unregister(requestId);
					requestId = null;	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadUrl;
	}
	
	/**
	 * The Handler is built during construction, so it binds to the Looper of the thread that
	 * creates this checker, and install steps run there.
	 */
	private Handler handler = new UpdateHandler(UpdateChecker.this);
	public final void showUpdateDialog(Context context, final String apkPath, boolean mustUpdate){
		String title = "", content = "";
		int positive;
		if(mustUpdate){
			title = context.getResources().getString(R.string.alipay_plugin_confirm_update_hint);
			content = context.getResources().getString(R.string.alipay_plugin_confirm_update);
			positive = R.string.kk_s_update;
		}else{
			title = context.getResources().getString(R.string.alipay_plugin_confirm_download_hint);
			content = context.getResources().getString(R.string.alipay_plugin_confirm_download);
			positive = R.string.kk_s_download_app;
		}
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		// apkPath is the address from checkUpdate; the listener downloads it to
		// StoragePaths.tempApkPath.
		builder.setPositiveButton(positive, new DownloadConfirmListener(this, context, apkPath));
		builder.setNegativeButton(context.getResources().getString(R.string.kk_cancel), new CancelClickListener(this));
		KkDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public final void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		// Result of a download; only the plugin APK is handled here
		case 202:
			DownloadTask task = (DownloadTask)msg.getData();
			// Downloads to any other path are ignored. Result code 0 counts as success; any other
			// code shows a toast and unregisters.
			if(task!=null && task.getPath().equals(StoragePaths.tempApkPath)){
				int result = msg.getResultCode();
				if(result == 0){
					Message installMessage = new Message();
					installMessage.what = 1;
					handler.sendMessage(installMessage);
				} else {
					CommonUtil.showToastResId(context,
							R.string.alipay_plugin_download_failed);
					if(requestId != null){
						MessageDispatcher.getInstance().unregister(requestId);
						requestId = null;
					}
				}
			}
			break;
		}
	}

	/**
	 * Nulling the field makes repeat calls do nothing, and any error from dismiss is printed, not
	 * thrown.
	 */
	final void dismissProgress() {
		try {
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
