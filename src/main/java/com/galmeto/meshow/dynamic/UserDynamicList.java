/*
 * Shows one user's dynamics page by page and lets the viewer open, share, play or, on their own
 * page, delete them. Requests are built by RankService and queued on a CommentRequest, and the
 * answers come back to onMessage by event type: 10006004 for a page, 10006013 for a reward and
 * 10006003 for a deletion. Page and reward answers go to MessageHandler, which updates
 * DynamicListAdapter, and rows are matched to answers by news id through rowOf. The detail screen
 * reports its changes through onActivityResult with request 61441. A request 5 result with
 * "refurbish" sets needRefresh, so that onResume reloads all the pages shown so far in one
 * request.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态列表界面
 */
public class UserDynamicList extends Activity implements
		MessageListener {
    
	/**
	 * This is the backing list handed to the adapter in onCreate.
	 */
	private List items;
	ProgressBar progressBar;
	TextView errorView;
	
	DynamicListAdapter listAdapter;
	private DynamicHelper helper;
	
	CommentInfo userInfo;
	private final int pageSize = 3;
	/**
	 * Holds the int value of the latest page answer; MessageHandler passes it to addItems along
	 * with that page.
	 */
	int serverCursor;
	/**
	 * Starts at 1. MoreClickListener advances it, and the retry span resets it to 1.
	 */
	int currentPage = 1;
	int pageCount;
	
	
	/**
	 * Set by a request 5 result and cleared by resetRefresh in onResume.
	 */
	boolean needRefresh;
	/**
	 * This is the key UserDynamicNew puts in its result when a dynamic has been published.
	 */
	private final String refreshExtra = "refurbish";
	/**
	 * Created on the first delete menu and reused after that.
	 */
	PopLayoutHelper popup ;
	
	String[] rewardCounts,emptyItems;
	
	/**
	 * One row of labels, one label for each reward count, built in onCreate.
	 */
	String[][] rewardItems;
	
	
	int loadState = 0;
	
	CommentRequest dataLoader;
	private String requestId;
	ListView listView;

	private final int pageLimit = 5;
	
	private ImageView leftButton;
	private TextView titleView;
	private Button rightButton;

     
     
	@SuppressLint("HandlerLeak")
	Handler handler=new MessageHandler(this);

	public UserDynamicList() {
		dataLoader = new CommentRequest();
	}
	/**
	 * The adapter's position, saved in onPause.
	 */
	int lastPosition ;
	/**
	 * 页面中控件的处理
	 */

	private OnClickListener itemClickListener = new ItemClickListener(this);
	
	private OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);;

	private OnClickListener commentClickListener = new CommentClickListener(this);
	
	
	private OnClickListener shareClickListener = new ShareClickListener(this);
	private OnClickListener moreClickListener = new MoreClickListener(this);

	/**
	 * -1 until the first play tap; after that it holds the row of the last tap.
	 */
	int pendingPosition = -1;
	private OnClickListener playClickListener = new PlayButtonClickListener(this);
	
	MediaController mediaPlayer;

	/**
	 *错误界面的显示 
	 */
	private void showError(int errorId){
		// The error replaces the spinner. The tail of the text, from getClickableStart to the end,
		// becomes a RoomListAdapter span that reloads page one. LinkMovementMethod is needed for
		// taps on the span to reach its onClick.
		progressBar.setVisibility(View.GONE);
		String allStr = getString(errorId)+getString(R.string.kk_please_retry);
		SpannableString span = new SpannableString(allStr);
        span.setSpan(new RoomListAdapter(this), AppUtils.getClickableStart(span.length()), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorView.setText(span);
	    errorView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 显示删除动态的弹出菜单
	 */
	static void showDeleteMenu(UserDynamicList list, DynamicItem message) {
		// The popup view is inflated once and reused by every later delete menu.
		if (list.popup == null) {
			list.popup = new PopLayoutHelper(LayoutInflater.from(list).inflate(R.layout.kk_dynamic_message_detailed_image, null));
		}
		// A new menu is set only when the popup is hidden or shows something else, so a second
		// long press while the menu is up keeps the first dynamic's menu.
		if (!list.popup.isShowing() || !(list.popup.getPopView() instanceof OperationMenu)) {
			OperationMenu menu = new OperationMenu(list, R.string.kk_photo_operation_delete);
			menu.setOperationListener(new DeleteOperationListener(list, message));
			list.popup.setPopView(menu);
			list.popup.setGravity(Gravity.BOTTOM);
			list.popup.show();
		}
	}

	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean resetRefresh(UserDynamicList list) {
		list.needRefresh = false;
		return false;
	}

	static int resetLastPosition(UserDynamicList list) {
		list.lastPosition = 0;
		return 0;
	}

	/**
	 * 跳转到登录界面并关闭当前界面
	 */
	static void gotoLogin(UserDynamicList list) {
		// The login screen is looked up by class name at run time. If the lookup throws, the trace
		// is printed and this page stays open.
		Intent intent;
		try {
			intent = new Intent(list, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		list.startActivity(intent);
		list.finish();
	}

	/**
	 * 余额不足时的提示
	 */
	static void showRechargeDialog(UserDynamicList list) {
		boolean handled;
		// Pay type 0 gets the recharge dialog at once, and nothing is shown if the activity is
		// finishing. Every other type is asked first.
		if (UserSession.getInstance().getPayType() == 0) {
			if (!list.isFinishing()) {
				new RechargeDialog(list, UserSession.getInstance().getUserId()).show();
			}
			handled = true;
		} else {
			handled = false;
		}
		if (!handled) {
			// "Give money" opens the payment methods through GiveMoneyClickListener, and the
			// cancel button only closes the dialog.
			AlertDialogBuilder builder = new AlertDialogBuilder(list);
			builder.setDialogTitle(list.getString(R.string.app_name)).setDialogMessage(list.getString(R.string.kk_not_enough_money))
					.setPositive(R.string.kk_give_money, new GiveMoneyClickListener(list)).setNegative(R.string.kk_cancel, null);
			builder.setDialogCancelable(false);
			builder.setDialogListener(new RechargeDialogListener(list));
			builder.build().show();
		}
	}
	
	/**
	 * 任务结果返回时的处理
	 */
	@Override
	public final void onMessage(MessageEvent event) {
		// Event types other than the three cases below are ignored.
		switch (event.getType()) {
		case 10006004:
			// The tag holds the page number as text, and Integer.valueOf throws if it is not a
			// number. This branch ignores answers tagged page 1.
			int pageId = Integer.valueOf(event.getTag());
			if(pageId == 1){
				break;
			}
			if(event.getResult() == 0){
				// The cursor is stored before the message is sent, so the handler reads this
				// page's cursor.
				serverCursor = event.getIntValue();
				Message msg = new Message();
				msg.what = 3;
				msg.obj = event.getData();
				handler.sendMessage(msg);
			}else if(event.getResult() == 103){
				// Result 103 and every other failure show the same list error, along with its
				// retry link.
				showError(R.string.kk_dynamic_getlist_filed);
			}else{
				showError(R.string.kk_dynamic_getlist_filed);
			}
			break;
		case 10006013:
			// 添加打赏动态返回
			if(event.getResult() == 0){
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = event.getData();
				msg.arg1 = event.getIntValue();
				// The extra is the rewarded news id; its row goes to the handler in arg2, next to
				// the new reward count in arg1.
				msg.arg2 = rowOf(Integer.parseInt(event.getExtra()));
				handler.sendMessage(msg);
			}else{// 结果错误 
				int receipt = event.getResult() ;
				AppUtils.showToast(this, R.string.kk_dynamic_reward_failed);
			}
			
			break;
		case 10006003:
			if(event.getResult() == 0){
				//动态删除成功: the answer carries the news id of the deleted dynamic
				listAdapter.removeItem(rowOf(event.getIntValue()));
			}else{
				//动态删除失败
				AppUtils.showToast(this, R.string.kk_news_deltet_fail);
			}
			
			break;
		}

	}
	

	/** The row of the dynamic of newsId, -1 if the list has none. */
	private int rowOf(int newsId) {
		// A linear scan that returns the first match: with news ids 7, 9 and 4 in the list, newsId
		// 9 gives row 1.
		for (int i = 0; i < listAdapter.getItems().size(); i++) {
			if (listAdapter.getDynamic(i).getNewsId() == newsId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results that are not RESULT_OK are dropped, and super is only called for OK ones.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				if (intent.hasExtra(refreshExtra)
						&& intent.getBooleanExtra(refreshExtra, false)) {
					needRefresh = true;
				}

				break;
			case 61441:// 互动
				// This is the position that openDetail put in; -1 means the detail screen sent
				// none.
				int modifyPosition = intent.getIntExtra(
						"positionDetailed", -1);
				if (modifyPosition != -1) {
					if (intent.getBooleanExtra(
							"deleteDetailed", false)) {
						// The row is removed from the adapter's list directly, and notifyChanged
						// below redraws it.
						listAdapter.getItems().remove(modifyPosition);
					} else {
						int rewardNumber = intent.getIntExtra(
								"rewards", 0);
						int commentNumber = intent.getIntExtra(
								"comment", 0);
						// Zero counts mean nothing changed, so the break also skips notifyChanged.
						// A count that dropped to 0 is therefore never written back.
						if (rewardNumber == 0 && commentNumber == 0) {
							break;
						}
						if (rewardNumber != 0 ) {
							((DynamicItem)listAdapter.getItems().get(modifyPosition)).setRewardCount(rewardNumber);
						}

						if (commentNumber != 0 ) {
							((DynamicItem)listAdapter.getItems().get(modifyPosition)).setCommentCount(commentNumber);
						}
					}

					listAdapter.notifyChanged();
				}

				break;

			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
	}


	/**
	 * 初始化变量
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The "userinfo" extra is required, because its nickname and user id are read further
		// down.
		userInfo = (CommentInfo)intent.getSerializableExtra("userinfo");
		setContentView(R.layout.kk_userdynameic);
		// Registration comes before the first request, so the first page answer can be delivered.
		requestId = MessageCenter.getInstance().register(this);
		
		helper = new DynamicHelper(this);	
		items = new ArrayList();
																
		leftButton = (ImageView) findViewById(R.id.left_bt); 
				
		titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setOnClickListener(new TitleClickListener(this));
		
		rightButton = (Button) findViewById(R.id.right_bt);
		listView =(ListView)findViewById(R.id.messagelist);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		errorView = (TextView) findViewById(R.id.error_info);
		errorView.setText(R.string.kk_loading);
		mediaPlayer = new MediaController(null);
		
		

		listAdapter = new DynamicListAdapter(this, userInfo, items, helper);
		listAdapter.setItemClickListener(itemClickListener);
		listAdapter.setItemLongClickListener(itemLongClickListener);
		
		
		listAdapter.setCommentClickListener(commentClickListener);
		listAdapter.setShareClickListener(shareClickListener);
		listAdapter.setPlayClickListener(playClickListener);
		listAdapter.setMoreClickListener(moreClickListener);
		

		rewardCounts = UserSession.getInstance().getRewardCounts();
		String[] rewardNames = UserSession.getInstance().getRewardDescriptions();
		
		emptyItems = new String[]{""};
		
		// For example, counts {"1","10"} with names {"a","b"} give "♥x1  a" and "♥x10  b". The
		// names array must be at least as long as the counts array.
		rewardItems = new String[1][rewardCounts.length];
		for(int i = 0 ; i < rewardCounts.length ; i++){
			rewardItems[0][i] = "\u2665x"+rewardCounts[i]+"  "+rewardNames[i];
		}
		

		listView.setAdapter(listAdapter);
		// pageCount is read here and again in onResume, which uses it to size the reload.
		pageCount = listAdapter.getPageCount();
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(userInfo.getNickname()+getResources().getString(R.string.kk_dynamic_card));
		leftButton.setImageResource(R.drawable.kk_title_back);    
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		
		listView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.VISIBLE);
		
		// The adapter is emptied before the first request, so the first answer's rows are the only
		// ones shown.
		listAdapter.resetItems();
		
		// This first page uses currentPage, which is still 1 here, and
		// DynamicListAdapter.PAGE_SIZE rows.
		CommentList list = RankService.getInstance().getDynamicListRequest(AppUtils.getToken(this),userInfo.getUserId(),currentPage,DynamicListAdapter.PAGE_SIZE,false);
		if(list != null){
		dataLoader.addTask(list);
		}

	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestId!= null){
			MessageCenter.getInstance().unregister(requestId);
			requestId = null;
		}
		
		if(helper!=null){
			helper.release();
			helper = null;
		}

		dataLoader.clear();
        if(listAdapter!= null){
        	listAdapter.release();
        	listAdapter.clearCache();
        }
        if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;

		}

	}
	
	
	@Override
	protected void onPause() {
		// The position is saved before super.onPause runs.
		lastPosition = listAdapter.getLastPosition();



		super.onPause();
		if (mediaPlayer != null) {
			// A playing row is paused and its animation stopped first; the player is released only
			// when it is prepared.
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				if(mediaPlayer.getPlayingView()!= null){
					mediaPlayer.getPlayingView().stopAnimation();
				}
			}
			if (mediaPlayer.isPrepared()) {
				mediaPlayer.release();
			}
		}

	}


	
	@Override
	protected void onResume() {
		
		//需要刷新时重新请求动态列表
		if(needRefresh){
			resetRefresh(this);

			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.VISIBLE);
			pageCount = listAdapter.getPageCount();
			listAdapter.resetItems();
			// All the loaded pages come back as one page: with three pages shown, the request for
			// page 1 asks for three pages' worth of rows.
			CommentList list = RankService.getInstance().getDynamicListRequest(AppUtils.getToken(this),userInfo.getUserId(),1,pageCount*DynamicListAdapter.PAGE_SIZE,false);
			if(list != null){
				dataLoader.addTask(list);
				}
		}
		// AppUtils.onActivityResume runs before super.onResume.
		AppUtils.onActivityResume(this);
		super.onResume();
	}

	/** The replies on the UI thread: 3 brings a page of dynamics, 5 a reward given (arg1: the new count, arg2: the row). */
	static final class MessageHandler extends Handler {
		private final UserDynamicList list;

		MessageHandler(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// The new rows are appended after the rows already shown, together with the cursor
				// that onMessage stored.
				list.listAdapter.addItems((List) msg.obj, list.serverCursor);
				list.progressBar.setVisibility(View.GONE);
				// An empty list after the append swaps the spinner for the "none" text, and the
				// list stays hidden.
				if (list.listAdapter.getItems().isEmpty()) {
					list.errorView.setVisibility(View.VISIBLE);
					list.errorView.setText(R.string.kk_dynamic_none);
				} else {
					list.errorView.setVisibility(View.GONE);
					list.listView.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				// A row of -1 from rowOf, or a row removed since, fails this check and is skipped.
				if (msg.arg2 >= 0 && msg.arg2 < list.listAdapter.getItems().size()) {
					list.listAdapter.getDynamic(msg.arg2).setRewardCount(msg.arg1);
					list.listAdapter.notifyChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	/** Opens a dynamic's detail; its answer (request 61441) says what changed. */
	static void openDetail(UserDynamicList list, int position, boolean comment) {
		// The row travels with the dynamic so that the result, handled under 61441 in
		// onActivityResult, can name the row that changed.
		Intent intent = new Intent(list, MessageDetailedImage.class);
		intent.putExtra("userDynamic", list.listAdapter.getDynamic(position));
		intent.putExtra("positionDetailed", position);
		intent.putExtra("comment", comment);
		list.startActivityForResult(intent, 61441);
	}

	static final class ItemClickListener implements OnClickListener {
		private final UserDynamicList list;

		ItemClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// Each row view's tag must be its Integer position; the same holds for the other row
			// listeners below.
			openDetail(list, (Integer) v.getTag(), false);
		}
	}

	static final class CommentClickListener implements OnClickListener {
		private final UserDynamicList list;

		CommentClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			openDetail(list, (Integer) v.getTag(), true);
		}
	}

	/** A long press on one of the user's own dynamics offers to delete it. */
	static final class ItemLongClickListener implements OnLongClickListener {
		private final UserDynamicList list;

		ItemLongClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public boolean onLongClick(View v) {
			if (list.userInfo.getUserId() != UserSession.getInstance().getUserId()) {
				// Returning false leaves the long press unconsumed on another user's page.
				return false;
			}
			showDeleteMenu(list, list.listAdapter.getDynamic((Integer) v.getTag()));
			return true;
		}
	}

	/** Shares a dynamic's text through the apps that take text. */
	static final class ShareClickListener implements OnClickListener {
		private final UserDynamicList list;

		ShareClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			DynamicItem news = list.listAdapter.getDynamic((Integer) v.getTag());
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Dynamics with no content share an empty text.
			send.putExtra(Intent.EXTRA_TEXT, news.getContent() == null ? "" : news.getContent());
			list.startActivity(Intent.createChooser(send, list.getString(R.string.kk_dynamic_share)));
		}
	}

	/** The "more" row: asks for the next page. */
	static final class MoreClickListener implements OnClickListener {
		private final UserDynamicList list;

		MoreClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// The page number advances before the request is built, even when no request comes
			// back.
			list.currentPage++;
			CommentList request = RankService.getInstance().getDynamicListRequest(AppUtils.getToken(list),
					list.userInfo.getUserId(), list.currentPage, DynamicListAdapter.PAGE_SIZE, false);
			if (request != null) {
				list.dataLoader.addTask(request);
			}
		}
	}

	/** Plays a row's audio or video; a second tap on the playing row stops it. */
	static final class PlayButtonClickListener implements OnClickListener {
		private final UserDynamicList list;

		PlayButtonClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(final View v) {
			int position = (Integer) v.getTag();
			// A second tap on the row that is playing stops it; a tap on another row starts that
			// one.
			if (list.pendingPosition == position && list.mediaPlayer.isPlaying()) {
				list.mediaPlayer.stop();
				return;
			}
			list.pendingPosition = position;
			// The button stays selected until the player calls stopAnimation on the callback given
			// below.
			v.setSelected(true);
			list.mediaPlayer.play(list.listAdapter.getDynamic(position).getMediaUrl(), new MediaController.PlayingView() {
				@Override
				public void stopAnimation() {
					v.setSelected(false);
				}
			});
		}
	}

	/** The "retry" at the end of the error text loads the first page again. */
	static final class RoomListAdapter extends ClickableSpan {
		private final UserDynamicList list;

		RoomListAdapter(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View widget) {
			// The retry shows the spinner, empties the list and starts again from page one.
			list.progressBar.setVisibility(View.VISIBLE);
			list.errorView.setText(R.string.kk_loading);
			list.listAdapter.resetItems();
			list.currentPage = 1;
			CommentList request = RankService.getInstance().getDynamicListRequest(AppUtils.getToken(list),
					list.userInfo.getUserId(), list.currentPage, DynamicListAdapter.PAGE_SIZE, false);
			if (request != null) {
				list.dataLoader.addTask(request);
			}
		}
	}

	/** The delete menu: its action deletes the dynamic, the answer coming as 10006003. */
	static final class DeleteOperationListener implements OnClickListener {
		private final UserDynamicList list;
		private final DynamicItem message;

		DeleteOperationListener(UserDynamicList list, DynamicItem message) {
			this.list = list;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// The popup closes on any tap, and only the op_action view sends the deletion.
			list.popup.dismiss();
			if (v.getId() == R.id.op_action) {
				CommentList request = RankService.getInstance().deleteDynamic(message.getNewsId(),
						list.listAdapter.getItems().indexOf(message));
				if (request != null) {
					list.dataLoader.addTask(request);
				}
			}
		}
	}

	/** "Give money" of the not-enough-money dialog opens the recharge. */
	static final class GiveMoneyClickListener implements DialogInterface.OnClickListener {
		private final UserDynamicList list;

		GiveMoneyClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			CommonUtil.openPaymentMethods(list, 0);
		}
	}

	/** Closing the not-enough-money dialog leaves the page as it is. */
	static final class RechargeDialogListener implements DialogInterface.OnCancelListener {
		private final UserDynamicList list;

		RechargeDialogListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	}

	/** A tap on the title goes back to the top of the list. */
	static final class TitleClickListener implements OnClickListener {
		private final UserDynamicList list;

		TitleClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// Moves the list back to its first row.
			list.listView.setSelection(0);
		}
	}

	static final class LeftButtonClickListener implements OnClickListener {
		private final UserDynamicList list;

		LeftButtonClickListener(UserDynamicList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			list.finish();
		}
	}
}
