package com.galmeto.meshow.main.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.SwitchButton;

/**
 * Settings screen for the live stream that writes the viewer's choices straight into GameSettings,
 * which LiveActivity reads when it launches the plugin. onCreate restores the stored definition,
 * display mode, cloud flag, news visibility and user level into the widgets before attaching their
 * listeners. The three definition tabs and the two display rows are handled here in onClick, which
 * updates the highlight and the stored value together so the two stay in step. Changes to the
 * switches and spinner are handled by separate listener classes that receive this activity.
 */
public class LiveSettingActivity extends Activity implements View.OnClickListener {

	private TextView titleView;

	private TextView sdButton;
	private TextView hdButton;
	private TextView superButton;

	private RelativeLayout displayLayout;
	private ImageView displayIcon;
	private TextView displayText;

	private RelativeLayout hideLayout;
	private ImageView hideIcon;
	private TextView hideText;

	Spinner newsLevelSpinner;

	private SwitchButton cloudSwitch;

	private SwitchButton definitionSwitch;

	RelativeLayout newsLayout;

	/**
	 * Highlights exactly one of the three definition tabs: orange text and the selected background
	 * on it, gray text and no background on the other two. Any value outside 0 to 2, for example
	 * 5, gets the same look as 0, but the stored value is not changed.
	 */
	private void selectDefinitionTab(int tab) {
		switch (tab) {
		case 0:
			sdButton.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			sdButton.setBackgroundResource(R.drawable.kk_live_setting_selected);
			hdButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			// Resource id 0 clears the background, so a tab selected earlier loses its highlight.
			hdButton.setBackgroundResource(0);
			superButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			superButton.setBackgroundResource(0);
			break;

		case 1:
			sdButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			sdButton.setBackgroundResource(0);
			hdButton.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			hdButton.setBackgroundResource(R.drawable.kk_live_setting_selected);
			superButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			superButton.setBackgroundResource(0);
			break;

		case 2:
			sdButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			sdButton.setBackgroundResource(0);
			hdButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			hdButton.setBackgroundResource(0);
			superButton.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			superButton
					.setBackgroundResource(R.drawable.kk_live_setting_selected);
			break;

		default:
			sdButton.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			sdButton.setBackgroundResource(R.drawable.kk_live_setting_selected);
			hdButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			hdButton.setBackgroundResource(0);
			superButton.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			superButton.setBackgroundResource(0);
			break;
		}
	}

	/**
	 * Mode 1 highlights the hide row with the horizontal icon; mode 2 highlights the display row
	 * with the vertical icon. Any other value, such as an unset 0, leaves both rows as the layout
	 * draws them.
	 */
	private void selectDisplayMode(int mode) {
		switch (mode) {
		case 1:
			displayIcon.setImageResource(R.drawable.kk_live_setting_vertical);
			displayText
					.setTextColor(getResources().getColor(
							R.color.kk_room_text_gray));
			hideIcon.setImageResource(R.drawable.kk_live_setting_horizontal_selected);
			hideText.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			break;
		case 2:
			displayIcon
					.setImageResource(R.drawable.kk_live_setting_vertical_selected);
			displayText.setTextColor(getResources().getColor(
					R.color.kk_standard_orange));
			hideIcon.setImageResource(R.drawable.kk_live_setting_horizontal);
			hideText.setTextColor(getResources().getColor(
					R.color.kk_room_text_gray));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each branch updates the highlight and then stores the same number, so the screen matches
		// GameSettings the next time it is opened.
		switch (v.getId()) {
		case R.id.live_setting_sd:
			selectDefinitionTab(0);
			GameSettings.getInstance().setStudioPlay(0);
			break;
		case R.id.live_setting_hd:
			selectDefinitionTab(1);
			GameSettings.getInstance().setStudioPlay(1);
			break;
		case R.id.live_setting_super:
			selectDefinitionTab(2);
			GameSettings.getInstance().setStudioPlay(2);
			break;
		case R.id.live_setting_display_layout:
			// The display row stores stream type 2 and the hide row stores 1, matching the
			// numbering that selectDisplayMode uses when it restores them.
			selectDisplayMode(2);
			GameSettings.getInstance().setStreamType(2);
			break;
		case R.id.live_setting_hide_layout:
			selectDisplayMode(1);
			GameSettings.getInstance().setStreamType(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_live_setting);

		titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setText(R.string.live_setting_title);

		sdButton = (TextView) findViewById(R.id.live_setting_sd);
		hdButton = (TextView) findViewById(R.id.live_setting_hd);
		superButton = (TextView) findViewById(R.id.live_setting_super);

		displayLayout = (RelativeLayout) findViewById(R.id.live_setting_display_layout);
		displayIcon = (ImageView) findViewById(R.id.live_setting_display_icon);
		displayText = (TextView) findViewById(R.id.live_setting_display_text);

		hideLayout = (RelativeLayout) findViewById(R.id.live_setting_hide_layout);
		hideIcon = (ImageView) findViewById(R.id.live_setting_hide_icon);
		hideText = (TextView) findViewById(R.id.live_setting_hide_text);
		newsLevelSpinner = (Spinner) findViewById(R.id.live_setting_news_level);
		cloudSwitch = (SwitchButton) findViewById(R.id.live_settting_cloud_set);
		definitionSwitch = (SwitchButton) findViewById(R.id.live_settting_definition_set);
		newsLayout = (RelativeLayout) findViewById(R.id.live_setting_news_layout);

		findViewById(R.id.left_bt).setOnClickListener(
				new LiveSettingFinishListener(this));
		DebugLog.logInfo("LiveSettingActivity", "NickName ="
				+ GameSettings.getInstance().getNickname());

		sdButton.setOnClickListener(this);
		hdButton.setOnClickListener(this);
		superButton.setOnClickListener(this);

		displayLayout.setOnClickListener(this);
		hideLayout.setOnClickListener(this);

		// The stored values are applied before any listener is attached, so restoring them cannot
		// trigger a save.
		selectDefinitionTab(GameSettings.getInstance().getStudioPlay());
		selectDisplayMode(GameSettings.getInstance().getStreamType());

		// setChecked runs while no listener is set, so loading the stored flag does not go through
		// LiveSettingToggleListener.
		cloudSwitch.setChecked(GameSettings.getInstance().getHideCloud());
		cloudSwitch
				.setOnCheckedChangeListener(new LiveSettingToggleListener(this));

		// A room-news value of 0 means the switch is on and the news layout is shown; any other
		// value turns the switch off and hides the layout.
		if (GameSettings.getInstance().getRoomNews() == 0) {
			definitionSwitch.setChecked(true);
			newsLayout.setVisibility(View.VISIBLE);
		} else {
			definitionSwitch.setChecked(false);
			newsLayout.setVisibility(View.GONE);
		}
		definitionSwitch
				.setOnCheckedChangeListener(new LiveSettingVisibilityListener(
						this));
		newsLayout.setOnClickListener(new LiveSettingPerformClickListener(this));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.user_level));
		arrayAdapter
				.setDropDownViewResource(R.layout.kk_spinner_user_level);
		newsLevelSpinner.setAdapter(arrayAdapter);
		DebugLog.logInfo("LiveSettingActivity", "user level = "
				+ GameSettings.getInstance().getUserLevel());
		// The stored user level is used directly as an index into the user_level array, so it must
		// be less than the array's length. The item listener is attached only after this call.
		newsLevelSpinner
				.setSelection(GameSettings.getInstance().getUserLevel(), true);
		newsLevelSpinner
				.setOnItemSelectedListener(new LiveSettingItemSelectedListener(
						this));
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
	};

}
