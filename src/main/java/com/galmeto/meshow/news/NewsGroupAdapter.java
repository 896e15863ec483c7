/*
 * Feeds a list of group join notifications, one row per MessageInfo, plus an optional trailing
 * load-more footer while more pages may exist. Binding the footer starts a database query for the
 * next page of 20; the fetched page comes back through appendNews, and refreshes replace the list
 * the same way. Rows fill in missing sender portraits and nicknames from the contact store,
 * caching them on the item and saving it. Changes that come from callbacks post message 1 to a
 * handler, which calls notifyDataSetChanged on that handler's thread.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupNotificationDb;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the list adapter and as a contact-load callback; its ActionCallback onShow redraws the
 * list.
 */
public class NewsGroupAdapter extends BaseAdapter implements ActionCallback, ContactManager.ContactCallback {
    private final String TAG = NewsGroupAdapter.class.getSimpleName();

    private Context context;
    // 缓存
    private ImageCache.ImageCacheConfig pictureCache;
    private SizedImageLoader imageLoader;

    /**
     * The handler is created with no looper argument, so it binds to the constructing thread and
     * redraws run there.
     */
    private Handler handler;
    /**
     * addOrReplaceNews inserts at the head and appendNews adds pages at the end; isLatestNews
     * treats index 0 as the latest item.
     */
    private ArrayList<MessageInfo> newsList;
    private GroupNotificationDb newsStore;

    private View.OnClickListener deleteClickListener;
    private View.OnClickListener ignoreClickListener;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    private final int typeNormal = 0;
    private final int typeFooter = 1;

    /**
     * While false, one extra row is kept at the end for the load-more footer.
     */
    private boolean noMoreData;
    /**
     * Set when the footer is bound and cleared by appendNews, so only one page query runs at a
     * time.
     */
    private boolean isLoadingMore;
    private boolean isLoadingMoreFailed;
    /**
     * Makes the next non-empty appendNews replace the list instead of extending it.
     */
    private boolean isRefreshing;

    private final int typeLoading = 1;
    private final int typeItem = 0;
    private final int typeLoadMore = 1;
    /**
     * The row count reported to the list: list size plus one footer row while noMoreData is false,
     * so 20 items with more data give 21 rows.
     */
    private int count;

    /**
     * The context must be a NewsGroupNotify, because paging and removeNews cast it.
     */
    public NewsGroupAdapter(Context c) {
        context = c;
        pictureCache = new ImageCache.ImageCacheConfig("picture");
        pictureCache.diskCache = DiskCache.getInstance(context);
        imageLoader = new ImageLoader(context, 0, 0, 0);
        imageLoader.setLoadingImage(R.drawable.kk_default_head_bg);

        newsList = new ArrayList<MessageInfo>();

        newsStore = ImManager.getInstance().getDbHelper().getGroupNotificationDatabase();

        handler = new NewsGroupAdapterHandler(this);
    }

    /**
     * One holder class serves both row types; only the fields of the inflated layout are set and
     * the rest stay null.
     */
    private class ViewHolder {
        View rootView;
        // 年份日期
        TextView yearText;
        // 信息头像
        ImageView headImage;
        // 名称
        TextView nameText;
        // 时间
        TextView timeText;
        // 信息
        TextView contentText;
        // 操作
        View operationView;
        View allowButton;
        View ignoreButton;
        TextView stateText;
        // 正在加载
        ProgressBar loadingProgress;
        // 加载信息
        TextView loadingInfoText;
    }

    /**
     * Returns the four-digit year of a millisecond time in the default time zone; Locale.US keeps
     * the digits ASCII so years compare as strings.
     */
    private String formatYear(Long date, int num) {
        Date d = new Date(Long.valueOf(date.longValue()));
        return new SimpleDateFormat("yyyy", Locale.US).format(d);
    }

    /**
     * Counts real items only, unlike getCount, which may include the footer row.
     */
    public final int getNewsCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * getView passes this adapter to the contact lookup; the redraw posted here lets rows that are
     * still not done retry the lookup.
     */
    @Override
    public final void onContactLoaded(long userId) {
        handler.sendEmptyMessage(1);
    }

