/*
 * Lets the user type feedback, sends it to the server and reports the result. onCreate registers
 * for messages and wires the title buttons, passing the initially disabled send button to
 * FeedBackInputWatcher. submitFeedback checks the connection and the trimmed text, shows a
 * progress dialog and enqueues the task; onMsg closes the dialog and shows a toast when message
 * type 10007001 arrives. onDestroy unregisters, dismisses the dialog and flushes the queue.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

public class FeedBack extends Activity implements MessageDispatcher.AppMessageListener {
	private final String logTag = "FeedBack";
	EditText feedbackInput;
	ProgressDialog progressDialog;
	/**
	 * Set in onPause and cleared in onResume; onMsg shows the invalid-token dialog only while it
	 * is false.
	 */
	private boolean paused;
	/**
	 * Key from MessageDispatcher.register in onCreate, used by onDestroy to unregister.
	 */
	private String listenerToken;
	RequestQueue presenter = new RequestQueue();

	// 校验网络和输入内容后提交反馈
	void submitFeedback() {
		// Connection type 0 blocks sending. The content is trimmed, so text of only spaces counts
		// as empty and shows the hint toast. The connection type is read again and sent with the
		// content, and a null task is not enqueued, which leaves the progress dialog open.
		if (CommonUtil.getConnectionType(this) == 0) {
			CommonUtil.showToastResId(this, R.string.kk_error_no_network);
		} else {
			String content = feedbackInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonUtil.showToastResId(this, R.string.more_setting_feedback_hint);
			} else {
				progressDialog.setMessage(getString(R.string.more_setting_feedback_committing));
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				ServerTask serverTask = HttpManager.getInstance().enqueueFeedback(content, CommonUtil.getConnectionType(this));
				if (serverTask != null) {
					presenter.enqueue(serverTask);
				}
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_more_feedback);
		listenerToken = MessageDispatcher.getInstance().register(this);
		progressDialog = new ProgressDialog(this);
		
		feedbackInput = (EditText) findViewById(R.id.edittext);
		
		// title
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_feedback);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FeedBackCloseListener(this));
        
        TextView rightBtn = (TextView) findViewById(R.id.right_bt_text);
        rightBtn.setClickable(true);
        // Send starts disabled; turning it on is left to FeedBackInputWatcher, which receives this
        // button.
        rightBtn.setEnabled(false);
        rightBtn.setText(R.string.kk_group_send_str);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new FeedBackSubmitListener(this));
        
        feedbackInput.addTextChangedListener(new FeedBackInputWatcher(this, rightBtn));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.getInstance().unregister(listenerToken);
		listenerToken = null;

		feedbackInput = null;
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		presenter.flush();
	}

	
	@Override
	public void onMsg(AppMessage msg) {
		// 30001005 is checked first for any message type; for the feedback type it also closes the
		// progress dialog.
		if (msg.getResultCode() == 30001005) {
			if (10007001 == msg.getMessageType() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(!isFinishing()&& !paused){	
				RoomDialogUtil.showConfirmDialog(this, 
						ResourceHelper.getAppName(), 
						getString(R.string.kk_error_http_invalid_token), 
						false);		
			}
        }else if(10007001 == msg.getMessageType()) {
			int resultCode = msg.getResultCode();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
        	// On success the input is cleared; on failure the text stays in place so it can be
        	// sent again.
        	if (resultCode != 0) {
				DebugLog.logError(logTag, "feedBack failed->" + resultCode);
        		CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(resultCode)));
        	} else {
        		CommonUtil.showToastResId(this, R.string.more_setting_feedback_commit_success);
        		feedbackInput.setText("");
        	}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

}
