/*
 * Presents an HDVideoGiftLayout as popup content and forwards settings to it. The layout is
 * inflated in the constructor, wired to the room fragment as its listener, and cached. dropViews
 * forgets both the view and the layout. The next getContentView then inflates a fresh pair and
 * wires only that fragment listener again.
 */
package com.galmeto.game.room.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.game.room.GameRoomFragment;
import com.galmeto.game.room.HDVideoGiftLayout;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;

public final class GiftLayoutWrapper implements PopupContent {
    private HDVideoGiftLayout giftLayout;
    private View view;
    private GameRoomFragment callback;
    private Context context;

    public GiftLayoutWrapper(GameRoomFragment callback, Context context) {
        this.callback = callback;
        this.context = context;
        // Inflated eagerly so the forwarding setters below work before the popup is first shown.
        view = LayoutInflater.from(this.context).inflate(
                ResourceIds.LayoutRes.GIFT_LAYOUT, null);
        giftLayout = (HDVideoGiftLayout) view
                .findViewById(ResourceIds.IdRes.GIFT_VIEW);
        // getContentView repeats this wiring whenever it re-inflates, so the fragment stays the
        // layout's listener.
        giftLayout.setListener(this.callback);

    }

    /**
     * Each forwarding method does nothing after dropViews() until getContentView() inflates the
     * layout again.
     */
    public final void refresh() {
        if (giftLayout != null) {
            giftLayout.refreshGifts();
        }
    }

    public final void setCoin(long coins) {
        if (giftLayout != null) {
            giftLayout.setTargetId(coins);
        }
    }

    public final void setRechargeListener(View.OnClickListener listener) {
        if (giftLayout != null) {
            giftLayout.setClickListener(listener);
        }
    }

    public final void setGiftListener(HDVideoGiftLayout.GiftListener listener) {
        if (giftLayout != null) {
            giftLayout.setGiftListener(listener);
        }
    }

    public final void setSelectedGift(RoomMember value) {
        if (giftLayout != null) {
            giftLayout.setRoomInfo(value);
        }
    }

    public final void hide() {
        if (giftLayout != null) {
            giftLayout.requestLoad();
        }
    }

    public final void pause() {
        if (giftLayout != null) {
            giftLayout.cancelRefresh();
        }
    }

    /**
     * After this, gift and recharge listeners set earlier stay on the dropped layout; they must be
     * set again once getContentView has built a new one.
     */
    public final void dropViews() {
        if (view != null) {
            view = null;
        }
        if (giftLayout != null) {
            giftLayout = null;
        }
    }

    @Override
    public final View getContentView() {
        // Returns the cached view; a fresh one is inflated only after dropViews.
        if (view != null) {
            return view;
        } else {
            view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.GIFT_LAYOUT, null);
            giftLayout = (HDVideoGiftLayout) view.findViewById(ResourceIds.IdRes.GIFT_VIEW);
            giftLayout.setListener(callback);
            return view;
        }
    }

    @Override
    public final Drawable getBackground() {
        // This is a color resource id, so the returned drawable is a plain color fill.
        int background = ResourceIds.Colors.GIFT_BACKGROUND;
        return context.getResources().getDrawable(background);
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.AnimationStyles.BOTTOM;
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getHeight() {
        // The popup spans the full height and wraps its width, with zero offsets below.
        return ViewGroup.LayoutParams.FILL_PARENT;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    /**
     * Views stay cached across release; only dropViews clears them.
     */
    @Override
    public final void release() {
    }

}
