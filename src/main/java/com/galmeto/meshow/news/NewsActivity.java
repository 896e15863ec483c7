package com.galmeto.meshow.news;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageDatabase.BooleanCallback;
import com.galmeto.kkcommon.db.message.MessageDatabase.ListCallback;
import com.galmeto.kkcommon.db.message.MessageDatabase.UpdateCallback;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.model.DynamicMessage;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.EmoManager;
import com.galmeto.kkcommon.widget.RichTextRenderer;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Message box screen. It registers with two dispatchers in onCreate and unregisters both in
 * onDestroy. Database results come back through the callbacks and are passed to the handler.
 */
@SuppressLint("ResourceAsColor")
public class NewsActivity extends ListActivity implements BooleanCallback, ListCallback, UpdateCallback
        , AppMessageListener, GroupEventListener {
    final String tag = NewsActivity.class.getSimpleName();
    private static final int UI_SHOW_LIST = 2;
    private static final int UI_HANDLER_REFRESH = 1;
    private static final int UI_HANDLER_REFRESH_COMPLETE = 4;
    private static final int UI_HANDLER_REFRESH_FAILED = 3;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private String imageListenerId;
    private String ahListenerId;
    /**
     * Sent as the obj of the refresh-complete message when message 2009 arrives.
     */
    private Long lastTime;
    private boolean hasPendingRefresh;
    RequestQueue roomInfoHelper = new RequestQueue();
    MessageSheetDatabase dbManager;
    MessageBoxAdapter adapter;
    private Handler handler;
    ListView listView;
    PullToRefresh pullToRefresh;
    /**
     * Row index used by state 9 to clear unread counts, and sent with refresh-complete.
     */
    int selectedPosition;
    View loadingView;
    TextView emptyText;
    TextView timeText;
    /**
     * Message 2009 posts refresh-complete only while this equals 1.
     */
    int refreshState;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");



    @Override
    public void onResult(boolean bSuc) {
        DebugLog.logInfo(tag, "News onDeleteMessage bSuc = "
                + bSuc);
    }

    private View.OnClickListener itemClickListener = new MessageBoxItemClickListener(this);

    /**
     * Writes a summary row for one message category. type is the category and state is the LParam
     * of the message (7, 8 or 9). Nothing happens while dbManager is null, that is, before
     * initData has run.
     */
    private void refreshDB(final int type, final int state,
                           Object obj) {

        DebugLog.logInfo(tag, "News refreshDB");
        if (dbManager != null) {
            // For type 12, obj must be a non-null Long group id; any other obj throws on the cast.
            if (type == 12) {
                long groupId = (Long) obj;
                adapter.markedGroupChatRead(groupId);
            } else {
                MsgSheet record = new MsgSheet();
                switch (state) {
                    // State 7 stores an empty summary for the category, with groupId set to the
                    // type. On success it shows the matching "no news" text and hides the time.
                    case 7:
                        record.setType(type);
                        record.setTimestamp((long) GameSettings.getInstance()
                                .getUserId());
                        record.setUnreadCount(0);
                        record.setContent("");
                        record.setGroupId((long) type);
                        if (dbManager.saveMessage(record, false)) {
                            // refresh UI
                            switch (type) {
                                case 2:
                                    emptyText.setText(R.string.kk_news_nonews);
                                    break;
                                case 3:
                                    emptyText.setText(R.string.kk_news_nohf);
                                    break;
                                case 4:
                                    emptyText.setText(R.string.kk_news_nonews);
                                    break;
                                case 5:
                                    emptyText.setText(R.string.kk_news_notz);
                                    break;
                                case 6:
                                    emptyText.setText(R.string.kk_news_nonews);
                                    break;
                                default:
                                    break;
                            }
                            timeText.setVisibility(View.INVISIBLE);

                        }
                        break;

                    // State 8 with a null obj stores the same empty summary as state 7. Texts
                    // exist here only for types 2 to 4.
                    case 8:

                        if (obj == null) {
                            record.setType(type);
                            record.setTimestamp((long) GameSettings.getInstance()
                                    .getUserId());
                            record.setUnreadCount(0);
                            record.setContent("");
                            record.setGroupId((long) type);
                            if (dbManager.saveMessage(record, false)) {
                                // refresh UI
                                switch (type) {
                                    case 2:
                                        emptyText.setText(R.string.kk_news_nonews);
                                        break;
                                    case 3:
                                        emptyText.setText(R.string.kk_news_nohf);
                                        break;
                                    case 4:
                                        emptyText.setText(R.string.kk_news_nonews);
                                        break;
                                    default:
                                        break;
                                }
                                timeText.setVisibility(View.INVISIBLE);

                            }
                        } else if (obj instanceof BaseRecord) {

                            BaseRecord baseMsg = (BaseRecord) obj;
                            record.setType(type);
                            record.setTimestamp((long) GameSettings.getInstance()
                                    .getUserId());
                            record.setUnreadCount(0);
                            // Content per type: 2 is avatar, space, signature. 3 depends on the
                            // author id. Any other type uses the signature alone.
                            switch (type) {
                                case 2:
                                    record.setContent(baseMsg.getAvatar() + " "
                                            + baseMsg.getSignature());
                                    break;
                                case 3:
                                    long userId = 0;
                                    // Only a DynamicMessage record supplies an author id (its targetUserId).
                                    // Any other record leaves it at 0 and falls into the first
                                    // branch below.
                                    if (baseMsg instanceof DynamicMessage) {
                                        DynamicMessage feed = (DynamicMessage) baseMsg;
                                        userId = feed.getTargetUserId();
                                    }
                                    String buffer = baseMsg.getSignature();

                                    // An unknown author or an empty signature joins avatar and
                                    // signature with a full-width colon and skips the name
                                    // replacement.
                                    if (userId <= 0 || TextUtils.isEmpty(buffer)) {
                                        record.setContent(baseMsg.getAvatar() + "\uff1a" + buffer);

                                    } else if (userId == (long) GameSettings.getInstance()
                                            .getUserId()) {
                                        String content = RoomDialogUtil.replaceMeName(buffer,
                                                GameSettings.getInstance().getNickName(),
                                                R.string.kk_news_dyamic_me, this);
                                        record.setContent(baseMsg.getAvatar() + " "
                                                + content);
                                    } else {
                                        record.setContent(baseMsg.getAvatar() + " "
                                                + buffer);
                                    }
                                    break;
                                default:
                                    record.setContent(baseMsg.getSignature());
                                    break;
                            }

                            // Unlike states 7 and 8 without obj, groupId here holds the record's
                            // create time.
                            record.setGroupId(baseMsg.getCreateTime());
                            if (dbManager.saveMessage(record, false)) {
                                // refresh UI
                                RichTextRenderer renderer = new RichTextRenderer(
                                        this, new EmoManager(this), 27.0F, null);
                                if (type == 2) {
                                    renderer.setRichText(emptyText, record.getContent());
                                } else {
                                    renderer.setRichText(emptyText, record.getContent());
                                }

                                timeText.setText(RoomDialogUtil.formatTimeAgo(this, baseMsg.getCreateTime()));
                            }
                        }
                        break;

                    case 9:
                        // State 9 clears the category's unread messages, then lowers the global
                        // new-dynamic count by the selected row's type2 value. Example: a count of
                        // 5 minus a row value of 2 gives 3.
                        if (dbManager.clearUnreadMessage(GameSettings.getInstance()
                                .getUserId(), type, 0L, false)) {
                            loadingView.setVisibility(View.INVISIBLE);
                            MsgSheet msgSheet = (MsgSheet) adapter.getItemAt(selectedPosition);
                            // When no item sits at selectedPosition, the global count is left as
                            // is, but the row is still cleared.
                            if (msgSheet != null)
                                GameSettings.getInstance().setNewDynamicCount(
                                        GameSettings.getInstance().getNewDynamicCount()
                                                - msgSheet.getUnreadCount());
                            adapter.clearUnreadAt(selectedPosition, (0));
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Seeds the default category rows off the main thread. The result comes back through
     * callback.onUpdated.
     */
    final class InitDataThread extends Thread {

        private int insertType = 0;
        private UpdateCallback callback;

        public InitDataThread(UpdateCallback callback, int type) {
            this.callback = callback;
            // the requested type is ignored, the default entries are always inserted
            this.insertType = 0x23;
        }

        @Override
        public final void run() {
            ArrayList<BaseRecord> list = new ArrayList<>();
            if (this.insertType == 0x23) {
                DebugLog.logInfo(tag, "News InitDataThread INSERT");
                // The loop runs over 2..4 and skips 3, so only categories 2 and 4 get default
                // rows.
                for (int i = 2; i < 5; i++) {
                    if (i != 3) {
                        MsgSheet obj = new MsgSheet();
                        obj.setType(i);
                        obj.setTimestamp((long) GameSettings.getInstance()
                                .getUserId());
                        obj.setGroupId((long) i);
                        list.add(obj);
                    }
                }
            }
            // dbManager must already be assigned; initData sets it before starting this thread.
            dbManager.updateMessages(this.callback, list);
            list.clear();
            super.run();
        }
    }

    /**
     * Called from onCreate after adapter and handler exist. loadFromDb and sendEmptyMessage below
     * run synchronously and need both.
     */
    private void initData(UpdateCallback callback) {
        DebugLog.logVerbose(tag, "initData");
        dbManager = MessageSheetDatabase.getInstance(this.getApplicationContext());
        int dataCount = dbManager.getLocalMessageCount(GameSettings.getInstance()
                .getUserId(), false);
        DebugLog.logInfo(tag, "News DataCount = "
                + dataCount);
        // Fewer than 2 local rows means the defaults are missing. They are seeded first, and the
        // list loads later in onUpdated.
        if (dataCount < 2){
            InitDataThread initDataThread = new InitDataThread(callback,
                    35);
            initDataThread.start();
        }else {
            // Same start value that onUpdated uses for a full reload.
            adapter.loadFromDb(922337203685477580L);
            handler.sendEmptyMessage(UI_HANDLER_REFRESH);
        }
    }

    private View.OnLongClickListener itemLongClickListener = new MessageBoxItemLongClickListener(this);

    @Override
    public void onGroupEvent(XmppMessage event) {
        switch (event.getTask()) {
            case IM_MSGBOX_GROUP_REFRESH: {
                DebugLog.logVerbose(tag, "News IM_MSGBOX_GROUP_REFRESH \u7fa4\u7ec4\u52a8\u6001");
                Object[] args = event.getData();
                // Only a MsgSheet in the first argument is handled. It is copied so the adapter
                // does not hold the sender's instance.
                if (args != null && args[0] instanceof MsgSheet) {
                    MsgSheet sheet = new MsgSheet((MsgSheet) args[0]);
                    if (adapter != null) {
                        adapter.addGroupNoticeItem(sheet);
                    }
                }
                break;
            }
            case IM_MSGBOX_MSG_REFRESH: {
                DebugLog.logVerbose(tag, "News IM_MSGBOX_GROUP_REFRESH \u7fa4\u804a");
                Object[] args = event.getData();
                if (args != null && args[0] instanceof MsgSheet) {
                    MsgSheet sheet = new MsgSheet((MsgSheet) args[0]);
                    if (adapter != null) {
                        adapter.addGroupChatItem(sheet);
                    }
                }
                break;
            }
            case IM_GROUP_NICK_CHANGED:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_news);

        // Both ids are kept so onDestroy can unregister. Each dispatcher is a different class with
        // its own register call.
        imageListenerId = MessageDispatcher.getInstance().register(this);
        ahListenerId = com.galmeto.kkcommon.im.group.MessageDispatcher
                .getInstance().registerCallback(this);
        DebugLog.logVerbose(tag, "initViews");

        ((TextView) findViewById(R.id.kk_title_text))
                .setText(R.string.kk_game_give_message);
        findViewById(R.id.left_bt).setOnClickListener(new NewsActivityBackListener(this));
        listView = (ListView) findViewById(android.R.id.list);
        adapter = new MessageBoxAdapter(getApplicationContext(), this);

        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);

        listView.setAdapter(adapter);
        adapter.resetForRefresh();
        // setMotionEventSplittingEnabled exists only from API 11. Turning it off stops two rows
        // from taking separate touches at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setMotionEventSplittingEnabled(false);
        }
        pullToRefresh = (PullToRefresh) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new NewsRefreshListener(this));

        DebugLog.logVerbose(tag, "initHandler");

        // Must be created before initData, which can post UI_HANDLER_REFRESH at once.
        handler = new NewsActivityHandler(this);
        initData(this);
    }

    /**
     * Receives the messages loaded from the database.
     */
    @Override
    public void onLoaded(ArrayList<BaseRecord> array) {
        DebugLog.logInfo(tag, "onGetMessage  "
                + array);
        // A null result is only logged and the list keeps its current contents.
        if (array == null) {
            DebugLog.logInfo(tag, "News onGetMessage is null");
        } else {
            DebugLog.logInfo(tag, "News onGetMessage size = "
                    + array.size() + ", sendMessage to UI_SHOW_LIST");
            if (handler != null) {
                // The list is handed to the handler so it is shown on the handler's thread instead
                // of the caller's.
                handler.obtainMessage(UI_SHOW_LIST, array).sendToTarget();
            }
        }
    }

    @Override
    public void onUpdated(boolean bSuc, ArrayList<BaseRecord> array) {

        DebugLog.logInfo(tag, "News onUpdateMessage bSuc = "
                + bSuc);
        // On success array is read without a null check, so the database must pass a list.
        if (bSuc) {
            DebugLog.logInfo(tag, "News onUpdateMessage size = "
                    + array.size());
            // A pending refresh reloads from the start. Otherwise only the next page is read from
            // the database.
            if (adapter.needsRefresh()) {
                DebugLog
                        .logInfo(
                                tag,
                                "News onUpdateMessage isRefresh, so getDataFromDb(Global.MAX_TIME)");
                adapter.loadFromDb(922337203685477580L);
                handler.sendEmptyMessage(UI_HANDLER_REFRESH);
            } else {
                adapter.loadMoreFromDb();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logVerbose(tag, "onDestroy");
        if (handler != null) {
            // Drops queued UI messages so none run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }

        // Ids are cleared after unregistering, so a second call does nothing.
        if (imageListenerId != null) {
            MessageDispatcher.getInstance().unregister(imageListenerId);
            imageListenerId = null;
        }
        if (ahListenerId != null) {
            com.galmeto.kkcommon.im.group.MessageDispatcher
                    .getInstance().unregisterCallback(ahListenerId);
            ahListenerId = null;
        }
        roomInfoHelper.flush();
        if (adapter != null)
            adapter.release();
    }

    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logInfo(tag, "onMsg->" + msg.getMessageType());
        // Category messages map to refreshDB types: 2003 to 4, 2004 to 2, 2005 to 5, 2006 to 3,
        // 2123 to 6, 2124 to 13, 2125 to 12. LParam carries the state.
        switch (msg.getMessageType()) {
            case 2003:
                refreshDB(4,
                        msg.getLParam(), msg.getData());
                break;

            case 2004:
                refreshDB(2,
                        msg.getLParam(), msg.getData());
                break;

            case 2005:
                refreshDB(5,
                        msg.getLParam(), msg.getData());
                break;

            case 2006:
                refreshDB(3,
                        msg.getLParam(), msg.getData());
                break;

            case 2008:

                DebugLog.logVerbose(tag, "News UPDATE_MESSAGE_BOX");
                // Marks the adapter for a full refresh before loading the first page, so the reply
                // replaces the list.
                adapter.resetForRefresh();
                adapter.loadFirstPage();
                break;

            case 2009:
                if (refreshState == 1) {
                    Message refreshMessage = handler.obtainMessage(UI_HANDLER_REFRESH_COMPLETE);
                    refreshMessage.arg1 = selectedPosition;
                    refreshMessage.obj = lastTime;
                    handler.sendMessage(refreshMessage);
                }
                break;

            case 2015: {
                adapter.removeGroupNoticeItem();
                break;
            }

            case 2016: {
                // The data must be a non-null Long; anything else throws here.
                long updateTime = (Long) msg.getData();
                adapter.removeGroupChatItem(updateTime);
                break;
            }

            case 2123:
                refreshDB(6,
                        msg.getLParam(), msg.getData());
                break;

            case 2124:
                refreshDB(13,
                        msg.getLParam(), msg.getData());
                break;

            case 2125:
                refreshDB(12,
                        msg.getLParam(), msg.getData());
                break;

            case 10001013: {
                initData(this);
                break;
            }

            case 10001025: {
                if (msg.getResultCode() == 0) {
                    hasPendingRefresh = false;
                    if (adapter != null)
                        adapter.release();
                }
                break;
            }

            case 10006101: {
                // Server page reply. On success LParam holds the total item count.
                int resultCode = msg.getResultCode();
                int errorId = -1;
                if (resultCode == 0) {
                    if (msg.getData() != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<BaseRecord> records = (ArrayList<BaseRecord>) msg.getData();

                        DebugLog.logVerbose(tag, "News onMsg get size " + records.size() + " from Http");
                        int total;
                        // The first page of a refresh clears old rows and takes the new total. It
                        // also queues one more server task.
                        if (adapter.needsRefresh()) {
                            adapter.clearItems();
                            DebugLog.logInfo(tag, "News onMsg isRefresh, clearList");
                            total = msg.getLParam();
                            DebugLog.logInfo(tag, "News onMsg isRefresh, total = "
                                    + total);
                            adapter.setTotalCount(total);
                            adapter.setNeedRefresh(false);
                            DebugLog.logInfo(tag, "News onMsg isRefresh, setRefresh false");

                            ServerTask serverTask = HttpManager.getInstance().enqueueMessageCount(false);
                            if (serverTask != null) {
                                roomInfoHelper.enqueue(serverTask);
                            }
                        }

                        // Pages hold 20 items. With total 45 and page index 2, 45 > 40 moves the
                        // index to 3. With total 40 it stays at 2.
                        if (adapter.getTotalCount() > adapter.getPageIndex() * 20) {
                            adapter.setPageIndex(adapter.getPageIndex() + 1);
                            DebugLog.logInfo(tag, "News onMsg setServerIndex + 1 = "
                                    + adapter.getPageIndex());
                        }
                        if (records.size() > 0) {
                            DebugLog.logInfo(tag, "News onMsg, size > 0, so asynUpdateMessage");
                            // The list is copied because records is cleared right after this call.
                            dbManager.updateMessages(this, new ArrayList<BaseRecord>(records));
                        } else {
                            //网络数据没有更新，server返回的数据已在db中，直接从db加载
                            DebugLog.logInfo(tag, "News onMsg, size == 0, so getDataFromDb");
                            adapter.loadMoreFromDb();
                        }
                        records.clear();
                    }
                    // Success returns here so the failure message below is never sent.
                    return;
                } else {
                    DebugLog.logError(tag, "News onMsg error->" + resultCode);
                    // Only code 91 gets a mapped text, and it leaves the load-more state
                    // untouched.
                    if (resultCode == 91) {
                        errorId = ErrorCodeMapper.getErrorStringId(resultCode);
                    } else {
                        int stringRes = R.string.kk_news_error;
                        // errorId is still -1 at this point, so the generic error text is always
                        // used.
                        if (errorId <= 0) {
                            errorId = stringRes;
                        }

                        if (adapter.isLoadingMore()) {
                            adapter.onLoadFailed();
                        }
                    }
                }
                // arg1 carries the string resource id the handler shows.
                Message m = handler.obtainMessage(UI_HANDLER_REFRESH_FAILED);
                m.arg1 = errorId;
                handler.sendMessage(m);
                break;
            }

            case 10006103: {
                if (msg.getResultCode() == 0) {
                    String value = getString(R.string.kk_news_delete_success);
                    CommonUtil.showToast(this, value);
                } else {
                    CommonUtil.showToast(this,getString(R.string.kk_news_deltet_fail));
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.onHide();
        // Leaving the screen turns off the new-message flag.
        CommonSetting.getInstance().setNewMessageShowFlag(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsEvents.reportPage(StatsEvents.PAGE_NEWS, StatsEvents.EVENT_NEWS_ENTER);
        // Every resume queues a server task, not only the first one.
        ServerTask serverTask = HttpManager.getInstance().enqueueMessageCount(false);
        if (serverTask != null) {
            roomInfoHelper.enqueue(serverTask);
        }
        if (adapter != null)
            adapter.onShow();
    }

}
