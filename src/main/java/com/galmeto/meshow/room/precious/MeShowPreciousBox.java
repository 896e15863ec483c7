package com.galmeto.meshow.room.precious;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.model.Category;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.UI.base.RoomInputView;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.mic.MicManager;

import java.util.ArrayList;

/**
 * The room's precious box: a grid of feature items (mic, ranks, songs, profile, groups, red
 * packets...) whose clicks the page sets, and below them the list of games. Items are numbered
 * by id; item 1 is the mic, whose state the mic manager reports through getPanelHolder.
 */
public class MeShowPreciousBox implements RoomInputView {

    /** Ids of the box's items, in the order they show. */
    static final int[] ITEM_IDS = {1, 4, 5, 7, 11, 12, 15, 19, 20};

    /** Receives clicks on the box itself and on its games. */
    public interface BoxListener {
        void onBoxClick();

        void onItemUse(Category item);

        void onItemClick(Category item);
    }

    final Context context;
    final AbstractRoomFragment host;
    final long roomId;
    BoxListener listener;
    final ArrayList<PreciousBoxItem> items = new ArrayList<PreciousBoxItem>();
    final ArrayList<Category> games = new ArrayList<Category>();
    private View contentView;
    private GridLayout itemGrid;
    private TextView gameError;
    private ItemAdapter gameAdapter;

    public MeShowPreciousBox(Context context, AbstractRoomFragment host, long roomId) {
        this.context = context;
        this.host = host;
        this.roomId = roomId;
        int[] ids = itemIds();
        for (int i = 0; i < ids.length; i++) {
            PreciousBoxItem item = new PreciousBoxItem();
            item.index = ids[i];
            item.sortKey = i;
            item.visible = true;
            item.enabled = true;
            item.label = context.getString(labelFor(ids[i]));
            items.add(item);
        }
        // the games come back as 80001001, which the page hands to setGameList
        HttpManager.getInstance().getNotifyList();
    }

    int[] itemIds() {
        return ITEM_IDS;
    }

    static int labelFor(int id) {
        switch (id) {
            case 1:
                return ResourceIds.StringIds.precious_mic;
            case 4:
                return ResourceIds.StringIds.precious_room_rank;
            case 5:
                return ResourceIds.StringIds.precious_star_rank;
            case 7:
                return ResourceIds.StringIds.precious_song;
            case 11:
                return ResourceIds.StringIds.precious_profile;
            case 12:
                return ResourceIds.StringIds.precious_groups;
            case 15:
                return ResourceIds.StringIds.precious_red_packet;
            case 19:
                return ResourceIds.StringIds.precious_network;
            default:
                return ResourceIds.StringIds.precious_activity;
        }
    }

    public final void setListener(BoxListener listener) {
        this.listener = listener;
    }

    /** The item with this id, or null when the box has none. */
    public final PreciousBoxItem getItem(int id) {
        for (PreciousBoxItem item : items) {
            if (item.index == id) {
                return item;
            }
        }
        return null;
    }

    /** Shows the item with a count badge (count 0 hides the badge), or hides it. */
    public final void setItemState(int id, int visibility, int count) {
        PreciousBoxItem item = getItem(id);
        if (item != null) {
            item.visible = visibility == View.VISIBLE;
            item.count = count;
            onDone();
        }
    }

    public final void setSlotState(int id, int visibility, int count) {
        setItemState(id, visibility, count);
    }

    public final void setSlotVisibility(int id, int visibility) {
        setItemState(id, visibility, 0);
    }

    public final void setViewVisibility(int visibility) {
        getContentView().setVisibility(visibility);
    }

    public final void resetGameList() {
        games.clear();
        onDone();
    }

    public final void setGameList(ArrayList<Category> gameList) {
        if (gameList != null) {
            games.addAll(gameList);
        }
        if (gameError != null) {
            gameError.setVisibility(View.GONE);
        }
        onDone();
    }

    public final void showGameListError() {
        getContentView();
        gameError.setVisibility(View.VISIBLE);
    }

    View.OnClickListener createBoxClickListener() {
        return new MeShowPreciousBoxClickListener(this);
    }

    MicManager.MicStateListener createStateListener() {
        return new MeShowPreciousBoxListener(this);
    }

    View.OnClickListener createItemClickListener(ItemAdapter adapter, Category item) {
        return new MeShowPreciousItemClickListener(adapter, item);
    }

    @Override
    public final MicManager.MicStateListener getPanelHolder() {
        return createStateListener();
    }

    @Override
    public final void hidePanel() {
        getContentView().setVisibility(View.GONE);
    }

    /**
     * Built on the first call, after the page has given the items their click listeners.
     */
    @Override
    public final View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.precious_box, null);
            contentView.setOnClickListener(createBoxClickListener());
            itemGrid = (GridLayout) contentView.findViewById(ResourceIds.ViewIds.precious_items);
            gameError = (TextView) contentView.findViewById(ResourceIds.ViewIds.precious_game_error);
            gameError.setVisibility(View.GONE);
            gameAdapter = new ItemAdapter(this);
            ((ListView) contentView.findViewById(ResourceIds.ViewIds.precious_games)).setAdapter(gameAdapter);
            for (PreciousBoxItem item : items) {
                View itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.precious_item, itemGrid, false);
                itemView.setId(ResourceIds.ViewIds.precious_item_view);
                itemView.setTag(item.index);
                ((TextView) itemView.findViewById(ResourceIds.ViewIds.precious_item_label)).setText(item.label);
                itemView.setOnClickListener(item.clickListener);
                itemGrid.addView(itemView);
            }
            onDone();
        }
        return contentView;
    }

    /** Redraws the items' visibility and badges and the game list. */
    @Override
    public final void onDone() {
        if (itemGrid == null) {
            return;
        }
        for (int i = 0; i < itemGrid.getChildCount(); i++) {
            View itemView = itemGrid.getChildAt(i);
            PreciousBoxItem item = getItem((Integer) itemView.getTag());
            itemView.setVisibility(item.visible ? View.VISIBLE : View.GONE);
            TextView count = (TextView) itemView.findViewById(ResourceIds.ViewIds.precious_item_count);
            count.setText(String.valueOf(item.count));
            count.setVisibility(item.count > 0 ? View.VISIBLE : View.GONE);
        }
        gameAdapter.notifyDataSetChanged();
    }

    /** The games of the box. */
    static class ItemAdapter extends BaseAdapter {
        final MeShowPreciousBox owner;

        ItemAdapter(MeShowPreciousBox owner) {
            this.owner = owner;
        }

        @Override
        public final int getCount() {
            return owner.games.size();
        }

        @Override
        public final Object getItem(int position) {
            return owner.games.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(owner.context).inflate(ResourceIds.LayoutIds.precious_game_item, parent, false);
            Category game = owner.games.get(position);
            view.setText(game.getDisplayName());
            view.setOnClickListener(owner.createItemClickListener(this, game));
            return view;
        }
    }
}
