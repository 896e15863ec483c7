/*
 * Shows a paged list of matches with a title bar whose right button can be replaced by an animated
 * news flag. onCreate wires the views, adapter and progress bar and calls loadMatches, which
 * queues a list request through the request helper. Replies come back through onMessage from the
 * message center, which turns the list reply into a message for uiHandler with code 22 or 23, and
 * passes a count event to updateNewFlag. onResume re-checks the session's news count each time.
 * onDestroy pairs the registration made in onCreate and clears the adapter, list and pending
 * requests.
 */
package com.galmeto.meshow.match;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

public class ActivityMatch extends ListActivity implements MessageListener {
    private final String logTag = ActivityMatch.class.getSimpleName();

    /**
     * What-codes sent to uiHandler for a list reply; on success the reply's int argument travels
     * in arg2 and its data in obj, with arg1 fixed at 0.
     */
    private final int successWhat = 22;
    private final int failureWhat = 23;
    /**
     * Key from the message center registration; it stays null if setContentView throws before
     * registering, which is why onDestroy checks it.
     */
    private String trackingKey;
    private CommentRequest requestHelper = new CommentRequest();
    private ImageView newsFlagView;
    private ImageView newFlagView;
    private ImageView rightButton;
    private ListView listView;
    MatchAdapter adapter;
    AnimProgressBar progressBar;
    AnimationDrawable loadingAnimation;
    /**
     * Page passed to the list request; it is zero until assigned.
     */
    private int pageIndex;

    /**
     * Shows the loading state first, then either reports no network (state 0) or queues a request
     * for ten matches of pageIndex. With no network, the retryable failure message replaces the
     * spinner only when the list is still empty, so rows already loaded stay visible; the toast
     * shows either way.
     */
    final void loadMatches() {
        progressBar.showLoading();
        if (AppUtils.getNetworkState(this) == 0) {
            if (adapter.getCount() <= 0) {
                showLoadingMessage(R.string.kk_load_failed);
            }
            AppUtils.showToast(this, R.string.kk_error_no_network);
        }else {
            CommentList commentList = RankService.getInstance().createMatchListRequest(pageIndex, 10);
            // A null request queues nothing, and nothing here takes the progress bar out of its
            // loading state.
            if (commentList != null) {
                requestHelper.addRequest(commentList);
            }
        }
    }

    /**
     * Shows the news flag in place of the right button only for a signed-in user with news notices
     * enabled and a positive count; otherwise it restores the button. For example, a count of 3
     * for a logged-in user shows the flag, and a count of 0 hides it. The visibility checks make
     * repeated calls with an unchanged state do no work.
     */
    private void updateNewFlag(int newFlag) {

        if (!UserSession.getInstance().isGuest() && newFlag > 0 && UserSession.getInstance().isNewsNoticeEnabled()) {

            if (newsFlagView.getVisibility() != View.VISIBLE) {
                newsFlagView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                newsFlagView.post(new LoadRunnable(this));
            }

        } else {
            if (newsFlagView.getVisibility() == View.VISIBLE) {
                newsFlagView.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                // Stops the drawable taken from the flag in onCreate; this is reached only when
                // the flag was showing.
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Puts a message in place of the spinner and makes ShowLoadingRunnable the retry action.
     */
    public final void showLoadingMessage(final int msgId) {

        progressBar.showMessage(msgId);
        progressBar.setRetryAction(new ShowLoadingRunnable(this));

    }


    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new UiHandler(this);


    /**
     * A reply with rc 0 becomes a success message carrying the reply's int argument and data, and
     * any other rc becomes a bare failure message; the count event goes straight to updateNewFlag.
     */
    @Override
    public final void onMessage(MessageEvent event) {
        Logger.debug(logTag, "onMsg->" + event.getType());
        final int rc = event.getRc();
        int what = event.getType();
        Logger.debug(logTag, "rc->" + rc);
        switch (what) {
            case 10002025:
                if (rc == 0) {

                    Message msg = uiHandler.obtainMessage(successWhat, 0, event.getIntArg(), event.getData());
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = uiHandler.obtainMessage(failureWhat);
                    uiHandler.sendMessage(msg);
                }
                break;
            case 2007:
                updateNewFlag(event.getIntArg());
                break;
        }

    }


    /**
     * All setup sits in one try block, so an exception partway leaves later fields null; onDestroy
     * null-checks the key, adapter and list for that reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.kk_match_site);
            trackingKey = MessageCenter.getInstance().register(this);

            ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.match_title_msg);
            findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

            ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new LeftClickListener(this));

            this.rightButton = (ImageView) findViewById(R.id.right_bt);
            this.rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new RightClickListener(this));

            this.newsFlagView = (ImageView) findViewById(R.id.news_flag);
            this.newFlagView = (ImageView) findViewById(R.id.new_flag);
            // The flag's drawable must be an AnimationDrawable; otherwise the cast throws and the
            // catch below swallows it.
            loadingAnimation = ((AnimationDrawable) this.newsFlagView.getDrawable());
            newsFlagView.setOnClickListener(new NewsFlagClickListener(this));

            adapter = new MatchAdapter(this);
            this.listView = (ListView) findViewById(android.R.id.list);
            this.listView.setAdapter(adapter);
            // Disables splitting touches between rows so two items cannot be pressed at once; the
            // method exists from API 11 only.
            if (Build.VERSION.SDK_INT >= 11) {
                this.listView.setMotionEventSplittingEnabled(false);
            }

            progressBar = (AnimProgressBar) findViewById(R.id.progressbar);

            loadMatches();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters from the message center before clearing and releasing the adapter and detaching
     * it from the list, then drops queued requests before the framework teardown.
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


    /**
     * Re-reads the session's news count on every return, so the flag reflects changes made while
     * this screen was hidden, and records a resume event.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNewFlag(UserSession.getInstance().getNewsCount());
        Statistics.onEvent(StatKeys.PAGE_MATCH, StatKeys.EVENT_MATCH_RESUME);
    }

}
