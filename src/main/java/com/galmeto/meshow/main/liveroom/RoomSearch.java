/*
 * Lets the user search live rooms by text and open one from the results. onSearch hides the list,
 * shows the progress bar and enqueues the request. The result comes back through onMessage from
 * MessageCenter, which fills the adapter and posts a what code to a Handler made in onCreate; that
 * Handler switches the list, divider, progress bar and error text. A click on a result opens the
 * user's own name card, asks for confirmation first, or calls openRoom, which builds the launch
 * intent and updates AppState.currentRoomId. onCreate must run before any message arrives, since
 * it builds the views, the adapter and the Handler, and onDestroy unregisters and drops them.
 */
package com.galmeto.meshow.main.liveroom;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * 直播间搜索
 */
public class RoomSearch extends ListActivity implements MessageListener {
    /**
     * Log tag for every Logger call in this class.
     */
    private final String tag = "RoomSearch";
    /**
     * The three what codes below tell the Handler which layout to show: failure, no rooms, or a
     * filled list.
     */
    private final int failWhat = 2;
    private final int emptyWhat = 3;
    private final int successWhat = 4;

    /**
     * Created in onCreate and nulled in onDestroy after release.
     */
    private RoomSearchAdapter adapter;

    View divider;
    TextView titleText;
    EditText searchEdit;
    private Button searchButton;
    ImageView clearButton;
    ListView listView;
    ProgressBar progressBar;
    TextView errorInfo;
    private Handler handler;
    private String listenerId;

    String pendingText;
    /**
     * Collects the requests made by onSearch and is flushed in onDestroy.
     */
    RequestQueue searchCache = new RequestQueue();

