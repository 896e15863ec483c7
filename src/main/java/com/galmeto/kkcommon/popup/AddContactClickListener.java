/*
 * Handles a tap on a contact row's share button. It refuses with a toast when the room's chat
 * level is 0 or its gender value is 4; otherwise it marks the group shared and sends to it on a
 * new thread.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.CommonUtil;

final class AddContactClickListener implements View.OnClickListener {

	final ContactListAdapter adapter;
	final GroupInfo contact;
	final ContactListAdapter.ViewHolder holder;

	AddContactClickListener(ContactListAdapter adapter, GroupInfo contact, 
			ContactListAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.selectedItems.contains(contact)) {
			return;
		}
		if (adapter.roomInfo != null) {
			if (adapter.roomInfo.getChatLevel() == 0
					|| adapter.roomInfo.getGender() == 4) {
				CommonUtil.showToastResId(adapter.context, StringIds.share_to_group_unavailable);
			} else {
				// The group is marked before the send starts, so a later tap returns early at the
				// contains check even if the send fails.
				adapter.selectedItems.add(contact);
				adapter.updateButtonText(holder.actionView, true);
				new Thread(new SendMessageTask(adapter, contact)).start();
			}
		}
	}
}
