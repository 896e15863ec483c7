package com.galmeto.meshow.room.precious;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.model.Category;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.mic.MicManager;

/**
 * The precious box of the game box page: fewer items, and the mic only updates its item's
 * count, never hides the box.
 */
public final class GamePreciousBox extends MeShowPreciousBox {

    static final int[] GAME_ITEM_IDS = {1, 4, 5, 12, 15, 20};

    public GamePreciousBox(Context context, AbstractRoomFragment host, long roomId) {
        super(context, host, roomId);
    }

    @Override
    final int[] itemIds() {
        return GAME_ITEM_IDS;
    }

    @Override
    final View.OnClickListener createBoxClickListener() {
        return new GamePreciousBoxClickListener(this);
    }

    @Override
    final MicManager.MicStateListener createStateListener() {
        return new GamePreciousBoxListener(this);
    }

    @Override
    final View.OnClickListener createItemClickListener(ItemAdapter adapter, Category item) {
        return new PreciousItemClickListener(adapter, item);
    }
}
