/*
 * Shows ranking lists of four types and switches between them through a title popup and rows of
 * tabs. Types 0 and 1 appear in rankList with four period tabs; types 2 and 3 appear in giftList
 * with two week sub-tabs. A type or tab change first slides a tab indicator, and when that slide
 * ends ReloadAnimationListener calls loadRankData, which enqueues a server task for the current
 * type and period. Replies arrive through onMsg, are dropped unless they still match the current
 * selection, and fill UserRankAdapter or TopRankAdapter. Loading, empty, no-network and failure
 * states go through RankHandler, whose retry buttons call loadRankData again.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.rank.TopRankAdapter;
import com.galmeto.game.main.rank.UserRankAdapter;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.OptionListPopup;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public class RankActivity extends Activity implements MessageDispatcher.AppMessageListener {
	private static final String TAG = "RankActivity";

	/**
	 * Key returned by MessageDispatcher.register in onCreate; onDestroy passes it to unregister so
	 * that onMsg stops receiving messages.
	 */
	private String msgKey;
	/**
	 * RankHandler created at the end of onCreate on the main thread, so the messages sent to it
	 * run later on that thread's looper; onDestroy sets it to null.
	 */
	Handler handler;

	RelativeLayout listParent;
	ImageView shadeView;

	// title
	private View clickView;
	ImageView titleArrow;

	// main rank view
	View rankLayout;
	ListView rankList;
	UserRankAdapter rankAdapter;

	/**
	 * Type codes compared with curRankType; type 0 has no named constant and is tested as a
	 * literal.
	 */
	private final int rankTypeRich = 1;
	private final int rankTypeWeekStar = 2;
	private final int rankTypeWeekRich = 3;

	int curRankType = 0; // 0:star,1:rich,2:week star,3:week rich

	PopupController popupManager;

	View timeTabIndicator, weekTabIndicator;

	// gift list
	View giftLayout;
	private TopRankAdapter giftAdapter;
	ListView giftList;
	private TextView todayText;
	private TextView weekText;
	private TextView monthText;
	private TextView allText;
	private TextView preWeekStarText;
	private TextView nowWeekStarText;

	private final String weekStarType = "0";
	private final String weekRichType = "1";

	/**
	 * Stored period index per rank type. The first two hold 0 to 3 from the time tabs and the week
	 * ones hold 0 or 1 from the week sub-tabs. Each select method skips all work when the index is
	 * unchanged and tabChanged is false.
	 */
	int startopRankTime = 0;
	int richRankTime = 0;
	int weekStarRankTime = 0;
	int weekRichRankTime = 0;
	/**
	 * Set by TabSelectListener on a type change so the next select call runs even with an
	 * unchanged index; cleared at the start of loadRankData.
	 */
	boolean tabChanged = false;

	// global
	BangAnimProgress progressBar;

	/**
	 * Left margin that centers a span of 45 × density inside the first quarter-width time tab:
	 * with screenShortSide 1080 and density 3 it is (270 − 135) / 2 = 67. The week margin does the
	 * same on half the width: (540 − 135) / 2 = 202.
	 */
	final int timeTabMargin = (int) ((StoragePaths.screenShortSide / 4 - 45 * StoragePaths.density) / 2f);
	final int weekTabMargin = (int) ((StoragePaths.screenShortSide / 2 - 45 * StoragePaths.density) / 2f);

	// tab indicator offsets
	private int[] tabOffsets = new int[2];

	private RequestQueue dataLoader = new RequestQueue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_rank_list);
		RelativeLayout parentView = (RelativeLayout) findViewById(R.id.kk_rank_parentview);

		listParent = (RelativeLayout) findViewById(R.id.kk_rank_parent_listview);
		// Built here but not attached; it is placed over the list container only when a
		// title-arrow rotation ends with showMask set.
		shadeView = new ImageView(this);
		shadeView.setBackgroundColor(getResources().getColor(R.color.kk_black_40));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		shadeView.setLayoutParams(params);

		popupManager = new PopupController(parentView);

		// title
		TextView title = (TextView) findViewById(R.id.kk_click_text);
		title.setText(R.string.tab_title_startop);
		findViewById(R.id.left_bt).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.GONE);

		clickView = findViewById(R.id.kk_click_text);
		titleArrow = (ImageView) findViewById(R.id.title_click_item);

		// views
		rankLayout = findViewById(R.id.r_layout);
		timeTabIndicator = findViewById(R.id.tab1_idxview);
		weekTabIndicator = findViewById(R.id.tab2_idxview);
		giftLayout = findViewById(R.id.g_layout);

		// lists
		rankList = (ListView) findViewById(R.id.rank_list);
		giftList = (ListView) findViewById(R.id.gift_list);

		// Stops multi-touch events from being split across list rows; the method exists only from
		// Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rankList.setMotionEventSplittingEnabled(false);
			giftList.setMotionEventSplittingEnabled(false);
		}

		// Both lists start hidden, so the first onResume sees neither visible and triggers the
		// first load.
		rankList.setVisibility(View.GONE);
		giftList.setVisibility(View.GONE);
		timeTabIndicator.setVisibility(View.VISIBLE);

		// adapter
		rankAdapter = new UserRankAdapter(this);
		giftAdapter = new TopRankAdapter(this);

		rankList.setAdapter(rankAdapter);
		giftList.setAdapter(giftAdapter);

		// Indicator slides are translations on top of this margin, so the margin must be in place
		// before any slide.
		timeTabIndexParams = (RelativeLayout.LayoutParams) timeTabIndicator.getLayoutParams();
		timeTabIndexParams.leftMargin = timeTabMargin;
		timeTabIndicator.setLayoutParams(timeTabIndexParams);

		updateWeekTabIndicator();

		clickView.setOnClickListener(new RankTitleClickListener(this, title));
		titleArrow.setOnClickListener(new RankTitleArrowClickListener(this, title));

		// progress
		progressBar = (BangAnimProgress) findViewById(R.id.progress);

		// tabs
		todayText = (TextView) findViewById(R.id.today_text);
		todayText.setOnClickListener(new RankTodayTabListener(this));

		weekText = (TextView) findViewById(R.id.week_text);
		weekText.setOnClickListener(new RankWeekTabListener(this));

		monthText = (TextView) findViewById(R.id.month_text);
		monthText.setOnClickListener(new RankMonthTabListener(this));

		allText = (TextView) findViewById(R.id.all_text);
		allText.setOnClickListener(new RankAllTabListener(this));

		nowWeekStarText = (TextView) findViewById(R.id.now_week_star);
		nowWeekStarText.setOnClickListener(new NowWeekStarClickListener(this));

		preWeekStarText = (TextView) findViewById(R.id.pre_week_star);
		preWeekStarText.setOnClickListener(new PreWeekStarClickListener(this));

		rankLayout.setVisibility(View.VISIBLE);
		giftLayout.setVisibility(View.GONE);

		// Measured once and cached in StoragePaths; showRankTypePopup uses it to place the popup
		// below the title.
		if (StoragePaths.statusBarHeight == 0) {
			Rect rect = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			StoragePaths.statusBarHeight = rect.top;
		}

		msgKey = MessageDispatcher.getInstance().register(this);
		handler = new RankHandler(this);
	}

	private RelativeLayout.LayoutParams timeTabIndexParams;
	private RelativeLayout.LayoutParams weekTabIndexParams;
	
	/**
	 * Resets the week indicator's left margin to weekTabMargin; it is called from onCreate and
	 * again after every week sub-tab move.
	 */
	private void updateWeekTabIndicator() {
		weekTabIndexParams = (RelativeLayout.LayoutParams) weekTabIndicator.getLayoutParams();
		weekTabIndexParams.leftMargin = weekTabMargin;
		weekTabIndicator.setLayoutParams(weekTabIndexParams);
	}

	/**
	 * Rotates the title arrow; optionally shades the list once the rotation ends.
	 */
	void rotateTitleArrow(float fromDegrees, float toDegrees, boolean showMask) {
		// The pivot is the arrow's center, and fillAfter keeps the end angle after the 300 ms run
		// until the next rotation replaces it.
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		anim.setDuration(300);
		anim.setFillAfter(true);
		anim.setAnimationListener(new MaskAnimationListener(this, showMask));
		titleArrow.startAnimation(anim);
	}

	/**
	 * Shows the rank type selection popup below the title.
	 */
	void showRankTypePopup(TextView title, View tabIndicator) {
		OptionListPopup popup = new OptionListPopup(this);
		// When the popup reports a negative offset, it is given the screen short side and a top of
		// status bar height plus 39 × density; for example, a status bar of 72 with density 3
		// gives 72 + 117 = 189.
		if (popup.getOffsetX() < 0 || popup.getOffsetY() < 0) {
			int width = StoragePaths.screenShortSide;
			int top = (int) (StoragePaths.statusBarHeight + 39.0F * StoragePaths.density);
			popup.setSelectedIndex(width);
			popup.setHighlightIndex(top);
		}
		popup.setSelectedValue(title.getText().toString());
		popup.setListener(new TabSelectListener(this, title, tabIndicator, popup));
		popupManager.setOnDismissListener(new PopupDismissListener(this));
		popupManager.showContent(popup);
		popupManager.showAtAnchor();
	}

	/**
	 * Slides the time indicator between quarter-width slots, from the last committed slot in
	 * tabOffsets[0] to index. With screenShortSide 1080, moving from slot 1 to slot 3 translates
	 * from 270 to 810 pixels.
	 */
	private void moveTimeTabIndicator(int index) {
		if (timeTabIndicator.getAnimation() != null && !timeTabIndicator.getAnimation().hasEnded()) {
			timeTabIndicator.getAnimation().cancel();
		}

		int fromX = tabOffsets[0] * StoragePaths.screenShortSide / 4;
		int toX = StoragePaths.screenShortSide * index / 4;
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(animListener);
		timeTabIndicator.startAnimation(animation);
	}

	/**
	 * Same as moveTimeTabIndicator, on half-width slots using tabOffsets[1]: slot 0 is at 0 and
	 * slot 1 is at screenShortSide / 2, for example 540 on 1080.
	 */
	private void moveWeekTabIndicator(int index) {
		if (weekTabIndicator.getAnimation() != null && !weekTabIndicator.getAnimation().hasEnded()) {
			weekTabIndicator.getAnimation().cancel();
		}

		int fromX = tabOffsets[1] * StoragePaths.screenShortSide / 2;
		int toX = StoragePaths.screenShortSide * index / 2;
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(animListener);
		weekTabIndicator.startAnimation(animation);
	}

	/**
	 * Shared end listener for both indicator slides; its onAnimationEnd calls loadRankData, which
	 * is how a tab selection turns into a data request.
	 */
	private Animation.AnimationListener animListener = new ReloadAnimationListener(this);

	/**
	 * 重新加载数据
	 */
	final void loadRankData() {
		tabChanged = false;
		rankList.setVisibility(View.GONE);
		giftList.setVisibility(View.GONE);
		progressBar.startLoading();
		// 驗證網路
		if (CommonUtil.getConnectionType(this) == 0) {
			Message msg = handler.obtainMessage(3);
			msg.arg1 = R.string.kk_error_no_network;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			ServerTask task;
			if (curRankType == 0) {
				rankLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				task = HttpManager.getInstance().enqueueRankList(curRankType, startopRankTime);
				if (null != task) {
					dataLoader.enqueue(task);
				}
			} else if (curRankType == rankTypeRich) {
				rankLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				task = HttpManager.getInstance().enqueueRankList(curRankType, richRankTime);
				if (null != task) {
					dataLoader.enqueue(task);
				}
			} else if (curRankType == rankTypeWeekStar) {
				rankLayout.setVisibility(View.GONE);
				giftLayout.setVisibility(View.VISIBLE);
				task = HttpManager.getInstance().enqueueLiveRoomList(curRankType, weekStarRankTime, weekStarType);
				if (null != task) {
					dataLoader.enqueue(task);
				}
			} else if (curRankType == rankTypeWeekRich) {
				rankLayout.setVisibility(View.GONE);
				giftLayout.setVisibility(View.VISIBLE);
				task = HttpManager.getInstance().enqueueLiveRoomList(curRankType, weekRichRankTime, weekRichType);
				if (null != task) {
					dataLoader.enqueue(task);
				}
			}

		}

	}

	/**
	 * Stores index as the period for the current type (0, or any other type via the else branch),
	 * slides the indicator and recolors the four labels. It returns at once when the index equals
	 * the stored one and tabChanged is false, so tapping the active tab neither animates nor
	 * reloads; otherwise the load follows from the slide's end listener.
	 */
	final void selectTimeTab(int index) {
		if (curRankType == 0) { // star rank list
			if (startopRankTime == index && !tabChanged) {
				return;
			} else {
				startopRankTime = index;
			}
		} else { // rich rank list
			if (richRankTime == index && !tabChanged) {
				return;
			} else {
				richRankTime = index;
			}
		}

        // tabOffsets[0] is written after moveTimeTabIndicator because that method reads it as the
        // start position.
        if (curRankType == 0) {
			moveTimeTabIndicator(startopRankTime);
			tabOffsets[0] = startopRankTime;
		} else {
			moveTimeTabIndicator(richRankTime);
			tabOffsets[0] = richRankTime;
		}

		// Every label is reset before the chosen one is highlighted, so an index outside 0 to 3
		// leaves all of them gray.
		todayText.setBackgroundDrawable(null);
		weekText.setBackgroundDrawable(null);
		monthText.setBackgroundDrawable(null);
		allText.setBackgroundDrawable(null);

		todayText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		weekText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		monthText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		allText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));

		switch (index) {
		case 0:
			todayText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		case 1:
			weekText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));

			break;
		case 2:
			monthText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		case 3:
			allText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		default:
			break;
		}
	}

	/**
	 * Week counterpart of selectTimeTab for type 2, with any other type going to the else branch.
	 * It stores 0 or 1, recolors the two labels, slides the week indicator and then resets its
	 * margin, with the same early return when nothing changed.
	 */
	final void selectWeekSubTab(int index) {
		if (curRankType == rankTypeWeekStar) {
			if (weekStarRankTime == index && !tabChanged) {
				return;
			} else {
				weekStarRankTime = index;
			}
		} else {
			if (weekRichRankTime == index && !tabChanged) {
				return;
			} else {
				weekRichRankTime = index;
			}
		}

		preWeekStarText.setBackgroundDrawable(null);

		nowWeekStarText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		preWeekStarText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));

		switch (index) {
		case 0:
			nowWeekStarText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		case 1:
			preWeekStarText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		default: break;
		}
		if (curRankType == rankTypeWeekStar) {
			moveWeekTabIndicator(weekStarRankTime);
			tabOffsets[1] = weekStarRankTime;
		} else {
			moveWeekTabIndicator(weekRichRankTime);
			tabOffsets[1] = weekRichRankTime;
		}
		updateWeekTabIndicator();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		titleArrow.clearAnimation();
		MessageDispatcher.getInstance().unregister(msgKey);
		msgKey = null;
		progressBar = null;
		timeTabIndicator = null;
		weekTabIndicator = null;

		if (null != rankList) {
			rankList.setAdapter(null);
			rankList = null;
		}
		if (null != giftList) {
			giftList.setAdapter(null);
			giftList = null;
		}

		if (null != rankAdapter) {
			rankAdapter.release();
			rankAdapter = null;
		}
		if (null != giftAdapter) {
			giftAdapter.release();
			giftAdapter = null;
		}

		handler = null;
		dataLoader.flush();
	}

	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logInfo(TAG, "onMsg-" + msg.getMessageType());
		switch (msg.getMessageType()) {

		case 10002004: { // rank list
			int errType = msg.getResultCode();
			String rankType = msg.getHParamStr();
			if (errType == 0) {
				if(rankType == null){
					DebugLog.logError(TAG,"!!! onMsg,rankType == null");
					Message loadFailMsg = handler.obtainMessage(3);
					loadFailMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(loadFailMsg);
					}
					break;
				}
				// -1 marks a type string that failed to parse; together with an lParam of -1 it
				// counts as a failed load.
				int iRankType = -1;
				try {
					iRankType = Integer.parseInt(rankType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int rankTime = msg.getLParam();
				if(iRankType == -1 || rankTime == -1){
					Message loadFailMsg = handler.obtainMessage(3);
					loadFailMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(loadFailMsg);
					}
					break;
				}
				
				// Stale replies are dropped: the type must equal curRankType, and the period must
				// equal richRankTime for type 1 or startopRankTime otherwise. For example, if the
				// user moves from period 0 to 2 and the period-0 reply arrives late, 0 differs
				// from 2, so the reply is ignored and the progress animation keeps running.
				if(iRankType != curRankType){   //ignore request
					DebugLog.logError(TAG,"not this mCurRankType->" + curRankType + " and ignore");
					break;
				}
				if(1 == curRankType){
					if(rankTime != richRankTime){
						DebugLog.logError(TAG,"not this rankTime->" + rankTime + " and ignore");
						break;
					}
				}else{
					if(rankTime != startopRankTime){
						DebugLog.logError(TAG,"not this rankTime->" + rankTime + " and ignore");
						break;
					}
				}
				
				if (msg.getData() == null) {
					// no data
					Message nullDataMsg = handler.obtainMessage(2);
					nullDataMsg.arg1 = R.string.kk_no_data;
					if (handler != null) {
						handler.sendMessage(nullDataMsg);
					}
					break;
				}
				ArrayList list = (ArrayList) msg.getData();
				
				// setRankList runs before clear, so the adapter is handed the filled list.
				rankAdapter.setRankList(list, iRankType);
				
				list.clear();
				rankList.setVisibility(View.VISIBLE);
				giftList.setVisibility(View.GONE);
				rankList.setSelection(0);
				progressBar.stopLoading();

			} else {
				// error
				Message loadFailMsg = handler.obtainMessage(3);
				loadFailMsg.arg1 = R.string.kk_load_failed;
				if (handler != null) {
					handler.sendMessage(loadFailMsg);
				}
			}
			break;
		}

		case 10002009: // week rank lists
		case 10002010: {
			int errType = msg.getResultCode();
			if (errType == 0) {
				int rankType = -1;
				try {
					rankType = Integer.valueOf(msg.getHParamStr());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the type is matched in this branch; the period is not compared with
				// weekStarRankTime or weekRichRankTime.
				if (rankType == -1) {
					Message loadFailMsg = handler.obtainMessage(3);
					loadFailMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(loadFailMsg);
					}
					break;
				}
				if (rankType != curRankType) {
					DebugLog.logError(TAG, "not this mCurRankType->" + curRankType + " and ignore");
					break;
				}
				if (msg.getData() == null) {
					Message nullDataMsg = handler.obtainMessage(2);
					nullDataMsg.arg1 = R.string.kk_no_data;
					if (handler != null) {
						handler.sendMessage(nullDataMsg);
					}
					break;
				}

				ArrayList rankInfoList = (ArrayList) msg.getData();
				// The message type is passed along, so the adapter receives which of the two week
				// replies this is.
				giftAdapter.updateRanks(rankInfoList, rankType, msg.getMessageType());
				rankInfoList.clear();
				rankList.setVisibility(View.GONE);
				giftList.setVisibility(View.VISIBLE);
				giftList.setSelection(0);
				progressBar.stopLoading();

			} else {
				// error
				Message loadFailMsg = handler.obtainMessage(3);
				loadFailMsg.arg1 = R.string.kk_load_failed;
				if (handler != null) {
					handler.sendMessage(loadFailMsg);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != rankAdapter) {
			rankAdapter.onShow();
		}

		if (CommonUtil.getConnectionType(this) == 0) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = R.string.kk_error_no_network;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			if (rankList.getVisibility() != View.VISIBLE && giftList.getVisibility() != View.VISIBLE) {
				Message msg = handler.obtainMessage(1);
				msg.what = 1;
				msg.arg1 = R.string.kk_loading;
				if (handler != null) {
					handler.sendMessage(msg);
				}

				loadRankData();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != rankAdapter) {
			rankAdapter.onHide();
		}
	}

}
