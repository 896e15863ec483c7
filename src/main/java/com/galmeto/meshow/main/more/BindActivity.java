/*
 * Shows and changes which QQ, Weibo and phone accounts are bound, reading the current state from
 * GameSettings and reacting to server results delivered through MessageDispatcher. onCreate
 * registers for messages, may request the bound-account list from the server, and calls
 * refreshBindState, which onResume calls again; onDestroy unregisters and flushes the request
 * queue. A row click either starts a QQ or Weibo login, opens ForgotPassWordActivity to bind a
 * phone, or shows BindUnbindPopup over a dimmed mask. onMsg hides progress bars, updates the bound
 * flags and GameSettings, and shows toasts per message type and result code; the bound flags then
 * feed the canUnbind checks.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.login.QqAuthListener;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.openplatform.share.QqUserInfoFetcher;
import com.galmeto.game.room.openplatform.share.WeiboAuthListener;
import com.galmeto.game.room.openplatform.share.WeiboShareHelper;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.account.LoginLogDatabase;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.tencent.connect.auth.QQAuth;

/**
 * Several listeners (close button, popup, dialog and text callbacks) are built with this activity
 * as their argument, and the package-private fields and final methods here are reachable from
 * them.
 */
@SuppressLint("ResourceAsColor")
public class BindActivity extends Activity implements MessageDispatcher.AppMessageListener{
	private static final String TAG = BindActivity.class.getSimpleName();
	/**
	 * Key returned by MessageDispatcher.register in onCreate; onDestroy passes it to unregister
	 * and then clears it.
	 */
	private String msgKey;
	
	private TextView qqName;
	/**
	 * qqBound, weiboBound and phoneBound mirror the state last shown: refreshBindState and onMsg
	 * set them, and the click handlers and canUnbind checks read them.
	 */
	private boolean qqBound;
	private ImageView qqArrow;
	private ProgressBar qqProgressBar;
	private TextView weiboName;
	private boolean weiboBound;
	private com.weibo.sdk.android.b_2 weiboAuthInfo;
	/**
	 * Replaced on every loginWeibo call; onActivityResult forwards results to it only once it is
	 * non-null.
	 */
	private com.weibo.sdk.android.a.a_2 weiboSsoHandler;
	private ImageView weiboArrow;
	private ProgressBar weiboProgressBar;
	/**
	 * True between onPause and onResume; onMsg shows the invalid-token dialog only while this is
	 * false and the activity is not finishing.
	 */
	private boolean paused;
	
	private TextView phoneName;
	private ProgressBar phoneProgressBar;
	private TextView phoneBindTips;
	private boolean phoneBound = false;
	
	/**
	 * Row containers that refreshBindState and onMsg disable when that account has to stay bound.
	 */
	private RelativeLayout qqBindView;
	private RelativeLayout weiboBindView;
		
	// handler task
	private RequestQueue presenter = new RequestQueue();
	/**
	 * Popup host attached to the root view; every click handler returns early while it is showing,
	 * so only one bind or unbind menu is open at a time.
	 */
	PopupController bindPopup;
	/**
	 * One instance serves every account type; setPopupType and the listener setters reconfigure it
	 * before each show.
	 */
	private BindUnbindPopup bindMenu;
	
	/**
	 * Created by showUnbindDialog; onMsg dismisses it after a phone unbind succeeds.
	 */
	KkDialog dialog;
	LoadingDialog loadingDialog;
	/**
	 * phoneEdit and okButton are looked up again from each new dialog in showUnbindDialog.
	 */
	EditText phoneEdit;
	Button okButton;
	/**
	 * A single watcher instance built with this activity, attached to phoneEdit whenever the phone
	 * form of the dialog is shown.
	 */
	private TextWatcher phoneTextWatcher = new PhoneNumberTextWatcher(this);
	
