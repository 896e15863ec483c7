/*
 * Supplies a small popup that shows one string resource as styled text. Its placement comes from
 * offsets the caller sets before showing it; both stay at -1 until then, and the width and height
 * wrap the text.
 */
package com.galmeto.game.room.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;

public class GiftTitlePanel implements PopupContent {
    private final String TAG = GiftTitlePanel.class.getSimpleName();
    private Context context;
    /**
     * Returned unchanged by getOffsetX and getOffsetY, so -1 reaches the popup code if the setters
     * are never called.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    private int textResId;
    private TextView textView;

    /**
     * textId is the string resource to show; pass 0 for an empty view.
     */
    public GiftTitlePanel(Context context, int textId) {
        this.context = context;
        this.textResId = textId;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    @Override
    public final View getContentView() {
        if (textView != null) {
            return textView;
        }
        // The text is 14 sp in the title color, padded 10 dp left and right and 4 dp top and
        // bottom.
        TextView _textView = new TextView(context);
        _textView.setTextSize(14.0F);
        _textView.setTextColor(context.getResources().getColor(ResourceIds.Colors.TITLE_TEXT));
        _textView.setPadding(CommonUtil.dpToPx(context, 10.0F), CommonUtil.dpToPx(context, 4.0F), CommonUtil.dpToPx(context, 10.0F),
                CommonUtil.dpToPx(context, 4.0F));
        // Android resource ids are positive, so 0 means no text and the view is left empty.
        if (textResId > 0) {
            _textView.setText(context.getString(textResId));
        }

        return _textView;
    }

    @Override
    public final Drawable getBackground() {
        int background = ResourceIds.DrawableRes.TITLE_PANEL_BG;
        return context.getResources().getDrawable(background);
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.AnimationStyles.DEFAULT;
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
    public final int getOffsetX() {
        return offsetX;
    }

    @Override
    public final int getOffsetY() {
        return offsetY;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final void release() {
        textView = null;
    }

}
