/*
 * Screen for finding and creating groups. A search box sends the trimmed text to the group
 * manager, and a list shows recommended groups fetched page by page. A row at the top either opens
 * group creation or, through onTip, explains why creating is blocked. Results come back through
 * onResult: search results are passed to the UI thread, while recommended lists go through the
 * adapter's own Handler. Registering with the message dispatcher in onCreate lets a later login
 * event start the first fetch, and onDestroy unregisters and drops any pending list updates.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.kkcommon.util.image.ImageWorker;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupSearch extends Activity implements GroupEventListener,GroupManager.GroupCallback {
	final static String TAG = GroupSearch.class.getSimpleName();

	/** 搜索，创建群 */
	EditText searchEdit;
	ImageView searchClear;
	View searchButton;

	private TextView createInfo;
	private ImageView createTip;

	/** 过渡 */
	LoadingDialog progressDialog;

	/** 推荐圈子列表 */
	private ListView listView;

	private RecommendGroupAdapter adapter;

	/** 刷新 */
	ImageView refreshIcon;

	/**
	 * Cleared when a fetch starts and set again only by a successful recommend result. Together
	 * with the running animation, it keeps a second fetch from starting on top of one already in
	 * flight.
	 */
	boolean refreshFinished = true;
	/**
	 * Page index sent with the next recommend request. It advances after each request is sent,
	 * whatever the outcome, so each call asks for the following page.
	 */
	private int page = 0;

	private String observerKey;

	private void refreshRecommendGroups() {
		// Skips only when both hold: no successful result since the last fetch, and the spin
		// animation still running. After a failed result the flag stays false, so a new fetch
		// becomes possible once the animation has ended.
		if (!refreshFinished && refreshIcon.getAnimation() != null
				&& !refreshIcon.getAnimation().hasEnded()) {
			return;
		}
		// When not logged in nothing happens here; the login event handled in onGroupEvent calls
		// this method again.
		if (ImManager.getInstance().isLogined()) {
			refreshFinished = false;
			// 旋转动画
			RotateAnimation rotateAnimation = new RotateAnimation(0, -360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatMode(Animation.RESTART);
			// 1000 repeats plus the first run, at 700 ms each, gives about 700.7 seconds of
			// spinning at most.
			rotateAnimation.setRepeatCount(1000);
			rotateAnimation.setDuration(700);
			rotateAnimation.setAnimationListener(new RotateAnimationListener(this, rotateAnimation));
			refreshIcon.startAnimation(rotateAnimation);
			ImManager.getInstance().getGroupManager().getRecommendGroups(this,page);
			page++;
		}
	}

	@Override
	public void onResult(GroupAction type, int rc, Object... args) {
		DebugLog.logInfo(TAG, "onResult rc ="+rc);
		 switch (type) {
		 case searchGroup:
			 // The search result is handed to the UI thread before any view is touched;
			 // runOnUiThread runs it at once when already on that thread.
			 runOnUiThread(new SearchResultRunnable(this, rc, args));
			 break;
		 
		 case recommemdGroup:
			 // A nonzero rc leaves the list unchanged and refreshFinished false.
			 if (rc == 0) {
				 refreshFinished = true;
				 // args[0] is taken to be the page's group list. setGroups copies it and then
				 // empties this list.
				 List<GroupInfo> list = (List<GroupInfo>) args[0];
				 
				 adapter.setGroups(list);
			 }
			break;
		}
	}

	@Override
	public void onGroupEvent(XmppMessage msg) {
		switch (msg.getTask()) {
		// Covers the case where onCreate ran before login and its refresh did nothing.
		case IM_LONGINED_MSG:
			// 登录成功，刷新推荐圈子数据
			refreshRecommendGroups();
			break;
		
		}
	}

	public void createGroup(View view) {
		// This is the same test that styles the create row in onResume. When it fails, the tap
		// does nothing here.
		if (!canCreateGroup())
			return;
		startActivity(new Intent(this, GroupCreate.class));
	}

	public void groupSearch(View view) {
		// A connection type of 0 gets the no-network toast and sends no request.
		if (CommonUtil.getConnectionType(this) == 0) {
			CommonUtil.showToastResId(this, R.string.kk_error_no_network);
			return;
		}
		// The keyboard is hidden before the login check, so it closes even when the search is
		// refused.
		CommonUtil.hideKeyboard(this, searchEdit);
		if (!ImManager.getInstance().isLogined()) {
			CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
			return;
		}
		// Touching outside does not close this dialog, while the back key cancels it through
		// GroupSearchCancelListener.
		progressDialog.show();
		// Leading and trailing spaces are trimmed. The answer comes back to onResult as a
		// searchGroup result.
		ImManager.getInstance().getGroupManager().searchGroup(searchEdit.getText().toString().trim(), this);
	}

	public void onBack(View view) {
		finish();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_group_search);
		
		// Registered before the first refresh so a login event arriving later is not missed. The
		// key is kept for onDestroy.
		observerKey = MessageDispatcher.getInstance().registerCallback(this);
		TextView textView = (TextView)findViewById(R.id.kk_title_text);
		textView.setText(R.string.kk_group_search_title);
		
		ImageView iv = (ImageView)findViewById(R.id.left_bt);
		iv.setOnClickListener(new GroupSearchBackListener(this));
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		// clearClickListener is a field set at construction, so it already exists here.
		searchClear.setOnClickListener(clearClickListener);
		searchButton = findViewById(R.id.search_btn);
		createInfo = (TextView) findViewById(R.id.create_info);
		createTip = (ImageView) findViewById(R.id.create_tip);
		
		listView = (ListView) findViewById(R.id.list);
		
		adapter = new RecommendGroupAdapter(this);
		listView.setAdapter(adapter);
		refreshIcon = (ImageView) findViewById(R.id.refresh_icon);

		progressDialog = new LoadingDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(R.string.kk_loading));
		progressDialog.setOnCancelListener(new GroupSearchCancelListener(this));

		searchButton.setEnabled(false);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		// 获取推荐列表
		refreshRecommendGroups();

	}

	protected void onDestroy() {
		super.onDestroy();
		if (observerKey != null) {
			// Unregistering stops further events from reaching this finished activity.
			MessageDispatcher.getInstance().unregisterCallback(observerKey);
			observerKey = null;
		}
		// The adapter is detached before clear(), so the list never asks it for rows after its
		// count drops to zero without a notify.
		listView.setAdapter(null);
		if (adapter != null) {
			adapter.clear();
		}
	}

	public void onNext(View view) {
		DebugLog.logDebug(TAG, "onNext");
		refreshRecommendGroups();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//控制创建圈子还是找不到圈子
		if (canCreateGroup()) {
			// Recomputed on every resume, so the row follows the current counts and phone binding
			// each time the screen is shown again.
			createInfo.setText(getString(R.string.kk_contacts_group_create));
			findViewById(R.id.create).setBackgroundResource(R.drawable.kk_view_foreground_white_bg);
			createInfo.setTextColor(getResources().getColor(R.color.kk_text_black));
			createTip.setImageResource(R.drawable.kk_group_arrow);
		}else{
			createInfo.setText(getString(R.string.kk_group_create_limit));
			findViewById(R.id.create).setBackgroundColor(getResources().getColor(R.color.kk_group_grey));
			createInfo.setTextColor(getResources().getColor(R.color.kk_text_disable_gray));
			createTip.setImageResource(R.drawable.kk_group_why);
		}
	}

	/**
	 * Explains why creating is blocked. For user type 1 at the group limit, the error shows before
	 * any other check. When every check passes, nothing is shown. The level the server asks for
	 * is not known here: it is folded into the allowed count the server gives.
	 */
	public void onTip(View view) {
		// Both branches show the same count dialog at the limit. The phone check runs only below
		// the limit, and unlike canCreateGroup it applies to every user type, not just type 0.
		if (GameSettings.getInstance().getUserType() == 1
				&& ImManager.getInstance().getCreatedGroupCount() >= ImManager
						.getInstance().getCanCreateCount()) {
			showCreateErrorDialog();
		} else {
			if (ImManager.getInstance().getCreatedGroupCount() >= ImManager
					.getInstance().getCanCreateCount()) {
				// 已达到可创建圈子数量
				DebugLog.logInfo(TAG, "onTip getCreatedCount =" + ImManager.getInstance().getCreatedGroupCount() +",getCanCreateCount = " +ImManager
						.getInstance().getCanCreateCount());
				showCreateErrorDialog();
			} else if (TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
				// 没有绑定手机
				KkDialog.Builder builder = new KkDialog.Builder(
						this);
				builder.setTitle(R.string.kk_group_search_error_title);
				builder.setMessage(R.string.kk_contacts_create_error_phone);
				builder.setPositiveButton(R.string.kk_contacts_create_error_bind,
						new ForgotPasswordDialogListener(this));
				builder.setNegativeButton(R.string.kk_next_time, null);
				builder.create().show();
			}
		}
	}

	private void showCreateErrorDialog() {
		KkDialog.Builder builder = new KkDialog.Builder(
				this);
		builder.setTitle(R.string.kk_group_search_error_title);
		builder.setMessage(R.string.kk_contacts_create_error_num);
		builder.setPositiveButton(R.string.kk_know, null);

		builder.create().show();

	}

	/**
	 * Static and given the activity as an argument, so it can be called from other classes in this
	 * package. The dialog is built non-cancelable with a single button.
	 */
	static void showSearchNoneDialog(GroupSearch search) {
		KkDialog.Builder builder = new KkDialog.Builder(
				search);
		builder.setMessage(search.getString(R.string.kk_group_search_none));
		builder.setCancelable(Boolean.valueOf(false));
		builder.setNegativeButton(R.string.kk_know, new FocusDialogListener(search));
		builder.create().show();
	}

	private View.OnClickListener clearClickListener = new GroupSearchClearListener(this);

	/**
	 * Both must hold: the created count is below the allowed count (which the server lowers for a
	 * user under the level it asks for), and, for user type 0 only, a phone number is bound.
	 * Example: 3 of 3 created gives false.
	 */
	private static boolean canCreateGroup() {
		// Example: user type 0 with 1 of 3 created and no phone gives false; user type 1 with the
		// same numbers gives true.
		return
		  (ImManager.getInstance().getCreatedGroupCount() < ImManager
		  .getInstance().getCanCreateCount())
		  &&(GameSettings.getInstance().getUserType() != 0|| 
		  !TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())
		  )
		  ;
	}

	/**
	 * Holds the recommended groups for the list. Updates are applied through its own Handler, so
	 * the data and the count the ListView reads change together on one thread.
	 */
	final class RecommendGroupAdapter extends BaseAdapter {
		private Context context;
		List<GroupInfo> groups;

		/**
		 * Row count given to the ListView. It changes only in UpdateRunnable.run and clear, not
		 * with every change to groups.
		 */
		private int count;
		private final int iconSize = 50;
		private ImageWorker imageWorker;

		RecommendGroupAdapter(Context context) {
			this.context = context;
			// Thumbnails are sized as 50 times the screen density; for example, 50 × 1.5 = 75
			// pixels.
			imageWorker = new ImageFetcher(this.context,
					(int) (iconSize * StoragePaths.density));
			imageWorker.setLoadingImage(R.drawable.kk_group_head);
		}
		
		/**
		 * Created with the adapter in onCreate, so it posts to the main thread's looper.
		 */
		private Handler handler = new Handler();
		
		final void clear() {
			// A null token removes every pending UpdateRunnable, so none runs after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
			if (groups != null) groups.clear();
			count = 0;
		}
		
		final class UpdateRunnable implements Runnable {
			private List<GroupInfo> data;

			UpdateRunnable(List<GroupInfo> data) {
				if (data != null) {
					// The copy is what gets shown. The caller's list is emptied right after
					// copying, so its contents are gone for the caller.
					this.data = new ArrayList<GroupInfo>(data);
					data.clear();
				}
			}
			@Override
			public void run() {
				// For a null list, groups becomes null while count and the click listener stay as
				// they were; the null check in getView keeps rows from failing.
				groups = data;
				if (groups != null) {
					count = groups.size();
					// The item listener is set again on every update and is given both the adapter
					// and the activity.
					listView.setOnItemClickListener(new GroupItemClickListener(RecommendGroupAdapter.this, GroupSearch.this));
					notifyDataSetChanged();
				}
			}
		}
		
		public final void setGroups(List<GroupInfo> data) {
			// Posting instead of applying directly lets onResult hand over a list from whatever
			// thread it runs on.
			handler.post(new UpdateRunnable(data));
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder tt;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_im_group_recommond_item, null);
				tt = new ViewHolder();
				tt.icon = (ImageView) convertView.findViewById(R.id.group_icon);
				tt.name = (TextView) convertView.findViewById(R.id.group_name);
				tt.id = (TextView) convertView.findViewById(R.id.group_id);
				convertView.setTag(tt);
			} else {
				tt = (ViewHolder) convertView.getTag();
			}

			// Guards against count and groups disagreeing; a row that fails this check keeps
			// whatever its recycled view last showed.
			if (groups != null && position < groups.size()) {
				GroupInfo group = groups.get(position);

				if (group != null) {
					tt.name.setText(group.getName());
					tt.id.setText(String.valueOf(group.getId()));
					// Groups without an icon URL get the default head image, so a recycled row
					// does not keep another group's picture.
					if (!TextUtils.isEmpty(group.getIconUrl())) {
						imageWorker.loadImage(group.getIconUrl(), tt.icon);
					} else {
						tt.icon.setImageResource(R.drawable.kk_group_head);
					}
				}
			}
			return convertView;
		}

		 final class ViewHolder {
			ImageView icon;
			TextView name;
			TextView id;
		}

	}

}
