/*
 * Login screen that signs a user in with the typed account and password, with a token saved for
 * the most recent account, or through Weibo, QQ or WeChat authorization. Each entry point sets
 * loginType, clears the other platforms' loginer objects and hands a request to HttpManager or the
 * platform SDK. The outcome arrives later as an AppMessage in onMsg, which reads loginType to
 * decide how to finish, navigate or offer registration. Recent accounts from LoginLogDatabase fill
 * the account field and a popup list, whose state is kept in dropdownShowing and dropdownWindow.
 * Many small listener classes call back into the package-private fields and methods here.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.login.QqAuthListener;
import com.galmeto.game.login.QqLogin;
import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Dimensions;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.chat.db.GroupDatabaseHelper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.account.openplatform.WeiboAuthHandler;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers with MessageDispatcher in onCreate and unregisters in onDestroy, so onMsg receives
 * messages only between those two calls; onUserId is the LoginLogDatabase callback side.
 */
public class UserLoginNew extends Activity implements View.OnClickListener, MessageDispatcher.AppMessageListener,
		LoginLogDatabase.UserIdCallback {
	/**
	 * Intent extra key whose value can start a third-party login straight from onCreate; the three
	 * values below select Weibo, QQ or WeChat, and any other value or none leaves the form shown.
	 */
	public static String extraLoginChannel = "loginchannel";
	public static String extraLoginChannelWeibo = "loginchannelweibo";
	public static String extraLoginChannelQq = "loginchannelqq";
	public static String extraLoginChannelWeixin = "loginchannelweixin";

	/**
	 * Static handle on the live instance, set in onCreate and set back to null in onDestroy.
	 */
	public static Activity currentActivity;
	private QqAuthListener qqLoginListener;
	private Tencent tencent;

	private LoadingDialog loadingDialog;
	/**
	 * Which login is in flight: doLogin sets 0, qqLoginButtonClick 1, microbloggingButtonClick 2
	 * and weChatLogin 20. As an int field it starts at 0, so a login result that arrives before
	 * any button is pressed is handled as an account login.
	 */
	int loginType;
	/**
	 * Taken from the "roomId" extra with -1 when absent; onMsg treats -1 as "not from a room",
	 * while goToRegister and goToForgotPassword only forward it when it is above 0.
	 */
	long roomId;
	/**
	 * Value of the "Fragment" extra, forwarded to MainActivity, registration and password recovery
	 * so they can return to that page.
	 */
	String fragment;

	/**
	 * At most one of the three loginer fields is non-null after a platform button, because each
	 * entry point nulls all three before creating its own.
	 */
	RoomInfoCallback weChatLoginer;
	WeiboLoginCallback weiboLoginer;

	private com.weibo.sdk.android.b_2 weiboAuthInfo;
	private com.weibo.sdk.android.a.a_2 ssoHandler;
	QqLogin qqLoginer;
	/**
	 * Built lazily in onClick; closing it through the arrow button also nulls it so the next click
	 * rebuilds the list from savedAccounts.
	 */
	PopupWindow dropdownWindow;
	LoginLogDatabase accountStore;

	// -3: ID 登录, -4: 手机号登录
	int loginMode = -2;
	private final String wechatPackage = "com.tencent.mm";
	private final String weixinUrl = "http://weixin.qq.com/m";

	boolean dropdownShowing = false;
	/**
	 * When true, doLogin sends the typed account and password even if a saved token exists;
	 * initUIListeners resets it to false.
	 */
	boolean usePasswordLogin = false;
	boolean loginEnabled = true;

	/**
	 * Holds the ServerTasks that doLogin enqueues; onDestroy flushes it.
	 */
	private RequestQueue loginManager = new RequestQueue();

	/**
	 * Recent accounts from LoginLogDatabase; index 0 is the one prefilled into the account field.
	 */
	ArrayList<String> savedAccounts = new ArrayList<String>();
	/**
	 * Row views cached on each dropdown row via setTag so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		private TextView nameText;
		private ImageButton deleteButton;
	}

	int selectedIndex = 0;
	boolean isFirstShow = true;
	private String loginChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_login_new);
		currentActivity = this;
		// The returned id is kept because unregistering in onDestroy needs it.
		msgRegistrationId = MessageDispatcher.getInstance().register(this);

		mRootView = (KeyboardLayout) findViewById(R.id.root_view);
		mBtnLoginWith = (LinearLayout)findViewById(R.id.bottom_btn_layout);
		mLayoutLogin = (LinearLayout)findViewById(R.id.login_btn_layout);
		accountStore = LoginLogDatabase.getInstance(getApplicationContext());


		ensureLoadingDialog();

		initUIListeners();

		mRootView.setKeyboardListener(new UserLoginKeyboardListener(this));

		mRootView.getViewTreeObserver().addOnPreDrawListener(new UserLoginPreDrawListener(this));

		// A click that reaches the root view itself, outside any child that handles clicks, closes
		// the screen.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loginChannel = getIntent().getStringExtra(extraLoginChannel);

		// The platform buttons receive a null view here; none of the three entry points reads its
		// view argument.
		if(extraLoginChannelWeibo.equals(loginChannel)){
			microbloggingButtonClick(null);
		}else if(extraLoginChannelQq.equals(loginChannel)){
			qqLoginButtonClick(null);
		}else if(extraLoginChannelWeixin.equals(loginChannel)){
			weChatLogin(null);
		}
	}

	int lastWidth;
	int lastHeight;
	int keyboardBottom;
	LinearLayout mBtnLoginWith;
	LinearLayout mLayoutLogin;
	/**
	 * Wires every view of the form, fills it from the most recent saved account and adjusts the
	 * layout on short screens.
	 */
	private void initUIListeners() {
		((ImageView) findViewById(R.id.login_close_btn))
				.setOnClickListener(new BackClickListener(this));
		((Button) findViewById(R.id.register_btn)).setOnClickListener(new NextStepClickListener(this));
		((LinearLayout) findViewById(R.id.login_forget_layout)).setOnClickListener(new ServiceClickListener(this));

		accountEdit = (EditText) findViewById(R.id.edit_account);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);
		loginButton = (Button) findViewById(R.id.login_btn);
		dropdownButton = (ImageButton) findViewById(R.id.dropdown_button);
		deletePwdButton = (ImageButton) findViewById(R.id.delete_pwd_button);
		deleteAccountButton = (ImageButton) findViewById(R.id.delete_account_button);
		showPasswordButton = (Button) findViewById(R.id.is_show_password);

		// With no saved accounts the arrow is hidden and the login button starts disabled; with at
		// least one, the first account and its token prefill the form.
		savedAccounts = accountStore.getRecentAccounts();
		dropdownButton.setOnClickListener(this);
		if(savedAccounts.size()>0){
			dropdownButton.setOnClickListener(this);

			final String firstAccount = savedAccounts.get(0);
			accountEdit.setText(firstAccount);
			// Holds a stored token, not a typed password; when it is non-empty the password field
			// only shows twelve asterisks as a placeholder and doLogin sends the token instead.
			savedPassword = accountStore.getTokenByAccount(firstAccount);
			
			if (savedPassword != null && !savedPassword.equalsIgnoreCase("")) {
				pwdEdit.setText("************");
				isShowPassword = true;
				showPasswordButton.setVisibility(View.GONE);
				showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
				pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Stores the current loginMode, which is still its initial -2 at this point.
			GameSettings.getInstance().setLoginMode(loginMode);
		}else{
			dropdownButton.setVisibility(View.GONE);
			showPasswordButton.setVisibility(View.VISIBLE);
			loginButton.setEnabled(false);
		}
		deleteAccountButton.setOnClickListener(new ClearAccountAndPasswordListener(this));
		deletePwdButton.setOnClickListener(new ClearPasswordClickListener(this));

		// Both calls return the same LayoutParams object, so when the arrow is visible the 30dp
		// right margin replaces the 5px one and keeps the clear button from overlapping the arrow.
		accountDeleteParams = (RelativeLayout.LayoutParams) deleteAccountButton.getLayoutParams();
		accountDeleteParams.setMargins(0, 0, 5, 0);
		if (dropdownButton.getVisibility() != View.GONE) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteAccountButton.getLayoutParams();
			lp.setMargins(0, 0, CommonUtil.dpToPx(this, 30), 0);
			deleteAccountButton.setLayoutParams(lp);
		}
		accountEdit.setCursorVisible(false);
		usePasswordLogin = false;
		deleteAccountButton.setVisibility(View.GONE);
		showPasswordButton.setOnClickListener(new TogglePasswordVisibilityListener(this));

		accountEdit.addTextChangedListener(accountWatcher);
		pwdEdit.addTextChangedListener(pwdWatcher);
	
		dropdownShowing = false;

		accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
		pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

		loginButton.setOnClickListener(new LoginClickListener(this));
		
		accountEdit.setOnTouchListener(new InputTouchListener(this));
		
		roomId = getIntent().getLongExtra("roomId", -1);
		fragment = getIntent().getStringExtra("Fragment");
		
        DebugLog.logInfo("UserLogin", "hahahaha," + fragment);

        // The QQAuth instance is a static field created once and shared by later instances;
        // qqLoginButtonClick calls it without a null check, so it must be set here first.
        if(RoomDialogUtil.qqAuth == null)
        	RoomDialogUtil.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		} 

		// On short screens the logo and form are moved up: the logo gets a 34dp top margin and the
		// form 34 + 20 + 101 = 155dp, with 11dp on each side.
		if (StoragePaths.screenLongSide <= 800) {
			int paddingLeftRight = CommonUtil.dpToPx(this, 11);
			int TopMargin = CommonUtil.dpToPx(this, 34);
			int marginTop = TopMargin + CommonUtil.dpToPx(this, 20);
			ImageView logoImg = (ImageView) findViewById(R.id.login_top_bg);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0,TopMargin, 0, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			logoImg.setLayoutParams(lp);

			RelativeLayout linearLayout = (RelativeLayout) this.findViewById(R.id.login_edit_layout);
			int leftAndRight = paddingLeftRight;
			marginTop += CommonUtil.dpToPx(this, 101);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(leftAndRight, marginTop, leftAndRight, 0);
			linearLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Runs for any dismissal, including outside taps; it resets the flag and arrow but keeps
	 * dropdownWindow, so the next arrow click shows the same window again instead of rebuilding
	 * it.
	 */
	final private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			dropdownShowing = false;

			dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
		}
	};

	/**
	 * Adapter for the account popup; rows are built by hand in getView, so the from/to mapping
	 * passed to SimpleAdapter does not bind the rows, and the resource argument is replaced by the
	 * dropdown layout.
	 */
	final class DropdownAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> items;
		final UserLoginNew userLogin = UserLoginNew.this;

		public DropdownAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from,
				int[] to) {
			super(context, data, R.layout.kk_user_login_dropdown, from, to);
			items = data;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(final int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			System.out.println(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UserLoginNew.this).inflate(R.layout.kk_user_login_dropdown, null);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete);
				holder.nameText = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row map's "name" entry holds the account string set in onClick.
			holder.nameText.setText(items.get(position).get("name").toString());

			// New listeners are attached on every bind so a recycled row always carries its
			// current position.
			holder.nameText.setOnClickListener(new AccountDropdownItemClickListener(this, position));

			holder.deleteButton.setOnClickListener(new AccountDropdownClickListener(this, position));

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// 横向退出
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@Override
	public void onClick(final View v) {

		if (savedAccounts == null || savedAccounts.size() < 0) {
			return;
		}

		if (dropdownWindow != null) {
			if (!dropdownShowing) {
				dropdownWindow.showAsDropDown(accountEdit);
				deleteAccountButton.setVisibility(View.GONE);
				accountEdit.setCursorVisible(false);
				dropdownShowing = true;

				dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
			} else {
				dropdownShowing = false;
				dropdownWindow.dismiss();
				dropdownWindow = null;

				dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
			}
		} else {
			final ArrayList<String> accountSet = savedAccounts;
			dropdownData = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < accountSet.size(); i++) {
				final HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", accountSet.get(i));
				item.put("drawable", R.drawable.kk_kecked_dialog_close_normal);

				dropdownData.add(item);
			}
			dropdownAdapter = new DropdownAdapter(UserLoginNew.this, dropdownData, R.layout.kk_user_login_dropdown,
					new String[] { "name", "drawable" }, new int[] { R.id.textview, R.id.delete });
			dropdownList = new ListView(UserLoginNew.this);
			dropdownList.setAdapter(dropdownAdapter);
			dropdownList.setDivider(getResources().getDrawable(R.drawable.kk_box_line));

			// Width matches the account field, and the focusable flag makes outside taps dismiss
			// it through dismissListener.
			dropdownWindow = new PopupWindow(dropdownList, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			dropdownWindow.setOutsideTouchable(true);
			dropdownWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.kk_box_bg));

			dropdownWindow.setOnDismissListener(dismissListener);

			// The flag is forced false just before the check, so a newly built window always takes
			// the show branch.
			dropdownShowing = false;
			if (!dropdownShowing) {
				dropdownShowing = true;
				dropdownWindow.showAsDropDown(accountEdit);
				deleteAccountButton.setVisibility(View.GONE);
				accountEdit.setCursorVisible(false);
				dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
			} else {
				dropdownShowing = false;
				dropdownWindow.dismiss();
				dropdownWindow = null;
				dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		currentActivity = null;
		weiboLoginer = null;
		weChatLoginer = null;
		qqLoginer = null;

		MessageDispatcher.getInstance().unregister(msgRegistrationId);
		msgRegistrationId = null;

		accountEdit = null;
		pwdEdit = null;
		hideLoading();
		loadingDialog = null;

		if (qqLoginListener != null) {
			qqLoginListener.onCancel();
			qqLoginListener = null;
		}

		if (dropdownWindow != null) {
			dropdownWindow.dismiss();
			dropdownWindow = null;
		}

		savedPassword = "";
		loginEnabled = true;

		loginManager.flush();

	}

	public void microbloggingButtonClick(final View view) {

		loginType = 2;

		qqLoginer = null;
		weiboLoginer = null;
		weChatLoginer = null;
		weiboLoginer = new WeiboLoginCallback();
		weiboAuthInfo = com.weibo.sdk.android.b_2.a("YOUR_WEIBO_APP_KEY", "http://api.weibo.com/oauth2/default.html",
				"email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read,"
						+ "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog,"
						+ "invitation_write");

		// 创建微博实例
		ssoHandler = new com.weibo.sdk.android.a.a_2(UserLoginNew.this, weiboAuthInfo);
		// 发起授权请求
		ssoHandler.a(new WeiboAuthHandler(UserLoginNew.this, weiboLoginer));

		StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);
}

	public void qqLoginButtonClick(final View view) {

		weiboLoginer = null;
		qqLoginer = null;
		weChatLoginer = null;
		loginType = 1;
		qqLoginer = new QqLogin();

		if (!RoomDialogUtil.qqAuth.isSessionValid()) {
			qqLoginListener = new QqAuthListener(UserLoginNew.this, qqLoginer);
			RoomDialogUtil.qqAuth.login(UserLoginNew.this, "all", qqLoginListener);
		} else {
			RoomDialogUtil.qqAuth.logout(UserLoginNew.this);
		}

		StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);

	}

	public void weChatLogin(final View view) {

		if (isWechatReady()) {
			weiboLoginer = null;
			weChatLoginer = null;
			qqLoginer = null;
			weChatLoginer = new RoomInfoCallback();
			loginType = 20;

			try {
				final Intent intent = new Intent(UserLoginNew.this, Class.forName(this.getPackageName()
						+ ".wxapi.WXEntryActivity"));
				intent.putExtra("loginType", "wechat_login");
				startActivity(intent);
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			}

			StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);
		}
	}

	@Override
	public void onMsg(final AppMessage msg) {
		DebugLog.logInfo("UserLogin", "onMsg->" + msg.getMessageType());
		// The login result branch reads the result code, the server token from the H param and the
		// user id from the L param.
		if (10001013 == msg.getMessageType() && (loginType == 0 || loginType == 2 || loginType == 1 || loginType == 20)) {
			final int resultCode = msg.getResultCode();
			if (resultCode == 0) {
				GameSettings.getInstance().checkClientId();

				final String localToken = GameSettings.getInstance().getSavedToken();
				String serverToken = msg.getHParamStr();
				final int userId = msg.getLParam();

				
				// Only for account login, and only when both tokens exist and differ: one task
				// logs the login with server token, local token and user id, another stores the
				// local token.
				if (loginType == 0 && localToken != null && serverToken != null
						&& !localToken.equalsIgnoreCase(serverToken)) {
					accountStore.enqueueLoginTask(serverToken, localToken, userId, LoginLogDatabase.LoginLogTask.DB_ACTION_LOGIN_LOG);
					accountStore.enqueueLoginTask(null, localToken, 0, LoginLogDatabase.LoginLogTask.DB_ACTION_ADD_TOKEN);
				}
				
				hideLoading();

				final Dimensions d = (Dimensions) msg.getData();

				// True only when the data holds positive width and height; in that case this
				// handler neither navigates nor finishes, in either branch below.
				boolean hasPortrait = d != null && d.getWidth() > 0 && d.getHeight() > 0;

				// Outside a room, a non-empty fragment opens MainActivity with CLEAR_TOP on that
				// fragment before finishing; with an empty fragment the screen just finishes.
				if (roomId == -1) {
					if (!hasPortrait)
					{
						if (!TextUtils.isEmpty(fragment))
						{
							Intent intent = new Intent(this, MainActivity.class);
		                    intent.putExtra("Fragment", fragment);
		                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    startActivity(intent);
						}
						finish();
					}
				} else {
					if (!hasPortrait) {
						// Inside a room, the room action is broadcast with the caller's
						// "backClass" extra and the room id.
						CommonUtil.broadcastRoomAction(this, getIntent().getStringExtra("backClass"), roomId);
						finish();
					}
				}
			} else {
				DebugLog.logError("UserLogin", "login failed->" + resultCode);

				// 账号密码错误，第三方登录时为账号未注册
				if (resultCode == 1070103) {
					// For account login the toast depends on loginMode, -3 and -4 getting their
					// own texts; for each platform the matching loginer, roomId and any backClass
					// go to OpenPlatformRegiste and this screen finishes.
					if (loginType == 0) {
						hideLoading();

						if (loginMode == -3) {
							CommonUtil.showToast(UserLoginNew.this, getString(R.string.kk_id_pwd_wrong));
						} else if (loginMode == -4) {
							CommonUtil.showToast(UserLoginNew.this, getString(R.string.kk_phone_pwd_wrong));
						} else {
							CommonUtil.showToast(UserLoginNew.this, getString(R.string.kk_account_pwd_wrong));
						}
					} else if (loginType == 2) {
						DebugLog.logWarn("UserLogin", "==>not registed and registe this uid");

						final Intent intent = new Intent(UserLoginNew.this, OpenPlatformRegiste.class);
						intent.putExtra("roomId", roomId);
						final String backClass = getIntent().getStringExtra("backClass");
						if(backClass != null){
							intent.putExtra("backClass", backClass);
						}
						intent.putExtra("loginer", weiboLoginer);
						try {
							startActivity(intent);
						} catch (final Exception e) {
							e.printStackTrace();
						}

						finish();
					} else if (loginType == 1) {
						DebugLog.logWarn("UserLogin", "==>not registed and registe this uid");

						final Intent intent = new Intent(UserLoginNew.this, OpenPlatformRegiste.class);
						intent.putExtra("roomId", roomId);
						final String backClass = getIntent().getStringExtra("backClass");
						if(backClass != null){
							intent.putExtra("backClass", backClass);
						}
						intent.putExtra("loginer", qqLoginer);
						try {
							startActivity(intent);
						} catch (final Exception e) {
							e.printStackTrace();
						}

						finish();
					} else if (loginType == 20) {
						DebugLog.logWarn("UserLogin", "==>not registed and registe this uid");

						final Intent intent = new Intent(UserLoginNew.this, OpenPlatformRegiste.class);
						intent.putExtra("roomId", roomId);
						final String backClass = getIntent().getStringExtra("backClass");
						if(backClass != null){
							intent.putExtra("backClass", backClass);
						}
						intent.putExtra("loginer", weChatLoginer);
						try {
							startActivity(intent);
						} catch (final Exception e) {
							e.printStackTrace();
						}

						finish();
					}
				} else {
					hideLoading();

					// Any other failure code is mapped to a string for a dialog whose retry button
					// uses LoginRetryListener and whose cancel button uses FinishActivityListener.
					final int stringId = ErrorCodeMapper.getErrorStringId(resultCode);
					KkDialogBuilder builder = new KkDialogBuilder(this);
					builder.setTitle(ResourceHelper.getAppName());
					builder.setMessage(getString(stringId));
					builder.setPositiveButton(R.string.kk_retry, new LoginRetryListener(this));
					builder.setNegativeButton(R.string.kk_cancel, new FinishActivityListener(this));
					builder.create().show();
				}
			}
		} else if (msg.getMessageType() == 10090) {
			showLoading();
		} else if (msg.getMessageType() == 10001006) {
			hideLoading();
		} else {
			switch (msg.getMessageType()) {
			// On success the open id and title from GiftShareData are copied into weChatLoginer's
			// room info before registerUser; weChatLoginer is the one weChatLogin created.
			case 2108:
				if (msg.getResultCode() == 0) {
					if (msg.getData() != null) {
						final GiftShareData giftData = (GiftShareData) msg.getData();
						weChatLoginer.getRoomInfo().setOpenId(giftData.getOpenId());
						weChatLoginer.getRoomInfo().setTitle(giftData.getTitle());
						weChatLoginer.registerUser();
					}
				} else {
					hideLoading();
					CommonUtil.showToastResId(this, R.string.wechat_login_authorize_failure);
				}
				break;
			// 微信授权返回
			case 2110:
				if (msg.getData() != null) {
					final SendAuth.Resp resp = (SendAuth.Resp) msg.getData();
					// Only errCode 0 continues by sending the code to HttpManager.weChatLogin; any
					// other code is ignored without feedback.
					switch (resp.errCode) {
					case 0: {
						HttpManager.getInstance().weChatLogin(resp.code);
						if (loadingDialog != null) {
							// This replaces the dialog's message for its whole life, because
							// ensureLoadingDialog only sets the message when it creates the
							// dialog.
							loadingDialog.setMessage(getString(R.string.wechat_login_authorize_loading));
							showLoading();
						}
					}
						break;
					default:
						break;

					}
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opened from the "news" fragment the page view is reported as a from-page event with
		// source 1; otherwise as a plain page view.
		if(getIntent().getStringExtra("Fragment") != null && "news".equals(getIntent().getStringExtra("Fragment")))
		{
			StatsEvents.reportFromPage(StatsEvents.eventCode16, StatsEvents.eventCode1100, 1);
		}else{
			StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode1100);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// Only touches that no child view consumed reach here, and they clear the open flag
		// without closing the popup.
		dropdownShowing = false;

		return super.onTouchEvent(event);
	}

	@Override
	public void onUserId(long userId) {
		new GroupDatabaseHelper(getApplication(), userId).asyncDeleteAllMsgByUserId(userId);
		MessageSheetDatabase.getInstance(getApplication()).postDeleteGroupMessages(null, userId);
		GameSettings.getInstance().setLastUserId(userId);
	}
	
	@SuppressLint("ResourceAsColor")
	public final void showDeleteAccountDialog(ArrayList<String> accountSet, int index) {
		final KkDialogBuilder builder = new KkDialogBuilder(this);
		builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		builder.setMessage(R.string.delete_account_info);
		builder.setCheckBox(true, " " + getString(R.string.delete_account_chat_msg));
		builder.setPositiveButton(R.string.delete_account_btn,
				new AccountDeleteConfirmListener(this, accountSet, index, builder));
		builder.setNegativeButton(R.string.kk_cancel, null);
		builder.create().show();

	}
	
	
	/**
	 * Returns true only when the WeChat package is installed and its supported API level reaches
	 * the fixed minimum; otherwise shows the matching dialog and returns false.
	 */
	private boolean isWechatReady() {
		PackageInfo info = null;
		try {
			info = this.getPackageManager().getPackageInfo(wechatPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (info == null ) {
			showWechatDialog(this, R.string.wechat_not_install, R.string.wechat_confirm, R.string.wechat_donfirm);
			return false;
		} else {
			IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			boolean isWx = wxapi.getWXAppSupportAPI() >= 0x22000001;
			if (!isWx) {
				showWechatDialog(this, R.string.wechat_update_install, R.string.wechat_confirm, R.string.wechat_donfirm);
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog is not cancelable, so it stays until one of its two buttons is pressed.
	 */
	private void showWechatDialog(Context context, int messageId, int positiveTextId, int negativeTextId) {

		KkDialogBuilder builder = new KkDialogBuilder(context);
		builder.setMessage(messageId);
		builder.setPositiveButton(positiveTextId, new ConfirmClickListener(this));
		builder.setNegativeButton(negativeTextId, new DismissDialogListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Opens registration and finishes this screen. A room id above 0 sends the chat room back
	 * class and the id; otherwise a non-empty fragment is sent. A room id of 0 therefore counts as
	 * no room here, unlike onMsg, which checks only for -1.
	 */
	void goToRegister() {
		Intent intent = new Intent(this, UserRegister.class);
		if (roomId > 0) {
			intent.putExtra("backClass", StoragePaths.chatRoomName);
			intent.putExtra("roomId", roomId);
		} else if (!TextUtils.isEmpty(fragment)) {
			intent.putExtra("Fragment", fragment);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Same extras as goToRegister plus phoneSmsType 40000010, but this screen stays open below the
	 * recovery screen.
	 */
	void goToForgotPassword() {
		Intent intent = new Intent(this, ForgotPassWordActivity.class);
		intent.putExtra("phoneSmsType", 40000010);
		if (roomId > 0) {
			intent.putExtra("backClass", StoragePaths.chatRoomName);
			intent.putExtra("roomId", roomId);
		} else if (!TextUtils.isEmpty(fragment)) {
			intent.putExtra("Fragment", fragment);
		}
		startActivity(intent);
	}

	// 打开微信下载页
	void openWeixinDownload() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(weixinUrl));
		startActivity(intent);
	}

	final void setDropdownShowing(boolean showing) {
		dropdownShowing = showing;
	}

	final void setDropdownWindow(PopupWindow window) {
		dropdownWindow = window;
	}

	/**
	 * Keeps an open account list under the account field when the layout moves; adjusted moves it
	 * even while it is closed.
	 */
	final void setLayoutAdjusted(boolean adjusted) {
		if (dropdownWindow != null && (adjusted || dropdownShowing)) {
			dropdownWindow.update(accountEdit, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Only stores the flag; onDestroy resets it to true.
	 */
	final void ShowLoginEnabled(boolean enabled) {
		loginEnabled = enabled;
	}

	/**
	 * The service dialog of the forgot-password link: finding the password with the phone, or
	 * staying on the login.
	 */
	final void showServiceDialog() {
		KkDialogBuilder builder = new KkDialogBuilder(this);
		builder.setMessage(R.string.kk_login_service_find_password_info);
		builder.setPositiveButton(R.string.kk_login_service_find_password, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before navigating so it is not left over the login
				// screen.
				goToForgotPassword();
			}
		});
		builder.setNegativeButton(R.string.kk_cancel, new DismissDialogListener(this));
		builder.create().show();
	}

	/**
	 * Creates the dialog first when it is null, such as after onDestroy has cleared it.
	 */
	final void showLoading() {
		ensureLoadingDialog();
		loadingDialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The dialog blocks both back and outside taps, so only hideLoading closes it.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.kk_logining));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
	}


	public final void doLogin() {
		
		loginType = 0;

		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		
		// The account needs at least 3 characters and the password at least 6; only the first
		// failing field gets a toast and focus. Example: account "ab" with a valid password shows
		// only the account toast. The twelve-asterisk placeholder always passes the password
		// check.
		boolean accountOk = (account != null) && (account.length() >= 3);
		boolean pwdOk = (pwd != null) && (pwd.length() >= 6);
		
		if (!accountOk) {
			CommonUtil.showToast(UserLoginNew.this, getString(R.string.account_length_min_tip, 3));
			accountEdit.requestFocus();
		}else if (!pwdOk) {
			pwdEdit.requestFocus();
			CommonUtil.showToast(UserLoginNew.this, getString(R.string.pwd_length_tip, 6));
		}
		
		if(!accountOk || !pwdOk){
			return;
		}
			
			
		showLoading();
		CommonUtil.hideKeyboard(UserLoginNew.this, pwdEdit);


		// Typed credentials win when usePasswordLogin is true; otherwise a non-empty saved token
		// is used; otherwise the typed credentials are sent.
		if (usePasswordLogin) {
			final String loginAct = accountEdit.getText().toString();
			final String loginPwd = pwdEdit.getText().toString();

			final ServerTask loginTask = HttpManager.getInstance().enqueueLoginWithAccount(loginAct, loginPwd, loginMode);

			// A null task leaves nothing queued while the loading dialog stays visible until a
			// message hides it.
			if (loginTask != null)
				loginManager.enqueue(loginTask);

		} else if (savedPassword != null && !savedPassword.equalsIgnoreCase("")) {
			final ServerTask loginTask = HttpManager.getInstance().enqueueLogin(savedPassword);

			if (loginTask != null)
				loginManager.enqueue(loginTask);
		} else {
			final String loginAct = accountEdit.getText().toString();
			final String loginPwd = pwdEdit.getText().toString();

			final ServerTask loginTask = HttpManager.getInstance().enqueueLoginWithAccount(loginAct, loginPwd, loginMode);

			if (loginTask != null)
				loginManager.enqueue(loginTask);
		}

	}


	/**
	 * Id returned by MessageDispatcher.register, needed by unregister in onDestroy.
	 */
	private String msgRegistrationId;
	KeyboardLayout mRootView;
	RelativeLayout.LayoutParams accountDeleteParams;
	List<HashMap<String, Object>> dropdownData;
	ListView dropdownList;
	DropdownAdapter dropdownAdapter;

	Handler loginHandler = new LoginKeyboardHandler(this);
	Handler uiHandler = new UserLoginHandler(this);

	/**
	 * Stored token of the first recent account, not a typed password; onDestroy sets it to an
	 * empty string.
	 */
	String savedPassword;
	private TextWatcher pwdWatcher = new PhoneTextWatcher(this);
	private TextWatcher accountWatcher = new AccountTextWatcher(this);

	EditText accountEdit;
	EditText pwdEdit;
	Button loginButton;
	Button showPasswordButton;
	/**
	 * Starts true and is set true again whenever a saved token prefills the password field.
	 */
	boolean isShowPassword = true;
	ImageButton dropdownButton;
	ImageButton deletePwdButton;
	ImageButton deleteAccountButton;

}
