/*
 * Shows an account-and-password login screen whose whole view tree is built in code, after
 * checking that the launching intent carries an "appkey" extra. The editor action on the password
 * field and the login button each get a listener that receives this activity. The static helpers
 * each take the activity as an argument. They show and dismiss a spinner dialog, hide the
 * keyboard, start the login or profile-upload task on a new thread, show toasts for numeric error
 * codes and broadcast the user's profile. Pending handler messages and the login manager are
 * cleared in onDestroy.
 */
package com.jalvebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvebex.b.LoginManager;
import com.jalvebex.b.UserInfo;
import com.jalvebex.c.Logger;
import com.jalvebex.c.Session;

import java.io.IOException;
import java.io.InputStream;

public class Kas_UserLogin extends Activity {
	/**
	 * Not read by any method shown here.
	 */
	private final int mode = 1;
	EditText accountInput = null;
	EditText passwordInput = null;
	/**
	 * Created at construction and released and nulled in onDestroy. login() recreates it if it is
	 * null.
	 */
	LoginManager loginManager = new LoginManager(this);
	/**
	 * Its messages with what codes 1 to 6 are removed in onDestroy.
	 */
	LoginHandler handler = new LoginHandler(this, (byte) 0);
	/**
	 * Stays null unless the launching intent carries an "appkey" string. onCreate closes the
	 * activity in that case.
	 */
	String appKey = null;
	UserInfo userInfo = new UserInfo();
	Session session = new Session(this);
	/**
	 * Set to the wall-clock time in milliseconds each time login() starts a login.
	 */
	long loginTime = 0;
	long timestamp = 0;
	/**
	 * True between onPause and onResume, false otherwise.
	 */
	boolean paused = false;
	/**
	 * Holds only the dialog most recently created by showProgressDialog.
	 */
	ProgressDialog progressDialog = null;

