/*
 * Supplies focusable popup content with three buttons labelled from string resources, all sharing
 * the one click listener given at construction. The view is inflated once and cached, so repeated
 * getContentView calls return the same view until release clears it; the next call then inflates
 * and wires a new one. Unlike the other panels, its background comes from a drawable resource
 * rather than a color.
 */
package com.galmeto.game.room.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.popup.PopupContent;

public final class ThreeButtonPanel implements PopupContent {
    /**
     * Set during inflation only; release clears just the view, so these keep the old buttons until
     * the next inflation replaces them.
     */
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private View view;
    private Context context;
    /**
     * One listener for all three buttons, so it has to tell them apart by the clicked View, such
     * as its id.
     */
    private View.OnClickListener listener;

    public ThreeButtonPanel(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final View getContentView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.threeButtonLayout, null);
            firstButton = (Button) view.findViewById(ResourceIds.IdRes.firstButtonId);
            secondButton = (Button) view.findViewById(ResourceIds.IdRes.secondButtonId);
            thirdButton = (Button) view.findViewById(ResourceIds.IdRes.thirdButtonId);

            Resources resources = context.getResources();


            firstButton.setText(resources.getString(ResourceIds.StringRes.firstButtonText));

            secondButton.setText(resources.getString(ResourceIds.StringRes.secondButtonText));
            thirdButton.setText(resources.getString(ResourceIds.StringRes.thirdButtonText));
            firstButton.setOnClickListener(listener);
            secondButton.setOnClickListener(listener);
            thirdButton.setOnClickListener(listener);


        }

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
        return resources.getDrawable(ResourceIds.DrawableRes.popupBackground);
    }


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

    @Override
    public final void release() {
        // Dropping the cached view makes the next getContentView inflate and wire a fresh layout.
        view = null;
    }
}
