/*
 * A detail screen for one family, chosen by the familyId extra, that shows its rooms, info and
 * medals through a FamilyRoomAdapter list. A join or more button in the title bar depends on the
 * user's membership. onCreate registers with MessageCenter and sends the info, room and medal
 * requests through one CommentRequest. Room-list and family-info replies are applied only when
 * they carry the current family id, and onNewIntent reloads when the id changes. Progress, loaded
 * and error states go to a FamilyInfoHandler as message codes. isActive, cleared in onPause and
 * onDestroy, keeps a detail reply from being applied while the screen is not in the foreground.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.area.MediaItem;
import com.galmeto.meshow.area.RoomInfo;
import com.galmeto.meshow.model.FamilyInfo;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.room.poplayout.ConfirmPopLayout;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.util.ArrayList;

public class FamilyInfoActivity extends Activity implements MessageListener {
	final String logTag = FamilyInfoActivity.class.getSimpleName();

	/**
	 * These are the what codes of messages handed to handler. msgShowProgress carries a string
	 * resource in arg1, and msgRoomsError carries an error string resource.
	 */
	private final int msgShowProgress = 1;
	private final int msgRoomsLoaded = 2;
	private final int msgRoomsError = 3;
	private final int msgEmptyRooms = 7;
	private final int msgJoinWait = 16;
	private final int msgJoinFailed = 17;


	/**
	 * Created in onCreate and nulled in onDestroy; loadFamilyRooms uses it without a null check,
	 * so it may only run between those two calls.
	 */
	Handler handler;

	private String familyToken; // 监听token

	int familyId;
	/**
	 * A copy of the latest matching family-info reply; the master is inserted at the front of its
	 * admin list.
	 */
	private RoomInfo familyInfo;// 庄园信息
	FamilyInfo familyDetail;

	ListView listView;
	FamilyRoomAdapter listAdapter;

	AnimProgressBar loadingProgress;// 加载进度条
	View topBar;// 标题栏
	PopLayoutHelper popLayerManager;

	Button rightButton;// 标题栏右侧按钮
	private ImageView retryView;
	private ImageView rightMoreView; // 已加入家族时显示的更多按钮
	FamilyDialog dialog;

	RoomCallback roomCallback;

	/**
	 * Starts true. onPause clears it and onResume sets it again, so a detail reply that arrives
	 * while paused is dropped.
	 */
	private boolean isActive = true;

	final void loadUserState() {
		// Visitors send nothing, so the buttons keep whatever updateMemberButtons last set.
		if (!UserSession.getInstance().isVisitor()) {
			CommentList cmt = RankService.getInstance().getMyFamily();
			if (cmt != null) {
				requestSender.send(cmt);
			}
		}
	}

	final void loadFamilyInfo() {
		CommentList cmt = RankService.getInstance().getFamilyInfo(familyId);
		if (cmt != null) {
			requestSender.send(cmt);
		}
	}

	/**
	 * 获取庄园房间
	 */
	final void loadFamilyRooms() {
		// The progress message is sent before the request, with the getting-rooms string id in
		// arg1.
		Message msg = handler.obtainMessage(msgShowProgress);
		msg.arg1 = R.string.getting_rooms;
		handler.sendMessage(msg);

		CommentList cmt = RankService.getInstance().getFamilyRooms(familyId, 0);
		if (cmt != null) {
			requestSender.send(cmt);
		}
	}

	/**
	 * 获取庄园荣誉
	 */
	private void loadFamilyMedals() {

		// The medal request takes the signed-in user's id from UserSession, not familyId.
		CommentList cmt = RankService.getInstance().getFamilyMedals(
				UserSession.getInstance().getUserId());
		if (cmt != null) {
			requestSender.send(cmt);
		}
	}

	@SuppressLint("HandlerLeak")
	private void updateMemberButtons() {
		Logger.info(
				logTag,
				"Family MemberState="
						+ UserSession.getInstance()
								.getFamilyMemberState()
						+ "  (-1:未知,0:未申请 ,1:申请中 ,2:被拒绝 ,3:被同意)");
		// A visitor, a different family, or any state other than 3 (accepted) gets the join
		// button; only accepted members of this family get role-based buttons.
		if (UserSession.getInstance().isVisitor()
				|| UserSession.getInstance().getFamilyId() != familyId // 不是本家族
				|| UserSession.getInstance()
						.getFamilyMemberState() != 3) { // 未加入
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.kk_family_join);
			rightMoreView.setVisibility(View.GONE);
			retryView.setVisibility(View.GONE);
		} else {
			// Role 2 hides every title-bar action; any other role shows the more button.
			if (UserSession.getInstance().getFamilyRole() == 2) { // 隐藏右上角按钮
				rightButton.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.GONE);
				retryView.setVisibility(View.GONE);
			} else {
				rightButton.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.GONE);
			}
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	// 家族房间点击接口
	View.OnClickListener roomClickListener = new RoomClickListener(
			this);

	// 家族房间长按回调
	View.OnClickListener roomActionListener = new RoomActionListener(
			this);

	// 查看更多
	private View.OnClickListener moreClickListener = new MoreClickListener(this);

	// 点击申请加入庄园
	private View.OnClickListener joinClickListener = new JoinClickListener(this);

	CommentRequest requestSender = new CommentRequest();

	/**
	 * At most one dialog opens, since nothing happens while dialog is non-null. The dialog kinds
	 * are quit 0, quit warning 6, repeat apply 1, multiple apply 2 and joined 3.
	 */
	static void showFamilyDialog(FamilyInfoActivity activity,
			FamilyDialogType type) {
		if (activity.dialog == null) {
			switch (type) {
			case DIALOG_TYPE_QUIT_FAMILY:
				activity.dialog = new FamilyDialog(activity, activity.familyId, 0);
				break;
			case DIALOG_TYPE_QUIT_FAMILY_WARN:
				activity.dialog = new FamilyDialog(activity, activity.familyId, 6);
				break;
			case DIALOG_TYPE_APPLY_REPEAT_FAMILY:
				activity.dialog = new FamilyDialog(activity, activity.familyId, 1);
				break;
			case DIALOG_TYPE_APPLY_MULTI_FAMILY:
				activity.dialog = new FamilyDialog(activity, activity.familyId, 2);
				break;
			case DIALOG_TYPE_JOINED_FAMILY:
				activity.dialog = new FamilyDialog(activity, activity.familyId, 3);
				break;
			default:
				break;
			}
			activity.dialog.show();
			activity.dialog.setDialogListener(new InfoDialogListener(activity));
		}
	}

	static void showQuitMenu(FamilyInfoActivity activity) {
		// A one-item option menu; the quit item's listener receives the menu dialog as well as the
		// activity.
		OptionDialog menuDialog = new OptionDialog(activity);
		menuDialog.addItem(R.string.kk_family_quit, R.color.kk_pink,
				new QuitMenuClickListener(activity, menuDialog)).show();
	}

	static void showConfirmPop(FamilyInfoActivity activity) {
		ConfirmPopLayout popLayout = new ConfirmPopLayout(activity);
		popLayout.setPositiveListener(new InfoPopConfirmListener(activity));
		popLayout.setNegativeListener(new InfoPopCancelListener(activity));
		activity.popLayerManager.setPopView(popLayout);
		activity.popLayerManager.show();
	}

	/**
	 * 申请庄园
	 */
	static void applyFamily(FamilyInfoActivity activity) {
		// With no network nothing is sent and the button stays enabled. Otherwise the button is
		// disabled until the apply reply enables it again in onMessage.
		if (AppUtils.getNetworkType(activity) != 0) {
			Logger.debug(activity.logTag, "apply join family");
			CommentList cmt = RankService.getInstance().applyJoinFamily(
					activity.familyId);
			if (cmt != null) {
				activity.requestSender.send(cmt);
			}
			activity.rightButton.setEnabled(false);
		}
	}

	/**
	 * Always returns null after clearing the field, so the next showFamilyDialog call can build a
	 * new dialog.
	 */
	static FamilyDialog clearFamilyDialog(FamilyInfoActivity activity) {
		activity.dialog = null;
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_family_info);
		familyToken = MessageCenter.getInstance().register(this);

		// A missing extra gives family id 0; a web page's startCustomActivity sends the id as a long.
		familyId = (int) getIntent().getLongExtra("familyId", getIntent().getIntExtra("familyId", 0));
		topBar = findViewById(R.id.top_bar);
		rightButton = (Button) findViewById(R.id.right);
		retryView = (ImageView) findViewById(R.id.retry);
		retryView.setOnClickListener(new RetryClickListener(this));

		rightMoreView = (ImageView) findViewById(R.id.right_more);

		rightButton.setOnClickListener(joinClickListener);
		rightMoreView.setOnClickListener(moreClickListener);

		popLayerManager = new PopLayoutHelper(findViewById(R.id.root));

		loadingProgress = (AnimProgressBar) findViewById(R.id.loading_progress);

		listView = (ListView) findViewById(R.id.listview);
		listAdapter = new FamilyRoomAdapter(this, familyId, listView);
		listAdapter.setRoomClickListener(roomClickListener); // 家族房间点击接口
		listAdapter.setRoomActionListener(roomActionListener); // 家族房间长按回调
		listView.setAdapter(listAdapter);

		// The handler is created before the load calls below, because loadFamilyRooms sends to it
		// right away.
		handler = new FamilyInfoHandler(this);

		// 发送获取庄园详情请求
		loadFamilyInfo();
		// 获取庄园房间
		loadFamilyRooms();
		// 获取庄园荣誉
		loadFamilyMedals();
		// This uses the membership state UserSession already holds; loadUserState in onResume
		// refreshes it, and the state reply calls this again.
		updateMemberButtons();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onMessage(final MessageEvent msg) {
		Logger.debug(logTag, "onMsg->" + msg.getMsgType());
		switch (msg.getMsgType()) {
		case 10005017:
		case 10005030:
			// A connect state of 0 is raised to 1; any other state is left unchanged.
			if (UserSession.getInstance().getConnectState() == 0) {
				UserSession.getInstance().setConnectState(1);
			}
			break;

		case 10005001: { // 获取庄园详情
			// The reply object is copied through serialize and parse into a FamilyInfo; replies
			// that arrive while paused or destroyed are ignored.
			if (msg.getResultCode() == 0 && isActive) {
				familyDetail = FamilyInfo.parse(new CommentInfo(
						(CommentInfo) msg.getObject()).serialize());
				if (listAdapter != null) {
					listAdapter.setFamilyInfo(familyDetail);
				}
			}
			break;
		}

		case 10008002: { // 家族信息
			int err = msg.getResultCode();
			if (err == 0) {
				// The int value is the reply's family id, so a reply for another family, such as
				// one sent before onNewIntent switched ids, is dropped.
				if (msg.getIntValue() == familyId) {
					familyInfo = new RoomInfo();
					familyInfo
							.copyFrom((RoomInfo) msg.getObject());
					if (familyInfo != null) {
						// 把大掌柜放入管理数组
						listAdapter.setFamilyDetail(familyInfo);
						ArrayList list = familyInfo.getAdminList();
						if (list != null) {
							// The master goes to index 0 of the admin list, so the adapter gets
							// the leader first and then the admins.
							if (familyInfo.getMaster() != null)
								list.add(0, familyInfo.getMaster());
							listAdapter.setAdminList(list);
						}

					}

				}
			} else {
				Logger.error(logTag, "get family info error->" + err);
				AppUtils.showToast(this, getString(ErrorCodes.getErrorRes(err)));
			}
			break;
		}

		case 10008004: { // 家族庄园房间列表
			int err = msg.getResultCode();
			if (err == 0) {
				// The family id comes back as a string and is parsed; a non-numeric string throws
				// NumberFormatException.
				if (msg.getStrValue() != null
						&& Integer.valueOf(msg.getStrValue()).intValue() == familyId) {
					ArrayList list = (ArrayList) msg.getObject(); // 房间列表
					Logger.info(logTag,
							"get familyRoom list size = " + list.size());
					int total = msg.getIntValue(); // total数量
					// 更新房间数量
					listAdapter.setRoomCount(total);
					listAdapter.setRoomList(list);

					handler.sendEmptyMessage(msgRoomsLoaded);
				}
			} else {
				Logger.error(logTag, "load room list error->" + err);
				int errMsg = ErrorCodes.getErrorRes(err);
				// Cached rooms are shown when present. Otherwise the error runs through
				// dispatchMessage, which handles it on the calling thread instead of queueing it.
				if (listAdapter.hasCachedRooms()) { // 如果读缓存，则不显示错误对话框
					listAdapter.showCachedRooms();
				} else {
					Message msgOut = handler.obtainMessage(msgRoomsError);
					msgOut.what = msgRoomsError;
					msgOut.arg1 = errMsg;
					handler.dispatchMessage(msgOut);
				}
				listAdapter.setRoomList(null);
			}
			break;
		}

		case 10008006: // 获取我的家族状态回调
		{
			if (msg.getResultCode() == 0) {
				// The object is the user's family id; it is stored in the session, and
				// updateMemberButtons compares it with familyId.
				int sid = (Integer) msg.getObject();
				UserSession.getInstance().setFamilyMemberState(msg.getIntValue());
				if (UserSession.getInstance().getFamilyMemberState() == 3) {
					UserSession.getInstance().setFamilyRole(
							Integer.parseInt(msg.getExtraValue()));
				}
				UserSession.getInstance().setFamilyId(sid);
				UserSession.getInstance().setFamilyName(msg.getStrValue());
				updateMemberButtons();
			} else {
				// On failure only the retry view stays in the title bar.
				AppUtils.showToast(this, R.string.kk_get_family_my_failed);
				rightButton.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
			}
			break;
		}

		case 10008005: { // 申请庄园请求的回调
			int err = msg.getResultCode();
			// Enabled again before the result is checked, since applyFamily disabled it when
			// sending.
			rightButton.setEnabled(true);
			if (err == 0) {
				Logger.info(logTag, "apply join family >>> ok ");
				handler.sendEmptyMessage(msgJoinWait);
				AppUtils.showToast(this, R.string.kk_family_join_wait);
				// After a successful apply, the membership state is fetched again so the buttons
				// can reflect the new application.
				CommentList cmt = RankService.getInstance().getMyFamily();
				if (cmt != null) {
					requestSender.send(cmt); // 更新用户状态
				}
			} else {
				Logger.info(logTag, "apply join family >>> error ");
				int errMsg = ErrorCodes.getErrorRes(err);
				handler.sendEmptyMessage(msgJoinFailed);
				AppUtils.showToast(this, getString(errMsg));
			}

			break;
		}

		case 10008007: { // 退出家族请求的回调
			int err = msg.getResultCode();
			if (err == 0) {
				Logger.info(logTag, "apply quit family >>> ok ");
				handler.sendEmptyMessage(msgJoinWait);
				AppUtils.showToast(this, R.string.kk_family_quit_ok);
				// State 0 (not applied, in the logged legend) is stored locally before the screen
				// closes.
				UserSession.getInstance().setFamilyMemberState(0); // 退出了，不是我的家族了
				finish();
			} else {
				Logger.info(logTag, "apply join family >>> error ");
				int errMsg = ErrorCodes.getErrorRes(err);
				handler.sendEmptyMessage(msgJoinFailed);
				AppUtils.showToast(this, getString(errMsg));
			}
			break;
		}

		case 10008021: { // 购买勋章的回调
			if (listAdapter != null) {
				// The buying flag is cleared whatever the result. On success the medals are
				// reloaded, and the object, when present, is the new balance as a Long.
				listAdapter.setMedalBuying(false);
			}
			if (msg.getResultCode() == 0) {
				AppUtils.showToast(this, R.string.kk_family_medal_buy_ok);
				loadFamilyMedals();

				if (msg.getObject() != null) {
					long balance = (Long) msg.getObject();
					UserSession.getInstance().setMoney(balance);
				}
			} else {
				AppUtils.showToast(this, R.string.kk_family_medal_buy_failed);
			}
			break;
		}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		Logger.debug(logTag, "onDestroy");
		isActive = false;
		// Unregistering sits inside try/catch, so an exception there still lets the sender and the
		// handler be released.
		try {
			MessageCenter.getInstance().unregister(familyToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (requestSender != null) {
			requestSender.release();
		}

		if (handler != null) {
			// A null token removes every pending message and callback on this handler.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (listView != null) {
			// The list scrolls back to the top for the new intent.
			listView.setSelection(0);
		}

		// Rooms are cleared and refetched only when the id changes, while info and medals reload
		// on every new intent. Id 5 arriving again while showing 5 keeps the rooms, but id 7
		// clears them.
		if ((int) intent.getLongExtra("familyId", intent.getIntExtra("familyId", 0)) != familyId) {
			familyId = (int) intent.getLongExtra("familyId", intent.getIntExtra("familyId", 0));
			if (listAdapter != null) {
				listAdapter.clear();
			}
			loadFamilyRooms();
		}
		loadFamilyInfo();
		loadFamilyMedals();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a detail reply arriving while paused is not applied.
		isActive = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// With no network, neither the state query nor the resume hook runs.
		if (AppUtils.getNetworkType(this) != 0) {
			// 查询用户状态--我的家族
			loadUserState();
			AppUtils.onActivityResume(this);
		}
	}
}