    /**
     * 进入直播间
     */
    final void openRoom(RoomNode roomInfo) {

        // Passes roomId, roomMode and playState to the room. With no current room (currentRoomId
        // 0), no launch flags are set and currentRoomId stays 0; otherwise currentRoomId becomes
        // the chosen room.
        Intent intent;
        try {
            // If the room activity class can't be resolved, the trace is printed and no room is
            // opened.
            intent = AppUtils.buildRoomIntent(RoomSearch.this, roomInfo.getRoomId(), roomInfo.getRoomSource(),
                    roomInfo.getStreamType(), null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if (AppState.currentRoomId == 0) {
            intent.putExtra("roomId", roomInfo.getRoomId());
        } else {
            // Same room: REORDER_TO_FRONT brings the running room forward instead of stacking
            // another one.
            if (AppState.currentRoomId == roomInfo.getRoomId()) {
                intent.putExtra("roomId", roomInfo.getRoomId());
                AppState.currentRoomId = roomInfo.getRoomId();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (AppState.currentRoomId != roomInfo.getRoomId()) {
                // Other room: for example, with room 5 open and room 7 chosen, SINGLE_TOP is set
                // and currentRoomId becomes 7.
                intent.putExtra("roomId", roomInfo.getRoomId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppState.currentRoomId = roomInfo.getRoomId();
            }
        }
        // Set in every branch, so the room always gets the mode and play state from the search
        // result.
        intent.putExtra("roomMode", roomInfo.getRoomMode());
        intent.putExtra("playState", roomInfo.getPlayState());
        startActivity(intent);

    }

    /** {@inheritDoc} */
    @Override
    public final void onMessage(MessageEvent msgEvent) {

        Logger.debug(tag, "onMsg->" + msgEvent.getType());

        // This result code is checked before the event type, so it wins for any event. A confirm
        // dialog is shown only while the activity is not finishing, and the switch is skipped.
        if (msgEvent.getResult() == 30001005) {
            if (!isFinishing()) {
                RoomDialogUtil.showConfirmDialog(RoomSearch.this, getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }
        switch (msgEvent.getType()) {
            // 刷新列表
            case 202:
                // Only a zero result refreshes the list, and only while the adapter still exists.
                if (null != adapter && 0 == msgEvent.getResult())
                    adapter.notifyDataSetChanged();
                break;
            // 搜索
            case 10002008:
                int retCode = msgEvent.getResult();

                // Zero means the search worked; any other code goes to the failure branch and is
                // mapped to a string resource id.
                if (retCode == 0) {
                    ArrayList<RoomNode> roomInfos = (ArrayList<RoomNode>) msgEvent.getData();
                    Logger.info(tag, "search rooms size=" + (roomInfos == null ? 0 : roomInfos.size()));

                    // A null or empty list is treated like no match and shows the no-room text
                    // instead of the list.
                    if (roomInfos != null && roomInfos.size() != 0) {
                        adapter.setRoomList(roomInfos);
                        if (handler != null)
                            handler.sendEmptyMessage(successWhat);

                        roomInfos.clear();
                    } else {
                        // arg1 carries a string resource id, which the Handler passes to setText.
                        retCode = R.string.no_room_finded;

                        Message msg = handler.obtainMessage(emptyWhat);

                        msg.what = emptyWhat;
                        msg.arg1 = retCode;

                        if (handler != null)
                            handler.sendMessage(msg);
                    }
                } else {
                    Logger.error(tag, "search room failed->" + retCode);

                    // The mapped id goes to the Handler; a value of zero or less leaves the
                    // previous error text in place.
                    retCode = ErrorCodes.getErrorMessageId(retCode);

                    Message msg = handler.obtainMessage(failWhat);

                    msg.what = failWhat;
                    msg.arg1 = retCode;

                    if (handler != null)
                        handler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is set after finish, so the leaving screen slides out to the right while
        // the one below stays.
        finish();
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    /**
     * Sends the search for the text in the search box and shows the progress until the result
     * message arrives. An empty box sends nothing.
     */
    public void onSearch(View view) {
        // The text is trimmed first, so a box holding only spaces counts as empty.
        String text = searchEdit.getText().toString().trim();
        if (text.isEmpty())
            return;
        AppUtils.hideKeyboard(this, searchEdit);
        // Everything but the progress bar stays hidden until the Handler gets the success, empty
        // or failure code.
        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        searchCache.enqueue(HttpManager.getInstance().enqueueSearchRoom(text));
    }

    public void onClear(View view) {
        // Clearing the text also hides the clear button through the TextWatcher set in onCreate.
        if (searchEdit != null)
            searchEdit.setText("");
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_search);

        // 初始化标题栏
        titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(R.string.search_title);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setImageResource(R.drawable.kk_title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // ListActivity takes its list from the layout's view with the id android.R.id.list.
        listView = getListView();
        divider = findViewById(R.id.line);
        adapter = new RoomSearchAdapter(this, this);
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (Button) findViewById(R.id.search_btn);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        // The clear button starts hidden and is shown only while the box holds text.
        clearButton.setVisibility(View.GONE);

        searchButton.setOnClickListener(new SearchClickListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // This checks the raw text, so a box holding only spaces still shows the clear
                // button.
                if (text.isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The returned id is what onDestroy needs to unregister this listener.
        listenerId = MessageCenter.getInstance().addListener(this);

        // handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int retCode = 0;

                switch (msg.what) {
                    case successWhat:
                        listView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.GONE);
                        break;
                    case emptyWhat:
                        retCode = msg.arg1;
                        // arg1 is a string resource id; zero or less keeps the current text.
                        if (retCode > 0)
                            errorInfo.setText(retCode);
                        listView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    // Same layout as the empty case; only the source of the message id differs.
                    case failWhat:
                        retCode = msg.arg1;
                        if (retCode > 0)
                            errorInfo.setText(retCode);
                        listView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // The screen opens with only the title and search box showing.
        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);

    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops further onMessage calls from reaching the views that are nulled
        // below.
        MessageCenter.getInstance().removeListener(listenerId);
        listenerId = null;

        if (null != adapter) {
            adapter.release();
        }
        adapter = null;
        if (listView != null)
            listView.setAdapter(null);
        listView = null;
        progressBar = null;
        errorInfo = null;
        handler = null;
        searchCache.flush();
    }

    /** {@inheritDoc} */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        RoomNode roomInfo = (RoomNode) adapter.getItem(position);

        // A result whose room id equals the user's own id opens that user's name card instead of a
        // room.
        if (roomInfo.getRoomId() == UserSession.getInstance().getUserId()) {
            AppUtils.openNameCard(this, roomInfo.getRoomId(), false, false);
        } else {
            // 房间模式为 1 或 2 且网络类型不为 1 时先弹出确认框
            if ((roomInfo.getRoomMode() == 1 || roomInfo.getRoomMode() == 2)
                    && (AppUtils.getConnectionType(this) != 1)) {
                // The chosen room is handed to the confirm listener; openRoom is not called on
                // this path.
                AppUtils.showTwoButtonDialog(this, new ConfirmListener(this),
                        new RoomConfirmListener(this, roomInfo));
            } else {
                openRoom(roomInfo);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        if (null != adapter) {
            // The adapter is told to resume on each onResume and to stop on each onStop; neither
            // call runs once onDestroy has nulled it.
            adapter.resume();
        }
        // Reports this page to the stats events each time it comes to the front.
        StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode1100);
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();

        if (null != adapter) {
            adapter.stop();
        }
    }
}
