/*
 * Shows two short rank lists for one user inside a card screen. onCreateView inflates the layout
 * once, caches it and shows a spinner. onActivityCreated registers with MessageDispatcher and
 * queues two rank requests, types 0 and 3, for userId, so setUserId must come first. Replies
 * arrive in onMsg as message 10003013, tagged by HParamStr "0" or "3". They fill thisRankList or
 * allRankList and redraw up to three rows each through addRankItem. release unregisters, clears
 * the lists and flushes pending requests, and the click listeners read context, userId and the
 * lists directly.
 */
package com.galmeto.game.namecard;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.util.CountFormatter;

import java.util.ArrayList;

public final class NamecardRankFragment extends Fragment implements MessageDispatcher.AppMessageListener {

    /**
     * Set by the context constructor or, if still null, from getActivity in onCreateView; the
     * click listeners use it to start screens.
     */
    Context context;
    /**
     * Sent in both rank requests and compared by UserClickListener, so it must be set before
     * onActivityCreated runs.
     */
    long userId;
    private View rootView;
    private ProgressBar loadingProgress;
    private RelativeLayout rootLayout;
    private View thisRankView;
    private View allRankView;
    private TextView noRankListText;
    private LinearLayout thisRankListView;
    private LinearLayout allRankListView;
    /**
     * Set when a reply of that type arrives, on success or failure, so a failed reply counts as
     * loaded with an empty list when deciding whether to show the no-rank text.
     */
    private boolean thisRankLoaded = false;
    private boolean allRankLoaded = false;
    /**
     * Replies are appended with addAll and only release clears these lists, so a second reply of
     * the same type adds its entries again.
     */
    ArrayList<RoomNode> thisRankList = new ArrayList<RoomNode>();
    ArrayList<RoomNode> allRankList = new ArrayList<RoomNode>();
    /**
     * Registration token from MessageDispatcher; non-null only while registered, so release
     * unregisters at most once.
     */
    private String msgToken;
    private RequestQueue dataLoader = new RequestQueue();
    private ImageLoader imageLoader;

