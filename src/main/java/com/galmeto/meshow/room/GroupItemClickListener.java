/*
 * Opens a group's detail screen when a row in the RoomGroups list is tapped. The target activity
 * is looked up by class name at run time, and the tapped group's id is passed as the "groupid"
 * extra.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.group.message.GroupInfo;

import java.util.List;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListCallback parent;
    final List groupList;

    GroupItemClickListener(GroupListCallback owner, List list) {
        this.parent = owner;
        this.groupList = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> clazz;
        // position indexes the filtered list given at construction, so it must be the list the
        // adapter shows. If the class is not found, the tap only prints a stack trace.
        try {
            clazz = Class.forName("com.galmeto.meshow.main.liveroom.contacts.GroupCard");
            Intent intent = new Intent(this.parent.groups, clazz);
            intent.putExtra("groupid", ((GroupInfo) groupList.get(position)).getId());
            this.parent.groups.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