	/**
	 * 判断是否可以解绑微博账号
	 * 
	 * @return 是否可以解绑
	 */
	private boolean canUnbindWeibo() {
		// A bound Weibo may be unbound in screen modes 3, 4 or -1, when QQ is bound and
		// getCountry() is non-empty, or when a phone number is stored. An unbound Weibo is decided by
		// the number alone.
		int screenMode = GameSettings.getInstance().getScreenMode();
		if (weiboBound) {
			if (screenMode == 4
					|| screenMode == 4
					|| screenMode == 3
					|| screenMode == -1
					|| (qqBound && !TextUtils.isEmpty(GameSettings.getInstance().getCountry()))
					|| !TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				return true;
			} else {
				return false;
			}
		} else {
			if (TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Makes the kk_bind_hind_layout overlay visible; mode 0 tints it with kk_black_50 and any
	 * other mode makes it transparent. Every popup path calls it with 0, and this method never
	 * hides the layout.
	 */
	final void setBindMask(int mode) {
		FrameLayout layout = (FrameLayout) findViewById(R.id.kk_bind_hind_layout);
		layout.setVisibility(View.VISIBLE);
		if (mode == 0) {
			layout.setForeground(new ColorDrawable(getResources().getColor(R.color.kk_black_50)));
		} else {
			layout.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
		}
	}
	
	/**
	 * 判断是否可以解绑QQ账号
	 * @return 是否可以解绑
	 */
	private boolean canUnbindQq() {
		int screenMode = GameSettings.getInstance().getScreenMode();
		// Same shape as canUnbindWeibo with the sides swapped: a bound QQ may be unbound in screen
		// modes 3, 4 or -1, when Weibo is bound and getGiftUrl() is non-empty, or when a phone
		// number is stored; an unbound QQ depends only on the stored number. Example: qqBound
		// true, mode 0, weiboBound false and no phone gives false.
		if (qqBound) {
			if (screenMode == 4
					|| screenMode == 4
					|| screenMode == 3
					|| screenMode == -1
					|| (weiboBound && !TextUtils.isEmpty(GameSettings.getInstance().getGiftUrl()))
					|| !TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				return true;
			} else {
				return false;
			}
		} else {
			if (TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Creates the shared QQAuth in RoomDialogUtil.qqAuth only on the first call and reuses it
	 * after; each call starts a login with scope "all" and a new QqAuthListener holding a
	 * QqUserInfoFetcher built with 1 and two nulls.
	 */
	final void loginQq() {
        // qq
        if (RoomDialogUtil.qqAuth == null) {
        	RoomDialogUtil.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        
        QqAuthListener qqAuthListener = new QqAuthListener(this, new QqUserInfoFetcher(1, null, null));
        RoomDialogUtil.qqAuth.login(this, "all", qqAuthListener);
	}
	
	/**
	 * Builds new weiboAuthInfo and weiboSsoHandler objects on every call, replacing earlier ones,
	 * then passes a new WeiboAuthListener to weiboSsoHandler. The handler is kept in a field
	 * because onActivityResult forwards results to it.
	 */
	final void loginWeibo() {
        // weibo
        weiboAuthInfo = com.weibo.sdk.android.b_2.a("YOUR_WEIBO_APP_KEY", "http://api.weibo.com/oauth2/default.html",
        		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboSsoHandler = new com.weibo.sdk.android.a.a_2(BindActivity.this, weiboAuthInfo);    
     
        WeiboAuthListener weiboAuthListener = new WeiboAuthListener(this, new WeiboShareHelper(false, null, null));
        weiboSsoHandler.a(weiboAuthListener);
	}
	
	/**
	 * Every result, whatever its request code, is forwarded to weiboSsoHandler once loginWeibo has
	 * run; before that the field is null and only the superclass sees it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboSsoHandler != null) {
            weiboSsoHandler.a(requestCode, resultCode, data);
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_bind_account);
        // Registration comes before the bound-account request is enqueued, so this activity is
        // already listening when the reply is dispatched.
        msgKey = MessageDispatcher.getInstance().register(this);
        
        // title
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_count_bind);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new BindActivityCloseListener(this));
       // INVISIBLE hides the right title button but keeps its space in the layout.
       findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        
        qqName = (TextView) findViewById(R.id.qq_name);
        weiboName = (TextView) findViewById(R.id.weibo_name);
        qqArrow = (ImageView) findViewById(R.id.qq_arrow);
        weiboArrow = (ImageView) findViewById(R.id.weibo_arrow);
        qqProgressBar = (ProgressBar) findViewById(R.id.qq_progress_bar);
        weiboProgressBar = (ProgressBar) findViewById(R.id.weibo_progress_bar);
        bindPopup = new PopupController(findViewById(R.id.rootview));
        bindMenu = new BindUnbindPopup(this);
        
        phoneBindTips = (TextView) findViewById(R.id.phone_bind_tips_act);
        phoneName = (TextView) findViewById(R.id.phone_name);
        phoneProgressBar = (ProgressBar) findViewById(R.id.phone_progress_bar);
        
        qqBindView = (RelativeLayout)findViewById(R.id.qq_bind_view);
        weiboBindView = (RelativeLayout)findViewById(R.id.weibo_bind_view);
        
        // Only when isSilent() is true and isMuted() is false: shows a progress dialog and asks
        // HttpManager for the bound-account task; its reply, message type 10001043, closes the
        // dialog and reruns refreshBindState on result 0. A null task is not enqueued, and the
        // dialog then stays until dismissLoading runs.
        if (GameSettings.getInstance().isSilent()
        		&& !GameSettings.getInstance().isMuted()) {
        	loadingDialog = CommonUtil.showProgressDialog(this, 
			null,
			getString(R.string.kk_geting_bindaccount), false, true);
        	ServerTask serverTask = HttpManager.getInstance().enqueueBindAccount();
        	if (serverTask != null) {
        		presenter.enqueue(serverTask);
        	}
        }
        
        // Fills the rows from GameSettings at once; onResume calls it again before the screen
        // shows.
        refreshBindState();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the key from onCreate, then flushes the tasks this activity enqueued.
		MessageDispatcher.getInstance().unregister(msgKey);
		msgKey = null;
		presenter.flush();
	}
	/**
	 * 刷新绑定状态
	 */
	@SuppressLint("ResourceAsColor")
	private void refreshBindState() {
		// 微博绑定
		weiboProgressBar.setVisibility(View.INVISIBLE);
		// Clears any loading state first, with every progress bar hidden and every name shown, so
		// a row left loading by message 10088 or 10089 returns to text.
		weiboName.setVisibility(View.VISIBLE);
		qqProgressBar.setVisibility(View.INVISIBLE);
		qqName.setVisibility(View.VISIBLE);
		phoneProgressBar.setVisibility(View.INVISIBLE);
		phoneName.setVisibility(View.VISIBLE);
		
		// The Weibo row counts as bound when isAutoPlay() is true; isGiftEnabled() then chooses
		// between the plain getGiftName() with no arrow and a marked name with the arrow shown.
		if (GameSettings.getInstance().isAutoPlay()) {
			weiboBound = true;
			if (GameSettings.getInstance().isGiftEnabled()) {
				weiboName.setText(GameSettings.getInstance().getGiftName());
				weiboArrow.setVisibility(View.INVISIBLE);
			} else {
				// Builds the marked label: a name longer than 6 characters is cut to 6 plus "...",
				// then the useless string is appended in parentheses, and an empty name becomes
				// the useless string alone. Example: "abcdefghi" becomes "abcdef...(" + useless +
				// ")".
				String useless = getString(R.string.more_count_bind_account_useless);
				String realName = GameSettings.getInstance().getGiftName();
				if (!TextUtils.isEmpty(realName)) {
					if (realName.length() > 6) {
						realName = realName.substring(0, 6) + "...";
					}
					realName += "(" + useless + ")";
				} else {
					realName = useless;
				}
				weiboName.setText(realName);
				weiboArrow.setVisibility(View.VISIBLE);
			}
		} else {
			weiboBound = false;
			weiboName.setText(R.string.more_count_bind_account_none);
			weiboArrow.setVisibility(View.VISIBLE);
		}
		
		// qq绑定
		if (GameSettings.getInstance().isOnline()) {
			qqBound = true;
			if (GameSettings.isQqSessionValid()) {
				qqName.setText(GameSettings.getInstance().getLanguage());
				qqArrow.setVisibility(View.INVISIBLE);
			} else {
				String useless = getString(R.string.more_count_bind_account_useless);
				String realName = GameSettings.getInstance().getLanguage();
				if (!TextUtils.isEmpty(realName)) {
					if (realName.length() > 6) {
						realName = realName.substring(0, 6) + "...";
					}
					realName += "(" + useless + ")";
				} else {
					realName = useless;
				}
				qqName.setText(realName);
				qqArrow.setVisibility(View.VISIBLE);
			}
		} else {
			qqBound = false;
			qqName.setText(R.string.more_count_bind_account_none);
			qqArrow.setVisibility(View.VISIBLE);
		}
		
		// 手机绑定
		String tokenName = GameSettings.getInstance().getPhoneNumber();
		if (!TextUtils.isEmpty(tokenName)) {
			// A stored number means the phone is bound. Both rows are re-enabled here, because
			// the checks below may have disabled them on an earlier pass.
			phoneBound = true;
			phoneName.setText(tokenName);
			phoneBindTips.setVisibility(View.GONE);
			qqBindView.setEnabled(true);
			weiboBindView.setEnabled(true);
		} else {
			phoneBound = false;
			phoneName.setText(R.string.more_count_bind_account_none);
			phoneBindTips.setVisibility(View.VISIBLE);
			qqBindView.setEnabled(true);
			weiboBindView.setEnabled(true);
		}
			
		//判断QQ或微博是否可以解绑
		if(!canUnbindQq() && GameSettings.isQqSessionValid() &&
				!GameSettings.getInstance().isHighQuality() && 
				TextUtils.isEmpty(tokenName)){
			qqBindView.setEnabled(false);
		}
		if (!canUnbindWeibo()&& GameSettings.getInstance().isGiftEnabled()
				&& !GameSettings.getInstance().isHighQuality()
				&& TextUtils.isEmpty(tokenName)) {
			weiboBindView.setEnabled(false);
		} 
	}
	
	/**
	 * Dismisses and clears the loading dialog if one exists; clearing it makes later calls from
	 * other message branches do nothing, and any exception from dismiss is printed and swallowed.
	 */
	private void dismissLoading() {
		try{
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示未绑定提示对话框，手机类型时显示号码输入框
	 */
	public final void showUnbindDialog(int type) {
		// Builds a new KkDialog on each call. Types 1 and 2 set only the QQ or Weibo texts; -4 and
		// every other type show the phone field, attach phoneTextWatcher and start with ok
		// disabled. All types get the same button labels and a BindUnbindConfirmListener carrying
		// the type.
		dialog = new KkDialog(this, 300, 200, R.layout.kk_layout_dialog,
				R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		TextView messageText = (TextView) dialog.findViewById(R.id.message);
		TextView contentText = (TextView) dialog.findViewById(R.id.text);
		phoneEdit = (EditText) dialog.findViewById(R.id.phone_edit);
		okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Button cancelButton = (Button) dialog
				.findViewById(R.id.dialog_button_cancel);

		switch (type) {
		case 1:
			messageText.setText(R.string.not_bind_qq_title);
			contentText.setText(R.string.not_bind_qq_info);
			break;
		case 2:
			messageText.setText(R.string.not_bind_weibo_title);
			contentText.setText(R.string.not_bind_weibo_info);
			break;
		case -4:
			messageText.setText(R.string.not_bind_phone_title);
			contentText.setText(R.string.not_bind_phone_info);
			phoneEdit.setVisibility(View.VISIBLE);
			phoneEdit.addTextChangedListener(phoneTextWatcher);
			okButton.setEnabled(false);
			break;
		default : 
			messageText.setText(R.string.not_bind_phone_title);
			contentText.setText(R.string.not_bind_phone_info);
			phoneEdit.setVisibility(View.VISIBLE);
			phoneEdit.addTextChangedListener(phoneTextWatcher);
			okButton.setEnabled(false);
			break;
		}

		okButton.setText(R.string.not_bind_phone);
		cancelButton.setText(R.string.not_bind_phone_cancel);
		okButton.setTextColor(getResources().getColor(R.color.kk_custom_dialog_btn_stake_color));
		okButton.setOnClickListener(new BindUnbindConfirmListener(this, type));
		cancelButton.setOnClickListener(new BindCancelListener(this));
		dialog.show();

	}
@Override
public void onMsg(AppMessage msg) {
	// Result 30001005 is checked before any type: for types 10001016, 10001017, 10001042 and
	// 10001043 it closes the loading dialog, and for every type it shows the invalid-token dialog
	// unless paused or finishing. The type branches below are then skipped.
	if (msg.getResultCode() == 30001005) {
		if (msg.getMessageType() == 10001016 || msg.getMessageType() == 10001017
				|| msg.getMessageType() == 10001042 || msg.getMessageType() == 10001043) {
			dismissLoading();
		}
		if(!isFinishing()&& !paused){	
			RoomDialogUtil.showConfirmDialog(this, 
					ResourceHelper.getAppName(), 
					getString(R.string.kk_error_http_invalid_token), 
					false);		
		}
	}else if (msg.getMessageType() == 10001014) {
		// QQ bind reply: results 0 and 1140103 both count as bound, and a non-empty getHParamStr()
		// is stored as the QQ open id first. 1140102 marks QQ unusable; other codes go through
		// ErrorCodeMapper to a toast.
		qqProgressBar.setVisibility(View.INVISIBLE);
		qqName.setVisibility(View.VISIBLE);
		int resultCode = msg.getResultCode();
		if (resultCode == 0 || resultCode == 1140103) {
			if (!TextUtils.isEmpty(msg.getHParamStr())) {
				GameSettings.getInstance().setQqOpenId(msg.getHParamStr());
			}
			qqBound = true;
			GameSettings.getInstance().setQqBound(true);
			qqName.setText(GameSettings.getInstance().getLanguage());
			qqArrow.setVisibility(View.INVISIBLE);
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_bind_success_qq);
		} else if (resultCode == 1140102) {
			CommonUtil.showToastResId(BindActivity.this, R.string.kk_more_count_bind_failed);
			GameSettings.getInstance().setQqUsable(false);
		} else {
			CommonUtil.showToastResId(BindActivity.this, ErrorCodeMapper.getErrorStringId(resultCode));
		}
	} else if (msg.getMessageType() == 10001015) {
		// Weibo bind reply, handled like the QQ one, with 1150103 as the second success code and
		// 1150102 as the unusable code.
		weiboProgressBar.setVisibility(View.INVISIBLE);
		weiboName.setVisibility(View.VISIBLE);
		if (msg.getResultCode() == 0 || msg.getResultCode() == 1150103) {
			if (!TextUtils.isEmpty(msg.getHParamStr())) {
				GameSettings.getInstance().setWeiboOpenId(msg.getHParamStr());
			}
			weiboBound = true;
			GameSettings.getInstance().setWeiboBound(true);
			weiboName.setText(GameSettings.getInstance().getGiftName());
			weiboArrow.setVisibility(View.INVISIBLE);
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_bind_success_weibo);
		} else if (msg.getResultCode() == 1150102) {
			CommonUtil.showToastResId(BindActivity.this, R.string.kk_more_count_bind_failed);
			GameSettings.getInstance().setWeiboUsable(false);
		} else {
			CommonUtil.showToastResId(BindActivity.this, ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
		}
	} else if (msg.getMessageType() == 10001016) {
		// QQ unbind reply. On 0, outside screen modes 3, 4 and -1, the account switches via
		// setAccount(getGiftUrl(), 2) when that value is non-empty, otherwise only an error is
		// logged; the QQ row then shows unbound. 1160102 and other codes get different failure
		// toasts.
		qqName.setVisibility(View.VISIBLE);
		qqProgressBar.setVisibility(View.INVISIBLE);
		dismissLoading();
		if (msg.getResultCode() == 0) {		
			GameSettings.getInstance().setQqUsable(false);
			
			int screenMode = GameSettings.getInstance().getScreenMode();
			if (!(screenMode == 4
					|| screenMode == 4
					|| screenMode == 3
					|| screenMode == -1)) {
				String giftUrl = GameSettings.getInstance().getGiftUrl();
				if (!TextUtils.isEmpty(giftUrl)) {
					GameSettings.getInstance().setAccount(giftUrl, 2);
				} else {
					DebugLog.logError(TAG, "just one usable account unbind....");
				}
			}
			qqBound = false;
			GameSettings.getInstance().setQqBound(false);
			qqName.setText(R.string.more_count_bind_account_none);
			qqArrow.setVisibility(View.VISIBLE);
			
			CommonUtil.showToast(this, getString(R.string.more_count_un_bind_success));
		} else if (msg.getResultCode() == 1160102) {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_un_bind_failed_un);
		} else {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_un_bind_failed);
		}
	} else if (msg.getMessageType() == 10001017) {
		// Weibo unbind reply, the mirror of the QQ one, using setAccount(getCountry(), 1) and
		// failure code 1170102.
		weiboName.setVisibility(View.VISIBLE);
		weiboProgressBar.setVisibility(View.INVISIBLE);
		dismissLoading();
		if (msg.getResultCode() == 0) {
			GameSettings.getInstance().setWeiboUsable(false);
			
			int screenMode = GameSettings.getInstance().getScreenMode();
			if (!(screenMode == 4
					|| screenMode == 4
					|| screenMode == 3
					|| screenMode == -1)) {
				String country = GameSettings.getInstance().getCountry();
				if (!TextUtils.isEmpty(country)) {
					GameSettings.getInstance().setAccount(country, 1);
				} else {
					DebugLog.logError(TAG, "just one usable account unbind....");
				}
			}
			weiboBound = false;
			GameSettings.getInstance().setWeiboBound(false);
			weiboName.setText(R.string.more_count_bind_account_none);
			weiboArrow.setVisibility(View.VISIBLE);
			
			CommonUtil.showToast(this, getString(R.string.more_count_un_bind_success));
		} else if (msg.getResultCode() == 1170102) {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_un_bind_failed_un);
		} else {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_un_bind_failed);
		}
	} else if (msg.getMessageType() == 10089) {
		// Messages 10089 and 10088 only put the Weibo or QQ row into loading; the matching bind or
		// unbind reply, or refreshBindState, returns it to text.
		weiboProgressBar.setVisibility(View.VISIBLE);
		weiboName.setVisibility(View.INVISIBLE);
	} else if (msg.getMessageType() == 10088) {
		qqProgressBar.setVisibility(View.VISIBLE);
		qqName.setVisibility(View.INVISIBLE);
	} else if (msg.getMessageType() == 10001042) {
		phoneName.setVisibility(View.VISIBLE);
		phoneProgressBar.setVisibility(View.INVISIBLE);
		dismissLoading();
		// On success the phone row returns to its unbound text, and the QQ and Weibo lock checks
		// run again against the stored number.
		if (msg.getResultCode() == 0) {
			phoneBindTips.setVisibility(View.VISIBLE);
			// The stored number is cleared before the lock checks below, so getPhoneNumber() is
			// empty there and they may disable the QQ or Weibo row.
			GameSettings.getInstance().setPhoneNum(null);
			
			phoneBound = false;
			phoneName.setText(R.string.more_count_bind_account_none);
			CommonUtil.showToast(this, getString(R.string.more_count_un_bind_phone_success));
			
			//判断QQ或微博是否可以解绑
			if(!canUnbindQq() && GameSettings.isQqSessionValid() && !GameSettings.getInstance().isHighQuality() 
					&& TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())){
				qqBindView.setEnabled(false);
			}
			if (!canUnbindWeibo() && GameSettings.getInstance().isGiftEnabled() && !GameSettings.getInstance().isHighQuality() 
					&& TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				weiboBindView.setEnabled(false);
			}	
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// Hands the value from getHParamStr() to LoginLogDatabase.enqueueLoginTask along with
			// null, 0 and 1.
			LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(msg.getHParamStr(), null,
					0, 1);
		} else if (msg.getResultCode() == 10010401) {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_phone_bind_error);
		} else {
			CommonUtil.showToastResId(BindActivity.this, R.string.more_count_phone_un_bind_fail);
		}
	} else if (msg.getMessageType() == 10001043) {
		// Reply to the bound-account request from onCreate: on 0 the rows are rebuilt from
		// GameSettings, otherwise a failure toast is shown.
		dismissLoading();
		if (msg.getResultCode() == 0) {
			refreshBindState();
		} else {
			CommonUtil.showToastResId(BindActivity.this, R.string.kk_get_bindaccount_failed);
		}
	}
}

@Override
protected void onNewIntent(Intent intent) {
	
	// Only logs; the new intent is not read and the rows are not refreshed here.
	DebugLog.logVerbose(TAG, ">>>>>>>>>>>>>>>>>>onNewIntent");
	super.onNewIntent(intent);
	


}

@Override
protected void onPause() {
	super.onPause();
	// Stops onMsg from showing the invalid-token dialog until onResume clears the flag.
	paused = true;
}

public void onPhoneBindClick(View v) {
	//判断是否绑定手机
	if (bindPopup.isShowing()) {
		return;
	}	
	int netType = CommonUtil.getConnectionType(this);
	if (netType > 0) {
		if (!phoneBound) {
			Intent i = new Intent(this, ForgotPassWordActivity.class);	
			i.putExtra("phoneSmsType", 10001018);
			startActivity(i);
		} else {
			//弹出解绑框
			bindPopup.setOnDismissListener(new BindPhoneDismissListener(this));
			bindMenu.setPopupType(-4, true);
			bindMenu.setPhoneUnbindListener(new BindPhoneUnbindCallback(this));	
			bindMenu.setCancelListener(new BindPhoneCancelListener(this));
			bindPopup.showContent(bindMenu);
			bindPopup.showAtGravity(Gravity.BOTTOM);
			bindPopup.showAtAnchor();		
			setBindMask(0);
		}
	} else {
		CommonUtil.showToastResId(BindActivity.this, R.string.kk_error_no_network);
	}
}

public void onQQBindClick(View v) {
	// An unbound QQ starts loginQq. A bound QQ that can be unbound gets the type-1 menu, with a
	// reauth listener added only when the session is invalid; one that cannot be unbound logs in
	// again if the session is invalid, otherwise it only logs. Example: QQ bound, session valid,
	// mode 0, no phone, Weibo unbound gives just the log line.
	if (bindPopup.isShowing()) {
		return;
	}
	
	int netType = CommonUtil.getConnectionType(this);
	if (netType > 0) {
		if (!qqBound) { // 绑定QQ账号
			loginQq();
		} else {
			// 解绑QQ账号
			bindPopup.setOnDismissListener(new BindQqDismissListener(this));
			boolean valid = GameSettings.isQqSessionValid();
			if (canUnbindQq()) {
				bindMenu.setPopupType(1, valid);
				bindMenu.setQqUnbindListener(new BindQqUnbindCallback(this));	
				bindMenu.setCancelListener(new BindQqCancelListener(this));
				if (!valid) {
					bindMenu.setAuthListener(new BindQqReauthCallback(this));
				}
				bindPopup.showContent(bindMenu);
				bindPopup.showAtGravity(Gravity.BOTTOM);
				bindPopup.showAtAnchor();		
				setBindMask(0);
			} else if (!valid) {
				loginQq();
			} else {
				DebugLog.logInfo(TAG, "just has one account usable.");
			}

		}
	} else {
		CommonUtil.showToastResId(BindActivity.this, R.string.kk_error_no_network);
	}	
}

@Override
protected void onResume() {
	// Rows are rebuilt before the superclass call, so changes to GameSettings made while another
	// screen was on top show on return; paused is cleared afterwards.
	refreshBindState();
	super.onResume();
	paused = false;
}

public void onWeiboBindClick(View v) {
	// Same flow as onQQBindClick, with isGiftEnabled() as the validity flag, menu type 2 and
	// loginWeibo; here the cancel listener is set after the reauth one.
	if (bindPopup.isShowing()) {
		return;
	}
	
	int netType = CommonUtil.getConnectionType(this);
	if (netType > 0) {
		if (!weiboBound) { // 绑定微博账号
			loginWeibo();
		} else {
			// 解绑微博账号
			bindPopup.setOnDismissListener(new BindWeiboDismissListener(this));
			boolean valid = GameSettings.getInstance().isGiftEnabled();
			if (canUnbindWeibo()) {
				bindMenu.setPopupType(2, valid);
				bindMenu.setWeiboUnbindListener(new BindWeiboUnbindCallback(this));
				if (!valid) {
					bindMenu.setAuthListener(new BindWeiboReauthCallback(this));
				}
				bindMenu.setCancelListener(new BindWeiboCancelListener(this));
				bindPopup.showContent(bindMenu);
				bindPopup.showAtGravity(Gravity.BOTTOM);
				bindPopup.showAtAnchor();	
				setBindMask(0);
			} else if (!valid) {
				loginWeibo();
			} else {
				DebugLog.logInfo(TAG, "just has one account usable.");
			}
		}
	} else {
		CommonUtil.showToastResId(BindActivity.this, R.string.kk_error_no_network);
	}		
}
 
}
