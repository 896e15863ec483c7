/*
 * Supplies a popup listing room members as send targets, each with a check image. The list passed
 * in is kept by reference, and selection lives on its RoomMember objects, which
 * SendToItemClickListener updates before notifying the listener. The view is inflated and sized on
 * the first getContentView and cached, so width, height and offsets must be set before that call.
 * release clears everything, so the next call rebuilds it.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public class SendToPanel implements PopupContent {
    private static final String TAG = SendToPanel.class.getSimpleName();
    private View view;
    private Context context;
    SendToAdapter adapter;
    private ListView listView;
    /**
     * Stays an empty list when the constructor gets null, so the panel shows no rows.
     */
    ArrayList<RoomMember> sendToList = new ArrayList<RoomMember>();
    /**
     * Read by SendToItemClickListener; taps do nothing while it is null.
     */
    SendToSelectListener listener;
    private int width;
    private int height;
    /**
     * Returned unchanged by the offset getters, and -1 until the setters run.
     */
    private int offsetX = -1;
    private int offsetY = -1;

    public SendToPanel(Context _context, ArrayList<RoomMember> list) {
        context = _context;
        if (null != list) {
            sendToList = list;
        } else {
            DebugLog.logInfo(TAG, "sendto list set is null");
        }
    }

    /**
     * Clears the selection of every entry except the one at the given index.
     */
    static void clearOtherSelections(SendToPanel panel, int index) {
        // The entry at index keeps its state; for example, index 2 in five entries clears entries
        // 0, 1, 3 and 4.
        if (panel.sendToList != null) {
            for (int i = 0; i < panel.sendToList.size(); i++) {
                if (i != index) {
                    panel.sendToList.get(i).setSelected(false);
                }
            }
        }
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final void setListener(SendToSelectListener value) {
        listener = value;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.SEND_TO_PANEL, null);
        listView = (ListView) view.findViewById(ResourceIds.IdRes.SEND_TO_LIST);

        // Width is applied only when positive, and height only together with a positive width; for
        // example, width 300 with height 0 sets just the width. The list's layout params must be
        // LinearLayout params for this cast.
        if (width > 0) {
            LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) listView.getLayoutParams();
            LP.width = width;

            if (height > 0) {
                LP.height = height;
            }
            listView.setLayoutParams(LP);
        }

        // A fresh adapter is made on each inflation and reads the list size at that moment.
        adapter = new SendToAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SendToItemClickListener(this));

        return view;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public interface SendToSelectListener {
        void onSendToSelected(int selectedIndex);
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
        // The null checks let release run even if getContentView never did.
        if (listView != null)
            listView.setAdapter(null);
        listView = null;
        if (adapter != null)
            adapter.clearItems();
        listener = null;
        adapter = null;
        view = null;
    }

    final class SendToAdapter extends BaseAdapter {
        private Context context;
        private int count;

        SendToAdapter(Context context) {
            this.context = context;
            // The row count is a snapshot, so entries added to the list later do not show until a
            // new adapter is built.
            count = sendToList.size();
        }

        final void clearItems() {
            // Only the row count drops to 0; the member list is left intact.
            count = 0;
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
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder _holder;
            // Rows are inflated once and reused; the holder keeps their child views, so lookups
            // happen only on inflation.
            if (convertView == null) {
                _holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.SEND_TO_ITEM, parent, false);
                _holder.nameView = (TextView) convertView
                        .findViewById(ResourceIds.IdRes.SEND_TO_NAME);
                _holder.icon = (ImageView) convertView
                        .findViewById(ResourceIds.IdRes.SEND_TO_ICON);
                _holder.checkView = (ImageView) convertView
                        .findViewById(ResourceIds.IdRes.SEND_TO_CHECK);
                convertView.setTag(_holder);
            } else {
                _holder = (ViewHolder) convertView.getTag();
            }

            _holder.nameView.setText(sendToList.get(position).getName());
            // The icon is hidden on every row.
            _holder.icon.setVisibility(View.INVISIBLE);

            // Reflects the member's own flag, which the click listener flips before
            // notifyDataSetChanged redraws the rows.
            if (sendToList.get(position).isSelected()) {
                _holder.checkView.setImageResource(ResourceIds.DrawableRes.SEND_TO_CHECKED);
            } else {
                _holder.checkView.setImageResource(ResourceIds.DrawableRes.SEND_TO_UNCHECKED);
            }

            return convertView;
        }

    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    final class ViewHolder {
        ImageView checkView;
        TextView nameView;
        ImageView icon;
    }

}
