/*
 * Supplies a popup whose content is a single TextView built in code from a string resource id,
 * with wrap-content size and fixed styling. Its offsets come from the preferred width and height
 * setters. The view is created on the first getContentView call and cached until release.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

public class TextItemPanel implements PopupContent {
    private final String TAG = TextItemPanel.class.getSimpleName();
    private Context context;
    private TextView textView;
    private int textResId;
    /**
     * Both default to -1 and are returned unchanged as the popup offsets.
     */
    private int preferredWidth = -1;
    private int preferredHeight = -1;
    
    public TextItemPanel(Context context, int textResId) {
        this.context = context;
        this.textResId = textResId;
    }
    
    public final void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }
    
    public final void setPreferredHeight(int preferredHeight) {
        this.preferredHeight = preferredHeight;
    }

    @Override
    public final View getContentView() {
        // Later calls return the same view, so its styling is applied only once.
        if (textView != null) {
            return textView;
        }
        TextView view = new TextView(context);
        view.setFocusable(true);
        view.setTextSize(14);
        view.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.popupText));
        view.setPadding(CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 4), CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 4)); 
        // An id of 0 or below leaves the view empty instead of looking up a string.
        if (textResId > 0) {
            view.setText(context.getString(textResId));
        }
        textView = view;
        return view;  
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.popupAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(ResourceIds.DrawableIds.textPopupBackground);
    }

    @Override
    public final int getOffsetX() {
        return preferredWidth;
    }

    @Override
    public final int getOffsetY() {
        return preferredHeight;
    }

    @Override
    public final void release() {
        // Only the cached view is dropped; the next getContentView builds a fresh one with the
        // same text id.
        textView = null;
    }
}
