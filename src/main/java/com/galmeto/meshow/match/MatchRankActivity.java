/*
 * Shows the ranking for one match play in a pull-to-refresh list. onCreate reads the required
 * GuestInfo extra into fields, builds an optional tips line from its state, interval and end time,
 * and calls loadRank, which queues a ranking request through the request helper. onMessage stamps
 * the pull header with the current time unless the state is 2, then forwards success or failure to
 * uiHandler as codes 22 and 23. A PullRefreshListener is attached to the pull view, and state 2
 * disables pulling. onDestroy unregisters and clears the adapter and pending requests.
 */
package com.galmeto.meshow.match;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.room.model.GuestInfo;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MatchRankActivity extends ListActivity implements MessageListener {

    private TextView rankingTips;
    private ListView listView;
    RankListAdapter adapter;
    AnimProgressBar progressBar;

    private PullToRefreshForMatch pullToRefresh;
    private String trackingKey;
    /**
     * Sent as the request's match id; onCreate does not read it from the intent, so it keeps its
     * default of 0 there.
     */
    int matchId;
    /**
     * Taken from the extra's roomId, following the parser note in onCreate; it goes both to the
     * adapter and to the request.
     */
    long lastTime;
    /**
     * State 2 disables pulling and the update stamp, and selects the end-of-play tips.
     */
    private int matchState;
    private int rankType;
    private String rankTitleTips;
    private String matchName;
    boolean refreshing;

    private final String logTag = MatchRankActivity.class.getSimpleName();
    CommentRequest requestHelper = new CommentRequest();
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new RankHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingKey = MessageCenter.getInstance().register(this);

        setContentView(R.layout.kk_match_ranking);

        // The extra is required; without it the next line fails.
        // The match detail parser puts a play's id in roomId, its state in level, its rise count in
        // rank, its title in nickname, its interval in gender and its end time in joinTime.
        GuestInfo info = (GuestInfo) getIntent().getSerializableExtra("matchPlayInfo");
        this.lastTime = info.getRoomId();
        this.matchState = info.getLevel();
        this.rankType = info.getRank();
        matchName = info.getNickname();

        // Tips need a nonzero end time. State 2 gives the end-of-play tips with that time; any
        // other state gives interval-plus-time tips only when the interval is nonzero. For
        // example, state 1 with interval 5 shows the interval tips, and state 1 with interval 0
        // shows nothing.
        if (info.getJoinTime() != 0) {
            if (matchState == 2 || info.getGender() == 0) {
                if (this.matchState == 2) {
                    rankTitleTips = String.format(getString(R.string.match_rank_end_title_tips),
                            AppUtils.formatTime(this, info.getJoinTime()));
                }

            } else {
                rankTitleTips = String.format(getString(R.string.match_rank_title_tips),
                        AppUtils.formatDuration(info.getGender()), AppUtils.formatTime(this, info.getJoinTime()));
            }
        }
        ((TextView) findViewById(R.id.kk_title_text)).setText(matchName);
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
        leftBt.setImageResource(R.drawable.kk_title_back);
        leftBt.setOnClickListener(new RankBackClickListener(this));

        rankingTips = (TextView) findViewById(R.id.ranking_tips);
        // A null or empty tips string hides the line entirely.
        if (TextUtils.isEmpty(this.rankTitleTips)) {
            rankingTips.setVisibility(View.GONE);
        } else {
            rankingTips.setVisibility(View.VISIBLE);
            rankingTips.setText(this.rankTitleTips);
        }

        listView = getListView();
        adapter = new RankListAdapter(this, rankType, lastTime);
        listView.setAdapter(adapter);
        // Disables splitting touches between rows; the method exists from API 11 only.
        if (Build.VERSION.SDK_INT >= 11) {
            listView.setMotionEventSplittingEnabled(false);

        }
        progressBar = (AnimProgressBar) findViewById(R.id.progressbar);


        pullToRefresh = (PullToRefreshForMatch) findViewById(R.id.pulltotefresh);
        pullToRefresh.setRefreshListener(new PullRefreshListener(this));
        if (matchState == 2) {
            pullToRefresh.disablePull();
        }


        loadRank();
    }
    /**
     * Shows the loading state, then either reports no network or queues a request for 20 entries
     * with lastTime. With no network, the retryable failure message replaces the spinner only when
     * the list is empty, and the toast shows either way. A null request queues nothing.
     */
    final void loadRank() {

        progressBar.showLoading();
        if (AppUtils.getNetworkState(this) == 0) {
            if (adapter.getCount() <= 0) {
                showProgressMessage(R.string.kk_load_failed);
            }

            AppUtils.showToast(this, R.string.kk_error_no_network);
        }else {
            CommentList commentList = RankService.getInstance().createMatchRankRequest(matchId, 20, lastTime);
            if (commentList != null) {
                requestHelper.addRequest(commentList);
            }
        }
    }

    /**
     * Puts a message in place of the spinner and makes LoadRankRunnable the retry action.
     */
    public final void showProgressMessage(final int msgId) {

        progressBar.showMessage(msgId);
        progressBar.setRetryAction(new LoadRankRunnable(this));

    }
    /**
     * Every reply of the handled type is processed, with no check on match id. rc 0 becomes code
     * 22 with the int argument in arg2 and the data in obj, and any other rc becomes code 23.
     */
    @Override
    public final void onMessage(MessageEvent event) {
        int rc = event.getRc();
        int what = event.getType();
        switch (what) {
            case 10002027:
                if (matchState != 2) {
                    // Locale.US keeps the digits ASCII; the time is formatted in the device's
                    // default time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                    String date = formatter.format(System.currentTimeMillis());
                    pullToRefresh.setSubtitle(getString(R.string.last_update, date));

                }
                if (rc == 0) {
                    Message msg = uiHandler.obtainMessage(22, 0, event.getIntArg(), event.getData());
                    uiHandler.sendMessage(msg);

                } else {
                    Message msg = uiHandler.obtainMessage(23);
                    uiHandler.sendMessage(msg);
                }
                break;

            default:
                break;
        }

    }


    /**
     * Unregisters from the message center before clearing and releasing the adapter, detaching it,
     * and dropping queued requests.
     */
    @Override
    public void onDestroy() {
        if (trackingKey != null) {
            MessageCenter.getInstance().unregister(trackingKey);
        }

        if (adapter != null) {
            adapter.clearData();
            adapter.release();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        requestHelper.clear();

        super.onDestroy();
    }

}