    /**
     * 更新新闻服状态
     *
     * @param userId      用户id
     * @param msgId       消息id
     * @param status      状态
     */
    public final void updateState(long userId, long msgId, int status) {
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        // Only the first row matching user and message id is updated; send time is not compared
        // here.
        for (int i = 0; i < newsList.size(); i++) {

            if (userId == newsList.get(i).getUserId() && msgId == newsList.get(i).getMsgId()) {
                newsList.get(i).setState(status);
                handler.sendEmptyMessage(1);
                break;
            }
        }
    }

    public final void removeNews(long userId, long msgId, long time) {
        if (newsList == null || newsList.size() == 0)
            return;

        for (int i = 0; i < newsList.size(); i++) {
            if (userId == newsList.get(i).getUserId() && msgId == newsList.get(i).getMsgId()
                    && time == newsList.get(i).getSendTime()) {
                // When the last remaining item matches, the screen closes instead, and the list
                // and count are left as they are.
                if (newsList.size() == 1) {
                    NewsGroupNotify activityTask = (NewsGroupNotify) context;
                    activityTask.finish();
                    return;
                }
                newsList.remove(i);
                // count drops with the list so the footer slot stays at the end.
                count--;
                handler.sendEmptyMessage(1);
                break;
            }
        }

    }

    public final void setItemClickListener(View.OnClickListener itemclickListener) {
        itemClickListener = itemclickListener;
    }

