/*
 * Shows a grid of families and a button for the user's own family. Requests go out through one
 * CommentRequest, and the replies come back to onMessage through the MessageCenter registration
 * made in onCreate. refreshFamily hides the grid behind the loading view until a family-list reply
 * either fills the adapter and shows the grid, or goes to showError. loadMyFamily blanks the
 * button and shows its small progress bar until a family-state reply stores the state in
 * UserSession and updateOperationButton restores the label. onDestroy undoes the registration and
 * releases the adapter and the sender.
 */
package com.galmeto.meshow.family;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.model.FamilyBasic;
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
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

import java.util.ArrayList;

public class ActivityFamily extends Activity implements MessageListener {

	private final static String logTag = ActivityFamily.class.getSimpleName();

	private View loadingView;
	private AnimProgressBar loadingProgress; // loading图片

	/**
	 * Non-null while a family dialog is open; showFamilyDialog builds one only when this is null,
	 * and clearFamilyDialog resets it.
	 */
	FamilyDialog popupDialog = null;
	GridView familyGrid; // 家族列表
	private FamilyAdapter familyAdapter;// 家族列表Adapter
	ProgressBar myFamilyProgress;// 我的家族按钮上的进度条
	private Button operationButton;// 我的家族按钮

	/**
	 * Key returned by MessageCenter.register in onCreate; onDestroy nulls it after unregistering,
	 * so a second onDestroy does not unregister again.
	 */
	private String listenerKey;
	/**
	 * Built fresh on each successful family-state reply; showFamilyDialog reads its family id, so
	 * a family-state reply must have succeeded before that dialog can open.
	 */
	FamilyBasic familyState; // 用户家族状态

	/**
	 * Last list received in a successful family-list reply; onDestroy empties it.
	 */
	private ArrayList familyList;// 家族列表数据

	private CommentRequest requestSender = new CommentRequest();
	PopLayoutHelper popLayerManager;

	private ImageView rightButton; // 标题栏右侧按钮
	AnimationDrawable newsFlagAnimation;// 点击我的家族的新消息提示
	private ImageView newsFlag;// 点击我的家族的新消息提示
	private ImageView newFlag;

	private OnClickListener leftClickListener = new LeftClickListener(this);

