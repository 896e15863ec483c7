package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


final class GroupItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final GroupSearch.RecommendGroupAdapter adapter;
    final GroupSearch groupSearch;

    GroupItemClickListener(GroupSearch.RecommendGroupAdapter adapter, GroupSearch groupSearch)
    {
        this.adapter = adapter;
        this.groupSearch = groupSearch;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position indexes groups directly, so the list must have no header rows. A position
        // past the end throws.
        long groupId = adapter.groups.get(position).getId();
        Intent intent = new Intent(groupSearch, GroupCard.class);
        // GroupCard receives the id as the "groupid" long extra.
        intent.putExtra("groupid", groupId);
        groupSearch.startActivity(intent);
    }
}
