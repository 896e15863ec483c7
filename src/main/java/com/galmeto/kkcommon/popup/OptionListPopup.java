/*
 * Popup listing options from a string-array resource, one centered TextView row for each entry.
 * The view is built lazily by getContentView and torn down by release. setSelectedValue picks the
 * row whose text matches, ignoring case, and gives it a highlight color. setListener receives the
 * row index when a row is clicked. The values passed to setSelectedIndex and setHighlightIndex are
 * returned as the x and y offsets asked for by PopupContent. The width fills the parent and the
 * height wraps the rows.
 */
package com.galmeto.kkcommon.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;

public class OptionListPopup implements PopupContent {
    static final String TAG = OptionListPopup.class.getSimpleName();

    private Context context;
    private ListView listView;
    private View rootView;
    private OptionAdapter adapter;
    private String selectedValue;
    /**
     * -1 until setSelectedIndex is called, and returned as is by getOffsetX.
     */
    private int selectedIndex = -1;
    /**
     * -1 until setHighlightIndex is called, and returned as is by getOffsetY.
     */
    private int highlightIndex = -1;
    /**
     * Passed to the adapter to choose the string array: false loads defaultOptions and true loads
     * altOptions.
     */
    private boolean useAltItems = false;
    /**
     * With 2, the matching row's text uses a fixed blue. Any other value uses the
     * selectedOptionText color resource.
     */
    private int theme = 2;

    public OptionListPopup(Context context) {
        this.context = context;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Package-private so OptionItemClickListener can read it when a row is clicked.
     */
    OptionListener listener;

    public final void setListener(OptionListener clickListener) {
        this.listener = clickListener;
    }

    public interface OptionListener {
        void onOptionSelected(int index);
    }

    public final void setSelectedValue(String selected) {
        selectedValue = selected;
    }

    public final void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        // Built once and reused until release clears rootView.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.optionListPopup, null);
        rootView.setFocusable(true);
        listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.optionList);
        // The adapter reads selectedValue and theme when it creates rows. Setting them before the
        // list draws makes them apply to every row it creates.
        adapter = new OptionAdapter(context, useAltItems);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public final int getOffsetX() {
        // Returns the value from setSelectedIndex, or -1 if it was never set.
        return selectedIndex;
    }

    /**
     * Must follow getContentView. Before that, and after an earlier release, adapter is null and
     * adapter.clearItems() throws NullPointerException. Detaching the adapter first means the list
     * stops asking for rows before the count drops to 0. Afterwards, the next getContentView
     * inflates a new view.
     */
    @Override
    public final void release() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        adapter.clearItems();
        listener = null;
        adapter = null;
        rootView = null;
    }

    @Override
    public final int getOffsetY() {
        // Returns the value from setHighlightIndex, or -1 if it was never set.
        return highlightIndex;
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.optionListAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                ResourceIds.ColorIds.optionListBackground);
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Row adapter over the option strings. count caches the array length and is reset to 0 by
     * clearItems, so getCount matches the cleared array.
     */
    final class OptionAdapter extends BaseAdapter {
        private boolean useAltItems;
        private String[] items;
        private Context context;
        private int count;

        OptionAdapter(Context context, boolean useAltItems) {
            this.useAltItems = useAltItems;
            this.context = context;
            if (useAltItems) {
                items = context.getResources().getStringArray(
                        ResourceIds.EmoFilters.altOptions);
            } else {
                items = context.getResources().getStringArray(
                        ResourceIds.EmoFilters.defaultOptions);
            }
            // Throws NullPointerException if the array resource resolves to null. Otherwise this
            // is the number of rows the list will ask for.
            count = items.length;
        }

        final void clearItems() {
            count = 0;
            items = null;
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final Object getItem(int position) {
            // Rows are identified only by position, so getItem returns null and every id is 0.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            View view = null;
            // Text color, size, height and gravity are set only when a new TextView is created. A
            // recycled view keeps its existing styling.
            if (convertView == null) {
                TextView textView = new TextView(context);
                view = textView;
                // Case-insensitive match of selectedValue against this row's text. A null or empty
                // selectedValue never matches.
                if (!TextUtils.isEmpty(selectedValue)
                        && selectedValue.equalsIgnoreCase(items[position])) {
                    if (theme == 2) {
                        textView.setTextColor(Color.parseColor("#37a7e7"));
                    } else {
                        textView.setTextColor(context.getResources().getColor(
                                ResourceIds.ColorIds.selectedOptionText));
                    }
                } else {
                    textView.setTextColor(Color.parseColor("#474747"));
                }
                // setTextSize(float) takes scaled pixels, so this is 16 sp.
                textView.setTextSize(16);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                // 48 dp in pixels, which is 144 at density 3. It overrides the MATCH_PARENT height
                // passed above.
                layoutParams.height = (int) (48 * StoragePaths.density);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
            } else {
                view = convertView;
            }
            TextView textView = (TextView) view;
            textView.setText(items[position]);
            // New click and touch listeners are attached on every call. They replace the ones a
            // recycled view carried from its previous position, so the reported index always
            // matches the current row.
            textView.setOnClickListener(new OptionItemClickListener(
                    OptionListPopup.this, position));
            textView.setOnTouchListener(new OptionItemTouchListener(this,
                    textView));
            return view;
        }
    }
}
