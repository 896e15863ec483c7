/*
 * Shows the members of one group with the owner first, and gives each member row a manager button
 * that is visible only in manager mode, which only the owner can turn on. onCreate reads the group
 * id and owner flag from the intent, registers for group events and requests the member list.
 * onResult then hands the list to SortMembersTask on the UI thread, or posts a failure message.
 * Group events for this group and kick results reach the handler as message codes, and contact
 * data that arrives later triggers an adapter refresh through onContactLoaded. onDestroy undoes
 * the registration and clears pending messages.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class GroupMembers extends Activity implements ContactManager.ContactCallback, GroupEventListener, GroupManager.GroupCallback {

	final String TAG = GroupMembers.class.getSimpleName();

	/**
	 * Message codes for the handler: a failed load (arg1 holds a string resource), a removed
	 * member (obj holds the user id or the kick result), and a nickname change with no data.
	 */
	private final int MSG_GET_FAILED = 2;
	private final int MSG_KICK = 3;
	private final int MSG_NICK_CHANGED = 4;

	private Handler handler = new GroupMembersHandler(this);
	private ListView listView;
	MembersAdapter adapter;

	LoadingDialog loadingDialog;
	/**
	 * Key returned by MessageDispatcher.registerCallback, needed to unregister in onDestroy.
	 */
	private String registrationKey;

	/**
	 * Comes from the id extra and is -1 when that extra is absent; state events are matched
	 * against it.
	 */
	long groupId;
	/**
	 * Comes from the isOwner extra; it decides whether the manager text shows and whether
	 * setManagerMode can turn on.
	 */
	private boolean isOwner;
	TextView rightText;


	/**
	 * getView passes this activity to getContact as the callback. When a contact arrives, the
	 * refresh is posted to the UI thread so the rows re-read their contacts.
	 */
	@Override
	public final void onContactLoaded(long userId) {
		DebugLog.logVerbose(TAG, "onContactPrepared:" + userId);
		runOnUiThread(new NotifyAdapterRunnable(this));
	}

	/**
	 * The loading dialog is dismissed for every action. A successful getGroupMembers hands params
	 * to SortMembersTask on the UI thread, and a failure posts MSG_GET_FAILED with the error
	 * string id. A kickUser result posts MSG_KICK carrying params[0] whatever rc is.
	 */
	@Override
	public final void onResult(GroupAction msgType, int rc, Object... params) {
		DebugLog.logVerbose(TAG, "onResult " + msgType + " , rc:" + rc + " " + params);
		loadingDialog.dismiss();
		if (msgType == GroupAction.getGroupMembers) {

			switch (rc) {
			case 0:
				runOnUiThread(new SortMembersTask(this, params));
				break;
			default:
				Message msg = handler.obtainMessage(MSG_GET_FAILED);
				msg.arg1 = R.string.kk_group_get_members_failed;
				handler.sendMessage(msg);
				break;
			}
		} else if (msgType == GroupAction.kickUser) {
			Message msg = handler.obtainMessage(MSG_KICK);
			msg.obj = params[0];
			handler.sendMessage(msg);

		}
	}

	/**
	 * Written as a side effect of MemberComparator when it meets the member whose signature is
	 * owner.
	 */
	private long ownerId;

	/**
	 * State events carry [action, groupId, affectedUserId]. The event is ignored when the array is
	 * shorter, belongs to another group, or has a user id of 0 or less. Values of the wrong type
	 * read as an empty action or id 0.
	 */
	@Override
	public final void onGroupEvent(XmppMessage data) {

		DebugLog.logVerbose(TAG, "onXMPPMsg:" + data);

		switch (data.getTask()) {
		case IM_GROUP_STATE_CHANGED:
			Object[] objects = data.getData();
			DebugLog.logInfo(TAG, "data:" + objects);
			if (objects != null && objects.length >= 3) {
				long targetId = 0;
				long groupId = objects[1] != null && objects[1] instanceof Long ? (Long) objects[1] : 0L;
				if (this.groupId == groupId) {

					long affectedId = objects[2] != null && objects[2] instanceof Long ? (Long) objects[2] : 0L;
					if (affectedId > 0) {
						String action = objects[0] != null && objects[0] instanceof String ? (String) objects[0] : "";
						if (action.equals("kick")) {
							// A kick of the current user shows a dialog only while this activity
							// is on top; kicks of other users change nothing here.
							if (GameSettings.getInstance().getUserId() == affectedId) {
								if (CommonUtil.isActivityOnTop(this)) {
									KkDialogBuilder dialog = new KkDialogBuilder(this);
									dialog.setMessage(R.string.kk_group_mem_out_kicked_dialog);
									dialog.setNegativeButton(R.string.kk_know, null);
									dialog.create().show();
								}
							}
						} else if (action.equals("quit")) {
							// The current user quitting only shows a dialog. Another member
							// quitting is posted as MSG_KICK with that user id, the same code a
							// kick result uses.
							if (GameSettings.getInstance().getUserId() == affectedId) {
								KkDialogBuilder dialog = new KkDialogBuilder(this);
								dialog.setMessage(R.string.kk_group_me_quit);
								dialog.setNegativeButton(R.string.kk_know, null);
								dialog.create().show();
							} else {
								targetId = affectedId;
								Message msg = handler.obtainMessage(MSG_KICK);
								msg.obj = targetId;
								handler.sendMessage(msg);
							}
						} else if (action.equals("in")) {

						} else if (action.equals("destroy")) {
							KkDialogBuilder dialog = new KkDialogBuilder(this);
							dialog.setMessage(R.string.kk_group_destroyed_dialog);
							dialog.setNegativeButton(R.string.kk_know, null);
							dialog.create().show();
						}

					}
				}
			}

			break;
		// Nickname changes only post MSG_NICK_CHANGED, without any data.
		case IM_GROUP_NICK_CHANGED:
			handler.sendMessage(handler.obtainMessage(MSG_NICK_CHANGED));
			break;
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_groupmembers);

		// Registration happens before the member request, so group events that arrive during the
		// load are delivered.
		registrationKey = MessageDispatcher.getInstance().registerCallback(this);

		groupId = getIntent().getLongExtra("id", -1);
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_group_members_title);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new CloseClickListener(this));
		rightText = (TextView) findViewById(R.id.right_bt_text);
		rightText.setText(R.string.kk_group_members_manager_str);
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MembersAdapter(this);
		adapter.setRootClickListener(new MemberProfileClickListener(this));
		adapter.setManagerClickListener(new KickMemberClickListener(this));
		listView.setAdapter(adapter);

		// The dialog stays up until onResult dismisses it; GroupMembersCancelListener handles a
		// cancel.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.kk_loading));

		loadingDialog.setOnCancelListener(new GroupMembersCancelListener(this));
		loadingDialog.show();

		ImManager.getInstance().getGroupManager().getGroupMembers(groupId, this);
		DebugLog.logVerbose(TAG, "GroupMembers getGroupMembers");

		// Only the owner sees the manager text and gets a click listener on it; for others the
		// listener is cleared.
		if (isOwner) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(new VerifyToggleListener(this));
		} else {
			rightText.setVisibility(View.GONE);
			rightText.setOnClickListener(null);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters only when a key was obtained, drops pending messages and detaches the
		// adapter. It then starts an async contact load with this activity as the callback.
		if (registrationKey != null)
			MessageDispatcher.getInstance().unregisterCallback(registrationKey);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		registrationKey = null;
		if (loadingDialog != null)
			loadingDialog.dismiss();
		listView.setAdapter(null);

		MembersAdapter.release();
		ContactManager.getInstance().loadContactsAsync(this);
	}

	/**
	 * Lays members out as titled sections: row 0 is the owner title, row 1 the first member, row 2
	 * the members title, and rows 3 onward the remaining members. The list must already be sorted
	 * with the owner first.
	 */
	final class MembersAdapter extends BaseAdapter {

		final class ViewHolder {

			ImageView avatar;
			TextView name;
			ImageView richIcon;
			ImageView levelIcon;

			TextView affiliation;
			Button managerButton;

		}

		private final int TYPE_TITLE = 0;
		private final int TYPE_ITEM = 1;

		/**
		 * Owned list; setMembers copies the caller's elements into it rather than keeping the
		 * caller's list.
		 */
		private List<UserProfile> members = new ArrayList<UserProfile>();
		private Context context;
		private ImageLoader avatarLoader;
		private int count;

		MembersAdapter(Context context) {
			this.context = context;
			avatarLoader = new ImageLoader(context, (int) (57 * StoragePaths.density));
			avatarLoader.setImageFadeIn(false);
		}

		static void release() {
		}

		/**
		 * Removes the first member with that user id and refreshes the list; it does nothing on an
		 * empty list or an unknown id.
		 */
		final void removeMember(long userId) {
			if (members == null || members.size() == 0) {
				return;
			}

			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getUserId() == userId) {
					DebugLog.logVerbose(TAG, "KickMem removeMember remove name = " + members.get(i).getNickname());
					members.remove(i);
					notifyDataSetChanged();
					return;
				}
			}

		}

		private View.OnClickListener managerClickListener;

		final void setManagerClickListener(View.OnClickListener l) {
			managerClickListener = l;
		}

		final void setMembers(List<UserProfile> members) {
			this.members.clear();
			this.members.addAll(members);
			notifyDataSetChanged();
		}

		private boolean managerMode;

		final boolean isManagerMode() {
			return managerMode;
		}

		/**
		 * Returns the resulting mode. It always returns false for a non-owner and leaves that
		 * user's mode unchanged.
		 */
		final boolean setManagerMode(boolean enable) {
			if (!isOwner) {
				return false;
			} else {
				managerMode = enable;
				return managerMode;
			}
		}

		private View.OnClickListener rootClickListener;

		final void setRootClickListener(View.OnClickListener l) {
			rootClickListener = l;
		}

		/**
		 * 0 members give 0 rows, 1 member gives 2 rows (title and owner), and n of 2 or more give
		 * n + 2; for example, 4 members give 6 rows.
		 */
		@Override
		public final int getCount() {
			if (members == null || members.size() == 0) {
				count = 0;
			} else if (members.size() == 1) {
				count = members.size() + 1;
			} else {
				count = members.size() + 2;
			}
			return count;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		/**
		 * Positions 0 and 2 are titles; with a single member only rows 0 and 1 exist.
		 */
		@Override
		public final int getItemViewType(int position) {
			if (position == 0 || position == 2)
				return TYPE_TITLE;
			return TYPE_ITEM;
		}

		/**
		 * Inflates one layout per row type and caches the child views in a ViewHolder, attaching
		 * the shared listeners once at inflation. Each bind tags the button with the contact and
		 * the root with the profile, so those listeners can tell which member was clicked.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_TITLE:
					convertView = LayoutInflater.from(context).inflate(R.layout.kk_im_groupmem_titleitem, null);
					holder.affiliation = (TextView) convertView.findViewById(R.id.affiliation);
					break;
				case TYPE_ITEM:
					convertView = LayoutInflater.from(context).inflate(R.layout.kk_im_groupmem_listitem, null);
					holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.richIcon = (ImageView) convertView.findViewById(R.id.rv);
					holder.levelIcon = (ImageView) convertView.findViewById(R.id.lv);
					holder.managerButton = (Button) convertView.findViewById(R.id.manager_btn);
					holder.managerButton.setOnClickListener(managerClickListener);
					convertView.findViewById(R.id.root).setOnClickListener(rootClickListener);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case TYPE_TITLE:
				if (position == 0) {
					holder.affiliation.setText(R.string.kk_group_members_affiliation_owner);
				} else if (position == 2) {
					holder.affiliation.setText(R.string.kk_group_members_affiliation_member);

				}
				break;
			case TYPE_ITEM:
				// Maps list rows to members: row 1 gives 0, row 3 gives 1, row 5 gives 3. The
				// manager button stays hidden on member 0, the owner row.
				int memberPosition = position == 1 ? 0 : position - 2;

				if (managerMode && memberPosition != 0) {
					holder.managerButton.setVisibility(View.VISIBLE);
				} else {
					holder.managerButton.setVisibility(View.GONE);
				}

				UserProfile up = members.get(memberPosition);
				long memberId = up.getUserId();
				// Returns null when contact data isn't available yet; the row then shows the user
				// id and the default avatar until onContactLoaded triggers a refresh.
				UserProfile contact = ContactManager.getInstance().getContact(memberId, GroupMembers.this);
				if (contact != null) {
				
					avatarLoader.loadImage(contact.getPortrait(), R.drawable.kk_me_default_white_head, holder.avatar);
					String nickname = contact.getGroupNick(groupId);
					DebugLog.logInfo(TAG, "groupNick = " + nickname);
					holder.name.setText(nickname);

					// A result of -1 from either lookup means there is no badge, so that icon is
					// hidden.
					int richResId = CommonUtil.getLabelRes(contact.getRichLevel());
					if (richResId != -1) {
						holder.richIcon.setVisibility(View.VISIBLE);
						holder.richIcon.setImageResource(richResId);
					} else
						holder.richIcon.setVisibility(View.GONE);

					int levelResId = CommonUtil.getIconRes(contact.getActorLevel());
					if (levelResId != -1) {
						holder.levelIcon.setVisibility(View.VISIBLE);
						holder.levelIcon.setImageResource(levelResId);
					} else
						holder.levelIcon.setVisibility(View.GONE);
				} else {
					holder.avatar.setImageResource(R.drawable.kk_me_default_white_head);
					holder.name.setText(String.valueOf(memberId));
					holder.richIcon.setVisibility(View.GONE);
					holder.levelIcon.setVisibility(View.GONE);
				}
				// The tag is null when the contact wasn't found.
				holder.managerButton.setTag(contact);
				convertView.findViewById(R.id.root).setTag(up);
				break;
			}
			return convertView;
		}

		@Override
		public final int getViewTypeCount() {
			return 2;
		}
	}

	/**
	 * Only orders the owner against the others: -1 when the first is owner, 1 when the second is,
	 * otherwise 0. Under a stable sort such as Collections.sort, the other members keep their
	 * order. It also records the owner's id into ownerId while comparing.
	 */
	final class MemberComparator implements Comparator {
		@Override
		public final int compare(Object obj0, Object obj1) {
			int result = 0;
			UserProfile member0 = (UserProfile) obj0;
			UserProfile member1 = (UserProfile) obj1;
			if ("owner".equals(member0.getSignature())) {
				ownerId = member0.getUserId();
				result = -1;
			} else if ("owner".equals(member1.getSignature())) {
				ownerId = member1.getUserId();
				result = 1;
			}
			return result;
		}

	}

}
