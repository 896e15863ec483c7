/*
 * Handles the Alipay payment result that reaches the main thread as a string in msg.obj with what
 * equal to 1. It pulls out the resultStatus value and treats 9000 as success. On success it either
 * refreshes the balance in the room or, when an external app id is set, broadcasts the order id to
 * that app and finishes the activity. Other codes map to toasts. Any exception is caught and
 * printed, so a malformed message never escapes the handler.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class AlipayResultHandler extends Handler {
	final AlipayActivity activity;
	
	AlipayResultHandler(AlipayActivity alipayActivity) {
		activity = alipayActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String result = (String) msg.obj;
			DebugLog.logError(AlipayActivity.TAG, result);
			switch (msg.what) {
			case 1: {
				activity.dismissProgress();
				try {
					String resultStatus = "resultStatus={";
					// "resultStatus={" is 14 characters long, so start also skips the opening
					// brace; for "resultStatus={9000};memo={}" start is 14, end is 18 and the
					// value is "9000".
					int start = result.indexOf("resultStatus=") + resultStatus.length();
					int end = result.indexOf("};", start);
					// If the closing "};" is missing, resultStatus keeps the literal prefix, which
					// fails the 9000 check and falls back to code 6002 below.
					if (end > start) {
						resultStatus = result.substring(start, end);
					}
					if (resultStatus.equals("9000")) {
						// The activity's worker thread is started only while the session flag is
						// still false.
						if (!GameSettings.getInstance().isSessionFlag()) {
							AlipayActivity.startWorkerThread(activity);
						}
						// 没有外部应用时提示充值成功，否则把支付结果广播给游戏
						if (TextUtils.isEmpty(activity.appId)) {
							if (!activity.isFinishing()) {
								activity.progressDialog = CommonUtil.showProgressDialog(activity, null,
										activity.getString(R.string.alipay_is_success_get_meshow_money),
										false, true);
								activity.progressDialog.setCanceledOnTouchOutside(false);
							}
							HttpManager.getInstance().enqueueRefreshMoney(activity.roomId);
						} else {
							Intent broadcastIntent = new Intent("game.external.code.pay.result");
							broadcastIntent.putExtra("kk_appid", activity.appId);
							broadcastIntent.putExtra("params", activity.orderId);
							activity.sendBroadcast(broadcastIntent);
							DebugLog.logInfo(AlipayActivity.TAG, "send result to game.");

							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					} else {
						int errorCode;
						try {
							errorCode = Integer.valueOf(resultStatus);
						} catch (NumberFormatException err) {
							err.printStackTrace();
							// A non-numeric status, including the unparsed prefix, becomes 6002
							// and gets the generic unknown-error toast.
							errorCode = 6002;
						}
						DebugLog.logInfo(AlipayActivity.TAG, "errorCode=" + errorCode);
						if (errorCode == 6000) {
							CommonUtil.showToastResId(activity, R.string.alipay_remote_server_failed);
						} else {
							// Code 6001 shows nothing; every code other than 6000 and 6001 shows
							// the generic error and is logged as an error.
							if (errorCode != 6001) {
								CommonUtil.showToastResId(activity, R.string.payment_unknown_error);
								DebugLog.logError(AlipayActivity.TAG, "errorCode=" + errorCode);
							}
						}
					}
				}  catch (Exception err) {
					err.printStackTrace();
					CommonUtil.showToast(activity, result);
				}
				break;
			}
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
