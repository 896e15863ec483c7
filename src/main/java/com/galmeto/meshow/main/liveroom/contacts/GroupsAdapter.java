/*
 * Feeds a ListView with two group lists shown one after the other: groups first, then myGroups, so
 * the row count is their sum and any position at or past groups.size() maps into myGroups. Data
 * comes in through setDataFromMap, which replaces both lists from the group and mygroup keys, or
 * through setGroups, which replaces only the first list; both then redraw the list. In mode 1 a
 * title and divider head the first row of each non-empty section, and in mode 0 they are hidden.
 * Each bound row gets a GroupClickListener that opens that group's card.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupsAdapter extends BaseAdapter {
    private static final String TAG = GroupsAdapter.class.getSimpleName();

    /**
     * Package-visible so GroupClickListener can start activities from it.
     */
    Context context;

    /**
     * Scaled by StoragePaths.density when the loader is built, e.g. 50 becomes 150 at a density of
     * 3.0.
     */
    private final int avatarSize = 50;

    /**
     * Set to null by releaseImageLoader, while getView still calls it for rows with an icon URL,
     * so release should follow the last row binding.
     */
    private UrlImageLoader imageLoader;

    private List<GroupInfo> groups = new ArrayList<GroupInfo>();
    private List<GroupInfo> myGroups = new ArrayList<GroupInfo>();

    /**
     * 控制总的列表显示情况
     * 0：顶部不用显示标题；
     * 1：需要显示标题
     */
    private int mode;

    private final class GroupViewHolder {
        TextView titleView;
        View divider;
        ImageView icon;
        TextView nameView;
        TextView groupIdView;
    }

    public GroupsAdapter(Context context, int mode) {
    	this.mode = mode;
        this.context = context;
        imageLoader = new ImageLoader(this.context, (int) (avatarSize * StoragePaths.density));
        imageLoader.setDefaultImage(R.drawable.kk_group_head);
    }

    /**
     * 如果只有一条群数据，返回该群id,否则返回0
     */
    public final long getSingleGroupId() {
        // Examples: one entry in groups and none in myGroups gives that entry's id; one in each,
        // or none at all, gives 0.
        long groupId = 0L;
        if (groups != null && myGroups != null) {
            if (groups.size() == 1 && myGroups.size() == 0) {
                groupId = groups.get(0).getId();
            } else if (groups.size() == 0 && myGroups.size() == 1) {
                groupId = myGroups.get(0).getId();
            }
        }
        return groupId;
    }

    /**
     * Expects List<GroupInfo> values under the keys group and mygroup; a missing key leaves that
     * list empty, and a null map leaves both lists unchanged.
     */
    public final void setDataFromMap(HashMap map) {
        if (map == null) {
            DebugLog.logError(TAG, "set setData map is null");
            return;
        }
        // Unchecked casts: a value under these keys that is not a List throws ClassCastException
        // here.
        List<GroupInfo> groupList = (List<GroupInfo>)map.get("group");
        List<GroupInfo> myGroupList = (List<GroupInfo>)map.get("mygroup");
        // Both lists are cleared before refilling, so old data is dropped even when a key is
        // missing.
        this.groups.clear();
        this.myGroups.clear();
        if (groupList != null) {
            this.groups.addAll(groupList);
            DebugLog.logInfo(TAG, "set setData groups size = " + groupList.size());
        }
        if (myGroupList != null) {
            this.myGroups.addAll(myGroupList);
            DebugLog.logError(TAG, "set setData myGroups size = " + myGroupList.size());
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the first list, and myGroups keeps its entries; a null list is logged and
     * leaves groups as it was.
     */
    public final void setGroups(List<GroupInfo> groupsList) {
        if (groupsList == null) {
            DebugLog.logError(TAG, "set setData list is null");
            return;
        }
        this.groups.clear();
        this.groups.addAll(groupsList);

        this.notifyDataSetChanged();
    }

    public final void releaseImageLoader() {
        imageLoader = null;
    }

    @Override
    public int getCount() {
        if (groups == null || myGroups == null) {
            return 0;
        } else {
            // E.g. 3 groups and 2 myGroups give 5 rows.
            return groups.size() + myGroups.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself, not a GroupInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_group_item, null);
            viewHolder = new GroupViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.divider = convertView.findViewById(R.id.div);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.groupIdView = (TextView) convertView.findViewById(R.id.group_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        GroupInfo groupInfo;
        // Maps the flat position to a list: with 3 groups and 2 myGroups, positions 0 to 2 read
        // groups and positions 3 and 4 read myGroups at 0 and 1.
        if (position < groups.size()) {
            groupInfo = groups.get(position);
        } else {
            groupInfo = myGroups.get(position - groups.size());
        }
        // A null entry hides the row instead of binding it, and that row gets no click listener.
        if (groupInfo == null) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty covers both null and empty URLs, which fall back to the default
            // group head.
            if (!TextUtils.isEmpty(groupInfo.getIconUrl())) {
                imageLoader.loadImage(groupInfo.getIconUrl(), viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.drawable.kk_group_head);
            }
            if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
                viewHolder.nameView.setText(groupInfo.getGroupName());
            } else {
                // Without a name, the group id is shown as the display name.
                viewHolder.nameView.setText(String.valueOf(groupInfo.getId()));
            }
            viewHolder.groupIdView.setText(String.valueOf(groupInfo.getId()));

            //0：标题和分割线不显示；
            //1：需要显示标题和分割线
            if (mode == 0) {
            	viewHolder.titleView.setVisibility(View.GONE);
            	viewHolder.divider.setVisibility(View.GONE);
            }else if (mode == 1) {
	            // With groups present, titles sit on position 0 (kk_contacts_group) and on
	            // position groups.size(), the first myGroups row (owner title); e.g. with 3 groups
	            // the second title is on position 3.
	            if (groups.size() > 0) {
	
	                if (position == 0) {
	                    viewHolder.titleView.setVisibility(View.VISIBLE);
	                    viewHolder.divider.setVisibility(View.VISIBLE);
	                    viewHolder.titleView.setText(context.getString(R.string.kk_contacts_group));
	                } else if (position == groups.size()) {
	                    viewHolder.titleView.setVisibility(View.VISIBLE);
	                    viewHolder.divider.setVisibility(View.VISIBLE);
	                    viewHolder.titleView.setText(context.getString(R.string.kk_group_members_affiliation_owner));
	                } else {
	                    viewHolder.titleView.setVisibility(View.GONE);
	                    viewHolder.divider.setVisibility(View.GONE);
	                }
	            } else {
	                // With no groups, myGroups starts at position 0, so only that row carries the
	                // owner title.
	                if (position == 0) {
	                    viewHolder.titleView.setVisibility(View.VISIBLE);
	                    viewHolder.divider.setVisibility(View.VISIBLE);
	                    viewHolder.titleView.setText(context.getString(R.string.kk_group_members_affiliation_owner));
	                } else {
	                    viewHolder.titleView.setVisibility(View.GONE);
	                    viewHolder.divider.setVisibility(View.GONE);
	                }
	            }
            }

            // A new listener is set on every bind so a recycled row always opens the group it now
            // shows.
            convertView.setOnClickListener(new GroupClickListener(this, groupInfo));
        }

        return convertView;
    }

}
