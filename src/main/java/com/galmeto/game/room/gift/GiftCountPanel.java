/*
 * Supplies a popup that lists gift count options. The view is inflated on the first getContentView
 * and cached, and its rows come from a string array resource. Taps go through
 * CountItemClickListener, which reads the package-private listener field and maps the row to a
 * count. release drops the list, adapter, listener and view, so a later getContentView builds
 * everything again.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.popup.PopupContent;

public class GiftCountPanel implements PopupContent {
    private final String TAG = GiftCountPanel.class.getSimpleName();
    private View view;
    private Context context;
    private ListView listView;
    private GiftCountAdapter adapter;
    /**
     * Read directly by CountItemClickListener; while it is null, row taps are ignored.
     */
    CountSelectListener listener;
    /**
     * Holds the navigation bar height scaled by density; getOffsetY subtracts it when the device
     * has a navigation bar.
     */
    private int listWidth;

    public GiftCountPanel(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.listWidth = (int) (RoomDialogUtil.getNavigationBarHeight((Activity) this.context) * StoragePaths.density);
    }

    public final void setListener(CountSelectListener value) {
        listener = value;
    }

    public interface CountSelectListener {
        void onCountSelected(int numberIndex);
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.COUNT_PANEL, null);
        listView = (ListView) view.findViewById(ResourceIds.IdRes.COUNT_LIST);
        adapter = new GiftCountAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CountItemClickListener(this));
        return view;
    }

    @Override
    public final Drawable getBackground() {
        int background = ResourceIds.DrawableRes.POPUP_BACKGROUND;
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
        // Shifts the popup 15 dp to the right; at density 2 this is 30 px.
        return (int) (15 * StoragePaths.density);
    }

    @Override
    public final int getOffsetY() {
        int _navHeight = 0;
        if (PluginUtil.hasNavigationBar(context)) {
            _navHeight = listWidth;
        }
        // Places the popup 220 dp above the long screen edge. For example, a long side of 1920 at
        // density 3 gives 1920 - 660 = 1260, then the navigation bar height is taken off if there
        // is one.
        return (int) (StoragePaths.screenLongSide - 220 * StoragePaths.density) - _navHeight;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final void release() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        // adapter is set only by getContentView, so release must come after that method has run at
        // least once.
        adapter.clearItems();
        listener = null;
        adapter = null;
        view = null;
    }

    private final class GiftCountAdapter extends BaseAdapter {
        private Context context;
        private int count;
        private String[] items;
        private int textColor = Color.parseColor("#bbbbbb");

        GiftCountAdapter(Context context) {
            this.context = context;
            items = this.context.getResources().getStringArray(
                    ResourceIds.StringArrayRes.COUNT_OPTIONS);
            // The row count is cached; clearItems sets it to 0, so a list still holding this
            // adapter shows no rows.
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
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View _root = convertView;
            TextView _textView = null;

            // A recycled row is reused as it is; only a new row gets the text color, 25 dp height
            // and 2 dp side padding.
            if (_root == null) {
                _root = new TextView(context); // 此处使用textview做列表item
                _root.setId(ResourceIds.IdRes.COUNT_ITEM_TEXT);
                _textView = (TextView) _root;
                _textView.setTextColor(textColor);
                _textView.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams _params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                _params.height = (int) (25 * StoragePaths.density);
                _textView.setPadding((int) (2 * StoragePaths.density), 0,
                        (int) (2 * StoragePaths.density), 0);
                _textView.setLayoutParams(_params);
                _textView.setMaxLines(1);
                _textView.setSingleLine();
            } else {
                _textView = (TextView) _root;
            }
            // Rows follow the resource array's order, which must line up with the count table in
            // CountItemClickListener because a tap is mapped by the same position.
            _textView.setText(items[position]);
            return _root;
        }

    }

}