    public final void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * An item with the same user and message id replaces the old one in place, keeping position
     * and count; a new item goes to index 0 and raises count by one.
     */
    public final void addOrReplaceNews(MessageInfo info) {
        if (newsList == null || info == null)
            return;

        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).getUserId() == info.getUserId()
                    && newsList.get(i).getMsgId() == info.getMsgId()) {
                newsList.remove(i);
                newsList.add(i, info);
                DebugLog.logVerbose(TAG, "have same msg in list,replace it.");
                notifyDataSetChanged();
                return;
            }
        }

        newsList.add(0, info);
        count++;
        notifyDataSetChanged();
    }

    public final void appendNews(ArrayList<MessageInfo> infoList) {
        // Empty input only clears the loading and refreshing flags, so a refresh that returns
        // nothing keeps the old rows.
        if (infoList == null || infoList.size() == 0) {
            isLoadingMore = false;
            isRefreshing = false;
            return;
        }
        isLoadingMore = false;
        isLoadingMoreFailed = false;
        // A pending refresh clears the list first, so the new page replaces the old rows.
        if (isRefreshing) {
            newsList.clear();
            isRefreshing = false;
        }
        int oldCount = newsList.size();
        int addedCount = infoList.size();

        DebugLog.logVerbose(TAG, "appendNews->" + oldCount + " + " + addedCount);

        newsList.addAll(infoList);
        // count is rebuilt from the list, then gets the footer row if more pages may exist, so
        // setNoMoreData must be called before this method to drop the footer; 40 items with
        // noMoreData false give count 41.
        count = newsList.size();
        if (!noMoreData) {
            count++;
        }

        DebugLog.logVerbose(TAG, "count = " + count);

        notifyDataSetChanged();
    }

    public final void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Marks the next appendNews as a replacement and brings back the footer.
     */
    public final void beginRefresh() {
        isRefreshing = true;
        noMoreData = false;
    }

    public final void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * A different send time from the same sender counts as a different item.
     */
    public final boolean isLatestNews(MessageInfo info) {
        if (newsList == null || info == null)
            return false;

        return newsList.get(0).getMsgId() == info.getMsgId()
                && newsList.get(0).getUserId() == info.getUserId()
                && newsList.get(0).getSendTime() == info.getSendTime();
    }

    /**
     * 清空新闻消息
     */
    public final void clearNews() {
        if (newsList == null || newsList.size() == 0)
            return;

        newsList.clear();
        // count goes to 0 even while noMoreData is false, so no footer row remains.
        count = 0;
        handler.sendEmptyMessage(1);
    }

    public final void setIgnoreClickListener(View.OnClickListener ignoreClickListener) {
        this.ignoreClickListener = ignoreClickListener;
    }

    public final ArrayList<MessageInfo> getNewsList() {
        return newsList;
    }

    @Override
    public final void onShow() {
        notifyDataSetChanged();
    }

    @Override
    public final void onHide() {

    }

    @Override
    public final void release() {
        // Dropping pending redraws keeps them from running after the list is cleared and the
        // context nulled.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        newsList.clear();
        context = null;
        count = 0;
    }

    @Override
    public int getCount() {
        DebugLog.logVerbose(TAG, "count = " + count);
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the footer only while noMoreData is false; with count 21 and more data,
        // position 20 is typeLoadMore.
        return position == count - 1 && !noMoreData ? typeLoadMore : typeItem;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // The list reuses views per view type, so a recycled view already holds a holder of the
        // matching kind.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case typeItem:
                    v = LayoutInflater.from(context).inflate(R.layout.kk_news_group_notify_item,
                            null);
                    holder.rootView = v.findViewById(R.id.root);
                    holder.yearText = (TextView) v.findViewById(R.id.yearDate);
                    holder.headImage = (ImageView) v.findViewById(R.id.head);
                    holder.nameText = (TextView) v.findViewById(R.id.name);
                    holder.timeText = (TextView) v.findViewById(R.id.time);
                    holder.contentText = (TextView) v.findViewById(R.id.text);
                    holder.operationView = v.findViewById(R.id.operation);
                    holder.allowButton = v.findViewById(R.id.allow);
                    holder.ignoreButton = v.findViewById(R.id.ignore);
                    holder.stateText = (TextView) v.findViewById(R.id.state);
                    // Item click listeners are attached once, at inflation, so listeners set after
                    // the first rows exist do not reach recycled rows.
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.rootView.setOnLongClickListener(itemLongClickListener);
                    break;
                case typeLoadMore:
                    v = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, null);
                    holder.loadingProgress = (ProgressBar) v
                            .findViewById(R.id.loading_more_progress);
                    holder.loadingInfoText = (TextView) v.findViewById(R.id.loading_more_info);
                    break;
            }
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        if (type == typeLoadMore) {
            DebugLog.logVerbose(TAG, "mIsLoadingMore = " + isLoadingMore
                    + " , mIsLoadingMoreFailed = " + isLoadingMoreFailed);
            // A query is already running; the footer keeps its current look.
            if (isLoadingMore) {
                return v;
            }
            // A failed load shows the failure text once and clears the flag, so the next bind of
            // the footer starts a new query.
            if (isLoadingMoreFailed) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.loadingInfoText.setVisibility(View.VISIBLE);
                holder.loadingInfoText.setText(R.string.kk_load_failed);
                isLoadingMoreFailed = false;
            } else {
                // Set before the query so repeated binds of the footer during the load send no
                // extra query.
                isLoadingMore = true;
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.loadingInfoText.setVisibility(View.VISIBLE);
                holder.loadingInfoText.setText(R.string.kk_loading);
                if (!noMoreData) {
                    // With an empty list the query starts from a fixed large time; otherwise it
                    // continues from the last row's send time.
                    long latestTime = 922337203685477580L;
                    if (newsList != null && newsList.size() != 0)
                        latestTime = newsList.get(newsList.size() - 1)
                                .getSendTime();
                    NewsGroupNotify activity = (NewsGroupNotify) context;
                    // Asks for up to 20 messages; NewsGroupHandler treats a page of fewer than 20
                    // as the last one.
                    newsStore.queryMessages(activity, latestTime, 20, -1l);
                }
            }
        } else {
            MessageInfo info = newsList.get(position);
            if (info != null) {
                // The row's tag carries its MessageInfo for the item click and long-click
                // listeners.
                holder.rootView.setTag(info);
                // The item's tag holds the portrait that the contact lookup below stored, so the
                // row can show it without a new lookup.
                if (!TextUtils.isEmpty(info.getTag())) {
                    imageLoader.displayImage(info.getTag(), holder.headImage);
                } else {
                    holder.headImage.setImageResource(R.drawable.kk_default_head_bg);
                }
                if (!TextUtils.isEmpty(info.getTitle())) {
                    holder.nameText.setText(info.getTitle());
                } else {
                    holder.nameText.setText(String.valueOf(info.getUserId()));
                }
                // Rows not yet done look up the sender's profile; if it is not available yet,
                // onContactLoaded redraws later and this branch runs again.
                if (!info.isDone()) {
                    UserProfile up = ContactManager.getInstance().getContact(info.getUserId(), this);
                    if (up != null) {
                        GroupNotificationDb db = ImManager.getInstance().getDbHelper()
                                .getGroupNotificationDatabase();
                        // The portrait and group nickname are written back into the list item so
                        // later binds of this row use them.
                        if (!TextUtils.isEmpty(up.getPortrait())) {
                            imageLoader.displayImage(up.getPortrait(), holder.headImage);
                            newsList.get(position).setTag(up.getPortrait());
                        } else {
                            holder.headImage.setImageResource(R.drawable.kk_default_head_bg);
                        }
                        String name = up.getGroupNick(info.getMsgId());
                        if (!TextUtils.isEmpty(name)) {
                            holder.nameText.setText(name);
                            newsList.get(position).setTitle(name);
                        }
                        // Marked done before saving so the stored copy also skips the lookup next
                        // time.
                        info.markDone(true);
                        db.saveMessage(info);
                    }
                }
                String reason = "";
                if (!TextUtils.isEmpty(info.getBody())) {
                    reason = info.getBody();
                }

                String groupName = null;
                // The group name comes from the local group store for positive ids; otherwise, or
                // when no name is found, the id itself is shown.
                if (info.getMsgId() > 0) {
                    GroupInfo gInfo = ImManager.getInstance().getGroupManager().getGroupDao()
                            .getGroup(info.getMsgId());
                    if (gInfo != null) {
                        groupName = gInfo.getGroupName();
                    }
                }

                if (TextUtils.isEmpty(groupName)) {
                    groupName = String.valueOf(info.getMsgId());
                }
                holder.timeText.setText(RoomDialogUtil.formatShortTime(context,
                        info.getSendTime()));
                // The year header shows when the row's year is not the current year and, past the
                // first row, differs from the previous row's year; if row 2 is from this year and
                // rows 3 and 4 from last year, only row 3 shows it.
                final boolean show;
                if (newsList != null) {
                    MessageInfo rowInfo = newsList.get(position);
                    if (rowInfo != null) {
                        String rowYear = formatYear(rowInfo.getSendTime(), 0);
                        String currentYear = formatYear(new Date().getTime(), 0);
                        if (position == 0) {
                            if (!rowYear.equals(currentYear)) {
                                show = true;
                            } else {
                                show = false;
                            }
                        } else {
                            String previousYear = formatYear(newsList.get(position - 1).getSendTime(), 0);
                            if (!rowYear.equals(currentYear) && !rowYear.equals(previousYear)) {
                                show = true;
                            } else {
                                show = false;
                            }
                        }
                    } else {
                        show = false;
                    }
                } else {
                    show = false;
                }
                if (show) {
                    holder.yearText.setVisibility(View.VISIBLE);
                    holder.yearText.setText(formatYear(info.getSendTime(), 0)
                            + context.getString(R.string.kk_year));
                } else {
                    holder.yearText.setVisibility(View.GONE);
                }
                holder.contentText.setText(context.getString(R.string.kk_group_card_apply_in)
                        + groupName + "：" + reason);

                // State 0 is pending: both buttons carry the MessageInfo in their tags for the
                // button listeners to read.
                if (info.getState() == 0) {
                    holder.allowButton.setVisibility(View.VISIBLE);
                    holder.ignoreButton.setVisibility(View.VISIBLE);
                    holder.stateText.setVisibility(View.GONE);
                    holder.allowButton.setTag(info);
                    holder.ignoreButton.setTag(info);

                    // The allow button gets the listener passed to setDeleteClickListener.
                    holder.allowButton.setOnClickListener(deleteClickListener);
                    holder.ignoreButton.setOnClickListener(ignoreClickListener);
                } else {
                    holder.allowButton.setVisibility(View.GONE);
                    holder.ignoreButton.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.VISIBLE);
                    // Listeners are cleared as well as hidden, since a recycled row may still hold
                    // those of a pending item.
                    holder.allowButton.setOnClickListener(null);
                    holder.ignoreButton.setOnClickListener(null);
                    if (info.getState() == 1) {
                        holder.stateText.setText(context.getString(R.string.kk_agreed));
                    } else if (info.getState() == 2) {
                        holder.stateText.setText(context.getString(R.string.kk_ignored));
                    }
                }
            }
        }
        return v;
    }

}
