/*
 * Shows the room's members as a paged list in a popup. getContentView inflates the layout once and
 * wires the adapter, touch gestures, row taps and the close button, then asks the listener for
 * rows 0..19 on every call. Pages come back through setMembers, which posts them to the root view
 * so the adapter changes on the UI thread. The adapter keeps one extra row after the members;
 * building that row either requests the next page or shows a footer with the guest count.
 * Swipe-left, the close button and close all end in the listener's onClose.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.RoomGestureListener;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

public class VertMemberGrid implements RoomGestureListener.GestureCallback, PopupContent {
    private TextView titleView;
    private ListView listView;
    View rootView;
    MemberAdapter adapter;
    /**
     * Viewer id passed to each room widget the grid opens.
     */
    long userId;
    /**
     * Receives page requests, close requests and user events; every use checks it for null first.
     */
    GridListener listener;
    Context context;
    private String TAG = VertMemberGrid.class.getSimpleName();

    public VertMemberGrid(Context context) {
        adapter = new MemberAdapter(context);
        this.context = context;
    }

    @Override
    public final View getContentView() {
        // Built once and kept, so later calls reuse the same views and listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes.member_list, null);
            listView = (ListView) rootView.findViewById(ResourceIds.IdRes.member_list_view);
            titleView = (TextView) rootView.findViewById(ResourceIds.IdRes.title_text);
            titleView.setText(ResourceIds.StringRes.member_list_title);
            listView.setAdapter(adapter);
            RoomGestureListener gestureListener = new RoomGestureListener(context,this);
            rootView.setClickable(true);
            listView.setOnTouchListener(new GridTouchListener(this, gestureListener));
            listView.setOnItemClickListener(new GridItemClickListener(this));
            rootView.findViewById(ResourceIds.IdRes.close_button)
                    .setOnClickListener(new CloseClickListener(this));
        }

        // Runs even when the views already exist, so every show asks again for rows 0..19; setList
        // drops that page if the adapter already holds members.
        if (listener != null) {
            listener.onLoadMore(0, 19);
        }
        return rootView;
    }

    @Override
    public final int getWidth() {
        return -1;
    }

    @Override
    public final int getHeight() {
        // The full long side of the screen, less the status bar height.
        return StoragePaths.screenLongSide - StoragePaths.statusBarHeight;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleRes.popup_animation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public final boolean onTap() {
        return false;
    }

    @Override
    public final void onSwipeLeft() {
        // Closes the grid the same way the close button does.
        close();
    }

    @Override
    public final void onSwipeRight() {
    }

    @Override
    public final void onSwipeUp() {
    }

    @Override
    public final void onSwipeDown() {
    }

    @Override
    public final void onScrollHorizontal(float distance) {
    }

    @Override
    public final void onScrollVertical(float distance) {
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final void release() {
        // Clears members, counts and the image memory cache.
        if (adapter != null) {
            adapter.clear();
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setListener(GridListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the loaded members in order plus one trailing row. count is 0 until the first accepted
     * page, so before that the list shows no rows at all, not even the loading row.
     */
    final class MemberAdapter extends BaseAdapter {
        Context context;
        private int count;
        /**
         * Set when the trailing row asks for a page and cleared when a page is accepted, so the
         * trailing row asks at most once per accepted page.
         */
        private boolean loadRequested;
        private int guestCount;
        private int totalCount;
        private int highlightColor;
        private int defaultColor;
        private ImageLoader imageLoader;
        private ArrayList<RoomMember> members;

        MemberAdapter(Context context) {
            this.members = new ArrayList<>();
            this.highlightColor = Color.parseColor("#f27979");
            this.defaultColor = Color.parseColor("#474747");
            this.context = context;
            this.imageLoader = new ImageLoader(context, CommonUtil.dpToPx(context, 38.0f));
            this.imageLoader.setCircular(false);
            this.imageLoader.setDefaultImage(ResourceIds.DrawableRes.default_avatar);
        }

        VertMemberGrid getGrid() {
            return VertMemberGrid.this;
        }

        @Override
        public final Object getItem(int index) {
            return getMember(index);
        }

        /**
         * Out-of-range indexes, including the trailing row's, yield null instead of throwing.
         */
        public final synchronized RoomMember getMember(int index) {
            if (index >= 0 && index < members.size()) {
                return members.get(index);
            }
            return null;
        }

        @Override
        public final long getItemId(int index) {
            return 0L;
        }

        /**
         * Includes the trailing row, so once a page has arrived it is one more than the number of
         * members.
         */
        @Override
        public final synchronized int getCount() {
            return this.count;
        }

        /**
         * After this, the next accepted page must start at 0, since setList matches startIndex
         * against the now empty list.
         */
        final synchronized void clear() {
            this.members.clear();
            this.count = 0;
            this.imageLoader.getMemoryCache().clear();
            this.totalCount = 0;
            this.guestCount = 0;
        }

        public final synchronized void setList(ArrayList<RoomMember> list, int startIndex,
                                               int total, int guests, boolean refresh) {
            DebugLog.logVerbose(VertMemberGrid.this.TAG,
                    "listStart:" + startIndex + " , append " + list.size() + " and now has " + members.size());
            DebugLog.logInfo(TAG,
                    "totalNum = " + total + " , guestNum = " + guests);
            // Only a page that continues the list is taken: with 20 members, a page from 20 is
            // appended, while a late page from 0 or an early one from 40 is dropped and leaves the
            // totals unchanged.
            if (this.members.size() == startIndex) {
                this.totalCount = total;
                this.guestCount = guests;
                this.loadRequested = false;
                if (!this.members.contains(list)) {
                    this.members.addAll(list);
                }
                // one extra row for the loading / footer item
                this.count = this.members.size() + 1;
                DebugLog.logInfo(TAG,
                        "count = " + this.count);
                // Without a refresh, the new count is picked up when the list is later bound to
                // this adapter.
                if (refresh) {
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public final synchronized View getView(final int position, View view, final ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and wires a row only for a fresh view; recycled views reuse their holder
            // and avatar listener, which reads the member from the tag at click time.
            if (view == null) {
                view = LayoutInflater.from(this.context)
                        .inflate(ResourceIds.LayoutRes.member_list_item, null);
                holder = new ViewHolder();
                holder.memberRow = view.findViewById(ResourceIds.IdRes.member_row);
                holder.avatar = (ImageView) holder.memberRow.findViewById(ResourceIds.IdRes.avatar);
                holder.name = (TextView) holder.memberRow.findViewById(ResourceIds.IdRes.nickname);
                holder.loadingRow = view.findViewById(ResourceIds.IdRes.loading_row);
                holder.footerRow = view.findViewById(ResourceIds.IdRes.footer_row);
                holder.footerText = (TextView) holder.footerRow.findViewById(ResourceIds.IdRes.footer_text);
                holder.avatar.setOnClickListener(new AvatarClickListener(this));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            RoomMember logMember = null;
            int startIndex = members.size();
            // Positions below members.size() are member rows; the only other position, count - 1,
            // is the trailing row.
            if (position >= 0 && position < startIndex) {
                logMember = members.get(position);
            }
            DebugLog
                    .logVerbose(VertMemberGrid.this.TAG,
                            "getview " + position + "/" + this.getCount() + " , " + logMember);
            if (logMember != null) {
                this.imageLoader.display(logMember.getAvatarUrl(), holder.avatar);
                holder.name.setText(logMember.getNickname());
                if (logMember.getUserId() == GameSettings.getInstance().getUserId()) {
                    holder.name.setTextColor(this.highlightColor);
                } else {
                    holder.name.setTextColor(this.defaultColor);
                }
                holder.memberRow.setVisibility(View.VISIBLE);
                holder.loadingRow.setVisibility(View.GONE);
                holder.footerRow.setVisibility(View.GONE);
                // AvatarClickListener reads this tag, so a recycled member row points at its
                // current member.
                holder.avatar.setTag(logMember);
            } else if (position == this.count - 1) {
                // Guests are not paged in. With 40 loaded, a total of 100 and 30 guests, 40 < 70,
                // so the next request is 40..59. At 70 loaded, 70 < 70 fails and the footer shows.
                if (startIndex < this.totalCount - guestCount) {
                    holder.memberRow.setVisibility(View.GONE);
                    holder.loadingRow.setVisibility(View.VISIBLE);
                    holder.footerRow.setVisibility(View.GONE);
                    // loadRequested stops repeated getView calls for the same trailing row from
                    // asking twice; each request spans 20 rows, from startIndex to startIndex +
                    // 19.
                    if (listener != null && !loadRequested) {
                        loadRequested = true;
                        listener.onLoadMore(startIndex, startIndex + 19);
                    }
                } else {
                    holder.memberRow.setVisibility(View.GONE);
                    holder.loadingRow.setVisibility(View.GONE);
                    holder.footerRow.setVisibility(View.VISIBLE);
                    // The footer shows guestCount through the guest_count format string.
                    holder.footerText.setText(context.getString(ResourceIds.StringRes.guest_count, this.guestCount));
                }
            }
            return view;
        }

        final class ViewHolder {
            View loadingRow;
            View footerRow;
            TextView name;
            ImageView avatar;
            View memberRow;
            TextView footerText;
        }
    }

    public interface GridListener {

        void onClose();

        /**
         * Requests rows startIndex to endIndex; both call sites pass an end 19 past the start.
         */
        void onLoadMore(int startIndex, int endIndex);

        /**
         * User events relayed from a room widget opened on a member.
         */
        void onUserClick(UserProfile member);

        void onUserAction(UserProfile member);
    }

    /**
     * Only calls the listener's onClose; nothing here hides the view.
     */
    public final synchronized void close() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public final void setMembers(ArrayList<RoomMember> list, int startIndex, int total, int guests) {

        if (adapter != null) {
            // rootView must already exist, so getContentView has to run first or post throws
            // NullPointerException; the page then lands on the UI thread.
            rootView.post(new MembersUpdateTask(this, list, startIndex, total, guests));
        }
    }

    public final void clearAdapter() {

        if (adapter != null) {
            // The same reset as release: members, counts and cached images.
            adapter.clear();
        }
    }
}
