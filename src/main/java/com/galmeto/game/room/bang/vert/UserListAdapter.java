/*
 * Backs a grid of member avatars: getCount reports one more cell than there are members, and that
 * trailing cell shows a separate avatar view. Mutators synchronize on the adapter. Except
 * clearUsers, each sets count to the list size plus one and notifies observers. The single-member
 * insertions skip members already present and trim the list to 20. getView caches both avatar
 * views of a recycled row in a ViewHolder. The current user's own row is drawn blank.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

	public UserListAdapter(Context context) {
		this.context = context;
		// Avatars are loaded at 30dp converted to pixels, without animation, and default_avatar is
		// shown while an image loads.
		imageLoader = new ImageLoader(context, CommonUtil.dpToPx(context, 30));
		imageLoader.setShowAnimation(false);
		imageLoader.setLoadingImage(ResourceIds.DrawableRes.default_avatar);
	}

	private final String tag = UserListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Cell count reported to the list: members plus one after a change, or 0 initially and after
	 * clearUsers.
	 */
	private int count;
	private long currentUserId;
	private ArrayList<RoomMember> users = new ArrayList<RoomMember>();
	private ImageLoader imageLoader;

	final class ViewHolder {
		CircleImageView secondAvatarView;
		CircleImageView avatarView;
	}

	/**
	 * Get the corresponding user object of the user view.
	 */
	public synchronized final RoomMember getUser(int position) {
		// Out-of-range positions, including the trailing cell at users.size(), return null.
		if (position >= 0 && position < users.size()) {
			return users.get(position);
		}

		return null;
	}

	public synchronized final void clearUsers() {
		if (imageLoader != null){
			imageLoader.getImageCache().clearCache();			
		}
		users.clear();
		// Unlike the other mutators, this sends no change notification.
		count = 0;
	}

	public final void setCurrentUserId(long userId) {
		this.currentUserId = userId;
	}

	public synchronized final void removeUser(RoomMember user) {
		DebugLog.logVerbose(tag, "onUserOut : " + user);
		if (user != null) {
			DebugLog.logVerbose(tag, "remove user");
			users.remove(user);
			// Removal matches by equals, and an absent member still triggers a recount and
			// notification.
			count = users.size() + 1;
			DebugLog.logInfo(tag, "count = " + count);
			notifyDataSetChanged();
		}
	}

	public synchronized final void addUserAt(RoomMember user, int index) {
		DebugLog.logVerbose(tag, "onUserIn : " + user);
		if (user != null) {
			int length = users.size();
			// Only an index inside the current entries is accepted, so this method cannot append;
			// with 3 members, index 3 is ignored.
			if (index >= 0 && index < length) {
				DebugLog.logVerbose(tag, "add in user");
				if (!users.contains(user)) {
					users.add(index, user);
					// With 20 members, inserting at 0 pushes the old 20th to the end, where it is
					// dropped.
					if (users.size() > 20) {
						users.remove(users.size() - 1);
					}
					count = users.size() + 1;
					DebugLog.logInfo(tag, "count = " + count);
					notifyDataSetChanged();
				}
			}
		}
	}

	public synchronized final void setUsers(ArrayList<RoomMember> users) {
		DebugLog.logVerbose(tag, "updateList : " + users);

		if (users != null) {
			// A null or empty list leaves the current members and count untouched, and this path
			// applies no 20-member cap.
			if (users.size() != 0) {
				this.users.clear();
				this.users.addAll(users);
				count = this.users.size() + 1;
				DebugLog.logInfo(tag, "count = " + count);
				notifyDataSetChanged();
			}
		}
	}

	public synchronized final void insertUser(RoomMember user, int position) {
		if (user == null) {
			return;
		}
		int length = this.users.size();
		if (position < 0) {
			return;
		} else if (position >= length) {
			if (!this.users.contains(user)) {
				this.users.add(user);
			} else {
				return;
			}
		} else {
			if (!this.users.contains(user)) {
				this.users.add(position, user);
			} else {
				return;
			}
		}
		if (this.users.size() > 20) {
			this.users.remove(this.users.size() - 1);
		}
		count = this.users.size() + 1;
		DebugLog.logInfo(tag, "count = " + count);
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.logInfo(tag, "getView : " + position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.user_list_item, null);
			holder = new ViewHolder();
			holder.secondAvatarView = (CircleImageView) convertView.findViewById(ResourceIds.IdRes.second_avatar);
			holder.avatarView = (CircleImageView) convertView.findViewById(ResourceIds.IdRes.avatar);
			holder.secondAvatarView.setBorderEnabled(false);
			holder.avatarView.setBorderEnabled(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int size = users.size();
		RoomMember tmpUser = null;
		// Both visibilities are reset on every call because rows are recycled and may still hold
		// another cell's state.
		if (position >= 0 && position < size) {
			tmpUser = users.get(position);
			holder.secondAvatarView.setVisibility(View.VISIBLE);
			holder.avatarView.setVisibility(View.GONE);
			if (tmpUser != null) {
				// The current user's own entry shows neither avatar; a currentUserId of 0 or less
				// turns this check off.
				if (currentUserId > 0 && tmpUser.getUserId() == currentUserId) {
					holder.secondAvatarView.setVisibility(View.GONE);
					holder.avatarView.setVisibility(View.GONE);
				} else {
					imageLoader.loadImage(tmpUser.getAvatar(), holder.secondAvatarView);
				}
			}
		} else if (position == size) {
			// the extra cell after the last user
			holder.secondAvatarView.setVisibility(View.GONE);
			// The trailing cell shows avatarView unless the only member is the current user.
			if (currentUserId > 0 && size == 1 && currentUserId == users.get(0).getUserId()) {
				holder.avatarView.setVisibility(View.GONE);
			} else {
				holder.avatarView.setVisibility(View.VISIBLE);
			}
		}
		DebugLog.logInfo(tag, "getView : " + position + "/" + size + " :" + tmpUser);
		return convertView;
	}
}
