/*
 * Shows the signed-in user's fans as a paged list, with a loading indicator and an empty view.
 * Server replies arrive as app messages, not as return values. The constructor registers with
 * MessageDispatcher and calls reload, which queues page 1. onMsg then passes each reply to
 * UserListAdapter.appendPage, which grows the row count. While pages remain, getView draws a
 * footer row, and drawing it with no load in flight requests the next page, so scrolling to the
 * end drives paging. The loadingMore and loadFailed flags are shared by onMsg, getView and the
 * retry listeners, and onDestroy must run to unregister from the dispatcher.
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
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public class ContactsListView
    implements com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener, Contacts.ContactPage
{

    /**
     * Holds the loaded users and a row count that is either users.size() or one more for the
     * footer. getItem and getItemId return placeholders, so click handling reads users directly.
     */
    final class UserListAdapter extends BaseAdapter
    {

        private com.galmeto.kkcommon.util.image.ImageLoader imageLoader;
        private ListView listView;
        /**
         * Row count reported by getCount. It stays zero until the first non-empty page arrives,
         * and reload sets it back to zero.
         */
        private int itemCount;
        /**
         * Number of non-empty pages appended since the last reload. The next request asks for
         * pageIndex + 1.
         */
        private int pageIndex;
        /**
         * Total page count from the server, where 0 means not yet known. The error path calls
         * appendPage(0, null), which leaves an unknown count at 0.
         */
        private int totalPages;
        /**
         * True while a page request is outstanding. It stops getView from queuing a second request
         * for the same footer. reload, onMsg and getView set it, and appendPage and the error
         * branch of onMsg clear it.
         */
        private boolean loadingMore;
        /**
         * Set when a page reply is empty or an error. The next footer draw shows the failure text
         * once and clears this flag, so the draw after that requests the page again.
         */
        private boolean loadFailed;
        /**
         * Guards the paging fields and users in reset, appendPage, reload and getCount.
         */
        private Object lock;
        ArrayList<RoomNode> users;
        Context context;
        /**
         * Queue that the page requests go through. reset and reload flush it before paging stops
         * or starts over.
         */
        private RequestQueue dataLoader;


        UserListAdapter(Context context, ListView listview)
        {
            super();

            itemCount = 0;
            users = new ArrayList<RoomNode>();
            lock = new Object();
            dataLoader = new RequestQueue();

            this.context = context;
            listView = listview;
            // Avatars are sized at 50 scaled by StoragePaths.density; for example, a density of
            // 2.0 gives the loader 100.
            imageLoader = new com.galmeto.kkcommon.util.image.ImageLoader(context, (int)(50F * StoragePaths.density));
            // The adapter installs its own item click listener, so taps are resolved against users
            // and not through getItem.
            listview.setOnItemClickListener(new AdapterItemClickListener(this, ContactsListView.this));
        }

        /**
         * Called when the page is hidden. It flushes the queue and clears both flags, so the next
         * footer draw requests the next page afresh.
         */
        final void reset()
        {
            synchronized (lock)
            {
                dataLoader.flush();
                loadFailed = false;
                loadingMore = false;
            }
        }

        /**
         * page is 1-based. Without a login token nothing is queued. A successful login message later
         * requests page 1 while the list is hidden.
         */
        final void requestPage(int page)
        {
            if (!TextUtils.isEmpty(GameSettings.getInstance().getLoginToken()))
            {
                ServerTask servertask = HttpManager.getInstance().enqueueMyFans(GameSettings.getInstance().getUserId(), page);
                dataLoader.enqueue(servertask);
                return;
            } else
            {
                DebugLog.logVerbose(ContactsListView.TAG, "getNextData  but wait for login...");
                return;
            }
        }


        /**
         * pageCount is the total page count. Only the first non-zero value is kept. For example, with 3
         * pages and 40 users after page 2, pageIndex is 2 and there are 41 rows. After page 3 the
         * footer row is dropped. Null or empty data leaves the rows alone and marks the load
         * failed.
         */
        final void appendPage(int pageCount, ArrayList<RoomNode> page)
        {
            if (totalPages == 0)
            {
                totalPages = pageCount;
            }
            synchronized (lock)
            {
                loadingMore = false;
                if (page != null && page.size() > 0)
                {
                    loadFailed = false;
                    users.addAll(page);
                    pageIndex++;
                    // one extra row for the "load more" item while pages remain
                    if (pageIndex < totalPages)
                    {
                        itemCount = 1 + users.size();
                    }else {
                    	itemCount = users.size();
                    }
                } else
                {
                    loadFailed = true;
                }
            }
            // The change notice is sent even on failure, so a visible footer redraws with the
            // failure text.
            notifyDataSetChanged();
        }

        /**
         * Starts paging from scratch: it empties the rows, forgets the page count and requests
         * page 1. loadingMore becomes true only when a token exists, because only then does
         * requestPage queue anything. Without a token it stays false, which lets the login branch
         * of onMsg request page 1 itself.
         */
        final void reload()
        {
            synchronized (lock)
            {
                itemCount = 0;
                users.clear();
                pageIndex = 0;
                totalPages = 0;
                dataLoader.flush();
                loadFailed = false;
                loadingMore = !TextUtils.isEmpty(GameSettings.getInstance().getLoginToken());
                requestPage(1 + pageIndex);
            }
        }

        @Override
        public final int getCount()
        {
            synchronized (lock)
            {
            	return itemCount;
            }
        }

        @Override
        public final Object getItem(int position)
        {
            return null;
        }

        @Override
        public final long getItemId(int position)
        {
            return 0L;
        }

        /**
         * Draws either a user row or, at position users.size() while pages remain, the footer that
         * loads the next page. Both kinds share one layout and holder and toggle dataLayout
         * against loadMoreLayout, so a recycled view works for either kind.
         */
        @Override
        public final View getView(int position, View view, ViewGroup viewgroup)
        {
            UserViewHolder holder;
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.kk_my_fans_item, null);
                holder = new UserViewHolder();
                holder.dataLayout = view.findViewById(R.id.data_layout);
                holder.avatar = (ImageView)view.findViewById(R.id.avatar);
                holder.name = (TextView)view.findViewById(R.id.name);
                holder.actorLevelIcon = (ImageView)view.findViewById(R.id.a_lv);
                holder.richLevelIcon = (ImageView)view.findViewById(R.id.r_lv);
                holder.luckIdView = (TextView)view.findViewById(R.id.luck_id);
                holder.loadMoreLayout = view.findViewById(R.id.loading_more_layout);
                holder.loadMoreProgress = (ProgressBar)view.findViewById(R.id.loading_more_progress);
                holder.loadMoreInfo = (TextView)view.findViewById(R.id.loading_more_info);
                view.setTag(holder);
            } else
            {
                holder = (UserViewHolder)view.getTag();
            }
            boolean hasMore;
            // With 3 pages in total and 2 loaded, hasMore is true and position users.size() is the
            // footer. Once pageIndex reaches totalPages, every position is a user row.
            if (pageIndex != totalPages)
            {
                hasMore = true;
            } else
            {
                hasMore = false;
            }
            DebugLog.logVerbose(ContactsListView.TAG, (new StringBuilder("getView:")).append(position).append(",hasMore = ").append(hasMore).toString());
            if (!hasMore || position != users.size())
            {
                holder.dataLayout.setVisibility(View.VISIBLE);
                holder.loadMoreLayout.setVisibility(View.GONE);
                RoomNode roomnode = users.get(position);
                int iconRes;
                // Sex 1 gets the men's default avatar. Every other value gets the women's.
                if (roomnode.getSex() == 1)
                {
                    iconRes = R.drawable.kk_default_avatar_small_men;
                } else
                {
                    iconRes = R.drawable.kk_default_avatar_small_women;
                }
                imageLoader.displayImage(roomnode.getAvatar(), iconRes, holder.avatar);
                holder.name.setText(roomnode.getRoomName());
                // A result of -1 means the level has no icon. The view is then made INVISIBLE
                // rather than GONE, so the row keeps its spacing.
                iconRes = CommonUtil.getIconRes(roomnode.getActorLevel());
                if (iconRes != -1)
                {
                    holder.actorLevelIcon.setVisibility(View.VISIBLE);
                    holder.actorLevelIcon.setImageResource(iconRes);
                } else
                {
                    holder.actorLevelIcon.setVisibility(View.INVISIBLE);
                }
                iconRes = CommonUtil.getLabelRes(roomnode.getRichLevel());
                if (iconRes != -1)
                {
                    holder.richLevelIcon.setVisibility(View.VISIBLE);
                    holder.richLevelIcon.setImageResource(iconRes);
                } else
                {
                    holder.richLevelIcon.setVisibility(View.INVISIBLE);
                }
                // A luck id of zero or below removes the field from the row.
                if (roomnode.getLuckId() > 0)
                {
                    holder.luckIdView.setVisibility(View.VISIBLE);
                    holder.luckIdView.setText(String.valueOf(roomnode.getLuckId()));
                } else
                {
                    holder.luckIdView.setVisibility(View.GONE);
                }
                return view;
            }
            DebugLog.logVerbose(ContactsListView.TAG, (new StringBuilder("loadmore item,loadingMore = ")).append(loadingMore).append(",loadmoreFailed = ").append(loadFailed).toString());
            holder.dataLayout.setVisibility(View.GONE);
            // With no request in flight, the footer either shows the failure text once or requests
            // the next page. With a request in flight it only shows the progress.
            if (!loadingMore)
            {
                if (loadFailed)
                {
                    loadFailed = false;
                    holder.loadMoreLayout.setVisibility(View.VISIBLE);
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    holder.loadMoreInfo.setText(R.string.kk_load_failed);
                    return view;
                }
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
                holder.loadMoreProgress.setVisibility(View.VISIBLE);
                holder.loadMoreInfo.setText(R.string.kk_loading);
                // The flag is set before the request, so a redraw of the footer while the reply is
                // pending does not queue the same page twice.
                loadingMore = true;
                requestPage(1 + pageIndex);
                return view;
            }
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreInfo.setText(R.string.kk_loading);
            return view;
        }

        /**
         * Views of one inflated row, cached in the row's tag so that recycled rows skip
         * findViewById.
         */
        final class UserViewHolder
        {

            View dataLayout;
            ImageView avatar;
            TextView name;
            ImageView actorLevelIcon;
            ImageView richLevelIcon;
            TextView luckIdView;
            View loadMoreLayout;
            ProgressBar loadMoreProgress;
            TextView loadMoreInfo;
        }
    }


    static final String TAG = ContactsListView.class.getSimpleName();
    private ListView listView;
    private View rootView;
    BangAnimProgress loadingProgress;
    private Context context;
    /**
     * Handle returned by register, which onDestroy passes back to unregister.
     */
    private String registrationId;
    private View noneView;
    UserListAdapter adapter;

    /**
     * Starts in the loading state with the list hidden. The list becomes visible only when a
     * non-empty page message arrives, and a hidden list is what lets a later login message start
     * loading.
     */
    ContactsListView(Context context)
    {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_im_contacts_list, null);
        registrationId = MessageDispatcher.getInstance().register(this);
        noneView = rootView.findViewById(R.id.none_view);
        loadingProgress = (BangAnimProgress)rootView.findViewById(R.id.progress);
        listView = (ListView)rootView.findViewById(R.id.list);
        adapter = new UserListAdapter(context, listView);
        listView.setAdapter(adapter);
        noneView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        adapter.reload();
    }

    @Override
    public final View getView()
    {
        return rootView;
    }

    @Override
    public final void onShow()
    {
    }

    @Override
    public final void onHide()
    {
        adapter.reset();
    }

    @Override
    public final void onDestroy()
    {
        MessageDispatcher.getInstance().unregister(registrationId);
    }

    @Override
	public void onMsg(AppMessage appmessage)
    {
        // Handles two message types, a login result and a page of users. Any other type is
        // ignored.
        switch (appmessage.getMessageType())
        {
        default:
            break;

        case 10001013:
            int i = appmessage.getResultCode();
            if (i == 0)
            {
                // After a successful login, page 1 is requested only if the list is still hidden
                // and no request is in flight. This covers a reload that ran without a token.
                if (listView.getVisibility() != View.VISIBLE && !adapter.loadingMore)
                {
                    adapter.loadingMore = true;
                    adapter.requestPage(1);
                    return;
                } else
                {
                    DebugLog.logInfo(TAG, "the Listview is shown");
                    return;
                }
            } else
            {
                DebugLog.logError(TAG, (new StringBuilder("login failed->")).append(i).toString());
                // On login failure the progress view shows a message, and its retry action signs
                // in again through ReloginClickListener.
                loadingProgress.showMessage(R.string.kk_login_not_yet);
                loadingProgress.setRetryListener(new ReloginClickListener(this));
                return;
            }

        case 10003004:
            int j = appmessage.getResultCode();
            if (j == 0)
            {
                // The data is taken to be an ArrayList of RoomNode, and lParam to be the total
                // page count passed on to appendPage.
                ArrayList list = (ArrayList)appmessage.getData();
                DebugLog.logInfo(TAG, (new StringBuilder("get room list size = ")).append(list.size()).toString());
                // An empty reply with no rows yet shows the empty view and leaves the list hidden.
                if (adapter.getCount() == 0 && list.size() == 0)
                {
                    noneView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    return;
                } else
                {
                    loadingProgress.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    j = appmessage.getLParam();
                    adapter.appendPage(j, list);
                    return;
                }
            } else
            {
                DebugLog.logError(TAG, (new StringBuilder("load room list error->")).append(j).toString());
                ErrorCodeMapper.getErrorStringId(j);
                // An error before any row exists replaces the loader with a retry message. Once
                // rows exist, appendPage(0, null) marks the load failed, so the footer shows the
                // failure text instead.
                if (adapter.getCount() == 0)
                {
                    // Cleared here because appendPage, which normally clears it, is not called on
                    // this path.
                    adapter.loadingMore = false;
                    loadingProgress.showMessage(R.string.kk_load_failed);
                    loadingProgress.setRetryListener(new RetryLoadClickListener(this));
                    return;
                } else
                {
                    adapter.appendPage(0, null);
                    return;
                }
            }
        }
    }
}
