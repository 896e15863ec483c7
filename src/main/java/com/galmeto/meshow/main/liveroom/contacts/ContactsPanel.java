/*
 * Shows, as a paged list, the rooms returned by HttpManager.enqueueFollow for the current user id,
 * driven by dispatcher messages. onShow refreshes when the account key has changed. The adapter
 * enqueues page requests on its RequestQueue, and the replies come back through onMsg, which hands
 * each page to onDataLoaded or shows the empty, failed or retry state. While pages remain, a
 * footer row follows the data, and binding it requests the next page. The adapter's loadingMore
 * and loadFailed flags are shared by onMsg and getView so that a page is not requested twice.
 * onDestroy must undo the registration made in the constructor.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

public class ContactsPanel implements MessageDispatcher.AppMessageListener,
        Contacts.ContactPage {

    static final String TAG = ContactsPanel.class.getSimpleName();

    /**
     * onMsg reads and sets this adapter's loadingMore flag directly, so the panel and the adapter
     * share that flag.
     */
    ContactsAdapter adapter;
    private Context context;

    private View rootView;
    private View emptyView;
    BangAnimProgress progressView;
    private ListView listView;
    /**
     * Account key seen at the last refresh. It starts null, so the first onShow always refreshes,
     * because equals with null is false.
     */
    private String lastGroupKey;

    /**
     * 每次显示判断内容是否与上次显示时的内容不一样，决定是否清空ListView显示loading
     * */
    @Override
    public final void onShow() {
        String groupKey = GameSettings.getInstance().getAccountKey();
        // Only a changed account clears the list and shows the progress view. Showing again with
        // the same account keeps the rows already loaded.
        if (!groupKey.equals(lastGroupKey)) {
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // refresh asks for page 1 only when a token exists. Otherwise the panel waits for the
            // login message handled in onMsg.
            adapter.refresh();

            lastGroupKey = groupKey;
        }
    }

    /** 每次隐藏都取消未完成的请求并重置加载状态 */
    @Override
    public final void onHide() {
        // Items and page counters are kept. After a reset in mid-load, the next footer bind sees
        // loadingMore false and asks for the page again.
        adapter.reset();
    }

    @Override
    public final void onDestroy() {
        // Uses the id returned by register in the constructor. Without this call the dispatcher
        // would keep sending messages to this panel.
        MessageDispatcher.getInstance().unregister(msgListenerId);
    }

    /**
     * Id handed out by MessageDispatcher.register and needed by onDestroy to unregister.
     */
    private String msgListenerId;

    @Override
    public void onMsg(AppMessage msg) {
        switch (msg.getMessageType()) {
            // 没登录不加载
            case 10001013: {
                int code = msg.getResultCode();
                // On success, page 1 is loaded only while the list is hidden and no request is
                // pending. When a token already existed, refresh has set loadingMore, so this
                // check stops a second page-1 request.
                if (code == 0) {
                    if (listView.getVisibility() != View.VISIBLE && !adapter.loadingMore) {
                        adapter.loadingMore = true;
                        adapter.loadPage(1);
                    } else {
                        DebugLog.logInfo(TAG, "the Listview is shown");

                    }
                } else {
                    DebugLog.logError(TAG, "login failed->" + code);
                    // A failed login leaves the progress view showing the not-logged-in text, with
                    // a retry handled by RejoinRoomClickListener.
                    progressView.setFailedText(R.string.kk_login_not_yet);
                    progressView.setRetryClickListener(new RejoinRoomClickListener(this));
                }
                break;
            }
            case 10003003 :
            {
                int code = msg.getResultCode();
                if (code == 0) {
                    ArrayList<RoomNode> list = ((ArrayList<RoomNode>) msg
                            .getData());
                    DebugLog.logInfo(TAG, "get room list size = " + list.size());
                    // The empty view appears only when nothing is loaded yet and this page is
                    // empty. An empty later page goes to onDataLoaded, which marks it as failed.
                    if (adapter.getCount() == 0 && list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        progressView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // The lParam is used as the page value. onDataLoaded uses it only while
                        // totalPages is 0, so only the first reply sets the page total.
                        int curpage = msg.getLParam();
                        adapter.onDataLoaded(curpage, list);
                    }
                } else {
                    DebugLog.logError(TAG, "load room list error->" + code);
                    ErrorCodeMapper.getErrorStringId(code);
                    // With no rows loaded, the failure is shown in the progress view with a retry,
                    // and loadingMore is cleared so that a retry or a login message can ask again.
                    // With rows already loaded, onDataLoaded(0, null) marks the footer as failed
                    // instead.
                    if (adapter.getCount() == 0) {
                        adapter.loadingMore = false;
                        progressView.setFailedText(R.string.kk_load_failed);
                        progressView.setRetryClickListener(new RetryClickListener(this));
                    } else {
                        adapter.onDataLoaded(0, null);
                    }
                }
                break;
            }

            default :
                break;
        }

    }

    @Override
    public final View getView() {
        return rootView;
    }

    /**
     * The panel registers with the dispatcher before its views are looked up. The returned id is
     * kept for onDestroy.
     */
    ContactsPanel(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(
                R.layout.kk_im_contacts_list, null);

        msgListenerId = MessageDispatcher.getInstance().register(this);
        // 初始化
        emptyView = rootView.findViewById(R.id.none_view);
        progressView = (BangAnimProgress) rootView.findViewById(R.id.progress);
        listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter field is assigned inside the setAdapter call, so it is set before the
        // constructor returns.
        listView.setAdapter(adapter = new ContactsAdapter(context, listView));
    }

    /**
     * Holds the loaded rows and the paging state. getCount reports itemCount, which can include
     * one extra footer row beyond the data.
     */
    final class ContactsAdapter extends BaseAdapter {
        ArrayList<RoomNode> items = new ArrayList<RoomNode>();

        Context context;

        private ImageLoader imageLoader;

        /**
         * pageIndex counts the pages that arrived non-empty. totalPages is taken from the first
         * reply, and a footer shows while the two differ.
         */
        private int pageIndex;
        private int totalPages;

        /**
         * Equals items.size() plus one while pages remain, so the last position becomes the
         * footer. It is set only by onDataLoaded and refresh.
         */
        private int itemCount = 0;

        private RequestQueue roomLoader;

        private ListView listView;

        /**
         * True from the footer's or page 1's request until onDataLoaded. Repeated binds of the
         * footer or login messages therefore do not queue the same page twice.
         */
        private boolean loadingMore;

        /**
         * Set when a reply brings no rows. The footer bind shows the failed text once, then clears
         * the flag so that the next bind requests the page again.
         */
        private boolean loadFailed;

        /**
         * Guards the paging fields and flags in reset, onDataLoaded, refresh and getCount.
         */
        private Object lock = new Object();

        ContactsAdapter(Context context, ListView listView) {
            roomLoader = new RequestQueue();
            this.context = context;
            this.listView = listView;
            // The avatar size is 50 scaled by StoragePaths.density; for example, a density of 2.0
            // gives 100.
            this.imageLoader = new ImageLoader(context,
                    (int) (50 * StoragePaths.density));

            // Items carry no data of their own (getItem returns null), so clicks go to
            // UserItemClickListener, which gets this adapter and the panel.
            listView.setOnItemClickListener(new UserItemClickListener(this,
                    ContactsPanel.this));
        }

        final void reset() {
            synchronized (lock) {
                // Drops queued requests and clears both flags, but keeps the loaded rows, so the
                // list stays as it was.
                roomLoader.flush();
                loadFailed = false;
                loadingMore = false;
            }
        }

        final void loadPage(final int page) {
            // Without a token nothing is enqueued, and loadingMore stays as the caller left it.
            if (!TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
                ServerTask task = HttpManager.getInstance().enqueueFollow(
                        GameSettings.getInstance().getUserId(), page, true);
                roomLoader.enqueue(task);
            } else {
                DebugLog.logVerbose(TAG, "getNextData  but wait for login...");
            }
        }

        final void onDataLoaded(int page, ArrayList<RoomNode> result) {
            // Only the first reply sets the total. For example, a first reply carrying 3 gives
            // totalPages 3, and later page values are ignored.
            if (totalPages == 0)
                totalPages = page;
            synchronized (lock) {
                loadingMore = false;
                if (result != null && result.size() > 0) {
                    loadFailed = false;
                    items.addAll(result);

                    pageIndex++;
                    // With totalPages 3, after page 1 pageIndex is 1 and itemCount is size+1,
                    // which adds the footer. After page 3 pageIndex is 3 and the footer is
                    // dropped.
                    if (pageIndex < totalPages) {
                        itemCount = items.size() + 1;
                    } else {
                        itemCount = items.size();
                    }
                } else {
                    // A null or empty page leaves the counts unchanged, so the footer stays and
                    // later shows the failed text.
                    loadFailed = true;
                }
            }
            // Runs outside the lock, after the fields are settled, so that getView sees the new
            // counts.
            notifyDataSetChanged();
        }

        /**
         * Clears all rows and counters, then starts again from page 1.
         */
        final void refresh() {
            synchronized (lock) {
                itemCount = 0;
                items.clear();
                pageIndex = 0;
                totalPages = 0;
                roomLoader.flush();
                loadFailed = false;
                // loadingMore is true only when a token exists, matching the case where loadPage
                // really enqueues. Without a token, the login message in onMsg starts page 1
                // instead.
                loadingMore = !TextUtils.isEmpty(GameSettings.getInstance().getToken());
                loadPage(pageIndex + 1);
            }
        }

        @Override
        public final int getCount() {
            synchronized (lock) {
                return itemCount;
            }
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * One item layout carries both the data row and the load-more footer, and getView toggles
         * between them.
         */
        final class ViewHolder {
            View dataLayout;
            ImageView avatarView;
            TextView nameView;
            ImageView actorLevelView;
            ImageView richLevelView;
            TextView luckIdView;

            View loadingMoreLayout;
            ProgressBar loadingProgress;
            TextView loadingInfo;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            // The row is inflated once and its holder cached in the view tag. Recycled views reuse
            // the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.kk_my_fans_item, null);
                holder = new ViewHolder();
                holder.dataLayout = convertView.findViewById(R.id.data_layout);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.actorLevelView = (ImageView) convertView
                        .findViewById(R.id.a_lv);
                holder.richLevelView = (ImageView) convertView
                        .findViewById(R.id.r_lv);
                holder.luckIdView = (TextView) convertView
                        .findViewById(R.id.luck_id);

                holder.loadingMoreLayout = convertView
                        .findViewById(R.id.loading_more_layout);
                holder.loadingProgress = (ProgressBar) convertView
                        .findViewById(R.id.loading_more_progress);
                holder.loadingInfo = (TextView) convertView
                        .findViewById(R.id.loading_more_info);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // More pages remain while the count of loaded pages differs from the total taken from
            // the first reply.
            boolean hasMore = (pageIndex != totalPages);
            DebugLog.logVerbose(TAG, "getView:" + position + ",hasMore = "
                    + hasMore);
            // The footer is the position right after the last data row, which exists only when
            // itemCount is items.size()+1.
            if (hasMore && position == items.size()) {
                DebugLog.logVerbose(TAG, "loadmore item,loadingMore = "
                        + loadingMore + ",loadmoreFailed = " + loadFailed);
                holder.dataLayout.setVisibility(View.GONE);
                if (!loadingMore) {
                    // 上次加载失败，显示失败提示
                    if (loadFailed) {
                        loadFailed = false;
                        holder.loadingMoreLayout.setVisibility(View.VISIBLE);
                        holder.loadingProgress.setVisibility(View.GONE);
                        holder.loadingInfo.setText(R.string.kk_load_failed);
                    } else {
                        holder.loadingMoreLayout.setVisibility(View.VISIBLE);
                        holder.loadingProgress.setVisibility(View.VISIBLE);
                        holder.loadingInfo.setText(R.string.kk_loading);
                        // The flag is set before the request, so rebinding the footer while
                        // waiting shows the spinner instead of queuing the same page again.
                        loadingMore = true;
                        loadPage(pageIndex + 1);
                    }
                } else {
                    holder.loadingMoreLayout.setVisibility(View.VISIBLE);
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setText(R.string.kk_loading);
                }
            } else {
                // Both layouts are set because a recycled view may have been a footer before.
                holder.dataLayout.setVisibility(View.VISIBLE);
                holder.loadingMoreLayout.setVisibility(View.GONE);
                RoomNode node = items.get(position);
                // A sex value of 1 picks the men's default avatar. Any other value picks the
                // women's.
                int defaultAvatar = (node.getSex() == 1 ? R.drawable.kk_default_avatar_small_men
                        : R.drawable.kk_default_avatar_small_women);
                imageLoader.display(node.getAvatar(), defaultAvatar,
                        holder.avatarView);
                holder.nameView.setText(node.getRoomName());
                // A value of -1 means there is no icon. INVISIBLE hides it but keeps its space, so
                // the row layout does not shift.
                int a_lvId = CommonUtil.getIconRes(node.getActorLevel());
                if (a_lvId != -1) {
                    holder.actorLevelView.setVisibility(View.VISIBLE);
                    holder.actorLevelView.setImageResource(a_lvId);
                } else {
                    holder.actorLevelView.setVisibility(View.INVISIBLE);
                }
                int r_lvId = CommonUtil.getLabelRes(node.getRichLevel());
                if (r_lvId != -1) {
                    holder.richLevelView.setVisibility(View.VISIBLE);
                    holder.richLevelView.setImageResource(r_lvId);
                } else {
                    holder.richLevelView.setVisibility(View.INVISIBLE);
                }
                // A lucky id of zero or less is hidden entirely.
                if (node.getLuckId() <= 0) {
                    holder.luckIdView.setVisibility(View.GONE);
                } else {
                    holder.luckIdView.setVisibility(View.VISIBLE);
                    holder.luckIdView.setText(String.valueOf(node.getLuckId()));
                }
            }
            return convertView;
        }

    }

}
