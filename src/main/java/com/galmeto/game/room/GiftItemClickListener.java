/*
 * Handles a tap on a gift cell. The gift is looked up by the index stored in the view's tag; a
 * missing gift or the already selected gift ends the tap. A restricted gift opens a limit dialog.
 * Otherwise the gift, its icon's screen position and its cached bitmap are stored on the scroller,
 * the adapter refreshes, and the click listener is told.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftItemClickListener implements View.OnClickListener {

    final HDGiftScroller.GiftAdapter adapter;

    GiftItemClickListener(HDGiftScroller.GiftAdapter adapter) {
        super();
        this.adapter = adapter;
    }


    @Override
    public final void onClick(View v) {
        // A checker whose check() returns true blocks the tap entirely.
        if (adapter.scroller.checker != null && adapter.scroller.checker.check()) {
            return;
        }

        // The tag must hold an Integer; with no tag, intValue() throws a NullPointerException.
        Integer rawIdx = (Integer) v.getTag(StringRes.giftIndexTag);
        Gift gift = adapter.getGift(rawIdx.intValue());
        if (gift == null) {
            DebugLog.logError(adapter.scroller.tag,
                    "page " + adapter.getViewPageIdx() + " has no gift at idx : " + rawIdx);
            return;
        } else if (gift.equals(adapter.scroller.selectedGift)) {
            return;
        }

        DebugLog.logVerbose(adapter.scroller.tag, "onClick:" + gift + " and cur sel gift : "
                + adapter.scroller.selectedGift);

        // The gift's getPrice value serves as the limit type for GiftLimitDialogs. Only values
        // above 0 are checked, so 0 and negatives pass.
        int belong = gift.getPrice();
        DebugLog.logVerbose(adapter.scroller.tag, "belong = " + belong);

        if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong)) {
            GiftLimitDialogs.createGiftDialog(adapter.scroller.context, belong, adapter.scroller.targetId);
            DebugLog.logVerbose(adapter.scroller.tag, "return");
            return;
        }
        adapter.scroller.selectedGift = gift;

        // The icon's screen x and y go into subPageIndex and tabCount. SendGiftClickListener later
        // passes both to onGiftSent.
        int[] location = new int[2];
        View icon = v.findViewById(IdRes.giftIcon);
        icon.getLocationOnScreen(location);
        adapter.scroller.subPageIndex = location[0];
        adapter.scroller.tabCount = location[1];

        String url = GiftCategoryManager.getInstance().buildFileUrl(gift.getId());
        // The bitmap is read from the loader's cache, keyed by the gift's file url.
        adapter.scroller.bitmap = adapter.imageLoader.getInstance().loadCached(url);

        DebugLog.logInfo(adapter.scroller.tag,
                "selectedXidx : " + adapter.scroller.subPageIndex + " , selectedYidx = " + adapter.scroller.tabCount
                        + " , selectedGiftIconDrawcache = " + adapter.scroller.bitmap);

        adapter.notifyDataSetChanged();
        // 通知礼物被点击了 !!!
        if (adapter.clickListener != null) {
            adapter.clickListener.onGiftClick(adapter);
        }
    }
}
