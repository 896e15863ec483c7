/*
 * Supplies the content of a focusable popup that lists strings, one centred single-line row each.
 * Row clicks go to an OptionPopupItemClickListener built on this popup. getContentView builds the
 * view once and caches it, and a width set beforehand fixes the list width. The popup reports
 * wrap-content sizes and offsets taken from its fields. release detaches the adapter and drops the
 * items, listener and views.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

public class OptionPopup implements PopupContent {

    private final String TAG = OptionPopup.class.getSimpleName();

    private Context context;

    private OptionAdapter adapter;

    private ListView listView;

    private String[] items;

    private int selectedPosition = -1;

    /**
     * Vertical offset returned by getOffsetY; it stays -1 until setYOffset is called.
     */
    private int yOffset = -1;

    private View rootView;

    private int width;

    private int maxWidth;

    public OptionPopup(Context context, String[] items) {
        this.context = context;
        this.items = items;
        // The context must be an Activity, since it is cast to one here.
        maxWidth = (int) (RoomDialogUtils.getMaxPopupWidth((Activity) this.context) * StoragePaths.density);
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public final void setYOffset(int offset) {
        this.yOffset = offset;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        // The view is cached after the first call, so a width set later does not change the list.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.optionPopup,
                null);
        rootView.setFocusable(true);
        listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.optionList);
        // A width of zero or less keeps the layout's own width. A positive width is written into
        // the list's LinearLayout params, so the list's parent in the layout must be a
        // LinearLayout.
        if (width > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.width = width;
            listView.setLayoutParams(params);
        }
        adapter = new OptionAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OptionPopupItemClickListener(this));
        return rootView;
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
        return selectedPosition;
    }

    @Override
    public final int getOffsetY() {
        return yOffset;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    /**
     * The adapter is detached from the list before clear zeroes its count and drops the items.
     * release must follow getContentView, since the adapter is only created there.
     */
    @Override
    public final void release() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        adapter.clear();
        listener = null;
        adapter = null;
        rootView = null;
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.popupAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                ResourceIds.DrawableIds.popupBackground);
    }

    OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Serves rows from the popup's items array. Its count is taken from items.length at
     * construction and zeroed by clear.
     */
    private final class OptionAdapter extends BaseAdapter {

        private Context context;

        private int count;

        OptionAdapter(Context context) {
            this.context = context;
            this.count = OptionPopup.this.items.length;
        }

        final void clear() {
            this.count = 0;
            OptionPopup.this.items = null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // New rows are plain TextViews built in code: black, centred, single-line with an end
            // ellipsis, padded by 2 scaled by density at each side.
            if (convertView == null) {
                textView = new TextView(context);
                convertView = textView;
                convertView.setId(ResourceIds.ViewIds.optionItemText);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // -1 is MATCH_PARENT for both sizes; the height is then replaced by a fixed 30
                // scaled by density.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1, Gravity.CENTER);
                params.height = (int) (30 * StoragePaths.density);
                textView.setPadding((int) (2 * StoragePaths.density), 0, (int) (2 * StoragePaths.density), 0);
                textView.setLayoutParams(params);
            } else {
                textView = (TextView) convertView;
            }

            // items is read from the outer popup on every bind, so getView must not run after
            // clear has dropped it; clear's zero count stops the list from asking for rows.
            String item = items[position];
            textView.setText(item);

            return convertView;
        }
    }

}
