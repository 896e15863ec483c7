/*
 * Supplies popup content with ok, cancel, close and help buttons. getContentView inflates a fresh
 * view on each call and gives each button its own listener, but all four call the same
 * ActionListener.onAction, so the callback cannot tell which button was pressed. The popup spans
 * the parent's width, reports a height of 0 and no offsets, is not focusable, and release frees
 * nothing.
 */
package com.galmeto.game.room.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.popup.PopupContent;

public final class FourButtonPanel implements PopupContent {
    /**
     * Package-visible so the four button listeners can read it; null turns every button into a
     * no-op.
     */
    ActionListener listener;
    private Context context;

    public FourButtonPanel(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final View getContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.fourButtonLayout, null);
        view.findViewById(ResourceIds.IdRes.okButton).setOnClickListener(new OkClickListener(this));
        view.findViewById(ResourceIds.IdRes.cancelButton).setOnClickListener(new CancelClickListener(this));
        view.findViewById(ResourceIds.IdRes.closeButton).setOnClickListener(new CloseClickListener(this));
        view.findViewById(ResourceIds.IdRes.helpButton).setOnClickListener(new HelpClickListener(this));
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

    /**
     * Callback with no arguments, shared by all four buttons.
     */
    public interface ActionListener {
        void onAction();
    }
}
