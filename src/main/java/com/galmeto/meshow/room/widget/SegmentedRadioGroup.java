/*
 * RadioGroup styled as a segmented control. After inflation it gives the first, middle and last
 * children distinct backgrounds and colors the first child as checked. It also installs a
 * SegmentedCheckedListener that recolors the children on each check change.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.ResourceIds;

public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * Default text color for unchecked segments, applied to every child by applyTextColor.
	 */
	private int textColor = 0xf0c5c5c5;

    SelectionListener listener;
    
    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SelectionListener {
        
    }

    /**
     * Resets the text color of every child to the default color.
     */
    public final void applyTextColor() {
        // Every child must be a TextView, or the cast below throws ClassCastException.
        int childcount = super.getChildCount();
        for (int i = 0; i < childcount; i++) {
            ((TextView) super.getChildAt(i)).setTextColor(textColor);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childcount = super.getChildCount();
        // With two children the middle loop runs from 1 to below 1 and does nothing; a single
        // child hides the whole group; zero children gets no backgrounds.
        if (childcount > 1) {
            super.getChildAt(0).setBackgroundResource(ResourceIds.DrawableIds.segmentFirstBackground);
            for (int i = 1; i < childcount - 1; i++) {
                super.getChildAt(i).setBackgroundResource(ResourceIds.DrawableIds.segmentMiddleBackground);
            }
            super.getChildAt(childcount - 1).setBackgroundResource(ResourceIds.DrawableIds.segmentLastBackground);
        } else if (childcount == 1) {
            setVisibility(View.GONE);
        }
        applyTextColor();
        // The first child gets the checked color whether or not it is actually checked.
        if (this.getChildAt(0) != null)
        	((TextView) this.getChildAt(0)).setTextColor(this.getResources().getColor(ResourceIds.ColorIds.segmentCheckedText));
        setOnCheckedChangeListener(new SegmentedCheckedListener(this));
    }
}
