/*
 * Host screen that collects a room title and starts the live plugin, either in screen-capture mode
 * or camera mode. The settings link opens LiveSettingActivity for a result, whose returned title
 * fills the input. The stream options saved in GameSettings, including those LiveSettingActivity
 * writes, are read again in launchPlugin each time the plugin starts. The plugin is launched
 * through an implicit action limited to this app's package, so it opens only when an activity here
 * declares that action. onCreate enables or disables the screen-capture button according to SDK
 * level and root access.
 */
package com.galmeto.meshow.main.me;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.util.ShellUtil;

public class LiveActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private TextView rightText;

	EditText contentInput;

	private Button screenShopButton;
	private Button cameraButton;

	private TextView rulesView;

	/**
	 * Each launch copies the current GameSettings and CommonSetting values into extras, so any
	 * change saved before this call is picked up. from is 1 for the screen-capture button and 0
	 * for the camera button.
	 */
	private void launchPlugin(int from) {
		PackageManager pm = this.getPackageManager();
		Intent i = new Intent("com.galmeto.kkplugin.appstart");
		// Restricting the intent to this package means only activities declared in this app can
		// resolve the action.
		i.setPackage(getPackageName());
		if (GameSettings.getInstance().getAvatarUrl() != null) {
			// The avatar extra is a cache path made of the directory plus the URL's hashCode, so
			// the same URL always maps to the same file name; the hash can be negative.
			i.putExtra("kkplugin_avatar_uri",
					StoragePaths.avatarCacheDir
							+ GameSettings.getInstance().getAvatarUrl()
									.hashCode());
		}
		i.putExtra("kkplugin_userId", GameSettings.getInstance().getUserId());
		i.putExtra("kkplugin_token", GameSettings.getInstance().getToken());
		i.putExtra("kkplugin_appId", ChatRoomConfig.chatMode);
		DebugLog.logInfo("LiveActivity",
				"text = " + contentInput.getText().toString());
		// The room title extra is sent only when the input is non-empty, so an empty title leaves
		// the extra absent rather than blank.
		if (!TextUtils.isEmpty(contentInput.getText().toString())) {
			i.putExtra("kkplugin_room_title", contentInput.getText().toString());
		}
		i.putExtra("kkplugin_definition",
				GameSettings.getInstance().getStudioPlay());
		i.putExtra("kkplugin_news", GameSettings.getInstance().getRoomNews());
		i.putExtra("kkplugin_user_level",
				GameSettings.getInstance().getUserLevel());
		i.putExtra("kkplugin_cloud", GameSettings.getInstance().getHideCloud());
		i.putExtra("kkplugin_from", from);
		i.putExtra("kkplugin_stream_type",
				GameSettings.getInstance().getStreamType());
		i.putExtra("kkplugin_nickname",
				CommonSetting.getInstance().getProfileNickName());
		i.putExtra("kkplugin_fans_count",
				CommonSetting.getInstance().getProfileLevelC());
		// Checking for a matching activity first avoids the ActivityNotFoundException that
		// startActivity would throw; with an empty list a toast is shown instead.
		List<ResolveInfo> list = pm.queryIntentActivities(i,
				PackageManager.GET_INTENT_FILTERS);
		if (list.size() > 0) {
			startActivity(i);
		} else {
			CommonUtil.showToast(this,
					getString(R.string.soft_not_found));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the one used when opening LiveSettingActivity in onClick; an
		// empty returned title leaves the current input unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String title = data.getStringExtra("live_title");
			if (!TextUtils.isEmpty(title)) {
				contentInput.setText(title);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any branch runs, including clicks that match no case.
		CommonUtil.hideKeyboard(this, contentInput);
		Intent i = null;
		switch (v.getId()) {
		case R.id.right_bt_text:
			// The current title goes to the settings screen so it can be shown there and returned
			// through onActivityResult.
			i = new Intent(LiveActivity.this, LiveSettingActivity.class);
			i.putExtra("live_title", contentInput.getText().toString());
			startActivityForResult(i, 0);
			break;
		case R.id.live_host_screen_shop:
			finish();
			// The home screen is started first, then the plugin, with the screen-capture value 1.
			i = new Intent("android.intent.action.MAIN");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory("android.intent.category.HOME");
			startActivity(i);
			launchPlugin(1);
			break;
		case R.id.live_host_camera:
			finish();
			launchPlugin(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_live_host);

		titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setText(R.string.live_host_title);

		rightText = (TextView) findViewById(R.id.right_bt_text);

		contentInput = (EditText) findViewById(R.id.live_host_content);

		screenShopButton = (Button) findViewById(R.id.live_host_screen_shop);
		cameraButton = (Button) findViewById(R.id.live_host_camera);

		rulesView = (TextView) findViewById(R.id.live_host_rules);
		// Highlight part of the rules text
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				getString(R.string.live_host_rules_content));
		// Characters from index 9 up to, but not including, index 20 of the rules string are
		// coloured orange, so the string must be at least 20 characters long or setSpan throws.
		ssb.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.kk_standard_orange)), 9, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rulesView.setText(ssb);

		titleView.setText(R.string.live_host_title);
		findViewById(R.id.left_bt).setOnClickListener(
				new LiveActivityFinishListener(this));
		rightText.setOnClickListener(this);
		rightText.setText(getString(R.string.live_host_setting));

		DebugLog.logInfo("LiveActivity", "SDK = " + Build.VERSION.SDK_INT);
		screenShopButton.setText(getString(R.string.live_host_screen_shop));
		screenShopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// Screen-capture button state by SDK: 21 and above is always enabled; 19 and 20 are
		// enabled only with root, otherwise they get the no-root label at 11sp and stay disabled;
		// below 19 it is always disabled. For example, SDK 19 without root shows the disabled,
		// no-root button.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 4.4以上支持录屏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				DebugLog.logInfo("LiveActivity",
						"root = " + ShellUtil.isRootAvailable());
				if (ShellUtil.isRootAvailable()) {
					screenShopButton
							.setBackgroundResource(R.drawable.kk_live_screen_shop_btn);
					screenShopButton.setEnabled(true);
				} else {
					screenShopButton
							.setText(getString(R.string.live_host_screen_no_root));
					screenShopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					screenShopButton
							.setBackgroundResource(R.drawable.kk_live_camera_disable);
					screenShopButton.setEnabled(false);
				}
			} else {
				screenShopButton
						.setBackgroundResource(R.drawable.kk_live_camera_disable);
				screenShopButton.setEnabled(false);
			}
		} else {
			// 5.0录屏
			DebugLog.logInfo("LiveActivity", "SDK = " + Build.VERSION.SDK_INT);
			screenShopButton.setBackgroundResource(R.drawable.kk_live_screen_shop_btn);
			screenShopButton.setEnabled(true);
		}
		screenShopButton.setOnClickListener(this);

		cameraButton.setBackgroundResource(R.drawable.kk_live_camera_btn);
		cameraButton.setText(getString(R.string.live_host_camera));
		cameraButton.setOnClickListener(this);

		contentInput.setHint(getString(R.string.live_host_content));
		// The cursor starts hidden; the touch listener attached next receives the activity so it
		// can react to taps on the field.
		contentInput.setCursorVisible(Boolean.FALSE);
		contentInput.setOnTouchListener(new CursorVisibleTouchListener(this));
		contentInput.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardVisibilityListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty title from the launching intent is set once; the extra is then removed so
		// later resumes keep the field's current text.
		String title = getIntent().getStringExtra("live_title");
		if (!TextUtils.isEmpty(title)) {
			contentInput.setText(title);
			getIntent().removeExtra("live_title");
		}
	};

}
