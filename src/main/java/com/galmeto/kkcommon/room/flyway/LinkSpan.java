/*
 * Link span that paints its text in a settable color, DEFAULT_COLOR unless setColor is called,
 * with no underline.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 链接显示
 * 
 */
public class LinkSpan extends ClickableSpan {
    public static final int DEFAULT_COLOR = Color.parseColor("#66BBF8");
    
    private int color = DEFAULT_COLOR;

    /**
     * Takes effect the next time updateDrawState runs for this span.
     */
    public final void setColor(int color) {
        this.color = color;
    }

    @Override
    public CharacterStyle getUnderlying() {
        CharacterStyle style = super.getUnderlying();

        return style;
    }

    @Override
    public void onClick(View v) {
        // A click only schedules a redraw of the view; no other action happens here.
        v.postInvalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
