/*
 * Colours a clickable run of text in one fixed colour, with no underline. Subclasses override
 * onClick and call super, so the view also asks to be redrawn after a tap.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkClickableSpan extends ClickableSpan
{

    private int color;

    public LinkClickableSpan()
    {
        color = Color.parseColor("#fe7939");
    }

    @Override
    public void onClick(View view)
    {
        view.postInvalidate();
    }

    @Override
    public void updateDrawState(TextPaint textpaint)
    {
        textpaint.setColor(color);
        textpaint.setUnderlineText(false);
    }
}
