/*
 * Lists the logged-in user's IM groups as rows, each with a share button whose text and colour
 * follow whether the group is in selectedItems. getView binds an AddContactClickListener to each
 * unselected row. That listener reads roomInfo and context from here, adds to selectedItems and
 * calls updateButtonText, so a tap does nothing until setRoomInfo has been called.
 * showGroupSearchDialog offers a jump to group search through GroupSearchClickListener.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds.ColorIds;
import com.galmeto.kkcommon.ResourceIds.LayoutIds;
import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.ResourceIds.ViewIds;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	final static String TAG = ContactListAdapter.class.getSimpleName();
	/**
	 * Stays the empty list when the user is not logged in, so the list then shows no rows and
	 * hasItems stays false.
	 */
	private List<GroupInfo> items = new ArrayList<GroupInfo>();
	Context context;
	UserProfile roomInfo;
	/**
	 * Groups already shared to during this adapter's lifetime; contains matches them through
	 * GroupInfo.equals.
	 */
	List<GroupInfo> selectedItems = new ArrayList<GroupInfo>();
	private boolean hasItems;
	
	public ContactListAdapter(Context context, ListView listView) {
		super();
		this.context = context;
		if(ImManager.getInstance().isLogined()){
			items = ImManager.getInstance().getGroupManager().getGroupDao().getGroups();
			// When groups exist, the ListView height is fixed to fit them: 41dp per row, capped at
			// 4 rows, plus 2dp. For example, 2 groups give 84dp and 7 groups give 4*41+2 = 166dp,
			// each part converted to pixels separately.
			if(null != items && items.size() != 0){
				hasItems = true;
				// 最多显示 4 行
				int ht = items.size() < 4 ? items.size()*CommonUtil.dpToPx(context,41) : CommonUtil.dpToPx(context,41)*4;
				ht += CommonUtil.dpToPx(context,2);
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = ht;
				listView.setLayoutParams(params);
			}else {
				hasItems = false;
			}
		}
	}

	final class ViewHolder {
		public TextView nameView;
		public TextView actionView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(LayoutIds.contact_list_item, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.contact_name);
			viewHolder.actionView = (TextView) convertView.findViewById(ViewIds.contact_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupInfo contact = items.get(position);
		if (null != contact) {
			viewHolder.nameView.setText(contact.getGroupName());
			// Rows are recycled, so both branches reset the text and the listener; a shared row
			// gets a null listener so tapping it again does nothing.
			if (selectedItems.contains(contact)) {
				updateButtonText(viewHolder.actionView, true);
				viewHolder.actionView.setOnClickListener(null);
			} else {
				updateButtonText(viewHolder.actionView, false);
				// A fresh listener is made on each bind, since the recycled holder may now show a
				// different group.
				viewHolder.actionView.setOnClickListener(new AddContactClickListener(this, contact, viewHolder));
			}
		}
		return convertView;
	}

	final void updateButtonText(TextView button, boolean selected) {
		if (selected) {
			button.setText(context.getText(StringIds.contact_shared));
			button.setTextColor(context.getResources().getColor(ColorIds.contact_shared_text));
		} else {
			button.setText(context.getText(StringIds.contact_share));
			button.setTextColor(context.getResources().getColor(ColorIds.contact_share_text));
		}
	}

	public final void setRoomInfo(UserProfile profile) {
		this.roomInfo = profile;
	}
	
	public final boolean hasItems(){
		return hasItems;
	}

	/**
	 * Non-cancelable, so it closes only through its two buttons.
	 */
	public final void showGroupSearchDialog() {
		KkDialog.Builder builder = new KkDialog.Builder(context);
		builder.setMessage(StringIds.group_search_message);
		builder.setPositiveButton(StringIds.group_search, new GroupSearchClickListener(this));
		builder.setNegativeButton(StringIds.cancel, new DismissClickListener(this));
		builder.setCancelable(false);
		KkDialog dialog = builder.create();
		dialog.show();
	}
}
