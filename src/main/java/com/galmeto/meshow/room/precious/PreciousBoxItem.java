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
     * Orders by ascending sortKey. Items with equal keys compare as equal.
     */
    @Override
    public final int compareTo(Object other) {
        return Integer.compare(this.sortKey, ((PreciousBoxItem) other).sortKey);
    }
}