	private int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 48 dp at
		// density 2.0 gives 96.5, cast to 96, and 7 dp at density 1.5 gives 11.0, cast to 11.
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	/**
	 * Decodes an image from the APK assets folder by relative path. It returns null when the asset
	 * cannot be opened or read, since the IOException is only printed.
	 */
	private static Drawable loadAssetDrawable(Context context, String name) {
		AssetManager manager = context.getAssets();
		Drawable drawable = null;
		try {
			InputStream is = manager.open(name);
			drawable = Drawable.createFromStream(is, null);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * 统一的toast错误提示框
	 * 
	 * @param context
	 * @param error
	 */
	public static void showErrorToast(Context context, int error) {
		// Codes not listed here fall to the default branch, so no toast appears for them. Several
		// codes share one message: 1105, 1110 and 1202 all say the user does not exist.
		switch (error) {
		case 1104:
			Toast.makeText(context, "用户名有误，请重新输入", Toast.LENGTH_SHORT).show();
			break;
		case 1105:
			Toast.makeText(context, "该用户不存在，请先注册", Toast.LENGTH_SHORT).show();
			break;
		case 1110:
			Toast.makeText(context, "该用户不存在，请先注册", Toast.LENGTH_SHORT).show();
			break;
		case 1202:
			Toast.makeText(context, "该用户不存在，请先注册", Toast.LENGTH_SHORT).show();
			break;
		case 1106:
			Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 1006:
			Toast.makeText(context, "该用户名已存在，请重新输入", Toast.LENGTH_SHORT).show();
			break;
		case 1109:
			Toast.makeText(context, "该用户名已存在，请重新输入", Toast.LENGTH_SHORT).show();
			break;
		case 9000:
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		case 1905:
			Toast.makeText(context, "无效串号", Toast.LENGTH_SHORT).show();
			break;
		case 1913:
			Toast.makeText(context, "该用户已经登录，请先登出！", Toast.LENGTH_SHORT).show();
			break;
		// 1005 reports that the user already exists and that login succeeded, even though it
		// shares this error method.
		case 1005:
			Toast.makeText(context, "该用户已存在，登录成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	static void dismissProgressDialog(Kas_UserLogin login) {
		// The isShowing check means a dialog that was never shown, or was already dismissed, is
		// left alone.
		if (login.progressDialog != null && login.progressDialog.isShowing()) {
			login.progressDialog.dismiss();
		}
	}

	static void showProgressDialog(Kas_UserLogin login, Context context) {
		// Each call builds a fresh ProgressDialog bound to the given context and overwrites the
		// stored reference.
		login.progressDialog = new ProgressDialog(context);
		if (login.progressDialog != null) {
			login.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The no-title feature is requested before show(), because window features must be set
			// before the dialog's content is created.
			login.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			login.progressDialog.setMessage("登录中，请稍等...");
			login.progressDialog.show();
		}
	}

	// 将登录用户的信息广播出去
	static void sendUserInfoBroadcast(Kas_UserLogin login, UserInfo user) {
		// A null profile is only logged and nothing is broadcast.
		if (user == null) {
			Logger.info("Kas_UserLogin", "um is null!");
		} else {
			Intent intent = new Intent();
			intent.setAction("com.jalvebex.BROWSER");
			// Setting the package restricts delivery to receivers inside this app's own package.
			intent.setPackage(login.getPackageName());
			intent.putExtra("kas_gender", user.getGender());
			intent.putExtra("kas_headicon", user.getHeadIcon());
			intent.putExtra("kas_headicon400x400", user.getHeadIcon400x400());
			intent.putExtra("kas_nickname", user.getNickname());
			intent.putExtra("kas_signature", user.getSignature());
			// The numeric user id is sent as a String, while the other extras keep the types their
			// getters return.
			intent.putExtra("kas_userid", String.valueOf(user.getUserId()));
			intent.putExtra("kas_age", user.getAge());
			intent.putExtra("kas_birthday", user.getBirthday());
			intent.putExtra("kas_city", user.getCity());
			login.sendBroadcast(intent);
		}
	}

	static void postUserInfoToServer(Kas_UserLogin login) {
		Logger.info("Kas_UserLogin", "postUserInfoToServer");
		// The upload runs on a new background thread, so this method returns at once.
		new Thread(new PostUserInfoTask(login)).start();
	}

	static void hideSoftInput(Kas_UserLogin login) {
		InputMethodManager imm = (InputMethodManager) login
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (login.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(login.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	static void login(Kas_UserLogin login) {
		login.loginTime = System.currentTimeMillis();
		Logger.debug("Kas_UserLogin", "currentTime=" + login.loginTime);
		// loginManager and userInfo are both nulled by onDestroy, so they are rebuilt here before
		// the background task uses them.
		if (login.loginManager == null) {
			login.loginManager = new LoginManager(login);
		}
		if (login.userInfo == null) {
			login.userInfo = new UserInfo();
		}
		// The login itself runs on a new thread, so this call returns at once.
		new Thread(new LoginTask(login)).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window's features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen first opens, even though the account
		// field can take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Logger.debug("Kas_UserLogin", "onCreate");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			appKey = bundle.getString("appkey");

		}
		// Without an app key the activity closes at once, and none of the views below are built.
		if (appKey == null) {
			Logger.info("Kas_UserLogin", "appkey is null!");
			finish();
			return;
		}
		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rootView.setBackgroundColor(Color.parseColor("#F5F7EF"));

		RelativeLayout titleLayout = new RelativeLayout(this);
		// The title bar is 48 dp high, converted to pixels for this screen's density.
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dpToPx(48)));
		titleLayout.setBackgroundColor(Color.parseColor("#F5F7EF"));
		TextView titleView = new TextView(this);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleView.setLayoutParams(titleParams);
		titleView.setText("蓝桥用户管理");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		titleView.setTextColor(Color.parseColor("#4c9d00"));
		titleLayout.addView(titleView);
		ImageView lineView = new ImageView(this);
		// A 1-pixel line pinned to the bottom of the title bar acts as its divider.
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lineView.setLayoutParams(rLayoutParams);
		lineView.setBackgroundColor(Color.parseColor("#DCDED6"));
		titleLayout.addView(lineView);
		rootView.addView(titleLayout);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearlayoutparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearlayoutparam.gravity = Gravity.CENTER_HORIZONTAL;
		linearlayoutparam.leftMargin = dpToPx(14);
		linearlayoutparam.rightMargin = dpToPx(14);
		linearLayout.setLayoutParams(linearlayoutparam);
		TextView firstTextView = new TextView(this);
		LinearLayout.LayoutParams textlayoutparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// This margin is 22 raw pixels, not converted through dpToPx like the margins around it.
		textlayoutparam.topMargin = 22;
		firstTextView.setLayoutParams(textlayoutparam);
		firstTextView.setText("使用蓝桥账号登录");
		firstTextView.setTextColor(Color.parseColor("#cc000000"));
		firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearLayout.addView(firstTextView);
		RelativeLayout userInputLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dpToPx(48));
		layoutParams.topMargin = dpToPx(10);
		userInputLayout.setLayoutParams(layoutParams);
		userInputLayout.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		TextView userLable = new TextView(this);
		RelativeLayout.LayoutParams userparam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		userparam.leftMargin = dpToPx(7);
		userparam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		userLable.setLayoutParams(userparam);
		userLable.setGravity(Gravity.LEFT);
		userLable.setText("账号：");
		userLable.setTextColor(Color.parseColor("#cc000000"));
		userLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The ids 1 and 2 given to the two labels are what the RIGHT_OF rules on the input fields
		// refer to. Each id only has to be unique within its own RelativeLayout.
		userLable.setId(1);
		userInputLayout.addView(userLable);
		accountInput = new EditText(this);
		RelativeLayout.LayoutParams editparam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Puts the account field to the right of its label, so the field fills the rest of the
		// row.
		editparam.addRule(RelativeLayout.RIGHT_OF, userLable.getId());
		editparam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountInput.setLayoutParams(editparam);
		accountInput.setFocusableInTouchMode(true);
		accountInput.setHint("请输入账号");
		accountInput.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		userInputLayout.addView(accountInput);
		linearLayout.addView(userInputLayout);

		// A 1-pixel grey divider separating the account row from the password row.
		ImageView accountLineView = new ImageView(this);
		RelativeLayout.LayoutParams accountLineParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		accountLineView.setLayoutParams(accountLineParams);
		accountLineView.setBackgroundColor(Color.parseColor("#DCDED6"));
		linearLayout.addView(accountLineView);

		RelativeLayout passwordInputLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dpToPx(48));
		passwordInputLayout.setLayoutParams(pLayoutParams);
		passwordInputLayout.setBackgroundColor(getResources().getColor(
				android.R.color.white));

		TextView precipherLable = new TextView(this);
		RelativeLayout.LayoutParams prelayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		prelayoutParams.leftMargin = dpToPx(7);
		prelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		precipherLable.setLayoutParams(prelayoutParams);
		precipherLable.setGravity(Gravity.LEFT);
		precipherLable.setText("密码：");
		precipherLable.setTextColor(Color.parseColor("#cc000000"));
		precipherLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		precipherLable.setId(2);
		passwordInputLayout.addView(precipherLable);
		passwordInput = new EditText(this);
		RelativeLayout.LayoutParams peditparam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		peditparam.addRule(RelativeLayout.RIGHT_OF, precipherLable.getId());
		peditparam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		passwordInput.setLayoutParams(peditparam);
		passwordInput.setInputType(129);
		passwordInput.setFocusableInTouchMode(true);
		passwordInput.setHint("请输入密码");
		passwordInput.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		passwordInputLayout.addView(passwordInput);
		linearLayout.addView(passwordInputLayout);
		Button loginButton = new Button(this);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				dpToPx(130), ViewGroup.LayoutParams.WRAP_CONTENT, 5.0F);
		buttonLayoutParams.gravity = Gravity.RIGHT;
		buttonLayoutParams.topMargin = dpToPx(20);
		loginButton.setLayoutParams(buttonLayoutParams);
		// The button background switches between the two asset images according to the view's
		// state. The sets of states are added in order, and the first one that matches the current
		// state is used.
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable active = loadAssetDrawable(this, "jalvebex/btn_login_n.png");
		Drawable pressed = loadAssetDrawable(this, "jalvebex/btn_login_p.png");
		stateListDrawable.addState(new int[] { 16842914 }, active);
		stateListDrawable.addState(new int[] { 16842919, 16842910 }, pressed);
		stateListDrawable.addState(new int[] { 16842908, 16842910 }, active);
		stateListDrawable.addState(new int[] { 16842910 }, active);
		loginButton.setBackgroundDrawable(stateListDrawable);
		loginButton.setText("登录");
		loginButton.setTextColor(Color.parseColor("#FFFFFFFF"));
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearLayout.addView(loginButton);
		rootView.addView(linearLayout);
		setContentView(rootView);
		// Listeners are attached only after setContentView, once both fields and the button exist.
		passwordInput.setOnEditorActionListener(new EditorActionListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 yields a dialog, a network-error alert whose confirm button is handled by
		// NetworkErrorListener. Any other id returns null.
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this)
					.setTitle("网络出错")
					.setMessage("您当前没有可用的网络")
					.setPositiveButton("确定",
							new NetworkErrorListener(this)).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("Kas_UserLogin", "onDestroy");
		if (handler != null) {
			// Dropping pending messages for codes 1 to 6 means none of them is delivered to this
			// activity after it has been destroyed.
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler = null;
		}
		if (loginManager != null) {
			// Lets the login manager free whatever it holds before the reference is dropped.
			loginManager.release();
			loginManager = null;
		}
		if (accountInput != null)
			accountInput = null;

		if (passwordInput != null)
			passwordInput = null;
		if (userInfo != null)
			userInfo = null;
		if (session != null)
			session = null;
	}

	@Override
	protected void onPause() {
		// The flag is set before the superclass call in onPause and cleared before it in onResume.
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
	}

}
