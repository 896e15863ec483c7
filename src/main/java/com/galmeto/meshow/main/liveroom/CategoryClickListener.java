/*
 * Opens the room-category screen when a column title in the live list is tapped. It reads the
 * tapped row's ListItem tag and the category map that LiveRoomListFragment fills from the server.
 * From these it builds the category list, title and optional preselected category for
 * GameRoomsViews, then records the click.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.game.GameRoomsViews;

import java.util.ArrayList;
import java.util.List;

// 点击标题打开房间的点击事件
final class CategoryClickListener implements View.OnClickListener {
    final LiveRoomListFragment owner;

    CategoryClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            // 还没有请求到数据
            if (LiveRoomListFragment.categoryMap == null || LiveRoomListFragment.categoryMap.size() <= 0) {
                // If categories have not arrived yet, the tap only starts the category request and
                // is dropped, so the user has to tap again once the map is filled.
                owner.loadCategoriesIfNeeded();
                return;
            }

            // The tag must be a LiveRoomListAdapter.ListItem; any other non-null tag makes this
            // cast throw.
            LiveRoomListAdapter.ListItem tag = (LiveRoomListAdapter.ListItem) v.getTag();

            int partId = tag.partId;
            DebugLog.logVerbose(owner.logTag, "ColumnClick : " + tag);

            List<GiftCategory> cateList = new ArrayList<>();

            // 服务端返回的值
            String title = tag.columnTitle;
            // 获取当前点击的是哪一个节点
            final GiftCategory category = LiveRoomListFragment.categoryMap.get(partId);

            // 如果有当前的category 或者点击了全部直播间
            if (category != null || partId == 46) {
                // A known category, or partId 46, opens the full list: every cached category in
                // map order, with a synthetic "all" entry using id 46 put first, under the generic
                // "all living" title. Example: partId 46 with no map entry gives the full list but
                // no "selectcate" extra.
                title = owner.hostActivity.getString(R.string.kk_game_category_title_all_living);
                cateList = new ArrayList<>(LiveRoomListFragment.categoryMap.values());
                // 添加一个全部项目的分类
                GiftCategory allCategory = new GiftCategory();
                allCategory.setName(owner.getResources().getString(R.string.kk_game_tab_all));
                allCategory.setId(46);
                cateList.add(0, allCategory);
            } else { // 点击特殊的分类
                // Any other part opens a single-entry list built from the tag's own id and server
                // title, and that title is kept.
                GiftCategory specialCategory = new GiftCategory();
                specialCategory.setId(tag.partId);
                specialCategory.setName(tag.columnTitle);
                cateList.add(specialCategory);
            }

            Intent intent = new Intent(owner.hostActivity, GameRoomsViews.class);
            intent.putExtra("cateList", (ArrayList<GiftCategory>) cateList);
            intent.putExtra("title", title);
            // Only a category found in the map is sent as the preselected tab.
            if (category != null) {
                intent.putExtra("selectcate", category);
            }
            owner.startActivity(intent);
            owner.hostActivity.overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);

            StatsEvents.reportPart(StatsEvents.eventCode1, StatsEvents.eventCode2209, tag.partId);
        }
    }
}