	/**
	 * 刷新家族列表
	 */
	final void refreshFamily() {
		// A network type of 0 leads to the no-network error. The grid is hidden first, so
		// showError takes its retry branch instead of a toast.
		if (AppUtils.getNetworkType(this) == 0) {
			familyGrid.setVisibility(View.GONE);
			showError(R.string.kk_error_no_network);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			familyGrid.setVisibility(View.GONE);

			// The button's own progress bar is hidden while the full-screen loading view covers
			// the list load.
			myFamilyProgress.setVisibility(View.GONE);
			loadingProgress.showLoading();

			// Page 0 of the list is requested; a null request sends nothing and leaves the loading
			// view showing.
			CommentList req = RankService.getInstance().getFamilyList(0);
			if (req != null) {
				requestSender.send(req);
			}
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param error
	 */
	private void showError(int error) {
		// isShown is true only when the grid and all its ancestors are visible. An error after
		// content is on screen only shows a toast, while an error over the loading view turns it
		// into a retry prompt.
		if (familyGrid.isShown()) {
			AppUtils.showToast(this, getString(error));
		} else {
			loadingProgress.showFailed(R.string.kk_load_failed);
			loadingProgress.setRetryClickListener(new LoadRetryClickListener(this));
		}
		// This also hides the button's progress bar, so a failed family-state request does not
		// leave it spinning.
		updateOperationButton(); // 把我的家族按钮文字更新为--创建家族或我的家族
	}

	/**
	 * 发请求查询我的家族状态
	 */
	final void loadMyFamily() {
		myFamilyProgress.setVisibility(View.VISIBLE);// 进度条
		// The label stays blank while the progress bar sits on the button; updateOperationButton
		// restores it on a state reply or an error.
		operationButton.setText(""); // 设置文字为空

		CommentList cmt = RankService.getInstance().getMyFamily();
		if (cmt != null) {
			requestSender.send(cmt);
		}
	}

	/**
	 * 修改我的家族按钮的新提示状态
	 * 
	 * @param newsCount
	 */
	private void updateNewsFlag(int newsCount) {
		// Being a visitor, a count of zero or less, or disabled family news each hide the flag.
		// The visibility checks make a repeated call with the same outcome do nothing.
		if (UserSession.getInstance().isVisitor() || newsCount <= 0
				|| !UserSession.getInstance().isFamilyNewsEnabled()) {// 如果没有新消息
			if (newsFlag.getVisibility() == View.VISIBLE) {
				newsFlag.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				newsFlagAnimation.stop();
			}
		} else {// 有新消息
			if (newsFlag.getVisibility() != View.VISIBLE) {
				newsFlag.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
				// The work for the newly shown flag is posted to the view's message queue rather
				// than run inline.
				newsFlag.post(new ShowNewsFlagRunnable(this));
			}
		}
	}

	private void updateOperationButton() {
		int operationButtonText;
		if (myFamilyProgress.isShown()) {// 显示滚轮在我的家族这里
			myFamilyProgress.setVisibility(View.GONE);
		}
		// Member state 3 (accepted, in the legend logged by FamilyInfoActivity) labels the button
		// as my family; every other state, including the unknown -1, offers to create one.
		if (UserSession.getInstance().getFamilyMemberState() == 3) {
			operationButtonText = R.string.kk_family_my;
		} else {
			operationButtonText = R.string.kk_family_create;
		}
		operationButton.setText(operationButtonText); // 设置文字
	}

	private OnClickListener operationClickListener = new OperationClickListener(
			this);

	/**
	 * Builds a confirm layout bound to this screen's confirm and cancel listeners, installs it as
	 * the pop layer's view and shows it.
	 */
	static void showConfirmPop(ActivityFamily family) {
		ConfirmPopLayout popLayout = new ConfirmPopLayout(family);
		popLayout.setPositiveListener(new ListPopConfirmListener(family));
		popLayout.setNegativeListener(new ListPopCancelListener(family));
		family.popLayerManager.setPopView(popLayout);
		family.popLayerManager.show();
	}

	static void showFamilyDialog(ActivityFamily family) {
		// Nothing happens while a dialog is already open. familyState must be non-null here, which
		// needs an earlier successful family-state reply.
		if (family.popupDialog == null) {
			// Type 5 needs both levels under their limits. Rich level 16 with actor level 13 gives
			// 5, while rich level 17, or actor level 14, gives 4.
			int richLevel = UserSession.getInstance().getRichLevel();
			int actorLevel = UserSession.getInstance().getActorLevel();
			// 按两个等级选择对话框类型
			if (richLevel < 17 && actorLevel < 14) {
				family.popupDialog = new FamilyDialog(family,
						family.familyState.getFamilyId(), 5);
			} else {
				family.popupDialog = new FamilyDialog(family,
						family.familyState.getFamilyId(), 4);
			}
			family.popupDialog.show();
			family.popupDialog.setDialogListener(new ListDialogListener(family));
		}
	}

	/**
	 * Always returns null after clearing the field, so the next showFamilyDialog call builds a new
	 * dialog.
	 */
	static FamilyDialog clearFamilyDialog(ActivityFamily family) {
		family.popupDialog = null;
		return null;
	}

	// ======================响应回调==================================

	@Override
	public final void onMessage(final MessageEvent msg) {
		switch (msg.getMsgType()) {
		case 2007: // 家族新消息
			updateNewsFlag(msg.getIntValue());
			break;
		case 10008006: { // 我的家族状态
			if (msg.getResultCode() == 0) {
				// The reply object is cast to Integer, so it must carry the family id; the same
				// value is read again below for the session's family id.
				int sid = (Integer) msg.getObject();
				familyState = new FamilyBasic();
				familyState.setFamilyId(sid);
				// The int value is the member state. The extra value is parsed as the role only
				// when the state is 3, and Integer.parseInt throws if that extra is not numeric.
				UserSession.getInstance().setFamilyMemberState(msg.getIntValue());
				if (UserSession.getInstance().getFamilyMemberState() == 3) {
					UserSession.getInstance().setFamilyRole(
							Integer.parseInt(msg.getExtraValue()));
				}
				int position = (Integer) msg.getObject();
				UserSession.getInstance().setFamilyId(position);
				UserSession.getInstance().setFamilyName(msg.getStrValue());
				updateOperationButton(); // 把我的家族按钮文字更新为--创建家族或我的家族
			} else {
				showError(ErrorCodes.getErrorRes(msg.getResultCode()));
			}
			break;
		}
		case 10008001: { // 获取家族列表
			if (msg.getResultCode() == 0) {
				familyGrid.setVisibility(View.VISIBLE);// 整个家族列表是否显示
				loadingView.setVisibility(View.GONE);

				// The int value sent with the list is passed to the adapter unchanged.
				familyList = (ArrayList) msg.getObject();
				familyAdapter.setFamilyList(familyList, msg.getIntValue());
			} else {
				showError(ErrorCodes.getErrorRes(msg.getResultCode()));
				// After the error is shown, any families the adapter has cached are displayed.
				if (familyAdapter.hasCachedFamilies()) {
					familyAdapter.showCachedFamilies();
				}
			}
			break;
		}
		default: {
			Logger.info(logTag, "unhandle msg type=" + msg.getMsgType());
			break;
		}
		}
	}

	// =================生命周期==========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration comes first, and the key is kept for onDestroy.
		listenerKey = MessageCenter.getInstance().register(this);

		setContentView(R.layout.kk_family_list_fragment);

		TextView titleText = (TextView) findViewById(R.id.kk_title_text);
		titleText.setOnClickListener(new TitleClickListener(this));

		rightButton = (ImageView) findViewById(R.id.right_bt);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new RightClickListener(this));

		familyGrid = (GridView) findViewById(R.id.family_grid);
		familyAdapter = new FamilyAdapter(this);

		familyGrid.setAdapter(familyAdapter);

		loadingView = findViewById(R.id.loading_view);
		loadingProgress = (AnimProgressBar) loadingView
				.findViewById(R.id.loading_progress);

		myFamilyProgress = (ProgressBar) findViewById(R.id.get_my_family_pb);
		operationButton = (Button) findViewById(R.id.opreation_bt);
		operationButton.setOnClickListener(operationClickListener);

		findViewById(R.id.left_bt).setOnClickListener(leftClickListener);

		newsFlag = (ImageView) findViewById(R.id.news_flag);
		newFlag = (ImageView) findViewById(R.id.new_flag);
		// The news flag's drawable must be an AnimationDrawable, or this cast throws.
		newsFlagAnimation = (AnimationDrawable) newsFlag.getDrawable();
		newsFlag.setOnClickListener(new NewsFlagClickListener(this));
		popLayerManager = new PopLayoutHelper(findViewById(R.id.rootview));

		// This must follow every view lookup above, because refreshFamily and showError use the
		// grid, the loading view, the button progress bar and the button.
		refreshFamily(); // 刷新家族列表

		// 已登录且家族状态未知时查询我的家族状态
		if (!UserSession.getInstance().isVisitor()
				&& UserSession.getInstance().getFamilyMemberState() == -1) {
			loadMyFamily(); // 发请求查询我的家族状态
		} else {
			updateOperationButton(); // 把我的家族按钮文字更新为--创建家族或我的家族
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (listenerKey != null) {
			MessageCenter.getInstance().unregister(listenerKey);
			listenerKey = null;
		}
		if (familyAdapter != null) {
			familyAdapter.release();
			familyAdapter = null;
		}
		if (familyList != null) {
			familyList.clear();
		}
		requestSender.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is synced from the session's stored count on every resume, not only when a news
		// message arrives.
		updateNewsFlag(UserSession.getInstance().getFamilyNewsCount());
		if (familyAdapter != null) {
			familyAdapter.onResume();
		}
		if (AppUtils.getNetworkType(this) == 0) {
			AppUtils.showToast(this, R.string.kk_error_no_network);
		} else {
			// The list is refetched only while the grid is not visible, as on a first load or
			// after a failure; a loaded grid is kept. Signed-in users get their family state
			// re-queried on each resume with a network.
			if (familyGrid.getVisibility() != View.VISIBLE) {
				refreshFamily(); // 刷新家族列表
			}
			if (!UserSession.getInstance().isVisitor()) {
				loadMyFamily(); // 发请求查询我的家族状态
			}
			Statistics.onEvent(StatKeys.PAGE_FAMILY,
					StatKeys.FAMILY_LIST_SHOW);
		}
	}

}
