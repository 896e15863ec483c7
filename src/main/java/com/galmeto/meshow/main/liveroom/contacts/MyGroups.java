/*
 * Lists the user's groups, read through the group manager's DAO once the IM connection is logged
 * in. A loading animation shows until the first read; after that, either the list or a
 * create-a-group hint with a tappable span is shown. Group events from the message dispatcher
 * trigger a fresh read, namely login, group edits, explicit refreshes and some state changes.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.GameSettings;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;

import java.util.ArrayList;
import java.util.List;

public class MyGroups extends Activity implements GroupEventListener {

	private final String TAG = MyGroups.class.getSimpleName();
	private String observerKey;
	private ListView listView;
	private BangAnimProgress progress;
	private TextView createGroupText;
	private GroupsAdapter adapter;

	/**
	 * Replaced on each refresh by the list the DAO returns, and set to null in onDestroy.
	 */
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();

	private void refreshMyGroups() {
		DebugLog.logDebug(TAG, "refreshMyGroups");
		// Before login nothing is read, and the loading animation keeps running until the login
		// event calls back here.
		if (ImManager.getInstance().isLogined()) {
			DebugLog.logInfo(TAG, "XmppManager logined ");
			groups = ImManager.getInstance().getGroupManager().getGroupDao().getGroups();
			// A null or empty result shows the hint text in place of the list.
			if (groups == null || groups.size() == 0) {
				listView.setVisibility(View.INVISIBLE);
				progress.stopAnim();
				createGroupText.setVisibility(View.VISIBLE);
			} else {
				progress.stopAnim();
				createGroupText.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				adapter.setGroups(groups);
			}

		} else {
			// 用户未登录，收到登录消息时再回到此方法
			DebugLog.logInfo(TAG, "waiting login and get groups,do in onMsg(AppMessage msg) method");
		}
	}

	@Override
	public void onGroupEvent(XmppMessage msg) {
		DebugLog.logDebug(TAG, "onXMPPMsg:"+msg.toString());
		switch (msg.getTask()) {
		case IM_MODIFY_GROUP_SUCCESS:
		case IM_LONGINED_MSG:
		case IM_REFRESH_MY_GROUPS:
			refreshMyGroups();
			break;
		case IM_GROUP_STATE_CHANGED:
			Object[] data = msg.getData();
			
			DebugLog.logInfo(TAG, "data:"+data);
			// Needs at least three entries: entry 0 is read as the state string and entry 2 as a
			// Long user id, while entry 1 is not read. Wrong types leave state empty and the id at
			// 0, and an empty state triggers nothing.
			if (data != null && data.length >=3 ) {
				String state = "";
				long admin = 0;
				if (data[0] != null && data[0] instanceof String) {
					state = (String)data[0];
				}
				if (data[2] != null && data[2] instanceof Long) {
					admin = (Long)data[2];
				}
				
				if (state.equals("kick") || state.equals("quit")) {
					// Kick and quit refresh only when the id equals the current user's id; destroy
					// and in refresh for any id.
					if (admin == GameSettings.getInstance().getUserId()) {
						refreshMyGroups();
					}
				}else if (state.equals("destroy") || state.equals("in")) {
					refreshMyGroups();
				}
			}
		default:
			break;
		}

	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the exit uses the slide-out animation.
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_im_my_groups);
		StatsEvents.reportPage(StatsEvents.eventCode13, StatsEvents.eventCode1100);

		// Registered before the first refresh so the login event reaches this screen if the
		// connection is not ready yet.
		observerKey = MessageDispatcher.getInstance().registerCallback(this);

		TextView name = (TextView) findViewById(R.id.kk_title_text);
		name.setText(R.string.kk_contacts_mygroup);
		ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
		leftBt.setOnClickListener(new MyGroupsBackListener(this));

		ImageView rightBt = (ImageView) findViewById(R.id.right_bt);
		rightBt.setImageResource(R.drawable.title_groups_nevigation_selector);
		rightBt.setOnClickListener(new SearchGroupClickListener(this));

		listView = (ListView) findViewById(R.id.list);
		adapter = new GroupsAdapter(this, 0);
		listView.setAdapter(adapter);

		progress = (BangAnimProgress) findViewById(R.id.loading_progress);
		createGroupText = (TextView) findViewById(R.id.create_group_text);

		SpannableString text = new SpannableString(
				getString(R.string.kk_contacts_create_group));
		// The span runs from character 12 to one before the last character; for example, a
		// 20-character string makes characters 12 to 18 tappable. A string shorter than 12
		// characters would make setSpan throw.
		text.setSpan(new SearchGroupSpan(this), 12,
				text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		createGroupText.setText(text);
		// LinkMovementMethod lets a clickable span in a TextView receive taps.
		createGroupText.setMovementMethod(LinkMovementMethod.getInstance());

		// Starts in the loading state with both the list and the hint hidden; refreshMyGroups then
		// picks one to show.
		progress.startAnim();
		listView.setVisibility(View.INVISIBLE);
		createGroupText.setVisibility(View.INVISIBLE);
		refreshMyGroups();

	}

	protected void onDestroy() {
		super.onDestroy();

		// Unregistering stops group events from reaching the destroyed activity.
		if (observerKey != null) {
			MessageDispatcher.getInstance().unregisterCallback(observerKey);
			observerKey = null;
		}

		if (listView != null) {
			listView.setAdapter(null);
		}

		if (adapter != null) {
			adapter.releaseImageLoader();
			adapter = null;
		}
		groups = null;
	}

	protected void onResume() {
		super.onResume();
		StatsEvents.reportPage(StatsEvents.eventCode13, StatsEvents.eventCode1100);
	}

	public void onSearchGroupClick(View view) {
		startActivity(new Intent(this, GroupSearch.class));
	}

}
