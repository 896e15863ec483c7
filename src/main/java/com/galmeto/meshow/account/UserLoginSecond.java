/*
 * Username-and-password login screen that can also start a QQ, Weibo or WeChat login. onCreate
 * fills in the newest saved account and, when a stored token exists for it, a masked placeholder
 * password. login() checks field lengths and queues a login task on loginManager. Results arrive
 * later through onMsg from MessageDispatcher, chosen by message type, and loginPlatform decides
 * whether the password-login result branch acts. On success the screen finishes, and the roomId
 * and Fragment extras decide whether it opens MainActivity or broadcasts a room action; the
 * dispatcher registration, loading dialog and account popup are released in onDestroy.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener;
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
import com.galmeto.meshow.account.LoginLogDatabase.UserIdCallback;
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

//账号密码登录页
public class UserLoginSecond extends Activity implements  OnClickListener, AppMessageListener, UserIdCallback {
      
	/**
	 * Static handle to the live screen: set in onCreate and reset to null in onDestroy, so it is
	 * null whenever no instance exists between those calls.
	 */
	public static Activity instance=null;
	
	    private boolean firstLaunch=true;
		/**
		 * Queue that receives every login ServerTask built in login(); onDestroy flushes it.
		 */
		private RequestQueue loginManager=new RequestQueue();
		Handler loginHandler=new KeyboardLayoutHandler(this);
		private LoadingDialog loadingDialog;
		/**
		 * Tag returned by MessageDispatcher.register in onCreate; onDestroy needs it to
		 * unregister, after which onMsg is no longer delivered through that registration.
		 */
		private String msgListenerTag;
		
		//前个活动传递的roomid
		long roomId;
		/**
		 * Fragment extra from the starting intent; after a successful login with no room it
		 * decides whether MainActivity is opened, and it is passed on to the forgot-password
		 * screen.
		 */
		String fragment;
		
		/**
		 * Which login path ran last: 0 for password, 1 for QQ, 2 for Weibo, 20 for WeChat. onMsg
		 * handles message type 10001013 only while this is 0, and the value is also sent with the
		 * click stats.
		 */
		private int loginPlatform;
		
		LinearLayout loginButtonLayout;
		
		//输入部分
		List<HashMap<String, Object>> accountHistory;
		/**
		 * Recent account names loaded from LoginLogDatabase in onCreate; element 0 fills the
		 * account field, and onClick builds the dropdown rows from this list.
		 */
		ArrayList<String> accountNames=new ArrayList<String>();
		EditText accountEdit;
		EditText pwdEdit;
		Button loginButton;
		LoginLogDatabase savedAccounts;
		ImageButton showPwdButton;
		ImageButton dropdownButton;
		ImageButton deleteAccountButton;
		ImageButton deletePwdButton;
		ListView accountListView;
		AccountDropdownAdapter accountAdapter;
		KeyboardLayout rootLayout;
		int keyboardState;
		int loginBottomHeight;
		/**
		 * Built lazily on the first onClick and set back to null when onClick closes it, so the
		 * next open rebuilds the rows from the current accountNames.
		 */
		PopupWindow dropdownPopup;
		//下拉列表是否显示
		boolean dropdownShowing=false;
		//是否使用数据库保存的token
		boolean useSavedLogin=false;
		/**
		 * Stored token for the prefilled account, or null or empty when there is none. A non-empty
		 * value makes login() send this token instead of the typed fields; onDestroy resets it to
		 * "".
		 */
		String savedPassword;
		//登录模式
		int loginMode=-2;
		/**
		 * Value of the LOGIN_CHANNEL extra; when it equals one of the LOGIN_CHANNEL_* constants,
		 * onCreate starts that third-party login straight away.
		 */
		private String loginChannel;
		int selectedIndex=0;
		boolean autoFillAccount=true;
		//密码是否隐藏显示
		boolean pwdHidden=true;
		private TextWatcher pwdWatcher=new SecondPhoneTextWatcher(this);
		private TextWatcher accountWatcher=new SecondAccountTextWatcher(this);
		
		
		// 新浪微博
		private com.weibo.sdk.android.a.a_2 weiboAuth;
		private com.weibo.sdk.android.b_2 weiboAuthInfo;
		/**
		 * Login callbacks, one per platform. Each login entry point and onDestroy clear all three
		 * before at most one is set again, so at most one of them is non-null at a time.
		 */
		private WeiboLoginCallback weiboLoginer;
		/**
		 * 用于QQ登录结果回调
		 */
		private QqAuthListener qqUiListener;
		private QqLogin qqLoginer;
		/**
		 * 微信登录跳转回调
		 */
		private RoomInfoCallback weChatLoginer;
		private Tencent tencent;
		
		
		
		/**
		 * Intent extra key; its value is compared with the three constants below at the end of
		 * onCreate.
		 */
		public static String LOGIN_CHANNEL="loginchannel";
		public static String LOGIN_CHANNEL_WEIBO="loginchannelweibo";
		public static String LOGIN_CHANNEL_QQ="loginchannelqq";
		public static String LOGIN_CHANNEL_WEIXIN="loginchannelweixin";
		
		/**
		 * Package looked up by checkWeChatAvailable; if it is missing, the not-installed dialog is
		 * shown instead of starting the login.
		 */
		private  final String wechatPackageName = "com.tencent.mm";// 微信包名
		private final String wechatDownloadUrl = "http://weixin.qq.com/m";
		
		/**
		 * Builds and shows the WeChat prompt: the message comes from contentMsg, the positive
		 * button goes to WeChatDownloadConfirmListener and the negative one to
		 * DialogDismissClickListener. The button labels are fixed resources, whatever confirmMsg
		 * and donimConfirmMsg hold.
		 */
		private void showWeChatDialog(Context context, int contentMsg, int confirmMsg, int donimConfirmMsg) {
			KkDialogBuilder builder = new KkDialogBuilder(context);
			builder.setMessage(contentMsg);
			builder.setPositiveButton(R.string.wechat_confirm, new WeChatDownloadConfirmListener(this));
			builder.setNegativeButton(R.string.wechat_donfirm, new DialogDismissClickListener(this));
			builder.setCheckBox(false, null);
			builder.create().show();
		}
		
		/**
		 * Calls createLoadingDialog first, so this works even after onDestroy has set the dialog
		 * to null.
		 */
		final void showLoading() {
			createLoadingDialog();
			loadingDialog.show();
		}

		/**
		 * Null- and state-checked, so it can be called when no dialog was created or the dialog is
		 * already gone.
		 */
		private void hideLoading() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		/**
		 * Creates the dialog only once. Because it can be neither cancelled nor dismissed by an
		 * outside touch, within this class it closes only through hideLoading.
		 */
		private void createLoadingDialog() {
			if (null == loadingDialog) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setMessage(this.getString(R.string.kk_logining));
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(false);
			}
		}
		
		/**
		 * Returns true only when the WeChat package is installed and reports a supported API of at
		 * least 570425345. Otherwise it shows the matching dialog and returns false. For example,
		 * with WeChat absent, getPackageInfo throws NameNotFoundException, info stays null and the
		 * not-installed prompt appears.
		 */
		private boolean checkWeChatAvailable() {
			boolean supportWeChat = true;
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(wechatPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {// 已安装微信
				// 检查微信支持的API版本
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
				int wxSdkVersion = api.getWXAppSupportAPI();
				if (wxSdkVersion < 570425345) {// 版本过低，需要更新
					supportWeChat = false;
					showWeChatDialog(this, R.string.wechat_update_install,
							R.string.wechat_confirm, R.string.wechat_donfirm);
				}
			} else {
				supportWeChat = false;
				showWeChatDialog(this, R.string.wechat_not_install,
						R.string.wechat_confirm, R.string.wechat_donfirm);
			}
			return supportWeChat;
		}
		
		/**
		 * 打开找回密码页
		 */
		void openForgotPassword() {
			// Opens password recovery. A positive roomId takes priority and passes the room and
			// backClass; only without one is a non-empty Fragment forwarded. With the default
			// roomId of -1 and no Fragment, neither extra is added.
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
		
		/**
		 * 打开微信下载页
		 */
		void openWeChatDownload() {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(wechatDownloadUrl));
			startActivity(intent);
		}
		
		
		/**
		 * 登录验证
		 */
		public final void login(){
			loginPlatform=0;
			
			String account = accountEdit.getText().toString();
			String pwd =  pwdEdit.getText().toString();
			final int minAccountLength = 3;
			boolean accountValide = null != account && account.length() >= minAccountLength;
			final int minPwdLength = 6;
			boolean pwdValide = null != pwd && pwd.length() >= minPwdLength;
			if (!accountValide) {
				CommonUtil.showToast(this, getString(R.string.account_length_min_tip, minAccountLength));
				accountEdit.requestFocus();
			} else if (!pwdValide) {
				pwdEdit.requestFocus();
				CommonUtil.showToast(this, this.getString(R.string.pwd_length_tip, minPwdLength));

			}
			// The loading dialog appears and the keyboard hides before the task is queued; the
			// dialog stays up until onMsg or onDestroy hides it.
			if (accountValide && pwdValide) {
					showLoading();
					CommonUtil.hideKeyboard(UserLoginSecond.this, pwdEdit);
					String accId, pwdText;
					// useSavedLogin is set to false in onCreate, so after startup the choice
					// normally falls to the stored-token branch or the typed-account branch below.
					if (useSavedLogin) {
						accId = accountEdit.getText().toString();
						pwdText = pwdEdit.getText().toString();
						ServerTask task = HttpManager.getInstance().enqueueLoginWithAccount(accId,
								pwdText, loginMode);
						if (task != null) {
							loginManager.enqueue(task);
						}
						
					} else if (!(null == savedPassword || savedPassword
							.equalsIgnoreCase(""))) {
						// A non-empty stored token is sent on its own, so the password field's
						// content is not sent. The 12-character placeholder set in onCreate passes
						// the 6-character check above, so a prefilled saved account can log in
						// without typing.
						ServerTask task = HttpManager.getInstance().enqueueLogin(
								savedPassword);
						if (task != null) {
							loginManager.enqueue(task);
						}
					} else {
						accId = accountEdit.getText().toString();
						pwdText = pwdEdit.getText().toString();
						ServerTask task = HttpManager.getInstance().enqueueLoginWithAccount(accId,
								pwdText, loginMode);
						if(task!=null){
							loginManager.enqueue(task);
						}
					} 
			}
		}
		
		/**
		 * UserIdCallback hook: first removes that user's group chat messages and message-sheet
		 * account rows, then records the id in GameSettings.
		 */
		@Override
		public void onUserId(long userId) {
			new GroupDatabaseHelper(getApplication(), userId).asyncDeleteAllMsgByUserId(userId);
			MessageSheetDatabase.getInstance(getApplication()).deleteAccount(null, userId);
			GameSettings.getInstance().setUserId(userId);
		}
		
		/**
		 * Confirmation for removing a saved account. The checkbox starts checked, and the list,
		 * index and builder all go to RemoveAccountClickListener, which handles the positive
		 * button; cancel only closes the dialog.
		 */
		@SuppressLint("ResourceAsColor")
		public final void showDeleteAccountDialog(final ArrayList<String> accoutList, final int index) {
			KkDialogBuilder builder = new KkDialogBuilder(this);
			builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
			builder.setMessage(R.string.delete_account_info);
			builder.setCheckBox(true, " " + getString(R.string.delete_account_chat_msg));
			builder.setPositiveButton(R.string.delete_account_btn, new RemoveAccountClickListener(this, accoutList, index, builder));
			builder.setNegativeButton(R.string.kk_cancel, null);
			builder.create().show();
		}
		

		/**
		 * 微博登录
		 * 
		 * @param v
		 */
		public void microbloggingButtonClick(View v) {
			// Setting 2 keeps onMsg's password-result branch from acting on any 10001013 message
			// while Weibo login runs; v is not read, so onCreate can call this with null.
			loginPlatform=2;
			
			qqLoginer = null;
			weiboLoginer = null;
			weChatLoginer = null;
			
				weiboLoginer = new WeiboLoginCallback();
				// 生成授权校验信息
				String scope = "email,direct_messages_read,"
						+ "direct_messages_write," + "friendships_groups_read,"
						+ "friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write";
				// The scope is one comma-joined string of the permissions listed above; it is
				// passed with the app key and redirect URL, and the result is used to build
				// weiboAuth.
				weiboAuthInfo = com.weibo.sdk.android.b_2.a("YOUR_WEIBO_APP_KEY",
						"http://api.weibo.com/oauth2/default.html", scope);
				weiboAuth = new com.weibo.sdk.android.a.a_2(this, weiboAuthInfo);
				weiboAuth.a(new WeiboAuthHandler(this, weiboLoginer));
				// Reported after the Weibo flow has been started, using loginPlatform 2.
				StatsEvents.reportLogin(StatsEvents.LOGIN_PAGE,StatsEvents.THIRD_LOGIN_CLICK,loginPlatform);
		}

		/**
		 * 新浪微博返回回调
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results are passed to weiboAuth only after microbloggingButtonClick has created it;
			// before that they are ignored.
			if (weiboAuth!=null) {
					weiboAuth.a(requestCode, resultCode, data);
			}
		}

		@Override
		public void onBackPressed() {
			// overridePendingTransition runs right after finish() so the exit uses the slide-out
			// animation instead of the default one.
			finish();
			overridePendingTransition(R.anim.kk_stay_here,R.anim.kk_out_to_right);
		}
		
		/**
		 * Holds a dropdown row's text view and delete button in the row's tag, so reused rows skip
		 * findViewById.
		 */
		final class ViewHolder
		{
			private TextView textView;
			private ImageButton deleteButton;

		}
		/**
		 * The row layout is always kk_user_login_dropdown whatever resource is passed, and getView
		 * fills the rows itself. getItem returns the position, not the row map.
		 */
		final class AccountDropdownAdapter extends SimpleAdapter{
			private List<HashMap<String, Object>> listData;
			final UserLoginSecond loginScreen = UserLoginSecond.this;

			public AccountDropdownAdapter(Context context,
					List<HashMap<String, Object>> data, int resource,
					String[] from, int[] to) {
				super(context, data, R.layout.kk_user_login_dropdown, from, to);
				this.listData=data;
			}
			@Override
			public int getCount() {
				return listData.size();
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				System.out.println(position);
				ViewHolder holder;

				// A new row is inflated only when no recycled view is supplied; otherwise the
				// cached holder is reused.
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = LayoutInflater.from(UserLoginSecond.this).inflate(R.layout.kk_user_login_dropdown, null);
					holder.deleteButton = (ImageButton) convertView
							.findViewById(R.id.delete);
					holder.textView = (TextView) convertView
							.findViewById(R.id.textview);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Row text comes from the "name" key of the matching accountHistory map.
				holder.textView.setText(listData.get(position).get("name").toString());
				// New listeners are attached on every bind because a recycled row can now show a
				// different position.
				holder.textView.setOnClickListener(new ServiceSelectClickListener(this, position));

				holder.deleteButton.setOnClickListener(new ServiceItemClickListener(this, position));

				return convertView;
			}

		}
		/**
		 * 账户输入框下拉区域的监听事件
		 */
		@Override
		public void onClick(View v) {
			// Toggles the saved-account list. With no popup yet, the else branch builds the rows
			// and shows the list at once. With a popup, dropdownShowing picks show or dismiss, and
			// a dismiss also drops the popup so the next click rebuilds it.
			if(accountNames==null || accountNames.size()<0){
				return;
			}
			if(dropdownPopup!=null){
				
				if (!dropdownShowing) {
					dropdownPopup.showAsDropDown(accountEdit);
					deleteAccountButton.setVisibility(View.GONE);
					accountEdit.setCursorVisible(false);
					dropdownButton
							.setImageResource(R.drawable.kk_active_arrow_up);
					dropdownShowing = true;
				} else {
					dropdownShowing = false;
					dropdownPopup.dismiss();
					dropdownPopup = null;
					dropdownButton
							.setImageResource(R.drawable.kk_active_arrow_down);
				}
			}else {
				ArrayList<String> accountNamesCopy = accountNames;
				// A fresh row list is built each time the popup is created; every row gets a
				// "name" and the same close-icon "drawable".
				accountHistory=new ArrayList<HashMap<String,Object>>();
			    for(int i=0;i<accountNamesCopy.size();i++){
			        HashMap< String, Object > item = new HashMap< String, Object >(); 
					item.put( "name", accountNamesCopy.get(i)); 
					item.put( "drawable",R.drawable.kk_kecked_dialog_close_normal); 
					accountHistory.add(item);
					}
	
					accountAdapter = new AccountDropdownAdapter
					(this,accountHistory,
							R.layout.kk_user_login_dropdown, new String[] {"name","drawable"}, new int[] {R.id.textview,R.id.delete});
					
					accountListView = new ListView(this);
					accountListView.setAdapter(accountAdapter);
					Drawable divider=this.getResources().getDrawable(R.drawable.kk_box_line);
					
					accountListView.setDivider(divider);
					// The width follows the account field's current width. The popup is focusable
					// and outside-touchable with a background set, so a touch outside can dismiss
					// it.
					dropdownPopup = new PopupWindow(accountListView, accountEdit.getWidth(),
							LinearLayout.LayoutParams.WRAP_CONTENT, true);
					dropdownPopup.setOutsideTouchable(true);
					dropdownPopup.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.kk_box_bg));
					dropdownPopup.setOnDismissListener(dismissListener);
					// The flag is reset here so the block below always takes its show branch for a
					// newly built popup.
					dropdownShowing = false;

					if (!dropdownShowing) {
						dropdownShowing = true;
						dropdownPopup.showAsDropDown(accountEdit);
						deleteAccountButton.setVisibility(View.GONE);
						accountEdit.setCursorVisible(false);
						dropdownButton
								.setImageResource(R.drawable.kk_active_arrow_up);
					} else {
						dropdownShowing = false;
						dropdownPopup.dismiss();
						dropdownPopup = null;
						dropdownButton
								.setImageResource(R.drawable.kk_active_arrow_down);
					}
					
					
				}
		}
			
		
		 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.kk_user_login_second_new);
			
			// instance is set after setContentView and before the listeners and views below are
			// set up.
			instance=this;
			
			// Registers early so login, loading and WeChat messages reach onMsg, including ones
			// caused by the automatic channel login at the end.
			msgListenerTag = MessageDispatcher.getInstance().register(this);	
			
			loginButtonLayout=(LinearLayout)this.findViewById(R.id.login_btn_layout);
			
			savedAccounts=LoginLogDatabase.getInstance(this.getApplicationContext());
			
			createLoadingDialog();
			
			//顶部标题栏布局
			((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new BackToPreviousClickListener(this));
	        ((TextView)findViewById(R.id.kk_title_text)).setText(ResourceHelper.getString(R.string.login_first_kk_login));
	        ((LinearLayout)findViewById(R.id.login_forget_layout)).setOnClickListener(new SecondActionClickListener(this));
			
			//编辑区布局
			int marginTop;
	        int marginSide;
			accountEdit=(EditText)findViewById(R.id.edit_account);
			pwdEdit=(EditText)findViewById(R.id.edit_pwd);
			loginButton=(Button)findViewById(R.id.login_btn);
			dropdownButton=(ImageButton)findViewById(R.id.dropdown_button);
			deletePwdButton = (ImageButton) findViewById(R.id.delete_pwd_button);
			deleteAccountButton=(ImageButton)findViewById(R.id.delete_account_button);
			
			showPwdButton = (ImageButton) findViewById(R.id.is_show_password);
			
			ArrayList<String> accounts=savedAccounts.getRecentAccounts();
			accountNames=accounts;
			
			
				
			
			dropdownButton.setOnClickListener(this);
			// With saved accounts, the newest one fills the field and its token is read. A
			// non-empty token puts 12 stars in the password field, hides the show-password button
			// and forces password input. With no accounts, the dropdown arrow is hidden and the
			// login button starts disabled.
			if(accounts.size()>0){
				
				dropdownButton.setOnClickListener(this);
				accountEdit.setText(accounts.get(0));
				savedPassword=savedAccounts.getTokenByAccount(accountNames.get(0));
				if(!(null==savedPassword || savedPassword.equalsIgnoreCase(""))){
					pwdEdit.setText("************");
					pwdHidden = true;
					showPwdButton.setVisibility(View.GONE);
					showPwdButton.setImageResource(R.drawable.kk_merger_enroll_show_btn);
					pwdEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// loginMode still holds its initial -2 at this point.
				GameSettings.getInstance().setLoginMode(loginMode);
			}else{
				dropdownButton.setVisibility(View.GONE);
				showPwdButton.setVisibility(View.VISIBLE);
				loginButton.setEnabled(false);
			}
			
			deleteAccountButton.setOnClickListener(new ClearAccountClickListener(this));
			
			deletePwdButton.setOnClickListener(new SecondLoginClearPasswordListener(this));
			
			
			// The cursor and the account clear button start hidden; onClick hides them again while
			// the dropdown is open.
			accountEdit.setCursorVisible(false);
			useSavedLogin=false;
			
			deleteAccountButton.setVisibility(View.GONE);

			showPwdButton.setOnClickListener(new PasswordVisibilityClickListener(this));
			
			//检查输入内容是否为空
		
			accountEdit.addTextChangedListener(accountWatcher);

			
			pwdEdit.addTextChangedListener(pwdWatcher);
			
			dropdownShowing=false;
			

			accountEdit.setOnFocusChangeListener(new SecondFocusChangeListener(this));

			pwdEdit.setOnFocusChangeListener(new AccountFocusChangeListener(this));

			
			findViewById(R.id.login_btn).setOnClickListener(new NextClickListener(this));
			
			accountEdit.setOnTouchListener(new AccountTouchListener(this));
			
			//先前传入的roomId
			this.roomId = getIntent().getLongExtra("roomId", -1);
			fragment=getIntent().getStringExtra("Fragment");
			DebugLog.logInfo("UserLoginSecond", "hahahaha,"+fragment);
			//第三方登录qq
			if (null == RoomDialogUtil.qqAuth) {
				// Created only when still null, and shared through RoomDialogUtil;
				// qqLoginButtonClick calls methods on it, so it must exist before the channel
				// dispatch below.
				RoomDialogUtil.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			}
			if (null == tencent) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			}
			//小屏幕下调整布局边距
			if(StoragePaths.screenLongSide<=800){
				marginSide=CommonUtil.dpToPx(this, 11);
				int headImg_marginTop=CommonUtil.dpToPx(this, 34);
				
				marginTop=CommonUtil.dpToPx(this, 20);
				
				 //调整上方图片位置
	            RelativeLayout.LayoutParams headImgReLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	            headImgReLayoutParams.setMargins(0, headImg_marginTop, 0, 0);
	            headImgReLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            findViewById(R.id.login_top_bg).setLayoutParams(headImgReLayoutParams);
	            int loginTop=marginTop+headImg_marginTop;
	            int loginLayout_marginTop=CommonUtil.dpToPx(UserLoginSecond.this, 101)+loginTop;
				RelativeLayout.LayoutParams loginReLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	           loginReLayoutParams.setMargins(marginSide, loginLayout_marginTop, marginSide, 0);
	           findViewById(R.id.login_edit_layout).setLayoutParams(loginReLayoutParams);
	    
			}

			rootLayout=(KeyboardLayout)findViewById(R.id.root_view);
			// Keyboard show and hide events go to KeyboardVisibilityListener, and a pre-draw
			// listener is added on the same root view.
			rootLayout.setKeyboardListener(new KeyboardVisibilityListener(this));

	        // 设置窗口绘制监听  
			
			rootLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
	        
			rootLayout.setOnClickListener(new ClearInputsClickListener(this));
	        
			// Dispatch comes last so the views, qqAuth and the loading dialog already exist when a
			// third-party login starts from the intent.
			loginChannel = getIntent().getStringExtra(LOGIN_CHANNEL);
			if(LOGIN_CHANNEL_WEIBO.equals(loginChannel)){
				microbloggingButtonClick(null);
			}else if(LOGIN_CHANNEL_QQ.equals(loginChannel)){
				qqLoginButtonClick(null);
			}else if(LOGIN_CHANNEL_WEIXIN.equals(loginChannel)){
				weChatLogin(null);
			}
			
		}
		 
		 
		@Override
		protected void onDestroy() {
			// Teardown order matters: the dispatcher is unregistered before the edit fields are
			// nulled, and hideLoading runs before loadingDialog is dropped. A pending QQ listener
			// is told to cancel, and an open popup is dismissed.
			super.onDestroy();
			
			instance = null;
			
			weiboLoginer = null;
			weChatLoginer = null;
			qqLoginer = null;
			
			MessageDispatcher.getInstance().unregister(msgListenerTag);
			msgListenerTag = null;
			
			accountEdit = null;
			pwdEdit = null;
			
			hideLoading();
			loadingDialog = null;
			
			if (qqUiListener != null) {
				qqUiListener.onCancel();
				qqUiListener = null;
			}
			
			if (dropdownPopup != null) {
				dropdownPopup.dismiss();
				dropdownPopup = null;
			}
			savedPassword = "";
			firstLaunch = true;
			loginManager.flush();
			
		}
		 
		@Override
		public void onMsg(AppMessage msg) {
			DebugLog.logInfo("UserLoginSecond", "onMsg->" + msg.getMessageType());
			// Message type 10001013 is acted on only for password logins; for other platforms it
			// is ignored here.
			if (10001013 == msg.getMessageType()) {
				if(loginPlatform==0){
					int result = msg.getResultCode();
					if (result == 0) {
						GameSettings.getInstance().checkClientId();
						
						
						// These values feed the login-log update below; loginTime comes from the
						// message's long parameter.
						String oldUserId = GameSettings.getInstance().getSavedToken();
						String hParamStr = msg.getHParamStr();
						int loginTime=msg.getLParam();
						
						
						// The saved login (the credential GameSettings now holds) is written to the
						// account log under the account name and given to the user's rows, unless it
						// equals the name itself.
						if(loginPlatform==0 && oldUserId!=null && hParamStr!=null && !oldUserId.equalsIgnoreCase(hParamStr)){
							savedAccounts.enqueueLoginTask(hParamStr, oldUserId, loginTime, LoginLogDatabase.LoginLogTask.DB_ACTION_LOGIN_LOG);
							savedAccounts.enqueueLoginTask(null, oldUserId, 0, LoginLogDatabase.LoginLogTask.DB_ACTION_ADD_TOKEN);
						}
						
						hideLoading();
						Dimensions dim = (Dimensions) msg.getData();
						// mirror is true only when the message carries a Dimensions with width and
						// height both above 0; then the screen neither navigates nor finishes. For
						// example, a 0 by 720 value gives false and the normal route runs.
						boolean mirror = dim != null && dim.getWidth() > 0 && dim.getHeight() > 0;
						// Without a room, a non-empty Fragment reopens MainActivity with
						// CLEAR_TOP, and the screen finishes either way. With any other roomId,
						// the backClass extra and roomId are broadcast before finishing.
						if (roomId == -1) {
							if (!mirror) {
								if(!TextUtils.isEmpty(fragment)){
									Intent intent=new Intent(this, MainActivity.class);
									intent.putExtra("Fragment", fragment);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);	
								}
								finish();
							}
						} else {
							if (!mirror) {
								Intent intent = getIntent();
								String action = intent.getStringExtra("backClass");
								CommonUtil.broadcastRoomAction(this, action, roomId);
								finish();
							}
						}
					} else {
						DebugLog.logError("UserLoginSecond", "login failed->" + result);
						
						// Code 1070103 only hides the loading dialog and shows a toast picked by
						// loginMode: -3 and -4 have their own messages, and any other mode gets
						// the account message.
						if(result==1070103){
							hideLoading();
							if(loginMode==-3){//用户ID
								CommonUtil.showToast(this, this.getString(R.string.kk_id_pwd_wrong ));
							}
							else if(loginMode == -4) { //手机账号
								CommonUtil.showToast(this, this.getString(R.string.kk_phone_pwd_wrong ));
							}else{
								CommonUtil.showToast(this, this.getString(R.string.kk_account_pwd_wrong));
							}
							
						}else {
							hideLoading();
							
							// Any other failure shows a dialog with the message ErrorCodeMapper
							// gives for the code; retry goes to ConfirmRetryClickListener and
							// cancel to FinishClickListener.
							final KkDialogBuilder retryDialog = new KkDialogBuilder(this);
							retryDialog.setTitle(ResourceHelper.getAppName());
							retryDialog.setMessage(getString(ErrorCodeMapper.getErrorStringId(result)));
							retryDialog.setPositiveButton(R.string.kk_retry, new ConfirmRetryClickListener(this));
							retryDialog.setNegativeButton(R.string.kk_cancel, new FinishClickListener(this));
							retryDialog.create().show();
						}
					}
				}
			} else if (msg.getMessageType() == 10090) {
				// Message types 10090 and 10001006 show and hide the loading dialog whatever
				// loginPlatform is.
				showLoading();
			}else if (msg.getMessageType() == 10001006) {
				hideLoading();
			}else if (msg.getMessageType() == 2108) {
				// For type 2108, result 0 with data copies the title and open id into
				// weChatLoginer's room info and calls registerUser. Result 0 without data changes
				// nothing, and any other result hides loading and shows the WeChat failure toast.
				switch (msg.getResultCode()) {
				case 0:// 成功
					if(null != msg.getData()){
						GiftShareData giftShareData = (GiftShareData) msg.getData();
						// weChatLoginer must be non-null here. Only weChatLogin sets it, and the
						// QQ and Weibo paths clear it.
						weChatLoginer.getRoomInfo().setTitle(giftShareData.getTitle());
						weChatLoginer.getRoomInfo().setOpenId(giftShareData.getOpenId());
						weChatLoginer.getRoomInfo().setUnionId(giftShareData.getOpenId());
						weChatLoginer.registerUser();
					}
					break;
				default:
					hideLoading();
					// 服务器访问失败
					CommonUtil.showToastResId(this, R.string.wechat_login_authorize_failure);
					break;
				}
			} else if (2110 == msg.getMessageType()) {// 微信授权回调
				if(null != msg.getData()){
					SendAuth.Resp resp = (SendAuth.Resp) msg.getData();
					// For type 2110, errCode 0 sends the returned code to the server and reshows
					// loading with the WeChat message. Any other errCode, or missing data, leaves
					// the screen unchanged.
					switch (resp.errCode) {
				    case 0:// 微信授权登录成功， 使用获取的code再次访问服务器
				    	HttpManager.getInstance().weChatLogin(resp.code);
						// The message is changed only while the dialog exists, which is from
						// onCreate until onDestroy.
						if (loadingDialog != null) {
							loadingDialog.setMessage(this.getString(R.string.wechat_login_authorize_loading));
							showLoading();
						}
				    	break;
				    default:
				    	break;
				    }
				}
			} 
		}

		@Override
		public void onResume() {
			super.onResume();
			if("news".equals(getIntent().getStringExtra("Fragment"))){
				StatsEvents.reportFromPage(StatsEvents.LOGIN_PAGE, StatsEvents.PAGE_ENTER,1);
			}else{
				StatsEvents.reportPage(StatsEvents.LOGIN_PAGE, StatsEvents.PAGE_ENTER);
			}
		}

		/**
		 * Package-level setter for the flag that onClick reads to choose between showing and
		 * dismissing.
		 */
		final void setDropdownShowing(boolean showing) {
			dropdownShowing = showing;
		}

		final void setDropdownPopup(PopupWindow popup) {
			dropdownPopup = popup;
		}

		/**
		 * Keeps an open account list under the account field when the layout moves.
		 */
		final void updateDropdownPosition(boolean force) {
			// Does nothing without a popup; force repositions even when the flag says hidden, for
			// example just after a layout change.
			if (dropdownPopup != null && (force || dropdownShowing)) {
				dropdownPopup.update(accountEdit, accountEdit.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}

		/**
		 * Created with the instance, before onCreate, and attached to each popup that onClick
		 * builds.
		 */
		private PopupWindow.OnDismissListener dismissListener = new DropdownDismissListener(this);
		
		Handler dropdownHandler = new AccountListHandler(this);

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			dropdownShowing=false;
			return super.onTouchEvent(event);
		}


		/**
		 * qq登录
		 * 
		 * @param v
		 */
		
		
		public void qqLoginButtonClick(View v) {
			// Clears the other callbacks first, then sets loginPlatform to 1 so onMsg's
			// password-result branch ignores later results.
			weiboLoginer = null;
			qqLoginer = null;
			weChatLoginer = null;
			
			loginPlatform=1;
			qqLoginer = new QqLogin();
			// Without a valid session, login starts with the "all" scope, and the listener is kept
			// so onDestroy can cancel it. With a valid session, this call logs out instead of
			// logging in.
			if (!RoomDialogUtil.qqAuth.isSessionValid()) {
				qqUiListener = new QqAuthListener(this, qqLoginer);
				RoomDialogUtil.qqAuth.login(this, "all", qqUiListener);
			} else {
				RoomDialogUtil.qqAuth.logout(this);
			}
			StatsEvents.reportLogin(StatsEvents.LOGIN_PAGE, StatsEvents.THIRD_LOGIN_CLICK, loginPlatform);
		}
		
		/**
		 * 微信登录
		 * 
		 * @param v
		 */
		public void weChatLogin(View v) {
			// When WeChat is missing or too old, checkWeChatAvailable has already shown its
			// dialog, and the callbacks, platform and stats are left untouched.
			if (checkWeChatAvailable()) {
				weiboLoginer = null;
				weChatLoginer = null;
				qqLoginer = null;
				
				weChatLoginer = new RoomInfoCallback();
				// 打开WXEntryActivity，由其跳转到微信授权
				loginPlatform=20;
				try {
					// The entry activity is found by name from the app package plus
					// ".wxapi.WXEntryActivity". If that class is missing, the exception is only
					// printed, but weChatLoginer and loginPlatform stay set and the stat below is
					// still reported.
					Intent intent = new Intent(this, Class.forName(getPackageName() + ".wxapi.WXEntryActivity"));
					intent.putExtra("loginType", "wechat_login");
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				StatsEvents.reportLogin(StatsEvents.LOGIN_PAGE, StatsEvents.THIRD_LOGIN_CLICK, loginPlatform);
			}
		}
}
