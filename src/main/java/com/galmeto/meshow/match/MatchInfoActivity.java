/*
 * Shows one match's details, its ranking list inside a scroll view, and a sign-up button. onCreate
 * reads the matchId extra and sets up the views, rank adapter and image loader, then loadMatchInfo
 * starts a background task. Its reply in onMessage stores the match's plays and status and calls
 * loadRankList, whose reply fills rankEntries and redraws through refreshRankView. A third reply
 * type sets the sign-up button, and other error codes lead scheduleRetry to start another
 * background check while its budget lasts. Replies are ignored while paused, and a lock plus the
 * destroyed flag keep measureListHeight off the list once onDestroy has released it.
 */
package com.galmeto.meshow.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.family.MyScrollView;
import com.galmeto.meshow.family.MyScrollView.ScrollListener;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.room.poplayout.ConfirmPopLayout;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.model.GiftPack;
import com.galmeto.meshow.room.model.GuestInfo;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoActivity extends Activity implements MessageListener {
    final String logTag = MatchInfoActivity.class.getSimpleName();
    /**
     * Target size for fetched match pictures, computed in onCreate from the screen width; both are
     * zero until then.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    private String trackingKey;
    /**
     * What-codes for uiHandler; onDestroy removes each of these six, so any new code must be added
     * there too.
     */
    private final int msgMatchInfo = 2;
    private final int msgRankList = 3;
    private final int msgSignedState = 4;
    private final int msgError = 5;
    private final int msgLoadMore = 6;
    private final int msgDone = 7;
    /**
     * onResume scrolls the scroll view back to this offset.
     */
    public int scrollOffset = 0;
    /**
     * -1 means no id was passed in. Detail replies whose string argument parses to a different id
     * are dropped.
     */
    long matchId = -1;
    GiftPack matchSpecInfo = null;
    RotateAnimation refreshAnimation = null;
    /**
     * True while a user-started refresh runs: loading messages are skipped, errors show as toasts
     * instead of error screens, and the sign-up state from the reply is not applied.
     */
    Boolean manualRefresh = false;
    /**
     * During a manual refresh, the first successful rank reply only sets this flag and does not
     * redraw; later replies redraw.
     */
    Boolean rankRequestedOnce = false;
    ArrayList matchList = new ArrayList();
    private ArrayList rankEntries = new ArrayList();
    private boolean resumed = true;
    /**
     * Guards rankAdapter and rankList between measureListHeight and onDestroy.
     */
    private Object lock = new Object();
    /**
     * Retry budget: scheduleRetry starts a task while the value before decrement is 0 or more, so
     * starting from 5 up to six tasks run. A settled sign-up reply resets it to 5.
     */
    private int retryCount = 5;
    private final int statusNotStarted = 0;
    private final int statusSignUpOpen = 1;
    /**
     * Starts from the launching intent and is replaced by the detail reply's sortIndex when that
     * is 0 or more. A value of -1, like 0, hides the button.
     */
    private int signUpStatus = -1;
    /**
     * Set when request code 1 returns result code 0; the next onResume then skips
     * updateSignUpButton once and clears this flag.
     */
    private boolean signUpResultOk = false;
    /**
     * When set, the next updateSignUpButton call for a signed-in user shows an enabled sign-up
     * button without consulting the session, then clears the flag.
     */
    boolean forceSignUpState = false;
    private final int statusSignUp = 1;
    boolean busy;
    PopLayoutHelper popupLayout;
    ViewGroup.LayoutParams listLayoutParams;
    CommentRequest requestHelper = new CommentRequest();
    ImageLoader imageLoader;
    private ImageConfig imageCache;

    TextView matchNameText;
    private Button signUpButton;
    View matchInfoView;
    ImageView matchPicView;
    TextView matchInfoText;
    ImageView viewMoreIcon;
    TextView viewMoreText;
    ListView rankList;
    ProgressBar loadingProgress;
    TextView loadingInfo;
    private TextView titleText;
    private ProgressBar myMatchProgress;
    private ImageView emptyView;
    private View viewMoreLayout;
    RankAdapter rankAdapter;
    Handler uiHandler;
    /**
     * Set at the start of onDestroy; measureListHeight checks it before and inside each locked
     * block.
     */
    private boolean destroyed;

    // Sums the measured item heights and gives the list that height.
    public final void measureListHeight() {
        // This quick exit runs without the lock; the check is repeated inside because onDestroy
        // may set the flag in between.
        if (destroyed) {
            return;
        }
        int totalHeight = 0;
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            if (rankAdapter != null && rankList != null) {
                // Each row is built fresh with no recycled view and measured with both dimensions
                // unspecified, so the cost grows with the adapter's count.
                for (int i = 0; i < rankAdapter.getCount(); i++) {
                    View listItem = rankAdapter.getView(i, null, rankList);
                    listItem.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                            android.view.View.MeasureSpec.UNSPECIFIED);
                    Logger.verbose(this.logTag, "measureitem" + i + "  " + listItem.getMeasuredHeight());
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }
        // The lock is released between summing and applying, so the adapter and list are checked
        // again before the height is set. For example, three rows of 60 px give a height of 180.
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            if (rankAdapter == null || rankList == null) {
                return;
            }
            listLayoutParams = rankList.getLayoutParams();
            listLayoutParams.height = totalHeight;
        }
    }
    private ScrollListener scrollListener = new MatchScrollListener(this);

    /**
     * Entry point for a user refresh. With network, it sets manualRefresh so loading screens are
     * skipped and errors become toasts, then reloads the details, which chain into the rank list
     * on success.
     */
    static void refreshManually(MatchInfoActivity activity) {
        if (AppUtils.getNetworkState(activity) == 0) {
            AppUtils.showToast(activity, R.string.kk_error_no_network);
        } else {
            activity.manualRefresh = true;
            activity.loadMatchInfo();
        }
    }

    /**
     * MatchRankActivity reads this extra as a GuestInfo and cannot start without it.
     */
    static void openMatchRank(MatchInfoActivity activity, GuestInfo playInfo) {
        Intent intent = new Intent(activity, MatchRankActivity.class);
        intent.putExtra("matchPlayInfo", playInfo);
        activity.startActivity(intent);
    }

    /**
     * Needs popupLayout, which onCreate creates over the root layout; the popup carries separate
     * OK and cancel listeners.
     */
    static void showConfirmPopup(MatchInfoActivity activity) {
        ConfirmPopLayout popup = new ConfirmPopLayout(activity);
        popup.setPositiveListener(new PopupOkListener(activity));
        popup.setNegativeListener(new PopupCancelListener(activity));
        activity.popupLayout.setPopView(popup);
        activity.popupLayout.show();
    }

    /**
     * The flag takes effect on the next updateSignUpButton call, for example from onResume.
     */
    static boolean markForceSignUpState(MatchInfoActivity activity) {
        activity.forceSignUpState = true;
        return true;
    }

    /**
     * While paused, every reply is dropped rather than held for later. Each of the three handled
     * types treats rc 0 as success.
     */
    @Override
    public final void onMessage(MessageEvent event) {
        int rc = event.getRc();
        Logger.debug(logTag, "onMsg->" + event.getType());
        Logger.debug(logTag, "Rc->" + rc);
        if (resumed) {
            switch (event.getType()) {
                case 10002026:

                    if (rc == 0) {
                        matchInfoLoaded = true;
                        // stringArg must hold the match id as a decimal int. A reply for any
                        // other match is dropped.
                        if (Integer.parseInt(event.getStringArg()) != matchId) {
                            Logger.debug(logTag, "matchId is not correct");
                            return;
                        }

                        // The match detail parser puts the plays in items and the match state in sortIndex.
                        matchSpecInfo = (GiftPack) event.getData();

                        // A reply without plays stops here, so the rank list is never requested
                        // for it.
                        if (matchSpecInfo.getItems() == null) {
                            Logger.debug(logTag, "mMatchSpecInfo.getMatchList() is null");
                            return;
                        }

                        // During a manual refresh the shown sign-up state is left alone; otherwise
                        // a status of 0 or more from the reply replaces the intent's value.
                        if (!manualRefresh) {
                            if (matchSpecInfo.getSortIndex() >= 0) {
                                signUpStatus = matchSpecInfo.getSortIndex();
                                updateSignUpButton();
                            }
                        }

                        // matchList is cleared and refilled in place; a null list leaves the old
                        // contents.
                        ArrayList list = matchSpecInfo.getItems();
                        if (list != null) {
                            matchList.clear();
                            matchList.addAll(list);
                        }

                        // The rank list is fetched only after details succeed, since
                        // refreshRankView needs both lists.
                        loadRankList();
                        if (!manualRefresh) {
                            uiHandler.sendEmptyMessage(msgSignedState);
                        }
                    } else {
                        // On first load the user sees an error screen, and during a manual refresh
                        // just a toast; either way the manual flag ends here.
                        matchInfoLoaded = false;
                        Logger.error(logTag, "get MatchSpecInfo error->" + rc);
                        int resId = ErrorCodes.getErrorResId(rc);
                        if (!manualRefresh) {
                            sendErrorMessage(resId);
                        } else {
                            AppUtils.showToast(this, resId);
                        }
                        manualRefresh = false;
                    }

                    break;
                case 10002027:
                    // Only replies whose string argument parses to 0 and whose extra value parses
                    // to 10 are handled; others are ignored. Both values must be decimal integers,
                    // because Integer.parseInt throws on anything else.
                    if (event.getStringArg() != null && event.getExtraValue() != null && Integer.parseInt(event.getStringArg()) == 0 &&
                            Integer.parseInt(event.getExtraValue()) == 10) {
                        if (rc == 0) {
                            rankLoaded = true;
                            rankPosition = event.getIntArg();
                            // Entries are copied into rankEntries and the event's list is then
                            // emptied.
                            ArrayList list = (ArrayList) event.getData();
                            if (list != null) {
                                rankEntries.clear();
                                rankEntries.addAll(list);
                                list.clear();
                            }

                            Logger.verbose(logTag, "get match ranklist size = " + rankEntries.size());
                            if (manualRefresh && !rankRequestedOnce) {
                                rankRequestedOnce = true;
                            } else {
                                refreshRankView();
                            }
                        } else {
                            rankLoaded = false;
                            Logger.error(logTag, "get ranklist error->" + rc);
                            int resId = ErrorCodes.getErrorResId(rc);
                            if (!manualRefresh) {
                                sendErrorMessage(resId);
                            } else {
                                AppUtils.showToast(this, resId);
                            }
                            manualRefresh = false;
                        }
                    }
                    break;

                case 10002028:
                    if (rc == 0) {

                        // An int argument of 1 shows a disabled signed-up button; any other value
                        // shows an enabled sign-up button.
                        if (event.getIntArg() == 1) {
                            signUpButton.setVisibility(View.VISIBLE);
                            signUpButton.setText(R.string.match_signed_up);
                            signUpButton.setEnabled(false);
                        } else {
                            signUpButton.setVisibility(View.VISIBLE);
                            signUpButton.setText(R.string.match_sign_up);
                            signUpButton.setEnabled(true);
                        }

                        // A settled reply restores the budget for the next run of failures.
                        retryCount = 5;
                    } else if (rc == 2280005 ||
                            rc == 2280006) {
                        signUpButton.setVisibility(View.GONE);
                        retryCount = 5;
                    } else {
                        scheduleRetry();
                    }

                    break;

                default:
                    break;
            }
        }

    }


    boolean matchInfoLoaded;
    boolean rankLoaded;
    private int rankPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == 0) {
                    signUpResultOk = true;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Maps signUpStatus to the button. A status of 0 or -1 hides it. A status of 1 shows an
     * enabled sign-up button for guests or when forced, a disabled signed-up button if the session
     * lists this match, and otherwise hides it and schedules a retry. Any other value leaves the
     * button as it is.
     */
    private void updateSignUpButton() {
        if (signUpStatus == statusNotStarted ||
                signUpStatus == -1) {
            signUpButton.setVisibility(View.GONE);
        } else if (signUpStatus == statusSignUp) {
            if (UserSession.getInstance().isGuest()) {
                signUpButton.setVisibility(View.VISIBLE);
                signUpButton.setText(R.string.match_sign_up);
                signUpButton.setEnabled(true);
            } else {
                if (forceSignUpState) {
                    signUpButton.setVisibility(View.VISIBLE);
                    signUpButton.setText(R.string.match_sign_up);
                    signUpButton.setEnabled(true);
                    forceSignUpState = false;
                } else {
                    List matches = UserSession.getInstance().getSignedUpMatchIds();

                    // contains boxes the long id as a Long, so it matches only if the session list
                    // holds Long values.
                    if (matches != null && matches.contains(matchId)) {
                        signUpButton.setVisibility(View.VISIBLE);
                        signUpButton.setText(R.string.match_signed_up);
                        signUpButton.setEnabled(false);
                        // No other branch here resets this background, so it stays once set.
                        signUpButton.setBackgroundResource(R.drawable.kk_title_bt_p);
                    } else {
                        signUpButton.setVisibility(View.GONE);
                        scheduleRetry();
                    }
                }
            }
        }
    }

    /**
     * dispatchMessage runs the handler at once on the calling thread, unlike sendLoadingMessage,
     * which queues.
     */
    private void sendErrorMessage(int resId) {
        Message msg = uiHandler.obtainMessage(msgError);
        msg.arg1 = resId;
        uiHandler.dispatchMessage(msg);
    }

    /**
     * Without network it returns before touching the budget. Otherwise the decrement happens even
     * when no task starts, so the count keeps falling past -1.
     */
    private void scheduleRetry() {
        if (AppUtils.getNetworkState(this) == 0) {
            return;
        }
        if (retryCount-- >= 0) {
            Thread myThread = new Thread(new SignUpRetryTask(this));
            myThread.start();
        }
    }


    /**
     * Without network it posts an error immediately. Otherwise, outside a manual refresh, it
     * queues the msgRankList loading message, then starts MatchInfoTask on a new thread.
     */
    final void loadMatchInfo() {
        if (AppUtils.getNetworkState(this) == 0) {
            sendErrorMessage(R.string.kk_error_no_network);
        } else {
            if (!manualRefresh) {
                sendLoadingMessage(msgRankList);
            }
            new Thread(new MatchInfoTask(this)).start();
        }
    }

    /**
     * Same shape as loadMatchInfo, using msgLoadMore and RankListTask.
     */
    final void loadRankList() {
        if (AppUtils.getNetworkState(this) == 0) {
            sendErrorMessage(R.string.kk_error_no_network);
        } else {
            if (!manualRefresh) {
                sendLoadingMessage(msgLoadMore);
            }
            new Thread(new RankListTask(this)).start();
        }
    }

    /**
     * Hands both lists to the adapter only when there are plays and the position is not -1, then
     * posts rankUpdater with no delay. The empty image shows exactly when there are no entries and
     * a single play: 0 entries with 1 play shows it, and 0 entries with 2 plays hides it.
     */
    final void refreshRankView() {

        if (matchList != null && matchList.size() > 0 && rankEntries != null) {
            if (rankPosition != -1) {
                rankAdapter.setData(matchList, rankEntries, rankPosition);
                delayHandler.postDelayed(rankUpdater, 0);

            }
        }
        if (rankEntries.size() == 0 && matchList.size() == 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Queues the message with the loading text resource in arg1.
     */
    private void sendLoadingMessage(int msgId) {
        Message msg = uiHandler.obtainMessage(msgId);
        msg.arg1 = R.string.getting_rooms;
        uiHandler.sendMessage(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_match_info);
        trackingKey = MessageCenter.getInstance().register(this);

        Intent intent = getIntent();
        matchId = intent.getLongExtra("matchId", -1);
        // finish() only marks the activity to close; the setup below still runs.
        if (matchId == -1) {
            finish();
        }

        // Initial sign-up state from the launcher; the detail reply may replace it.
        signUpStatus = intent.getIntExtra("signUpStatus", -1);

        findViewById(R.id.left_bt).setOnClickListener(new NavBackClickListener(this));

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.kk_menu_match_info);

        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollListener(scrollListener);

        myMatchProgress = (ProgressBar) findViewById(R.id.get_my_match_pb);
        myMatchProgress.setVisibility(View.INVISIBLE);

        emptyView = (ImageView) findViewById(R.id.none);
        signUpButton = (Button) findViewById(R.id.right_bt);
        signUpButton.setOnClickListener(new SignUpClickListener(this));

        matchNameText = (TextView) findViewById(R.id.match_name);

        matchInfoView = findViewById(R.id.match_info_view);
        matchPicView = (ImageView) findViewById(R.id.match_info_pic);
        matchInfoText = (TextView) findViewById(R.id.match_info_text);
        viewMoreText = (TextView) findViewById(R.id.view_move);
        viewMoreLayout = findViewById(R.id.match_viewmore);
        viewMoreIcon = (ImageView) findViewById(R.id.view_move_icon);

        rankList = (ListView) findViewById(R.id.listview);
        rankList.setFocusable(false);
        loadingProgress = (ProgressBar) findViewById(R.id.loding_progress);
        loadingInfo = (TextView) findViewById(R.id.loading_info);

        findViewById(R.id.match_info_root);
        rankAdapter = new RankAdapter(this, rankList);
        rankList.setAdapter(rankAdapter);
        if (Build.VERSION.SDK_INT >= 11) {
            rankList.setMotionEventSplittingEnabled(false);
        }
        rankAdapter.setOnHeaderClickListener(onHeaderClick);
        rankAdapter.setOnItemClickListener(onItemClick);
        rankAdapter.setOnFooterClickListener(onFooterClick);
        rankAdapter.setOnEmptyClickListener(onEmptyClick);

        viewMoreLayout.setOnClickListener(onViewMoreClick);
        viewMoreLayout.setFocusable(false);

        matchPicView.setOnClickListener(onViewMoreClick);
        matchInfoText.setOnClickListener(onViewMoreClick);

        // rankUpdater must exist before refreshRankView posts it, and uiHandler before any load
        // sends messages, so both are created above loadMatchInfo.
        rankUpdater = new DelayRunnable(this);
        View testLayout = findViewById(R.id.match_info_root);
        popupLayout = new PopLayoutHelper(testLayout);

        // A full turn about the view's own center (pivot type 1 with 0.5 on each axis), lasting
        // 700 ms at constant speed.
        this.refreshAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.refreshAnimation.setDuration(700L);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        uiHandler = new MatchInfoHandler(this);

        // Width is the screen width minus 28 dp rounded to pixels, and height keeps a fixed
        // width-to-height ratio of about 2.61. For example, 720 px at density 2 gives 720 - 56 =
        // 664 wide and 254 high.
        imageWidth = AppState.screenWidth - (int) (28 * AppState.density + 0.5f);
        imageHeight = (int) ((float) imageWidth / 2.608695652173913);

        imageCache = new ImageConfig("picture");
        imageCache.cacheDir = ImageCacheFactory.getCacheDir(this);
        imageLoader = new ImageFetcher(this, imageWidth, imageHeight);
        imageLoader.setImageCache(ImageLoadListeners.createCache(this, imageCache));

        imageLoader.setLoadingImage(R.drawable.kk_match_default_bg);

        // The first load starts only after every view, handler and loader exists.
        loadMatchInfo();

    }

    /**
     * Unregisters first, then sets destroyed before taking the lock so measureListHeight backs
     * out. Under the lock it detaches and releases the adapter. It then cancels the posted updater
     * and all six handler codes, clears cached images, and empties the lists and queued requests.
     */
    @Override
    protected void onDestroy() {
        MessageCenter.getInstance().unregister(trackingKey);
        trackingKey = null;

        destroyed = true;
        synchronized (lock) {
            if (rankList != null) {
                rankList.setAdapter(null);
            }

            rankList = null;
            if (rankAdapter != null) {
                rankAdapter.release();
            }
            rankAdapter = null;
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacks(rankUpdater);
        }
        listLayoutParams = null;
        imageLoader.getImageCache().clearCache();
        imageLoader = null;

        if (uiHandler != null) {
            uiHandler.removeMessages(msgMatchInfo);
            uiHandler.removeMessages(msgRankList);
            uiHandler.removeMessages(msgSignedState);
            uiHandler.removeMessages(msgError);
            uiHandler.removeMessages(msgLoadMore);
            uiHandler.removeMessages(msgDone);
            uiHandler = null;
        }

        if (matchSpecInfo != null) {
            matchSpecInfo.clear();
        }

        if (matchList != null) {
            matchList.clear();
        }
        if (rankEntries != null) {
            rankEntries.clear();
        }
        requestHelper.clear();

        super.onDestroy();
    }


    MyScrollView scrollView;
    private Runnable rankUpdater;

    @Override
    protected void onPause() {
        // With resumed false, onMessage ignores replies until onResume.
        resumed = false;

        super.onPause();
    }

    /**
     * Restores the saved scroll offset and re-evaluates the sign-up button, except right after a
     * result flagged by onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        scrollView.smoothScrollTo(0, scrollOffset);
        if (!signUpResultOk) {
            updateSignUpButton();
        } else {
            signUpResultOk = false;
        }
        AppUtils.onResume(this);
    }


    /**
     * Runs rankUpdater when refreshRankView posts it; onDestroy removes that callback.
     */
    @SuppressLint("HandlerLeak")
    Handler delayHandler = new DelayHandler(this);

    private View.OnClickListener onHeaderClick = new HeaderClickListener(this);

    private View.OnClickListener onItemClick = new ItemClickListener(this);
    private View.OnClickListener onFooterClick = new FooterClickListener(this);
    private View.OnClickListener onEmptyClick = new EmptyClickListener(this);

    private View.OnClickListener onViewMoreClick = new ViewMoreClickListener(this);

}
