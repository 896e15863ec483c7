package com.galmeto.meshow.room.precious;

import android.view.View;

public final class PreciousBoxItem implements Comparable {
    boolean enabled;
    int sortKey;
    String label;
    boolean selected;
    int index;
    String text;
    int level;
    boolean visible;
    public View.OnClickListener clickListener;
    int count;

    /**
     * Orders by ascending sortKey. It never returns 0, so on equal keys this item sorts after the
     * other.
     */
    @Override
    public final int compareTo(Object other) {
        if (((PreciousBoxItem) other).sortKey <= this.sortKey) {
            return 1;
        }
        return -1;
    }
}
