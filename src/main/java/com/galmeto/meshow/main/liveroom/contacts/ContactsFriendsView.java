/*
 * Builds the friends page of the contacts screen: a list of the roster's friends, a progress view
 * while IM is not logged in, and an empty view when there are no friends. The constructor inflates
 * the layout, attaches FriendsAdapter, registers with the shared MessageDispatcher and calls
 * refreshState once. Each later IM_LONGINED_MSG event calls refreshState again, which reloads
 * friends from the roster store and picks which of the three views is visible.
 * FriendItemClickListener reads the adapter's friends list to open a name card. onDestroy must be
 * called to unregister the dispatcher callback.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

public class ContactsFriendsView implements GroupEventListener, Contacts.ContactPage {
	/**
	 * Package-visible so FriendItemClickListener logs under the same tag.
	 */
	static final String TAG = ContactsFriendsView.class.getSimpleName();

	private Context context;
	private View rootView;
	/**
	 * Id returned by registerCallback; onDestroy passes it back to unregister this page.
	 */
	private String listenerId;
	private ListView listView;
	private FriendsAdapter adapter;

	ContactsFriendsView(Context context) {
		this.context = context;

		// Inflated without a parent; the page hands this view out through getView.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_im_contacts_list, null);

		listView = (ListView) rootView.findViewById(R.id.list);

		adapter = new FriendsAdapter(this.context, listView);
		listView.setAdapter(adapter);

		// Registering here means a login event that arrives later still reaches onGroupEvent and
		// reloads the list.
		listenerId = MessageDispatcher.getInstance().registerCallback(ContactsFriendsView.this);

		// Sets the first visible state at once: the progress view if not yet logged in, otherwise
		// the list or the empty view.
		refreshState();
	}

	/**
	 * Adapter over the friends list taken from the roster store; rows use kk_my_fans_item, and
	 * FriendItemClickListener reads the friends field directly by row position.
	 */
	final class FriendsAdapter extends BaseAdapter {
        private ImageLoader imageLoader;

		Context context;

		/**
		 * Row count reported to the ListView; it changes only together with friends in
		 * loadFriends, so it stays 0 until the first load.
		 */
		private int count = 0;

		final class FriendViewHolder {
            ImageView avatar;
			TextView name;
			ImageView anchorLevelIcon;
			ImageView richLevelIcon;
			TextView luckId;
		}

		ArrayList<UserProfile> friends = new ArrayList<UserProfile>();
		/**
		 * Guards the pair of friends and count written in loadFriends and read by getCount.
		 */
		private Object lock = new Object();

		FriendsAdapter(Context context, ListView listView) {
			// count still holds its initial 0 at this point.
			DebugLog.logVerbose(TAG, "getFriends count = " + count);
			this.context = context;
            // Image size is 50 scaled by StoragePaths.density, e.g. 100 at a density of 2.0.
            imageLoader = new ImageLoader(context, (int) (50 * StoragePaths.density));
            // The adapter is passed in so the listener can look up friends by row position.
            listView.setOnItemClickListener(new FriendItemClickListener(this, ContactsFriendsView.this));
		}

		final void loadFriends() {
			synchronized (lock) {
                // Takes the list the roster store returns and records its size; the ListView sees
                // the change only after notifyDataSetChanged.
                friends = ImManager.getInstance().getRosterStore().getFriends();

                count = friends.size();
			}
		}

		@Override
		public final int getCount() {
			synchronized (lock) {
				return count;
			}
		}

		@Override
		public final Object getItem(int position) {
			// Rows are looked up by position in friends instead; FriendItemClickListener does the
			// same.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logVerbose(TAG, "getView:" + position);

            FriendsAdapter.FriendViewHolder viewHolder;
            // A new row inflates the layout once and keeps its child views in a holder on the tag;
            // recycled rows reuse that holder.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_my_fans_item, null);
                viewHolder = new FriendsAdapter.FriendViewHolder();
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.anchorLevelIcon = (ImageView) convertView.findViewById(R.id.a_lv);
                viewHolder.richLevelIcon = (ImageView) convertView.findViewById(R.id.r_lv);
                viewHolder.luckId = (TextView) convertView.findViewById(R.id.luck_id);

				// Hidden once, when the row is created; recycled rows keep it hidden.
				convertView.findViewById(R.id.loading_more_layout).setVisibility(View.GONE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FriendsAdapter.FriendViewHolder) convertView.getTag();
            }

            // 基本资料
            UserProfile friendsProfile = friends.get(position);
            // Gender 1 gets the men default avatar; any other value, 0 included, gets the women
            // one.
            int avatarRes = (friendsProfile.getGender() == 1) ? R.drawable.kk_default_avatar_small_men
                    : R.drawable.kk_default_avatar_small_women;
            imageLoader.loadImage(friendsProfile.getPortrait(), avatarRes, viewHolder.avatar);
            viewHolder.name.setText(friendsProfile.getNickname());

            // 主播等级
            int actorLevelRes = CommonUtil.getIconRes(friendsProfile.getActorLevel());
            // -1 means no icon for this level; INVISIBLE rather than GONE keeps the icon's space
            // in the row.
            if (actorLevelRes != -1) {
                viewHolder.anchorLevelIcon.setVisibility(View.VISIBLE);
                viewHolder.anchorLevelIcon.setImageResource(actorLevelRes);
            } else {
                viewHolder.anchorLevelIcon.setVisibility(View.INVISIBLE);
            }

            // 富豪等级
            int richLevelRes = CommonUtil.getLabelRes(friendsProfile.getRichLevel());
            if (richLevelRes != -1) {
                viewHolder.richLevelIcon.setVisibility(View.VISIBLE);
                viewHolder.richLevelIcon.setImageResource(richLevelRes);
            } else {
                viewHolder.richLevelIcon.setVisibility(View.INVISIBLE);
            }

            // 靓号
            if(friendsProfile.getLuckId() > 0) {
                // Shown only for a luck id above 0; otherwise GONE, so the field takes no space.
                viewHolder.luckId.setVisibility(View.VISIBLE);
                viewHolder.luckId.setText(String.valueOf(friendsProfile.getLuckId()));
            } else {
                viewHolder.luckId.setVisibility(View.GONE);
            }

            return convertView;
        }
	}

	@Override
	public final void onGroupEvent(XmppMessage msg) {
		DebugLog.logVerbose(TAG, "onXMPPMsg:" + msg.toString());

		// Only the IM_LONGINED_MSG task is handled; every other event is ignored.
		switch (msg.getTask()) {
            case IM_LONGINED_MSG:
                refreshState();
                break;
		}
	}

    /**
     * Chooses among three states: not logged in shows only the progress view; logged in with a
     * count of 0 or less shows only none_view; otherwise it shows the list and notifies the
     * adapter.
     */
    private void refreshState() {
        if (ImManager.getInstance().isLogined()) {
            adapter.loadFriends();

            DebugLog.logInfo(TAG, "adapter.getCount:" + adapter.getCount());
            if (adapter.getCount() <= 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.none_view).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.none_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);

                adapter.notifyDataSetChanged();
            }
        } else {
            DebugLog.logVerbose(TAG, "isLogined false ,show loading");

            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.none_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

	@Override
	public final View getView() {
		return rootView;
	}

	@Override
	public final void onShow() {
		// Re-binds rows from the adapter's current list each time the page is shown; it does not
		// reload from the roster store.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onDestroy() {
		// Run when the page is discarded so the dispatcher stops calling onGroupEvent on it.
		MessageDispatcher.getInstance().unregisterCallback(listenerId);
	}

}
