/*
 * Lists the IM groups a user has joined, one row per group with its name, id and icon. onCreate
 * builds the adapter, registers the activity for group events and reads the "userid" extra; a
 * positive id calls refreshGroups right away. refreshGroups shows the loading bar and asks the
 * group manager for the joined groups only when ImManager is logged in; otherwise the request
 * waits until onGroupEvent receives IM_LONGINED_MSG. GroupHandler turns messages into a toast, the
 * empty image or a new list for the adapter. onDestroy unregisters the listener and detaches the
 * adapter.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.AnimProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;

public class RoomGroups extends Activity implements GroupEventListener{

	final String tag = RoomGroups.class.getSimpleName();
    private GroupAdapter adapter;
    ListView listView;
    private AnimProgressBar progressBar;
    private ImageView emptyView;
    /**
     * From the "userid" extra, 0 when absent; only a positive value starts loading in onCreate,
     * but the login event in onGroupEvent calls refreshGroups whatever its value.
     */
    long userId;
    /**
     * Id returned by registerCallback and needed to unregister; it is set to null after
     * unregistering, so onDestroy unregisters at most once.
     */
    private String listenerId;

    /**
     * Binds the GroupInfo list to rows; getItem and getItemId return fixed values, so rows are
     * told apart only by position.
     */
    final class GroupAdapter extends BaseAdapter {
        private List<GroupInfo> groups;
        /**
         * Size of the last non-null list given to setGroups; it starts at 0, so the list is empty
         * until the first non-null list arrives.
         */
        private int count;
        private Context context;

        GroupAdapter(Context context) {
            this.context = context;

            int avatarSize = 50;
            // The avatar target size is 50 scaled by screen density, for example 50 × 2.0 = 100
            // pixels at density 2.0.
            imageLoader = new ImageLoader(this.context, (int) (avatarSize * StoragePaths.density));
            imageLoader.setPlaceholder(ResourceIds.DrawableIds.defaultGroupIcon);
        }

        /**
         * Keeps the list it is given and calls notifyDataSetChanged, so the ListView asks for
         * count and rows again.
         */
        final void setGroups(List<GroupInfo> groups) {
            DebugLog.logVerbose(tag, "setGroups:" + groups);
            this.groups = groups;
            if (groups != null)
                count = groups.size();
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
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

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logVerbose(tag, "getView:" + position);
            View itemView;

            GroupViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder stored as the
            // tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.roomGroupItem, parent, false);

                holder = new GroupViewHolder();
                holder.nameText = (TextView) itemView.findViewById(ResourceIds.ViewIds.groupName);
                // countText is filled with the group id, not a member count.
                holder.countText = (TextView) itemView.findViewById(ResourceIds.ViewIds.groupId);
                holder.avatar = (ImageView) itemView.findViewById(ResourceIds.ViewIds.groupIcon);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (GroupViewHolder) itemView.getTag();
            }

			// Rows past the end of the list, or whose GroupInfo is null, are returned with
			// whatever a recycled view already showed.
			if (groups != null && position < groups.size()) {
				GroupInfo group = groups.get(position);
				if (group != null) {
					holder.nameText.setText(group.getGroupName());
					holder.countText.setText(String.valueOf(group.getId()));
					// An empty icon URL sets the default drawable directly, so a recycled row does
					// not keep another group's avatar.
					if (!TextUtils.isEmpty(group.getIconUrl())) {
						imageLoader.display(group.getIconUrl(), holder.avatar);
					}else {
						holder.avatar.setImageResource(ResourceIds.DrawableIds.defaultGroupIcon);
					}
				}
			}
            return itemView;
        }

        private ImageLoader imageLoader;

        final class GroupViewHolder {
            TextView nameText, countText;
            ImageView avatar;
        }
    }

    @Override
    public void onBackPressed() {
    	// overridePendingTransition must come right after finish for the closing animation pair to
    	// be used.
    	finish();
    	overridePendingTransition(ResourceIds.AnimIds.closeEnter, ResourceIds.AnimIds.closeExit);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.roomGroups);

        listView = (ListView) findViewById(ResourceIds.ViewIds.groupList);
        adapter = new GroupAdapter(this);
        listView.setAdapter(adapter);
        progressBar = (AnimProgressBar) findViewById(ResourceIds.ViewIds.loadingProgress);
        emptyView = (ImageView) findViewById(ResourceIds.ViewIds.emptyImage);
        emptyView.setVisibility(View.GONE);

        ((ImageView) findViewById(ResourceIds.ViewIds.leftButton)).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(ResourceIds.ViewIds.titleText)).setText(ResourceIds.StringIds.groupsTitle);
        
        // Registered before any refresh, so a login event that arrives later can still start the
        // group request.
        listenerId = com.galmeto.kkcommon.im.group.MessageDispatcher.getInstance().registerCallback(this);

        userId = getIntent().getLongExtra("userid", 0);
        
        //XmppManager logined and get groups
        if(userId > 0)
            refreshGroups();
    }
    
    private void refreshGroups() {
    	DebugLog.logVerbose(tag, "refreshGroups");
        // The loading bar is shown even when not logged in and stays up until a result message
        // hides it.
        progressBar.showLoading();
        ImManager imManager = ImManager.getInstance();
        if (imManager.isLogined()) {
        	 DebugLog.logInfo(tag, "XmppManager logined ");
        	// GroupListCallback gets the activity; the result reaches the screen through messages
        	// posted to handler.
        	imManager.getGroupManager().getUserJoinedGroups(userId, new GroupListCallback(this));
        } else {
            DebugLog.logInfo(tag, "waiting login and get groups,do in onMsg(AppMessage msg) method");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (listenerId != null) {
            com.galmeto.kkcommon.im.group.MessageDispatcher.getInstance().unregisterCallback(listenerId);
            listenerId = null;
        }
        
        // Clearing the adapter lets the ListView drop its rows and the adapter's image loader when
        // the activity ends.
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    /**
     * Holds the activity weakly, so queued messages don't keep it alive; a message that arrives
     * after it is collected is dropped. what 1 shows the string resource in arg1 when it is
     * positive, 2 hides loading and shows the empty image, and 3 hides loading and passes msg.obj
     * as the group list.
     */
    static final class GroupHandler extends Handler {
        private WeakReference<RoomGroups> activityRef;

        public GroupHandler(RoomGroups activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void dispatchMessage(Message msg) {
            RoomGroups activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                case 1:
                    if (msg.arg1 > 0) {
                        CommonUtil.showToastResId(activity, msg.arg1);
                    }
                    break;
                case 2:
                    activity.progressBar.hideAll();
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    activity.progressBar.hideAll();
                    activity.adapter.setGroups((List<GroupInfo>) msg.obj);
                    break;
                }
            }
        }
    }
    
    GroupHandler handler = new GroupHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
        // The dispatcher is sent message 2000 only when the activity is being covered, not when it
        // is finishing.
        if(!isFinishing()) {
	        AppMessage backMsg = new AppMessage(2000, 0, 0, null, null, null);
	        MessageDispatcher.getInstance().send(backMsg);
        }
    }
    
	@Override
	public final void onGroupEvent(XmppMessage msg) {
		DebugLog.logVerbose(tag, "onXMPPMsg:" + msg.toString());
		// Only the login task is handled; other tasks are logged and ignored.
		switch (msg.getTask()) {
		case IM_LONGINED_MSG:
			 refreshGroups();
			break;		
		}

	}
}
