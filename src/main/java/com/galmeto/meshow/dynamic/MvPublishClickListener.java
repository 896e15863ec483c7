package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.meshow.R;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.upload.UploadListener;

import org.json.JSONObject;

import java.io.File;

/**
 * Publish: the video goes up as a file first (type 4097); once it is stored, the dynamic is
 * published with its url (type 0, media type 3, a video), and the page closes on the answer.
 */
final class MvPublishClickListener implements View.OnClickListener, UploadListener, MessageListener {
	private final UserDynamicNewMV activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String listenerKey;

	MvPublishClickListener(UserDynamicNewMV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.getNetworkState(activity) == 0) {
			AppUtils.showToast(activity, R.string.kk_error_no_network);
			return;
		}
		if (activity.videoPath == null || !new File(activity.videoPath).exists()) {
			AppUtils.showToast(activity, R.string.kk_error_file_not_found);
			return;
		}
		activity.progressDialog.setMessage(activity.getString(R.string.kk_uploading));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		ConnectionManager.getInstance().addTask(new DownloadItem(activity.videoPath, 4097), this,
				System.currentTimeMillis());
	}

	@Override
	public void onProgress(int position, int length, JSONObject data) {
	}

	@Override
	public void onSuccess(JSONObject data) {
		listenerKey = MessageCenter.getInstance().register(this);
		if (RankService.getInstance().publishDynamic(0, 3, 0, data.optString("url"), "",
				activity.descriptionInput.getText().toString()) == null) {
			failed();
		}
	}

	@Override
	public void onError(Throwable error, JSONObject data) {
		failed();
	}

	@Override
	public void onMessage(MessageEvent event) {
		if (event.getType() != 10006002) {
			return;
		}
		if (event.getResult() != 0) {
			failed();
			return;
		}
		stopListening();
		activity.progressDialog.dismiss();
		AppUtils.showToast(activity, R.string.kk_dynamic_publish_success);
		Intent result = new Intent();
		result.putExtra("refurbish", true);
		activity.setResult(UserDynamicNewMV.RESULT_OK, result);
		activity.finish();
	}

	private void failed() {
		stopListening();
		activity.progressDialog.dismiss();
		AppUtils.showToast(activity, R.string.kk_dynamic_publish_failed);
	}

	/** Later, not while the dispatcher goes through its listeners, this one among them. */
	private void stopListening() {
		final String key = listenerKey;
		listenerKey = null;
		if (key != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MessageCenter.getInstance().unregister(key);
				}
			});
		}
	}
}
