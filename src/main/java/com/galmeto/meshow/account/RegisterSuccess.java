/*
 * Shows the screen after sign-up, where the user confirms a nickname, picks a sex and may tick up
 * to four recommended rooms before leaving. onCreate reads the rooms, the saved name, the saved
 * sex and any passed credentials. Both onCompleteClick and Back run validateNickname and then
 * updateUserInfo, which either calls enterKK at once or queues an update request behind a loading
 * dialog. The reply arrives through onMsg, which is registered with MessageDispatcher; it
 * dismisses the dialog and calls enterKK on success. RoomAdapter keeps the ticked room ids in one
 * comma-joined string, and each grid item's click listener is handed that adapter.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import filter.WordFilter;

public class RegisterSuccess extends Activity implements AppMessageListener {
	static final String TAG = RegisterSuccess.class.getSimpleName();

	/**
	 * 0 means woman and 1 means man, as set by selectWoman and selectMan. A value of 0 alone is
	 * enough to make updateUserInfo send a request.
	 */
	private int sex;
	/**
	 * Key returned by MessageDispatcher.register in onCreate; onDestroy needs it to unregister.
	 */
	private String callbackKey;
	EditText nameEdit;
	/**
	 * Name stored in GameSettings. Comparing against it decides whether an update must be sent,
	 * and it exempts an unchanged name from the long-number check.
	 */
	private String savedUserName;

	private TextView userIdText;
	private ImageView manChoice;
	private ImageView womanChoice;
	Button completeButton;
	private GridView roomGrid;
	private RoomAdapter roomAdapter;

	private ProgressDialog progressDialog;
	private Pattern sensitivePattern;

	ArrayList<RoomNode> recommendRooms;
	// quick register from phone
	private String phoneNum;
	/**
	 * Shown while an update request is pending; onMsg dismisses it and clears the field.
	 */
	private LoadingDialog loadingDialog;

	// builds "(word1|word2|...)" from the comma separated sensitive word list
	private void buildSensitivePattern() {
		final String[] sensitives = getString(R.string.kk_register_sensitive_words).split(",");

		StringBuilder matcher = new StringBuilder();
		matcher.append("(");
		for (String sensitve : sensitives) {
			matcher.append(sensitve + "|");
		}
		// Swaps the last "|" for ")", so "a,b" becomes "(a|b|" and then "(a|b)".
		matcher.replace(matcher.length() - 1, matcher.length(), ")");
		sensitivePattern = Pattern.compile(matcher.toString());
	}

	final class RoomAdapter extends BaseAdapter {
		final RegisterSuccess registerSuccess = RegisterSuccess.this;
		final class RoomViewHolder {

			View itemLayout;
			ImageView choiceView;
			ImageView avatarView;
		}

		private int showCount = 0;

		StringBuilder selectedIds;

		/**
		 * Caps the grid at four cells: 7 rooms give showCount 4, while a null or empty list gives
		 * 0. It reads recommendRooms once, so onCreate must fill the list before building the
		 * adapter.
		 */
		public RoomAdapter() {
			if (recommendRooms != null) {
				showCount = recommendRooms.size();
				if (recommendRooms.size() > 4) {
					showCount = 4;
				}
			}
			selectedIds = new StringBuilder();
		}

		final void release() {
			selectedIds = null;
		}

		/**
		 * The list without its trailing comma, leaving the stored builder as it is: "12,34,"
		 * gives "12,34". Returns "" when nothing is selected or after release().
		 */
		public final String getSelectedRoomIds() {
			String selectedRoomIds = "";
			if (!TextUtils.isEmpty(selectedIds)) {
				selectedRoomIds = selectedIds.toString();
				if (selectedIds.charAt(selectedIds.length() - 1) == ',') {
					selectedRoomIds = selectedIds.substring(0, selectedIds.length() - 1);
				}
			}
			return selectedRoomIds;
		}

		@Override
		public final int getCount() {
			return showCount;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			RoomViewHolder holder;
			// Inflates a fresh item when there is nothing to recycle or the recycled view lacks an
			// avatar_view, so the holder cast below only sees this layout.
			if (convertView == null || convertView.findViewById(R.id.avatar_view) == null) {
				convertView = LayoutInflater.from(RegisterSuccess.this).inflate(R.layout.kk_register_recommend_room_item, null);
				holder = new RoomViewHolder();
				holder.itemLayout = convertView.findViewById(R.id.item_layout);
				holder.itemLayout.setOnClickListener(new FollowRoomChoiceListener(this));
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_view);
				holder.choiceView = (ImageView) convertView.findViewById(R.id.choice);
				convertView.setTag(holder);
			} else {
				holder = (RoomViewHolder) convertView.getTag();
			}
			// Tags the clickable layout with its position so the click listener can tell which
			// room was tapped.
			holder.itemLayout.setTag(R.string.follow_room_pos_tag, position);
			RoomNode engine = recommendRooms.get(position);
			if (engine != null) {
				ImageView imageView = holder.avatarView;
				String url = engine.getAvatar();
				if (url != null && !"".equals(url)) {
					boolean hasTask = DownloadManager.getInstance().hasTask(url);
					if (url.startsWith("http://") && !hasTask) {
						// The cache file name is the cache directory plus the URL's hashCode, so
						// the same URL always maps to the same file.
						File file = new File(StoragePaths.pictureCacheDir + url.hashCode());

						if (file.exists()) {
							Bitmap image = null;

							try {
								image = BitmapFactory.decodeFile(file.getAbsolutePath());
							} catch (Exception e) {
								DebugLog.logError(TAG, e.getMessage());
								e.printStackTrace();
							}

							if (image != null) {

								imageView.setImageBitmap(image);

							}
						} else {
							// Starts the download into the cache file and shows the default avatar
							// meanwhile. A message of type 202 with result 0 later redraws the
							// grid, and the redraw then decodes the cached file.
							DownloadTask downloadTask = new DownloadTask(url, file.getAbsolutePath());
							DownloadManager.getInstance().startDownload(downloadTask);
							imageView.setImageResource(R.drawable.kk_default_avatar_big_women);
						}
					} else {
						DebugLog.logVerbose(TAG, "url->" + url);
						imageView.setImageResource(R.drawable.kk_default_avatar_big_women);
					}
				} else {

					imageView.setImageResource(R.drawable.kk_default_avatar_big_women);
				}
				imageView = holder.choiceView;
				long id = engine.getRoomId();
				if (!TextUtils.isEmpty(selectedIds)) {
					// Wrapping both sides in commas avoids partial matches. For "12,34," the
					// search text is ",12,34,", so id 34 matches ",34," but id 3 does not. This
					// only works if every stored id is followed by a comma.
					if (("," + selectedIds).contains("," + id + ",")) {
						imageView.setImageResource(R.drawable.kk_register_success_choice);
					} else {
						imageView.setImageBitmap(null);
					}
				} else {

					imageView.setImageBitmap(null);
				}
			} else {
				holder.choiceView.setImageBitmap(null);
				holder.avatarView.setImageResource(R.drawable.kk_default_avatar_big_women);
			}
			return convertView;
		}

	}

	/**
	 * Highlights the woman icon, dims the man icon and sets sex to 0; selectMan mirrors this with
	 * sex 1.
	 */
	protected final void selectWoman() {
		womanChoice.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
		manChoice.setImageResource(R.drawable.kk_enroll_sex_man_normal);
		sex = 0;
	}

	protected final void selectMan() {
		manChoice.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
		womanChoice.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
		sex = 1;
	}

	public void clearNameEdit(View view) {
		nameEdit.setText("");
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the screen directly. It leaves only through
		// the same validation and update path as Complete, and stays put when validation fails.
		if (validateNickname()) {
			updateUserInfo();
		}
	}

	public void onCompleteClick(View view) {
		if (validateNickname()) {
			updateUserInfo();
		}
	}

	private void updateUserInfo() {
		// A request is sent when there is no saved name, the name was edited, sex is 0, or any
		// room is ticked. Otherwise nothing changed and the screen exits straight away.
		if (TextUtils.isEmpty(savedUserName) || !savedUserName.equals(nameEdit.getText().toString()) || sex == 0
				|| !TextUtils.isEmpty(roomAdapter.getSelectedRoomIds())) {
			loadingDialog = CommonUtil.showProgressDialog(RegisterSuccess.this, null, getString(R.string.kk_quick_register_update_userinfo), false,
					false);
			// The loading dialog stays up until onMsg handles the type-10001008 reply.
			HttpManager.getInstance().enqueueUpdateInfo(roomAdapter.getSelectedRoomIds(), sex, nameEdit.getText().toString());
		} else {
			enterKK();
		}
	}

	private void enterKK() {
		// backClass is used as an Intent action and brings that activity to the front with the
		// roomId extra, defaulting to -1. Otherwise a Fragment extra reopens MainActivity on that
		// fragment. With neither, the screen just finishes.
		String backClass = getIntent().getStringExtra("backClass");
		String backToFragment = getIntent().getStringExtra("Fragment");
		DebugLog.logDebug(TAG, "intoKK in " + backClass);
		if (backClass != null) {
			Intent intent = new Intent();
			intent.setAction(backClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1L));
			intent.putExtra("register_get_task_list", 2);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(backToFragment)) {
			Intent intent = new Intent(RegisterSuccess.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("register_get_task_list", 1);
			intent.putExtra("Fragment", backToFragment);
			startActivity(intent);
		}
		finish();
	}

	private boolean validateNickname() {
		String userName = nameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			nameEdit.requestFocus();
			CommonUtil.showToastResId(this, R.string.kk_name_cant_null);
		} else if (userName.trim().length() < 3) {
			nameEdit.requestFocus();
			CommonUtil.showToast(this, getString(R.string.kk_nick_name_length_min_tip, 3));
		} else {
			// The word dictionary is loaded from assets on first use. If loading fails, the stack
			// trace is printed and filtering still runs.
			if (!WordFilter.isLoaded()) {
				try {
					WordFilter.load(getAssets().open("kktv/words.dict"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String maskedWord = WordFilter.filter(userName, '*').getMatchedWords();
			// A name is rejected if it hits the regex built from the string resource, or if
			// WordFilter reports any matched word.
			if (sensitivePattern.matcher(userName).find() || (maskedWord != null && maskedWord.length() > 0)) {
				nameEdit.requestFocus();
				CommonUtil.showToast(this, getString(R.string.kk_user_register_account_has_sensitive_sre));
			} else if (!userName.equals(savedUserName) && CommonUtil.containsLongNumber(userName)) {
				nameEdit.requestFocus();
				CommonUtil.showToast(this, getString(R.string.kk_name_series_number));
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_user_register_success);

		callbackKey = MessageDispatcher.getInstance().register(this);
		// The passed rooms are copied into a fresh list and the extra's list is cleared. An empty
		// or missing list hides the room area but keeps its space.
		recommendRooms = new ArrayList<RoomNode>();
		ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) getIntent().getSerializableExtra("rooms");
		if (rooms != null && rooms.size() > 0) {
			recommendRooms.addAll(rooms);
			rooms.clear();
			DebugLog.logVerbose(TAG, "==>recommend rooms size=" + recommendRooms.size());
		} else {
			findViewById(R.id.room_layout).setVisibility(View.INVISIBLE);
		}
		phoneNum = getIntent().getStringExtra("phoneNum");
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.register_success_title);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new RegisterSuccessCloseListener(this));
		completeButton = (Button) findViewById(R.id.login);

		userIdText = (TextView) findViewById(R.id.user_id);

		manChoice = (ImageView) findViewById(R.id.man_choice);
		womanChoice = (ImageView) findViewById(R.id.woman_choice);

		nameEdit = (EditText) findViewById(R.id.username_edit);

		buildSensitivePattern();
		savedUserName = GameSettings.getInstance().getSavedUserName();
		// With no saved name the complete button starts disabled; with one, the name is prefilled,
		// the cursor goes to its end and the clear button is shown.
		if (TextUtils.isEmpty(savedUserName)) {
			completeButton.setEnabled(false);
		} else {
			nameEdit.setText(savedUserName);
			completeButton.setEnabled(true);
			nameEdit.setSelection(nameEdit.getText().length());
			findViewById(R.id.username_clear).setVisibility(View.VISIBLE);
		}
		roomGrid = (GridView) findViewById(R.id.content);
		roomAdapter = new RoomAdapter();
		roomGrid.setAdapter(roomAdapter);
		manChoice.setOnClickListener(new RegisterSuccessFollowListener(this));
		womanChoice.setOnClickListener(new RegisterSuccessEnterListener(this));
		nameEdit.addTextChangedListener(new RegisterSuccessNameWatcher(this));
		userIdText.setText(String.valueOf(GameSettings.getInstance().getUserId()));
		// Any saved sex other than 0 is shown as man, and selectMan then stores 1.
		sex = GameSettings.getInstance().getSex();
		if (sex == 0) {
			selectWoman();
		} else {
			selectMan();
		}

		int roomLayout = getIntent().getIntExtra("roomLayout", 0);
		LinearLayout roomLayoutView = (LinearLayout) findViewById(R.id.room_layout);
		// A roomLayout extra of 1 removes the room area entirely (GONE), even when rooms were
		// passed.
		if (roomLayout == 1) {
			roomLayoutView.setVisibility(View.GONE);
		}

		// quick register success: save the password for the phone number
		final String credentials = getIntent().getStringExtra("RegisterSuccess.udpd");
		if (TextUtils.isEmpty(credentials)) {
			DebugLog.logError(TAG, "not phoneregister or other register");
		} else {

			try {
				JSONObject obj = CommonUtil.decodeUserCredentials(credentials);
				// A missing password key, or any exception while decoding, re-encoding or
				// queueing, is only logged, and the screen carries on.
				if (obj != null && obj.has("password")) {
					
					String password = obj.getString("password");

					// The password is stored only after being re-encoded together with the phone
					// number, or for the quick register (no number) with the user id it came with.
					password = CommonUtil.encodeCredentials(phoneNum != null ? phoneNum : String.valueOf(obj.getInt("userId")), password);
					GameSettings.getInstance().setCredentials(password);

					LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(phoneNum, password, -4, LoginLogDatabase.LoginLogTask.DB_ACTION_LOGIN_LOG);
				} else {
					DebugLog.logError(TAG, "server error:quick register has no phoneNumber1");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, "server error:quick register has no phoneNumber2");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onMsg from reaching this finished activity. The fields are then
		// cleared, which is why onMsg checks roomAdapter for null.
		MessageDispatcher.getInstance().unregister(callbackKey);
		callbackKey = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if (recommendRooms != null) {
			recommendRooms.clear();
		}
		recommendRooms = null;
		savedUserName = null;
		userIdText = null;
		manChoice = null;
		womanChoice = null;
		if (roomGrid != null) {
			roomGrid.setAdapter(null);
		}
		roomGrid = null;
		if (roomAdapter != null) {
			roomAdapter.release();
		}
		roomAdapter = null;
	}

	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logInfo(TAG, "onMsg->" + msg.getMessageType());
		switch (msg.getMessageType()) {
		case 202:
			// A non-zero result code leaves the grid untouched.
			if (msg.getResultCode() == 0 && roomAdapter != null) {
				roomAdapter.notifyDataSetChanged();
			}
			break;
		case 10001008:
			DebugLog.logDebug(TAG, "HTTP_QQ_WEIBO_UPDATE msg " + msg.getResultCode());
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success, the UserProfile carried by the message supplies the nickname stored in
			// GameSettings, and the screen exits. On failure, the dialog is already gone and the
			// result code is mapped to a toast message, so the user can retry.
			if (msg.getResultCode() == 0) {
				// the name chosen is the user's nickname from now on, as the name card editor keeps
				// its own update (the me page, which also keeps it, is not open while signing up)
				GameSettings.getInstance().setNickName(((UserProfile) msg.getData()).getNickName());
				enterKK();
				return;
			}
			CommonUtil.showToastResId(RegisterSuccess.this, ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
			break;
		}
	}

	@Override
	protected void onResume() {
		CommonUtil.addTimedTask();
		super.onResume();
	}
}
