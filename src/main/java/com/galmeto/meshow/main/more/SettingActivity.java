/*
 * Builds the settings screen and shows or hides the bind, reset-password and update rows by login,
 * password and channel state. It registers with MessageDispatcher and handles four message types
 * in onMsg: 10001013 (the bind and reset rows return), 10001025 (logout result), 10007002 (version
 * check) and 40000012 (password set). A logout may go through a password dialog, a server call or
 * the local LogoutTask. A successful server result and the local task's 10001025 message both
 * reach onMsg, which posts handler message 1 and so calls onLogoutSuccess. That method opens the
 * login screen, unregisters and finishes.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.parser.VersionParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.GexinSdkMsgReceiver;
import com.galmeto.meshow.main.PasswordDialog;

public class SettingActivity extends Activity implements MessageDispatcher.AppMessageListener {

	private final String TAG = SettingActivity.class.getSimpleName();

	/**
	 * Dialog opened by startLogout when a password must be set first; onMsg stops its loading
	 * state on each 40000012 result and drops it after a success.
	 */
	PasswordDialog passwordVerifier = null;
	/**
	 * Set next to passwordVerifier so that a successful 40000012 result goes on to the server
	 * logout; onMsg clears it once that starts.
	 */
	boolean waitingPasswordSet = false;

	/**
	 * Gate for 10007002 results: onMsg handles version results only while this is true, and
	 * markCheckingVersion sets it.
	 */
	boolean checkingVersion = false;

	private TextView curVersionText;
	private ImageView newVersionImage;

	private View countBindView;
	private View resetPwdView;

	private View uni3gnetView;
	private ImageView uni3gnetNewImage;
	private TextView uni3gnetStateText;

	private Button logoutButton;

	/**
	 * Shared by the server and local logout paths; onMsg dismisses it on a 10001025 result, and
	 * LogoutTask.onPostExecute dismisses it as well.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Token returned by register; set to null after unregistering, so onDestroy and
	 * onLogoutSuccess each unregister at most once.
	 */
	String msgToken;

	@Override
	public void onBackPressed() {
		finish();
		// The transition is set right after finish, so this close slides out to the right while
		// the screen below stays in place.
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new LogoutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_more_setting);

		TextView tv = (TextView) findViewById(R.id.kk_title_text);
		tv.setText(R.string.menu_setting_text);

		ImageView leftButton = (ImageView) findViewById(R.id.left_bt);		
		leftButton.setOnClickListener(new SettingBackListener(this));
		View rightButton = findViewById(R.id.right_bt);
		rightButton.setVisibility(View.GONE);

		// 重置密码
		resetPwdView = findViewById(R.id.reset_pwd);
		resetPwdView.setOnClickListener(new SettingResetPasswordListener(this));
		// 当前版本
		curVersionText = (TextView) findViewById(R.id.cur_version);
		// 最新版本
		newVersionImage = (ImageView) findViewById(R.id.new_version_image);
		// 注册与绑定
		countBindView = findViewById(R.id.count_bind);
		countBindView.setOnClickListener(new SettingBindListener(this));

		// While logged out, both rows start hidden; onResume and a successful 10001013 message
		// show them again.
		if(GameSettings.getInstance().isLoggedOut()){
			countBindView.setVisibility(View.GONE);
			resetPwdView.setVisibility(View.GONE);
		}

		uni3gnetView = findViewById(R.id.uni_3gnet);
		uni3gnetNewImage = (ImageView) findViewById(R.id.uni_3gnet_new);
		uni3gnetStateText = (TextView) findViewById(R.id.uni_3gnet_state);
		uni3gnetView.setOnClickListener(new SettingWirelessPlansListener(this));
		findViewById(R.id.feedback).setOnClickListener(new SettingFeedBackListener(this));
		findViewById(R.id.notify_setting).setOnClickListener(new SettingNotifyListener(this));
		// 检测更新
		if (RoomDialogUtil.isSpecialChannel()) {
			findViewById(R.id.check_version).setVisibility(View.GONE);
		} else {
			findViewById(R.id.check_version).setVisibility(View.VISIBLE);
			findViewById(R.id.check_version).setOnClickListener(new SettingCheckUpdateListener(this));
		}
		// 关于
		findViewById(R.id.about_view).setOnClickListener(new SettingAboutListener(this));

		logoutButton = (Button) findViewById(R.id.logout_view);

		// Registered here and unregistered in onDestroy or onLogoutSuccess, whichever comes first.
		msgToken = MessageDispatcher.getInstance().register(this);

		// Without a password the reset row stays hidden; onResume shows it again only if
		// hasPassword becomes true.
		if (!GameSettings.getInstance().hasPassword()) {
			resetPwdView.setVisibility(View.GONE);
		}

		//有最新版本,显示new标识
		if(GameSettings.getInstance().hasNewVersion()){
			newVersionImage.setVisibility(View.VISIBLE);
			curVersionText.setText(getString(R.string.more_setting_new_version)+GameSettings.getInstance().getVersionName());
		}else{
			newVersionImage.setVisibility(View.INVISIBLE);
			curVersionText.setText(getString(R.string.more_setting_cur_version)+ UpdateManager.getVersionName(this));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (msgToken != null) {
			MessageDispatcher.getInstance().unregister(msgToken);
			msgToken = null;
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 10001013:
			if (msg.getResultCode() == 0) {
				// On success the bind row always shows, while the reset row follows hasPassword.
				countBindView.setVisibility(View.VISIBLE);

				if (GameSettings.getInstance().hasPassword()) {
					resetPwdView.setVisibility(View.VISIBLE);
				}
				else {
					resetPwdView.setVisibility(View.GONE);
				}
			}
			break;
		case 10001025:
			DebugLog.logInfo(TAG, "HTTP_LOGOUT rc = " + msg.getResultCode());
			// The loading dialog closes for every result code, so a failure returns the user to
			// the screen with no further action.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if (msg.getResultCode() == 0) {
				// Success goes through handler message 1 rather than a direct call, so
				// onLogoutSuccess runs from the handler queue.
				Message message = handler.obtainMessage(1);
				handler.sendMessage(message);
				
				if(GameSettings.getInstance().isLoggedOut()){
					countBindView.setVisibility(View.GONE);
					resetPwdView.setVisibility(View.GONE);
				}
			}
			break;
		case 10007002:
			// Results are handled only while checkingVersion is set and the lParam is not 8; any
			// other version result is ignored here.
			if (msg.getLParam() != 8 && checkingVersion) {
				int version_rc = msg.getResultCode();
				DebugLog.logInfo(TAG, "check version rc="+version_rc);

				UpdateManager.getInstance().onCheckComplete();

				// A failed forced check shows a toast with the mapped error and clears the force
				// flag; a failed background check is only logged.
				if (version_rc != 0 && UpdateManager.isForceCheck()) {
					UpdateManager.clearForceCheck(false);
					DebugLog.logInfo(TAG, "check version error");
					CommonUtil.showToast(
							SettingActivity.this,
							getString(R.string.soft_check_failed) + ","
									+ getString(ErrorCodeMapper.getErrorStringId(version_rc)));
					return;
				}else if(version_rc != 0){
					DebugLog.logInfo(TAG, "check version error in background");
					return;
				}
				GameSettings.getInstance().setRoomGuideHidden(false);
				VersionParser vp = (VersionParser) msg.getData();
				String newVersionName = vp.getLatestVersionName();
				String desc = vp.getLatestVersionDesc();
				String url = vp.getLatestVersionUrl();
				int updateFlag = vp.getCheckResult();
				// A flag of 1 means no update dialog, only a toast; any other flag is passed to
				// showUpdateDialog along with the parsed version data.
				if (updateFlag == 1) {
					GameSettings.getInstance().setUpdateChecked(false);
					CommonUtil.showToastResId(SettingActivity.this, R.string.soft_check_newest);
				} else {
					DebugLog.logInfo(TAG, "-----------version info-------------");
					DebugLog.logInfo(TAG, "newVersionName = " + newVersionName);
					DebugLog.logInfo(TAG, "desc = " + desc);
					DebugLog.logInfo(TAG, "url = " + url);
					DebugLog.logInfo(TAG, "updateFlag = " + updateFlag);
					// Without a download URL no dialog opens, even when the flag asks for an
					// update.
					if (!TextUtils.isEmpty(url))
						UpdateManager.getInstance().showUpdateDialog(
								newVersionName, desc, url,
								updateFlag, SettingActivity.this);
				}
			}
			break;
		case 40000012:

			if (passwordVerifier != null) {
				// Loading stops for every result, success or failure, before the code is checked.
				passwordVerifier.resetLoading();
			}

			if (msg.getResultCode() == 0) {

				if (passwordVerifier != null) {
					passwordVerifier.dismiss();
					passwordVerifier = null;
				}

				// Only a password dialog opened by startLogout sets this flag, so a password set
				// elsewhere shows no toast and starts no logout.
				if (waitingPasswordSet) {
					waitingPasswordSet = false;
					// 显示密码设置成功的消息
					CommonUtil.showToastResId(this, R.string.kk_set_password_ok);

					loadingDialog = new LoadingDialog(this);
					loadingDialog.setMessage(getString(R.string.more_setting_logout_ing));
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.setCancelable(false);
					loadingDialog.show();
					HttpManager.getInstance().logout();
				}
			}
            else {
                // A failure toast shows only when lParam is zero or below; positive lParam values
                // give no message here.
                if(msg.getResultCode()!=0 && msg.getLParam()<=0) {
                    //密码设置失败
                    CommonUtil.showToastResId(this, R.string.kk_set_password_failed);
                }
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The button label and listener are rebuilt on every resume, so they match the login state
		// at the time the screen returns.
		if(GameSettings.getInstance().isLoggedOut()){
			logoutButton.setText(getString(R.string.login));
			logoutButton.setOnClickListener(new LogoutLoginClickListener(this));
		}else{
			logoutButton.setText(getString(R.string.more_setting_logout));
			logoutButton.setOnClickListener(new LogoutClickListener(this));
		}
		// Rows hidden in onCreate come back once the user is logged in; the reset row shows only
		// if a password exists.
		if(!GameSettings.getInstance().isLoggedOut()){
			countBindView.setVisibility(View.VISIBLE);
			DebugLog.logInfo(TAG, "godeye !!hasPassWord="
					+GameSettings.getInstance().hasPassword());
			if (GameSettings.getInstance().hasPassword()) {
				resetPwdView.setVisibility(View.VISIBLE);
			}
		}
		CommonUtil.addTimedTask();
		// The uni 3G rows are hidden on every resume, even though onCreate attaches a click
		// listener to them.
		uni3gnetNewImage.setVisibility(View.GONE);
		uni3gnetView.setVisibility(View.GONE);
		uni3gnetStateText.setVisibility(View.GONE);
		
		//页面事件
    	StatsEvents.reportPage(StatsEvents.eventCode15, StatsEvents.eventCode1100);
	}

	// Clears the local login state and returns to the login screen.
	static void onLogoutSuccess(SettingActivity activity) {
		// The user list is emptied first, and the broadcast to GexinSdkMsgReceiver carries
		// clear=true, before the 2007 and 2035 messages are sent.
		GameSettings.getInstance().setUserList(null);
		Intent clearIntent = new Intent(activity, GexinSdkMsgReceiver.class);
		clearIntent.putExtra("clear", true);
		activity.sendBroadcast(clearIntent);
		MessageDispatcher.getInstance().send(new AppMessage(2007, 0, 0, null, null, null));
		MessageDispatcher.getInstance().send(new AppMessage(2035, 0, 0, null, null, null));
		Intent loginIntent = new Intent(activity, UserLogin.class);
		loginIntent.putExtra("Fragment", "game");
		// CLEAR_TOP makes an existing UserLogin in the task come to the front, with the activities
		// above it removed.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(loginIntent);

		// Unregistering here means no more messages reach this activity after logout, and
		// onDestroy then finds a null token and skips it.
		if (activity.msgToken != null) {
			MessageDispatcher.getInstance().unregister(activity.msgToken);
			activity.msgToken = null;
		}

		activity.finish();
	}

	/**
	 * Sets checkingVersion so onMsg handles the next 10007002 result; it returns true and stores
	 * true whatever value is passed.
	 */
	static boolean markCheckingVersion(SettingActivity activity, boolean value) {
		activity.checkingVersion = true;
		return true;
	}

	/**
	 * Clears waitingPasswordSet and returns false whatever value is passed.
	 */
	static boolean clearWaitingPasswordSet(SettingActivity activity, boolean value) {
		activity.waitingPasswordSet = false;
		return false;
	}

	/**
	 * Builds the logout confirmation dialog: OK goes to SettingLogoutListener, Cancel to
	 * SettingCancelListener, and touching outside or pressing back also closes it.
	 */
	static void showLogoutConfirmDialog(SettingActivity activity) {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(activity);
		builder.setMessage(Html.fromHtml(activity.getString(R.string.more_setting_logout_remind)));
		builder.setPositiveColor(R.color.kk_standard_orange);
		builder.setPositiveButton(R.string.kk_ok, new SettingLogoutListener(activity));
		builder.setNegativeColor(R.color.kk_room_text_gray);
		builder.setNegativeButton(R.string.kk_cancel, new SettingCancelListener(activity));
		builder.setCanceledOnTouchOutside(true);
		builder.setCancelable(Boolean.valueOf(true));
		builder.create().show();
	}

	// Asks for a password first if one must be set, otherwise logs out locally or via the server.
	static void startLogout(SettingActivity activity) {
		// A login state below zero together with a pending password requirement opens the password
		// dialog; the logout then resumes when a 40000012 success arrives.
		if (GameSettings.getInstance().getLoginState() < 0
				&& GameSettings.getInstance().isNeedSetPassword()) {
			activity.passwordVerifier = new PasswordDialog(activity, false);
			activity.passwordVerifier.setCallback(new SettingRefreshCallback(activity));
			activity.passwordVerifier.show();
			activity.waitingPasswordSet = true;
		} else if (TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
			Message message = activity.handler.obtainMessage(2);
			activity.handler.sendMessage(message);
		} else {
			// The dialog cannot be cancelled, so it stays up until onMsg receives the 10001025
			// result.
			activity.loadingDialog = new LoadingDialog(activity);
			activity.loadingDialog.setMessage(activity.getString(R.string.more_setting_logout_ing));
			activity.loadingDialog.setCanceledOnTouchOutside(false);
			activity.loadingDialog.setCancelable(false);
			activity.loadingDialog.show();
			HttpManager.getInstance().logout();
		}
	}
	
	/**
	 * Inner class that uses the activity's loadingDialog, handler and TAG. It clears login data
	 * off the main thread and then hands the result back through handler message 3.
	 */
	class LogoutTask extends AsyncTask {
		private Context context;
		
		LogoutTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(Object aResult) {
			// onMsg may already have dismissed the dialog on the same 10001025 message, so
			// isShowing is checked first.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();				
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground and replaces the shared loadingDialog
			// field.
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(getString(R.string.more_setting_logout_ing));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			DebugLog.logDebug(TAG, "==============logout_111111");
			// Runs on a worker thread; the message is posted only after login data and cache are
			// cleared, so onLogoutSuccess follows the cleanup.
			GameSettings.getInstance().clearLoginData();
			GameSettings.getInstance().clearCache();
			handler.obtainMessage(3).sendToTarget();
			return null;
		}
		
	}
}
