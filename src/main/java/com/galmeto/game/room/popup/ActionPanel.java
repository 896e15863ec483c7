/*
 * Supplies popup content for a user action panel with clear, reset and confirm entries, each wired
 * to a small listener that forwards to the ActionListener held here. getContentView inflates a new
 * view and new listeners on every call, and release has nothing to free. The popup spans the
 * parent's width, reports a height of 0 and no offsets, and is not focusable.
 */
package com.galmeto.game.room.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.widget.UserCardDialog;
import com.galmeto.kkcommon.popup.PopupContent;

public final class ActionPanel implements PopupContent {
    /**
     * Package-visible so the click listeners can read it; when it is null, each of the three
     * entries ignores its clicks.
     */
    UserCardDialog.ActionListener listener;
    private Context context;
    private long userId;

    public ActionPanel(Context context, long userId, UserCardDialog.ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final View getContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.actionPanelLayout, null);
        view.findViewById(ResourceIds.IdRes.clearButton).setOnClickListener(new ClearClickListener(this));

        // the reset entry is only shown for the current user
        View resetView = view.findViewById(ResourceIds.IdRes.resetButton);
        long currentUserId = GameSettings.getInstance().getCurrentUserId();
        // The ids are compared by value as longs; a hidden entry takes no space and gets no
        // listener.
        if (userId == currentUserId) {
            resetView.setVisibility(View.VISIBLE);
            resetView.setOnClickListener(new ResetClickListener(this));
        } else {
            resetView.setVisibility(View.GONE);
        }

        view.findViewById(ResourceIds.IdRes.confirmButton).setOnClickListener(new ConfirmClickListener(this));
        return view;
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getHeight() {
        return 0;
    }

    @Override
    public final Drawable getBackground() {
        Resources resources = context.getResources();
        return resources.getDrawable(ResourceIds.Colors.popupBackground);
    }

    @Override
    public final void release() {}

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleRes.popupAnimation;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }
}
