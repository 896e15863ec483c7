/*
 * Restyles a SegmentedRadioGroup on every check change: it first resets all children to the
 * default text color, then gives the newly checked child the checked color.
 */
package com.galmeto.meshow.room.widget;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.ResourceIds;

/**
 * Modify the checked child's text color.
 */
final class SegmentedCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final SegmentedRadioGroup group;

    SegmentedCheckedListener(SegmentedRadioGroup group) {
        this.group = group;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int radio) {
        // Resetting all children first is what removes the checked color from the previously
        // selected segment.
        this.group.applyTextColor();
        ((TextView) group.findViewById(radio)).setTextColor(this.group.getResources().getColor(ResourceIds.ColorIds.segmentCheckedText));
    if (this.group.listener != null) {
        SegmentedRadioGroup.SelectionListener selectionListener = this.group.listener;
    }
    }
}