    /**
     * Builds one rank row and inserts it at position index, so rows must be added in ascending
     * order into an emptied parent. index also picks the badge: 0 to 2 get the three hot_level
     * icons, and higher values show the number as text. A null item adds nothing.
     */
    private void addRankItem(ViewGroup parent, RoomNode item, int index) {
        if (item == null) {
            return;
        }
        View itemView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.kk_namecard_rank_item, null);
        itemView.findViewById(R.id.item_bg).setOnClickListener(new UserClickListener(this, item));
        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        // A null or empty avatar uses the default head resource; otherwise imageLoader, created in
        // onCreateView, loads it into the view.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            imageLoader.loadImage(item.getAvatar(), head);
        } else {
            head.setImageResource(RoomDialogUtil.getDefaultHeadRes());
        }
        TextView beans = (TextView) itemView.findViewById(R.id.bean_info);
        // Contribution is formatted with the wan unit string, and the result is placed into the
        // gift amount format string.
        String amount = CountFormatter.formatCount(item.getContribution(), context.getResources().getString(R.string.kk_main_find_wan_unit));
        beans.setText(context.getResources().getString(R.string.kk_main_find_hot_gift_amount, amount));
        TextView name = (TextView) itemView.findViewById(R.id.name);
        name.setText(item.getRoomName());

        // show top 3 icon and others . 1 2 3
        ImageView levelIcon = (ImageView) itemView.findViewById(R.id.level_icon);
        TextView levelText = (TextView) itemView.findViewById(R.id.level_text);
        if (index < 3) {
            int icon = -1;
            switch (index) {
                case 0:
                    icon = R.drawable.hot_level_1;
                    break;

                case 1:
                    icon = R.drawable.hot_level_2;
                    break;

                case 2:
                    icon = R.drawable.hot_level_3;
                    break;
            }
            levelIcon.setImageResource(icon);
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.GONE);
            levelText.setText("" + index);
            levelText.setVisibility(View.VISIBLE);
        }

        parent.addView(itemView, index);

    }


    // refresh ui
    private void refreshThisRankView() {
        DebugLog.logVerbose("RankListFragment", "refreshThisRankView");

        if (thisRankView == null) {
            return;
        }
        if (thisRankList.size() <= 0) {
            thisRankView.setVisibility(View.GONE);
            if (allRankLoaded && allRankList.size() <= 0) {
                noRankListText.setVisibility(View.VISIBLE);
            }
        } else {
            thisRankView.setVisibility(View.VISIBLE);
            thisRankListView.removeAllViews();
            // Caps the rows at three; with 5 entries only indexes 0, 1 and 2 are drawn, and with 2
            // entries both are.
            int size = Math.min(thisRankList.size(), 3);
            for (int i = 0; i < size; i++) {
                addRankItem(thisRankListView, thisRankList.get(i), i);
            }
        }
    }

    /**
     * Mirror of refreshThisRankView for the all-rank list, checking the this-rank state before
     * showing the no-rank text.
     */
    private void refreshAllRankView() {
        DebugLog.logVerbose("RankListFragment", "refreshAllRankView");
        if (allRankView == null) {
            return;
        }
        if (allRankList.size() <= 0) {
            allRankView.setVisibility(View.GONE);
            if (thisRankLoaded && thisRankList.size() <= 0) {
                noRankListText.setVisibility(View.VISIBLE);
            }
        } else {
            allRankView.setVisibility(View.VISIBLE);
            allRankListView.removeAllViews();
            int size = Math.min(allRankList.size(), 3);
            for (int i = 0; i < size; i++) {
                addRankItem(allRankListView, allRankList.get(i), i);
            }
        }
    }

    /**
     * The platform recreates fragments through the no-argument constructor; context then stays
     * null until onCreateView takes it from getActivity.
     */
    public NamecardRankFragment() {
    }

    public NamecardRankFragment(Context context) {
        super();
        this.context = context;
    }

    /**
     * Not called from the lifecycle methods, so the owner must call it. Nulling rootView makes the
     * next onCreateView inflate a fresh layout instead of returning the cached one.
     */
    public final void release() {
        DebugLog.logInfo("RankListFragment", ">> onDestroy");
        thisRankList.clear();
        allRankList.clear();
        if (thisRankListView != null)
            thisRankListView.removeAllViews();
        if (allRankListView != null)
            allRankListView.removeAllViews();
        if (msgToken != null) {
            MessageDispatcher.getInstance().unregister(msgToken);
            msgToken = null;
        }
        dataLoader.flush();
        rootView = null;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.logInfo("RankListFragment", ">> onActivityCreated");
        msgToken = MessageDispatcher.getInstance().register(this);
        // Both requests go into dataLoader so release can flush them; a null task is skipped, and
        // replies are told apart by the 0 or 3 they carry back in HParamStr.
        ServerTask task = HttpManager.getInstance().enqueueUserRank(userId, 0);
        if (task != null) {
            dataLoader.enqueue(task);
        }
        task = HttpManager.getInstance().enqueueUserRank(userId, 3);
        if (task != null) {
            dataLoader.enqueue(task);
        }
        // Hides both blocks and the empty text until replies arrive. It relies on onCreateView
        // having set these views, which the fragment lifecycle runs before onActivityCreated.
        thisRankView.setVisibility(View.GONE);
        allRankView.setVisibility(View.GONE);
        noRankListText.setVisibility(View.GONE);
        thisRankListView.removeAllViews();
        allRankListView.removeAllViews();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("RankListFragment", ">> onCreate");

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("RankListFragment", ">> onCreateView");
        if (context == null) {
            context = getActivity();
        }
        // A cached view is returned unchanged with its current rows and visibility; only release
        // clears it.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.kk_namecard_ranklist, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        rootLayout.setVisibility(View.GONE);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);

        thisRankView = rootView.findViewById(R.id.this_rank_view);
        allRankView = rootView.findViewById(R.id.all_rank_view);
        thisRankView.setOnClickListener(new ThisRankClickListener(this));
        thisRankListView = (LinearLayout) rootView.findViewById(R.id.thisranklistview);
        allRankView.setOnClickListener(new AllRankClickListener(this));
        allRankListView = (LinearLayout) rootView.findViewById(R.id.allranklistview);
        noRankListText = (TextView) rootView.findViewById(R.id.no_ranklist);


        ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig("picture");
        config.cacheDir = DiskCache.getCacheDir(context.getApplicationContext());
        // Thumbnails are sized to 38 times StoragePaths.density, truncated to int; with a density
        // of 2.0 that is 76 pixels square.
        imageLoader = new ImageLoader(context.getApplicationContext(),
                (int) (38 * StoragePaths.density),
                (int) (38 * StoragePaths.density)
        );
        imageLoader.setLoadingImage(R.drawable.kk_me_default_head_sculpture);
        imageLoader.setImageFadeIn(false);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DebugLog.logInfo("RankListFragment", ">> onDestroyView");
    }


    @Override
    public final void onMsg(AppMessage msg) {
        // Any 10003013 reply hides the spinner and shows the content, even one that failed or
        // carries an unknown tag. A tag other than "0" or "3" is then ignored.
        DebugLog.logInfo("RankListFragment", "onMsg->" + msg.getMessageType());
        switch (msg.getMessageType()) {
            // rank list result
            case 10003013:
                loadingProgress.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                if (String.valueOf(0).equals(msg.getHParamStr())) {
                    thisRankLoaded = true;
                    if (msg.getResultCode() == 0) {
                        // The data is cast unchecked to a list of RoomNode, and a failed reply
                        // only hides its block and shows a toast.
                        thisRankList.addAll((ArrayList<RoomNode>) msg.getData());
                        refreshThisRankView();
                    } else {
                        DebugLog.logError("RankListFragment", "thisRank get error : " + msg.getResultCode());
                        thisRankView.setVisibility(View.GONE);
                        CommonUtil.showToast(context, context.getString(R.string.kk_namecard_this_rank_str) +
                                context.getString(R.string.kk_load_failed));
                    }
                } else if (String.valueOf(3).equals(msg.getHParamStr())) {
                    allRankLoaded = true;
                    if (msg.getResultCode() == 0) {
                        allRankList.addAll((ArrayList<RoomNode>) msg.getData());
                        refreshAllRankView();
                    } else {
                        DebugLog.logError("RankListFragment", "allRank get error : " + msg.getResultCode());
                        allRankView.setVisibility(View.GONE);
                        CommonUtil.showToast(context, context.getString(R.string.kk_namecard_this_rank_str) +
                                context.getString(R.string.kk_load_failed));
                    }
                }

                break;
        }
    }

}
