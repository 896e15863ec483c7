/*
 * Shows a room's star ranking for the room user id passed in the launching Intent. onCreate builds
 * the image loader, list and loading view, then loadStarRank queues a RankService request on a
 * CommentRequest when a network is present. The result comes back through MessageCenter to
 * onMessage, which copies it into giftList and asks RankHandler to show the list, or shows an
 * empty or error message. Loading, list and error states are switched through the handler with
 * three message codes. onDestroy unregisters, drops pending handler messages and clears queued
 * requests.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.R;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageWorker;

import java.util.ArrayList;

public class RoomStarRankActivity extends Activity implements MessageListener {

    static final String TAG = RoomStarRankActivity.class.getSimpleName();

    ListView starListView;
    ProgressBar loadingProgress;
    TextView loadingInfo;
    View loadingView;
    ArrayList giftList;
    private StarRankAdapter starAdapter;
    private String msgToken;
    private long roomUserId;
    private Handler handler;
    ImageWorker imageLoader;
    private ImageConfig imageCache;
    /**
     * Handler message codes 1, 2 and 3, which are also removed from the queue in onDestroy.
     */
    private final int messageLoading = 1;
    private final int messageShowList = messageLoading + 1;
    private final int messageError = messageShowList + 1;
    private final int index0 = 0;
    private final int index1 = index0 + 1;
    private final int index2 = index1 + 1;
    private final int index3 = index2 + 1;
    private final int index4 = index3 + 1;
    private final int index5 = index4 + 1;
    private CommentRequest requestTask = new CommentRequest();

    /**
     * Always sends an error message with the string id in arg1. dispatchMessage runs the handler
     * at once on the calling thread instead of queueing, so removeMessages never affects it.
     */
    private void sendHandlerMessage(int resId) {
        Message msg = handler.obtainMessage(messageError);
        msg.what = messageError;
        msg.arg1 = resId;
        handler.dispatchMessage(msg);
    }

    final void loadStarRank() {
        // Only values above zero count as a connection; anything else shows the no-network error
        // without sending a request.
        final int networkType = AppUtils.getNetworkType(this);
        if (networkType > 0) {
            Message loadingMsg = handler.obtainMessage(messageLoading);
            loadingMsg.arg1 = R.string.kk_room_star_rank_loading;
            // The loading message is queued before the request is added, so the loading state
            // shows first.
            handler.sendMessage(loadingMsg);
            CommentList roomStar = RankService.getInstance().getRoomStarRank(roomUserId);
            requestTask.addTask(roomStar);
        } else {
            sendHandlerMessage(R.string.kk_error_no_network);
        }
    }

    @Override
    public final void onMessage(MessageEvent msg) {
        // Result code 30001005 on any message type shows the invalid-token alert, but only while
        // the activity is not finishing.
        if (msg.getRc() == 30001005) {
            if (!isFinishing()) {
                AppUtils.showAlertDialog(this, getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), true);
            }
        } else {
            // Only this message type is handled, and a result code of 0 means the data is a list.
            if (msg.getType() == 10005025) {
                final int nMsg = msg.getRc();
                if (nMsg == 0) {
                    final ArrayList list = (ArrayList) msg.getData();
                    if (list != null && list.size() > 0) {
                        // Copies the entries and then empties the incoming list. An empty or null
                        // result leaves the previous entries in place.
                        giftList.clear();
                        giftList.addAll(list);
                        list.clear();
                    }

                    if (giftList != null && giftList.size() > 0) {
                        handler.sendEmptyMessage(messageShowList);
                    } else {
                        // With no entries, the loading view stays up with its text set to the
                        // "none" message and the progress bar hidden.
                        starListView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                        loadingInfo.setVisibility(View.VISIBLE);
                        loadingInfo.setText(R.string.kk_room_week_start_rank_none);
                    }
                } else {
                    Logger.error(TAG, "load mGiftList error->" + nMsg);
                    // Any nonzero result code is turned into a string id through ErrorCodes.
                    sendHandlerMessage(ErrorCodes.getErrorStringId(nMsg));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_star_rank);
        msgToken = MessageCenter.getInstance().register(this);
        ((TextView) findViewById(R.id.kk_title_text))
                .setText(R.string.kk_room_week_start_rank_title);

        ImageView bt = (ImageView) findViewById(R.id.left_bt);
        bt.setImageResource(R.drawable.kk_title_back);
        bt.setOnClickListener(new BackClickListener(this));

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        final Intent intent = getIntent();
        // A missing extra gives -1 and throws, so the activity needs a non-negative id; 0 is
        // accepted.
        roomUserId = intent
                .getLongExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", -1L);
        if (roomUserId < 0)
            throw new NullPointerException();


        imageLoader = new ImageFetcher(this,
                (int) (50.0F * AppState.density));
        imageCache = new ImageConfig("picture");
        imageCache.cache = ImageCacheFactory.create(this);
        imageLoader.setImageCache(ImageLoadListeners.create(this, imageCache));

        giftList = new ArrayList();
        starListView = (ListView) findViewById(R.id.room_star_list);
        starAdapter = new StarRankAdapter(this);
        starListView.setAdapter(starAdapter);
        starListView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
        loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
        // The handler must exist before loadStarRank, which posts to it at once.
        handler = new RankHandler(this);
        
        loadStarRank();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMessage, which would otherwise touch the views nulled below.
        MessageCenter.getInstance().unregister(msgToken);
        msgToken = null;
        if (starListView != null)
            starListView.setAdapter(null);
        giftList.clear();
        giftList = null;
        starListView = null;
        starAdapter = null;
        loadingView = null;
        loadingProgress = null;
        loadingInfo = null;
        if (handler != null) {
            handler.removeMessages(messageLoading);
            handler.removeMessages(messageError);
            handler.removeMessages(messageShowList);
            handler = null;
        }

        // Drops any requests still queued, so no result arrives after teardown.
        requestTask.clearTasks();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The 2000 event is broadcast only when the pause is not caused by finishing.
        if (!isFinishing()) {
            MessageEvent msg = new MessageEvent(
                    2000, 0, 0, null, null, null);
            MessageCenter.getInstance().sendMessage(msg);
        }
    }

}
