/*
 * Shows a feed of dynamics in a pull-to-refresh list and keeps it in step with server answers that
 * arrive through MessageCenter. onCreate registers for events, builds the reward labels and posts
 * message 0 to DynamicDetailHandler. 200 ms later that message finds the views, shows loading and
 * asks for page 0 and the reward amounts. onMessage turns feed pages and rewards into handler
 * messages 1 and 5 and handles delete answers itself. The click listeners share the activity's
 * fields: selectedDynamic and pendingPosition are set by a tap or long press and read by the later
 * confirm, and openDetail's answer returns through onActivityResult.
 */
package com.galmeto.meshow.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.dynamic.MediaController;
import com.galmeto.meshow.dynamic.MessageDetailedImage;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.dynamic.OperationMenu;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.room.mode.DynamicMode;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.poplayout.DynamicPopMenu;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityDynamicDetail extends Activity implements MessageListener  {
    private final String TAG = ActivityDynamicDetail.class.getSimpleName();

    /**
     * Built in initViews. onPause stops it, ends its playing view's animation and releases it when
     * prepared; onDestroy releases it and sets it to null.
     */
    MediaController mediaPlayer;
    ImageView emptyView;
    AnimProgressBar loadingProgress;

    /**
     * Created on the first long press of one of the user's own dynamics, then reused for later
     * menus.
     */
    PopLayoutHelper popLayoutHelper;

    View loadingView;
    /**
     * Gives the picked reward index in PopConfirmListener; while it is null, the first amount is
     * used.
     */
    NumberPicker optionPicker;

    PullToRefresh pullToRefresh;
    ListView listView;
    DynamicDetailAdapter detailAdapter;
    /**
     * The dynamic last picked by a long press or a reward tap. The delete confirm, the 10006003
     * answer and the reward confirm all act on it.
     */
    DynamicItem selectedDynamic;

    ArrayList dataList;
    Handler handler;

    String[] emptyTitles;
    /**
     * One row of labels, one per reward amount, built in onCreate.
     */
    String[][] rewardItems;
    /**
     * Reward amounts as strings, index-aligned with rewardItems[0]. PopConfirmListener parses the
     * picked one as a long, and a 10006016 answer replaces the array.
     */
    String[] rewardCounts;

    private ImageLoader photoLoader;
    private ImageConfig pictureCache;

    private float touchDownX = 0, touchDownY = 0;

    /**
     * Page last requested by loadPage; the "more" row asks for the one after it.
     */
    int pageIndex = 0;
    private final int TYPE_ALL = 0, TYPE_ATTENTION = 1;
    private final int MSG_REWARD = 5;
    /**
     * loadPage asks for the followed users' feed only when this is TYPE_ATTENTION, and otherwise
     * for everyone's.
     */
    int selectedTab = TYPE_ALL;

    private boolean isFirstLoad = true;

    /**
     * Queue that every feed, reward and delete request here goes through.
     */
    CommentRequest requestManager = new CommentRequest();

    /**
     * Attached to the failed loading view by onMessage, when a load fails and the list is empty.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);

    /**
     * Each row listener is handed to the adapter in initViews. Row taps read the row index from
     * the view's Integer tag.
     */
    View.OnClickListener itemClickListener = new DynamicItemClickListener(this);
    View.OnLongClickListener itemLongClickListener = new DynamicItemLongClickListener(this);
    View.OnClickListener photoClickListener = new PhotoClickListener(this);
    View.OnClickListener rewardClickListener = new RewardClickListener(this);
    View.OnClickListener commentClickListener = new CommentClickListener(this);
    View.OnClickListener moreClickListener = new MoreClickListener(this);

    /**
     * Playback stops and the playing view's animation ends before release, so nothing keeps
     * playing while the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (mediaPlayer.getPlayingView() != null) {
                    mediaPlayer.getPlayingView().stopAnimation();
                }
            }
            if (mediaPlayer.isPrepared()) {
                mediaPlayer.release();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_tabview_dis);

        // Each label pairs a count with the description at the same index, so the descriptions
        // need at least as many entries as the counts.
        rewardCounts = UserSession.getInstance().getRewardCounts();
        String[] rewardIntroduceDescriptions = UserSession.getInstance().getRewardDescriptions();

        emptyTitles = new String[]{""};

        rewardItems = new String[1][rewardCounts.length];
        for (int i = 0; i < rewardCounts.length; i++) {
            rewardItems[0][i] = "\u2764" + "x" + rewardCounts[i] + "  " + rewardIntroduceDescriptions[i];
        }

        cacheKey = MessageCenter.getInstance().register(this);

        pictureCache = new ImageConfig("picture");
        pictureCache.cache = ImageCacheFactory.create(getApplicationContext());
        // The fetcher is given the screen width and 30 times the screen density as its two sizes,
        // and reports loads through a listener bound to pictureCache.
        photoLoader = new ImageFetcher(this, getWindowManager().getDefaultDisplay().getWidth(), (int) (30 * AppState.density));
        photoLoader.setLoadListener(ImageLoadListeners.create(ActivityDynamicDetail.this, pictureCache));

        handler = new DynamicDetailHandler(this);
        // View setup and the first requests run from the handler 200 ms after onCreate, not here;
        // until then the view fields are null.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private String cacheKey;

    /**
     * Removing the handler's callbacks drops any pending message 0, 1 or 5, so none of them runs
     * on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(cacheKey);
        cacheKey = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 初始化下拉刷新、加载提示和动态列表
     */
    static void initViews(ActivityDynamicDetail detail) {
        // The list stays hidden behind the loading view until handler message 1 brings a page.
        detail.pullToRefresh = (PullToRefresh) detail.findViewById(R.id.refresh_root);
        detail.pullToRefresh.setOnRefreshListener(new RefreshListener(detail));
        detail.loadingView = detail.findViewById(R.id.loading_view);
        detail.loadingView.setVisibility(View.VISIBLE);
        detail.loadingProgress = (AnimProgressBar) detail.loadingView.findViewById(R.id.progress);
        detail.emptyView = (ImageView) detail.findViewById(R.id.none_view);
        detail.emptyView.setImageResource(R.drawable.kk_attention_none_prompt);
        detail.listView = (ListView) detail.findViewById(R.id.list);
        detail.listView.setVisibility(View.GONE);
        detail.listView.setDivider(null);
        detail.detailAdapter = new DynamicDetailAdapter(detail, detail.listView, detail.emptyView);
        detail.detailAdapter.setType(0);
        detail.listView.setAdapter(detail.detailAdapter);
        detail.detailAdapter.setOnItemClickListener(detail.itemClickListener);
        detail.detailAdapter.setOnItemLongClickListener(detail.itemLongClickListener);
        detail.detailAdapter.setOnPhotoClickListener(detail.photoClickListener);
        detail.detailAdapter.setOnRewardClickListener(detail.rewardClickListener);
        detail.detailAdapter.setOnMoreClickListener(detail.moreClickListener);
        detail.detailAdapter.setOnCommentClickListener(detail.commentClickListener);
        if (Build.VERSION.SDK_INT >= 11) {
            // 禁止多个列表项同时响应触摸
            detail.listView.setMotionEventSplittingEnabled(false);
        }
        detail.mediaPlayer = new MediaController(null);
    }

    /**
     * 删除动态前的确认对话框
     */
    static void showDeleteDialog(ActivityDynamicDetail detail, Handler handler) {
        // Confirming sends the delete request for selectedDynamic; the handler argument is passed
        // on but not kept.
        AlertDialogBuilder builder = new AlertDialogBuilder(detail);
        builder.setMessage(R.string.delete_dynamic_info);
        builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
        builder.setPositiveButton(R.string.kk_delete_dynamic, new DeleteConfirmListener(detail, handler));
        builder.setNegativeButton(R.string.kk_cancel, new DeleteCancelListener(detail));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * 在底部弹出图片操作（删除）
     */
    static void showPhotoOperation(ActivityDynamicDetail detail, DynamicItem dynamic) {
        // Set before the menu shows, so the later delete targets this dynamic.
        detail.selectedDynamic = dynamic;
        if (detail.popLayoutHelper == null) {
            detail.popLayoutHelper = new PopLayoutHelper(LayoutInflater.from(detail).inflate(R.layout.kk_dynamic_message_detailed_image, null));
        }
        // A new menu is built only when no pop view is showing or the shown one is not an
        // OperationMenu, so a repeated long press does not stack menus.
        if (!detail.popLayoutHelper.isShowing() || !(detail.popLayoutHelper.getPopView() instanceof OperationMenu)) {
            OperationMenu operationView = new OperationMenu(detail,
                    R.string.kk_photo_operation_delete);
            operationView.setOperationListener(new PhotoDeleteListener(detail));
            detail.popLayoutHelper.setPopView(operationView);
            detail.popLayoutHelper.setGravity(Gravity.BOTTOM);
            detail.popLayoutHelper.show();
        }
    }

    /**
     * Builds the reward menu and wires PopConfirmListener to its confirm and PopCancelListener to
     * its cancel.
     */
    static void createPopMenu(ActivityDynamicDetail detail) {
        DynamicPopMenu popMenu = new DynamicPopMenu(detail);
        popMenu.setConfirmListener(new PopConfirmListener(detail));
        popMenu.setCancelListener(new PopCancelListener(detail));
    }

    /**
     * 未登录时提示登录，否则提示余额不足
     */
    static void showNotEnoughMoney(ActivityDynamicDetail detail) {
        boolean needLogin;
        // A user id of 0 counts as not logged in. The recharge dialog is skipped when the activity
        // is already finishing.
        if (UserSession.getInstance().getUserId() == 0) {
            if (!detail.isFinishing()) {
                new RechargeDialog(detail, UserSession.getInstance().getPayType()).show();
            }
            needLogin = true;
        } else {
            needLogin = false;
        }
        if (!needLogin) {
            AlertDialogBuilder builder = new AlertDialogBuilder(detail);
            builder.setTitle(detail.getString(R.string.app_name)).setMessage(detail.getString(R.string.kk_not_enough_money))
                    .setPositiveButton(R.string.kk_give_money, new RechargeClickListener(detail)).setNegativeButton(R.string.kk_cancel, null);
            builder.setCancelable(false);
            builder.setOnCancelListener(new MoneyDialogCancelListener(detail));
            builder.create().show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public final void onMessage(MessageEvent event) {
        Logger.debug(TAG, "onMsg->" + event.getType());
        Logger.debug(TAG, "listRc->" + event.getRc());
        switch (event.getType()) {

            /**
             * 请求动态列表
             */
            case 10006014:
                // The event's string is the refresh time: null counts as 0, and a non-numeric
                // string throws NumberFormatException. A positive time later makes the page
                // replace the list; 0 appends it.
                int refreshTime;
                if (event.getStringValue() != null) {
                    refreshTime = Integer.parseInt(event.getStringValue());
                } else {
                    refreshTime = 0;
                }

                int  nType = event.getIntValue();

                // The time of receipt, as hours and minutes, becomes the last-update text whether
                // the load worked or not.
                Date currentTime = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String dateString = formatter.format(currentTime);

                // 显示更新时间
                pullToRefresh.setLastUpdateText(getString(R.string.last_update, dateString));

                if (event.getRc() == 0) {

                    if (event.getObject() != null) {
                        ArrayList list = (ArrayList) event.getObject();
                        String refreshFlag = event.getExtraValue();
                        // A refresh flag of 1 with a positive refresh time clears the adapter and
                        // puts each DynamicMode's dynamic at the head of the page. Inserting at 0
                        // reverses their order: modes A then B give B, A, then the page.
                        if (refreshFlag != null && !refreshFlag.equalsIgnoreCase("") && Integer.parseInt(refreshFlag) == 1 && refreshTime > 0) {
                            detailAdapter.clear();
                            List modeList = RoomModeManager.getInstance().getModeList();
                            for (int i = 0; i < modeList.size(); i++) {
                                if (modeList.get(i) instanceof DynamicMode) {
                                    list.add(0, ((DynamicMode) modeList.get(i)).getDynamic());
                                }
                            }
                        }
                        // Handler message 1 applies the page; arg1 decides there whether the list
                        // is cleared first.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = list;
                        message.arg1 = refreshTime;
                        message.arg2 = nType;
                        handler.sendMessage(message);
                    }
                } else {
                    AppUtils.showTextToast(this, getString(R.string.kk_load_failed));
                    // 加载失败且列表为空时显示重试提示
                    if (refreshTime > 0 && (detailAdapter == null || detailAdapter.getCount() <= 1)) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingProgress.showFailed(R.string.kk_load_failed);
                        loadingProgress.setRetryListener(retryListener);
                    }
                }

                break;
            // On success, the chosen dynamic is removed by equality, the session is told that
            // dynamics need refreshing, and the list redraws. A failure only shows a toast.
            case 10006003:
                if (event.getRc() == 0) {
                    AppUtils.showToast(this, R.string.kk_news_delete_success);
                    UserSession.getInstance().setNeedRefreshDynamic(true);
                    if (detailAdapter.getDynamicList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    detailAdapter.getDynamicList().remove(selectedDynamic);
                    detailAdapter.refresh();
                } else {
                    AppUtils.showToast(this, R.string.kk_news_deltet_fail);
                }
                break;
            // rc 0 goes on to handler message 5. rc 103 and every other failure show the same
            // toast.
            case 10006013:
                if (event.getRc() == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_REWARD;
                    msg.obj = event.getObject();
                    msg.arg1 = event.getIntValue();
                    // what 5 equals MSG_REWARD. arg2 is the row of the rewarded dynamic, found by
                    // the news id that the answer echoes (its other string is the comment count).
                    msg.arg2 = rowOf(Integer.parseInt(event.getStringValue()));
                    handler.sendMessage(msg);
                } else if (event.getRc() == 103) {
                    AppUtils.showToast(this, R.string.kk_dynamic_reward_failed);
                } else {
                    AppUtils.showToast(this, R.string.kk_dynamic_reward_failed);
                }
                break;
            case 10006016:
                // the reward amounts that the reward menu's confirm gives
                if (event.getRc() == 0 && event.getObject() != null) {
                    UserSession.getInstance().setRewardList((List) event.getObject());
                    // rewardCounts is read back from the session after the new list is stored.
                    rewardCounts = UserSession.getInstance().getRewardCounts();
                }
                break;
            default:
                break;
        }
    }

    /** The row of the dynamic of newsId, -1 if the feed has none. */
    private int rowOf(int newsId) {
        // Scans from the top, so the first row with a matching id wins. Example: rows with ids 7,
        // 12, 9 give 1 for 12; for 5, the -1 fails the bounds check of handler case 5, so nothing
        // changes.
        for (int i = 0; i < detailAdapter.getDynamicList().size(); i++) {
            if (((DynamicItem) detailAdapter.getDynamicList().get(i)).getNewsId() == newsId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Row of the last reward tap or opened detail; PopConfirmListener sends it with the reward
     * request.
     */
    int pendingPosition = -1;
    /**
     * Starts at -1 and is set to 0 by openDetail; onActivityResult applies a detail's changes only
     * while it is 0.
     */
    int currentAction = -1;

    /**
     * Only RESULT_OK answers to request 61441 change the list, at the row the answer carries as
     * positionDetailed; -1 there means nothing is changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 61441:
                        int position = data.getIntExtra("positionDetailed", -1);
                        if (position != -1) {
                            // A delete removes the row and skips the count updates. Otherwise a
                            // zero rewards or comment extra means that count is unchanged, so only
                            // non-zero counts are written. Example: rewards 3 and comment 0 set
                            // the row's reward count to 3 and leave its comments.
                            if (data.getBooleanExtra("deleteDetailed", false)) {
                                if (currentAction == 0) {
                                    detailAdapter.getDynamicList().remove(position);
                                    detailAdapter.refresh();
                                }
                                break;
                            }
                            int rewards = data.getIntExtra("rewards", 0);
                            int comments = data.getIntExtra("comment", 0);
                            if (rewards == 0 && comments == 0) {
                                break;
                            }
                            if (rewards != 0 && currentAction == 0) {
                                ((DynamicItem) detailAdapter.getDynamicList().get(position)).setRewardCount(rewards);
                                detailAdapter.refresh();
                            }
                            if (comments != 0 && currentAction == 0) {
                                ((DynamicItem) detailAdapter.getDynamicList().get(position)).setCommentCount(comments);
                                detailAdapter.refresh();
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /** Asks for a page of the feed: everyone's, or the followed users' on the attention tab. */
    static void loadPage(ActivityDynamicDetail detail, int pageIndex, boolean refresh) {
        detail.pageIndex = pageIndex;
        // The attention tab passes the current user's id and the all tab passes 0; refresh is sent
        // as 1 or 0. Example: the "more" row after page 2 asks for page 3 with 0.
        long userId = detail.selectedTab == detail.TYPE_ATTENTION ? UserSession.getInstance().getUserId() : 0;
        CommentList request = RankService.getInstance().requestDiscoveryDynamics(userId, pageIndex, refresh ? 1 : 0);
        // A null request is not queued.
        if (request != null) {
            detail.requestManager.addRequest(request);
        }
    }

    /**
     * 0 sets the page up and asks for the newest dynamics and the reward amounts; 1 brings a page
     * (obj) with the refresh time (arg1); 5 a reward given (arg1: the new count, arg2: the row).
     */
    static final class DynamicDetailHandler extends Handler {
        /**
         * Holds the activity strongly; onDestroy clears this handler's pending messages.
         */
        private final ActivityDynamicDetail detail;

        DynamicDetailHandler(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // initViews runs before anything here reads a view field. A null reward-list
                // request is skipped.
                initViews(detail);
                detail.loadingProgress.showLoading();
                loadPage(detail, 0, true);
                CommentList rewards = RankService.getInstance().getRewardList();
                if (rewards != null) {
                    detail.requestManager.addRequest(rewards);
                }
                break;
            case 1:
                detail.pullToRefresh.finishRefresh();
                // A positive refresh time clears the rows, so the page replaces them; 0 appends
                // it.
                if (msg.arg1 > 0) {
                    detail.detailAdapter.clear();
                }
                detail.detailAdapter.addDynamics((List) msg.obj);
                detail.loadingView.setVisibility(View.GONE);
                detail.listView.setVisibility(View.VISIBLE);
                // The empty view shows only when no rows remain after the page is added.
                detail.emptyView.setVisibility(detail.detailAdapter.getDynamicList().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 5:
                // The bounds check drops the -1 from rowOf and any row index past the end of the
                // list.
                if (msg.arg2 >= 0 && msg.arg2 < detail.detailAdapter.getDynamicList().size()) {
                    ((DynamicItem) detail.detailAdapter.getDynamicList().get(msg.arg2)).setRewardCount(msg.arg1);
                    detail.detailAdapter.refresh();
                }
                break;
            default:
                break;
            }
        }
    }

    /** A pull on the list asks for the newest dynamics again. */
    static final class RefreshListener implements PullToRefresh.OnRefreshListener {
        private final ActivityDynamicDetail detail;

        RefreshListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onRefresh() {
            loadPage(detail, 0, true);
        }
    }

    /** The retry of a failed first load. */
    static final class RetryClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        RetryClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            // Restarts the loading animation before asking for page 0 again.
            detail.loadingProgress.showLoading();
            loadPage(detail, 0, true);
        }
    }

    /** The "more" row asks for the next page. */
    static final class MoreClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        MoreClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            // Uses pageIndex, which every call to loadPage updates.
            loadPage(detail, detail.pageIndex + 1, false);
        }
    }

    /** Opens a dynamic's detail; its answer (request 61441) says what changed. */
    static void openDetail(ActivityDynamicDetail detail, int position, boolean comment) {
        // currentAction 0 lets onActivityResult apply the detail's answer, and onActivityResult
        // reads the position back as positionDetailed.
        detail.currentAction = 0;
        detail.pendingPosition = position;
        Intent intent = new Intent(detail, MessageDetailedImage.class);
        intent.putExtra("userDynamic", (DynamicItem) detail.detailAdapter.getDynamicList().get(position));
        intent.putExtra("positionDetailed", position);
        intent.putExtra("comment", comment);
        detail.startActivityForResult(intent, 61441);
    }

    /**
     * A row tap opens the detail with the comment flag off.
     */
    static final class DynamicItemClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        DynamicItemClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            openDetail(detail, (Integer) v.getTag(), false);
        }
    }

    /**
     * Same as a row tap, but opens the detail with the comment flag on.
     */
    static final class CommentClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        CommentClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            openDetail(detail, (Integer) v.getTag(), true);
        }
    }

    /** A long press on one of the user's own dynamics offers to delete it. */
    static final class DynamicItemLongClickListener implements View.OnLongClickListener {
        private final ActivityDynamicDetail detail;

        DynamicItemLongClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public boolean onLongClick(View v) {
            DynamicItem news = (DynamicItem) detail.detailAdapter.getDynamicList().get((Integer) v.getTag());
            // Returning false for other users' dynamics leaves the long press unconsumed; only the
            // user's own dynamics get the delete menu.
            if (news.getUserId() != UserSession.getInstance().getUserId()) {
                return false;
            }
            showPhotoOperation(detail, news);
            return true;
        }
    }

    /** The delete menu's action asks to confirm; its cancel closes it. */
    static final class PhotoDeleteListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        PhotoDeleteListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            // The menu closes on any tap; only the op_action view leads on to confirmation.
            detail.popLayoutHelper.dismiss();
            if (v.getId() == R.id.op_action) {
                showDeleteDialog(detail, detail.handler);
            }
        }
    }

    /** Deletes the chosen dynamic; the answer comes as 10006003. */
    static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final ActivityDynamicDetail detail;

        /**
         * The handler argument is not kept.
         */
        DeleteConfirmListener(ActivityDynamicDetail detail, Handler handler) {
            this.detail = detail;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (detail.selectedDynamic != null) {
                // Sends the news id and the current row of the dynamic; the 10006003 answer then
                // removes it by equality.
                CommentList request = RankService.getInstance().deleteDynamic(detail.selectedDynamic.getNewsId(),
                        detail.detailAdapter.getDynamicList().indexOf(detail.selectedDynamic));
                if (request != null) {
                    detail.requestManager.addRequest(request);
                }
            }
        }
    }

    /**
     * Only dismisses the dialog.
     */
    static final class DeleteCancelListener implements DialogInterface.OnClickListener {
        DeleteCancelListener(ActivityDynamicDetail detail) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** A tap on a dynamic's picture shows it full size. */
    static final class PhotoClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        PhotoClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            DynamicItem news = (DynamicItem) detail.detailAdapter.getDynamicList().get((Integer) v.getTag());
            Photo photo = new Photo();
            // The 1280 picture is preferred, with the 720 one as the fallback when it is null, and
            // the 272 one is the thumbnail. The viewer gets a one-photo list starting at 0.
            photo.setPhotoUrl(news.getImageUrl1280() != null ? news.getImageUrl1280() : news.getImageUrl720());
            photo.setThumbUrl(news.getImageUrl272());
            ArrayList<Photo> photos = new ArrayList<Photo>();
            photos.add(photo);
            Intent intent = new Intent(detail, NewPhotoViewer.class);
            intent.putExtra("photos", photos);
            intent.putExtra("viewStart", 0);
            detail.startActivity(intent);
        }
    }

    /** Rewarding a dynamic: a guest is sent to log in; anyone else picks how many rewards. */
    static final class RewardClickListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        RewardClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            // The row and dynamic are recorded before the guest check. A guest is sent to
            // UserLogin, which is loaded by name; a missing class is only printed.
            int position = (Integer) v.getTag();
            detail.selectedDynamic = (DynamicItem) detail.detailAdapter.getDynamicList().get(position);
            detail.pendingPosition = position;
            if (UserSession.getInstance().isGuest()) {
                try {
                    detail.startActivity(new Intent(detail, Class.forName("com.galmeto.meshow.account.UserLogin")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
            createPopMenu(detail);
        }
    }

    /** The reward menu's confirm: gives the picked number of rewards (the first when none is picked). */
    static final class PopConfirmListener implements View.OnClickListener {
        private final ActivityDynamicDetail detail;

        PopConfirmListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View v) {
            // Nothing is sent when no dynamic is chosen or no amounts are known.
            if (detail.selectedDynamic == null || detail.rewardCounts.length == 0) {
                return;
            }
            // The index must fall inside rewardCounts, and its entry must parse as a long, or
            // parseLong throws.
            int index = detail.optionPicker != null ? detail.optionPicker.getValue() : 0;
            CommentList request = RankService.getInstance().rewardDynamic(detail.selectedDynamic.getUserId(),
                    detail.selectedDynamic.getNewsId(), Long.parseLong(detail.rewardCounts[index]), detail.pendingPosition);
            if (request != null) {
                detail.requestManager.addRequest(request);
            }
        }
    }

    /**
     * Does nothing on a tap.
     */
    static final class PopCancelListener implements View.OnClickListener {
        PopCancelListener(ActivityDynamicDetail detail) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** "Give money" of the not-enough-money dialog opens the recharge. */
    static final class RechargeClickListener implements DialogInterface.OnClickListener {
        private final ActivityDynamicDetail detail;

        RechargeClickListener(ActivityDynamicDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the payment methods with 0 as the second argument.
            CommonUtil.openPaymentMethods(detail, 0);
        }
    }

    /**
     * Cancelling only dismisses the dialog.
     */
    static final class MoneyDialogCancelListener implements DialogInterface.OnCancelListener {
        MoneyDialogCancelListener(ActivityDynamicDetail detail) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }
}
