/*
 * Backs a ListView of news records, turning each record into a row whose avatar, texts, read flag
 * and time depend on the newsType chosen at construction. Callers hand in whole pages through
 * setNewsData, which replaces the stored records and sets totalCount. getCount reports totalCount,
 * which can be one more than the record list, so a trailing load-more row appears. Drawing that
 * row starts the next fetch: getView sets loadingMore and sends message 12 or 13 to the supplied
 * handler, and only setNewsData or setLoadMoreFailed clears that flag. Click listeners are
 * attached when rows are inflated, and release detaches the adapter from its list.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.ActionCallback;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.SecretaryMessage;
import com.galmeto.kkcommon.model.DynamicMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.EmoManager;
import com.galmeto.kkcommon.widget.RichTextRenderer;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter implements ActionCallback {

    private final String tag = NewsListAdapter.class.getSimpleName();

    // For context and data.
    private ArrayList<BaseRecord> items;

    // For UI
    private ListView listView;

    private ImageCache.ImageCacheConfig pictureCache;

    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    private boolean hasMore;
    /**
     * Row count reported to the ListView; it equals the record count, or one more when a load-more
     * row is shown, and is kept apart from items.size().
     */
    private int totalCount;
    /**
     * loadingMore stops a second page request while one is out; loadMoreFailed makes the next draw
     * of the load-more row show the failure text once.
     */
    private boolean loadingMore;
    private boolean loadMoreFailed;
    private boolean requestPending;

    /**
     * Picks the handler message (12 or 13) that a load-more draw sends; any other value sends
     * nothing.
     */
    private int pageType;
    /**
     * Picks the row binding in getView, 20 or 30; with any other value only the tags and the time
     * view are set.
     */
    private int newsType = -1;

    private Handler handler;
    Context context;
    private SizedImageLoader imageLoader;
    /**
     * tipFrame and tipText are created lazily on the first type-30 row and shared by every later
     * row.
     */
    private EmoManager tipFrame;
    private RichTextRenderer tipText;

    public NewsListAdapter(Context context, int newsType, ListView listView, Handler handler) {
        this.context = context;
        this.newsType = newsType;
        this.listView = listView;
        this.handler = handler;

        // Avatar decode size is 45 times StoragePaths.density, truncated to int; e.g. 45 × 1.5 =
        // 67.5 gives 67.
        int pictureSize = (int) (45 * StoragePaths.density);

        pictureCache = new ImageCache.ImageCacheConfig("picture");
        pictureCache.diskCache = DiskCache.create(this.context);

        imageLoader = new ImageLoader(this.context, pictureSize, pictureSize);

        this.items = new ArrayList<>();
    }

    /**
     * Returns the sender uid of the removed record if it is a secretary message (SecretaryMessage);
     * returns 0 when the position is out of range or the record is another type.
     */
    public final int removeItem(int position) {
        int msgFormUid = 0;
        if(position >= 0 && position < items.size()) {
            BaseRecord record = items.remove(position);
            SecretaryMessage msg = null;
            if(record instanceof SecretaryMessage) {
                msg = (SecretaryMessage) (record);
            }

            if(msg != null) {
                // The long sender id is narrowed to int, which keeps only its low 32 bits.
                msgFormUid = (int) msg.getSenderId();
            }

            // Both counts drop together, so a trailing load-more row stays one past the last
            // record.
            totalCount--;
            notifyDataSetChanged();
        }
        return msgFormUid;
    }

    public final void clearItems() {
        // Does not notify the list; a later notifyDataSetChanged, for example from onShow or
        // setNewsData, is needed for the cleared state to be drawn.
        items.clear();
        totalCount = 0;
    }

    /**
     * Bind news items click listener.
     */
    public final void setItemClickListener(View.OnClickListener listener) {
        // Only rows inflated after this call get the listener, since getView binds it when a row
        // is created, not when a recycled row is reused.
        this.itemClickListener = listener;
    }

    /**
     * Bind news items long click listener.
     */
    public final void setItemLongClickListener(View.OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 设置显示的消息数据
     */
    public final void setNewsData(ArrayList<BaseRecord> newsRecords, int pageType, boolean hasMore) {

        // Null or empty input keeps the current records, counts and hasMore, only clears the
        // loading flags and does not notify, so the load-more row will request again the next time
        // it is drawn.
        if(newsRecords == null || newsRecords.size() == 0) {
            loadingMore = false;
            requestPending = false;
            return;
        }
        this.hasMore = hasMore;

        this.pageType = pageType;
        this.loadingMore = false;
        this.loadMoreFailed = false;
        this.requestPending = false;

        // startIndex is the old size and is used only in the log line.
        int startIndex = items.size();
        // Records are replaced, not appended, so each call must pass every record that should stay
        // listed.
        items.clear();

        int roomCount = newsRecords.size();
        DebugLog.logVerbose(tag, "appendRooms->" + startIndex + " + " + roomCount);

        items.addAll(newsRecords);

        int endIndex = items.size();

        // A load-more row is counted only for a batch of 20 or more with hasMore set: 20 records
        // with hasMore gives totalCount 21, while 15 records with hasMore gives 15 and no row.
        if(roomCount < 20) {
            if(roomCount != 0) {
                totalCount = endIndex;
            } else {
                DebugLog.logError(tag, "get news data size 0");
            }
        } else {
            totalCount = endIndex;
            if(hasMore) {
                totalCount++;
            }
        }

        DebugLog.logVerbose(tag, "count = " + totalCount);

        notifyDataSetChanged();
    }

    public final BaseRecord getNewsAt(int position) {
        BaseRecord record = null;
        // Returns null when out of range, including the load-more position, which equals
        // items.size().
        if(position < items.size() && position >= 0) {
            record = items.get(position);
        }
        return record;
    }

    public final boolean isLoadingMore() {
        return loadingMore;
    }

    public final void setLoadMoreFailed() {
        // The next draw of the load-more row shows the failure text and clears loadMoreFailed, so
        // the draw after that sends a new request.
        loadingMore = false;
        loadMoreFailed = true;
        this.notifyDataSetChanged();
    }

    public final int getDataCount() {
        return items.size();
    }

    @Override
    public final void onShow() {
        this.notifyDataSetChanged();
    }

    @Override
    public final void onHide() {
    }

    @Override
    public int getCount() {
        // Includes the load-more row, so it can be one more than getDataCount.
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read through getNewsAt or the view tags set in getView, since this returns
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private final int ITEM_VIEW_TYPE = 0;
    private final int LOAD_MORE_VIEW_TYPE = 1;

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle item rows and load-more rows separately, so a
        // convertView always carries the holder fields for its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With hasMore set, a counted position past the last record is the load-more row.
        if(hasMore) {
            if(position >= items.size()) {
                DebugLog.logVerbose(tag,"getItemViewType_" + position + " = " + LOAD_MORE_VIEW_TYPE);
                return LOAD_MORE_VIEW_TYPE;
            } else {
                DebugLog.logVerbose(tag, "getItemViewType_" + position + " = " + ITEM_VIEW_TYPE);
                return ITEM_VIEW_TYPE;
            }
        }
        return ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        NewsViewHolder holder;

        // A new holder is filled only with the views of its own type; the other type's fields stay
        // null.
        if(convertView == null) {
            holder = new NewsViewHolder();
            switch(type) {
                case ITEM_VIEW_TYPE:
                    // Inflated without a parent, so layout params on the layout file's root are
                    // not applied.
                    view = LayoutInflater.from(context).inflate(R.layout.kk_news_item, null);
                    holder.itemView = view.findViewById(R.id.news_item);
                    holder.avatar = (ImageView) view.findViewById(R.id.news_head);
                    holder.readFlag = (ImageView) view.findViewById(R.id.news_readflag);
                    holder.countView = (TextView) view.findViewById(R.id.news_count);
                    holder.nameView = (TextView) view.findViewById(R.id.news_name);
                    holder.messageView = (TextView) view.findViewById(R.id.news_message);
                    holder.timeView = (TextView) view.findViewById(R.id.news_msgtime);

                    if(holder.itemView != null) {
                        holder.itemView.setOnClickListener(itemClickListener);
                        holder.itemView.setOnLongClickListener(itemLongClickListener);
                    }
                    break;
                case LOAD_MORE_VIEW_TYPE:
                    view = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, null);
                    holder.progressBar = (ProgressBar) view.findViewById(R.id.loading_more_progress);
                    holder.loadMoreInfo = (TextView) view.findViewById(R.id.loading_more_info);
                    break;
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NewsViewHolder) view.getTag();
        }

        switch(type) {
            case LOAD_MORE_VIEW_TYPE:
                DebugLog.logVerbose(tag,"mIsLoadingMore = " + loadingMore + " , mIsLoadingMoreFailed = " + loadMoreFailed);
                // While a request is out, redraws of this row change nothing, so only one message
                // is sent per page.
                if(!loadingMore) {
                    if(loadMoreFailed) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.loadMoreInfo.setVisibility(View.VISIBLE);
                        holder.loadMoreInfo.setText(R.string.kk_load_failed);
                        // Cleared right after it is shown, so the failure text appears on one draw
                        // and the following draw starts a new request.
                        loadMoreFailed = false;
                    } else {
                        // Set before sending so the row renders as loading.
                        loadingMore = true;
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.loadMoreInfo.setVisibility(View.VISIBLE);
                        holder.loadMoreInfo.setText(R.string.kk_loading);
                        int startIndex = items.size();
                        // The message's what equals pageType; for any other pageType nothing is
                        // sent, yet loadingMore stays true.
                        if(hasMore) {
                            // Ask the handler to load the next page for this page type.
                            switch(pageType) {
                                case 12:
                                    Message msg = handler.obtainMessage(12);
                                    handler.sendMessage(msg);
                                    break;
                                case 13:
                                    Message nextPageMessage = handler.obtainMessage(13);
                                    handler.sendMessage(nextPageMessage);
                                    break;
                            }
                        }
                    }
                }
                break;
            case ITEM_VIEW_TYPE:
                // Item positions are all below items.size(), because only the single extra counted
                // row lies past the end, and that row is the load-more type.
                BaseRecord room = items.get(position);
                if(room != null) {
                    // The record and its position are stored on the clickable item view under
                    // resource-id keys, so listeners given to setItemClickListener can read them
                    // back from the view they receive.
                    holder.itemView.setTag(R.string.kk_news_idx_tag, room);
                    holder.itemView.setTag(R.string.kk_news_position_tag, position);

                    switch(newsType) {
                        case 20:
                            holder.countView.setVisibility(View.GONE);
                            // The read flag is hidden, keeping its space, when getCount() is 1 and
                            // shown otherwise.
                            if(room.getCount() == 1) {
                                holder.readFlag.setVisibility(View.INVISIBLE);
                            } else {
                                holder.readFlag.setVisibility(View.VISIBLE);
                            }

                            // When getSignature() is null, avatar, message and name are not set,
                            // so a recycled row keeps the previous record's values.
                            if(room.getSignature() != null) {
                                // An empty getName() falls back to a built-in avatar chosen by
                                // gender, 1 picking the men drawable; otherwise getName() is
                                // loaded into the avatar through imageLoader.
                                if (TextUtils.isEmpty(room.getName())) {
                                    // In this mode every record must be a SecretaryMessage, or the cast
                                    // throws.
                                    if (((SecretaryMessage)room).getGender() == 1) {
                                        holder.avatar.setImageResource(R.drawable.kk_default_avatar_small_men);
                                    } else {
                                        holder.avatar.setImageResource(R.drawable.kk_default_avatar_small_women);
                                    }
                                } else {
                                    imageLoader.loadImage(room.getName(), holder.avatar);
                                }

                                holder.messageView.setText(room.getSignature());
                                // The name view is filled from getAvatar(), not getName().
                                holder.nameView.setText(room.getAvatar());
                            }

                            break;
                        case 30:
                            holder.countView.setVisibility(View.GONE);
                            if(room.getCount() == 1) {
                                holder.readFlag.setVisibility(View.INVISIBLE);
                            } else {
                                holder.readFlag.setVisibility(View.VISIBLE);
                            }

                            if(room.getSignature() != null) {
                                if (TextUtils.isEmpty(room.getName())) {
                                    // In this mode every record must be a DynamicMessage, or the cast
                                    // throws.
                                    if (((DynamicMessage)room).getGender() == 1) {
                                        holder.avatar.setImageResource(R.drawable.kk_default_avatar_small_men);
                                    } else {
                                        holder.avatar.setImageResource(R.drawable.kk_default_avatar_small_women);
                                    }
                                } else {
                                    imageLoader.loadImage(room.getName(), holder.avatar);
                                }
                            }

                            // Each bind creates a new avatar listener for this row's sender,
                            // replacing the one left from the row's previous record.
                            final long userId = ((DynamicMessage) room).getSenderId();
                            holder.avatar.setOnClickListener(new AvatarClickListener(this, userId));

                            if(tipFrame == null) {
                                tipFrame = new EmoManager(context);
                            }
                            if (tipText == null) {
                                tipText = new RichTextRenderer(context, tipFrame, 27.0F, null);
                            }

                            // Unlike type 20, message and name are set here even when
                            // getSignature() is null.
                            tipText.setRichText(holder.messageView, room.getSignature());
                            holder.nameView.setText(room.getAvatar());
                            break;
                    }

                    // Hidden first; it becomes visible only with a non-zero create time and a
                    // non-empty signature, for any newsType.
                    holder.timeView.setVisibility(View.INVISIBLE);
                    if (room.getCreateTime() == 0) {
                        holder.timeView.setVisibility(View.INVISIBLE);
                    } else if (TextUtils.isEmpty(room.getSignature())) {
                        holder.timeView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(RoomDialogUtil.formatTimeAgo(context, room.getCreateTime()));
                    }
                }
                break;
        }

        return view;
    }


    /**
     * Cached in each row view's tag; item rows use the first seven fields, load-more rows the last
     * two.
     */
    private final class NewsViewHolder {
        View itemView;
        ImageView avatar;
        ImageView readFlag;
        TextView countView;
        TextView nameView;
        TextView messageView;
        TextView timeView;

        ProgressBar progressBar;
        TextView loadMoreInfo;
    }

    @Override
    public final void release() {
        // Context is nulled, so getView must not run after this; detaching the adapter from the
        // list stops the list asking for rows.
        this.imageLoader = null;
        this.context = null;
        this.listView.setAdapter(null);
        this.totalCount = 0;
        this.items.clear();
    }
}
