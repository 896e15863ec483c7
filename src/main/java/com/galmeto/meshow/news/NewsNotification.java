/*
 * Shows one kind of news list, picked by the intent's "type" extra, and keeps it in step with a
 * local message table and the server. For types 2 to 4 a page is read from the table; onLoaded
 * shows it through the handler or, when a row with user id 0 carries a count of new items, fetches
 * them with loadNews. Server replies reach onMsg, are trimmed and written back with
 * updateMessages, and onUpdated syncs any remainder and rereads the table. Types 5 and 6 bypass
 * the table. The callbacks share cursor, count and requestType fields, and sendNewsMessage
 * broadcasts progress.
 */
package com.galmeto.meshow.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.game.room.widget.CopyItemView;
import com.galmeto.kkcommon.db.message.DynamicMessageDao;
import com.galmeto.kkcommon.db.message.MessageDatabase;
import com.galmeto.kkcommon.db.message.SecretaryMessageTable;
import com.galmeto.kkcommon.db.message.SystemMessageTable;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The activity is its own callback for the local tables and for MessageDispatcher, so every load,
 * count, update and server reply is handled here; list changes are passed on as handler messages.
 */
public class NewsNotification extends Activity implements DynamicMessageDao.CountCallback,
        MessageDatabase.BooleanCallback, MessageDatabase.ListCallback, MessageDatabase.UpdateCallback,
        MessageDispatcher.AppMessageListener {
    /**
     * Read from the intent's "type" extra; -1 means none was given. Types 2, 3 and 4 have a local
     * table in requestNextPage and requestSync, while 5 and 6 are served only from the server.
     */
    int newsType = -1;
    /**
     * Value of the "newcount" extra; here it is only logged.
     */
    int newCount = -1;
    /**
     * Values compared against requestType: refreshCode marks a pull-to-refresh and loadMoreCode a
     * next-page load; onLoaded resets requestType to 0 after reading it.
     */
    int refreshCode = 37;
    int loadMoreCode = 38;

    final String logTag = NewsNotification.class.getSimpleName();
    
    private final int kindOne = 1;
    private final int kindTwo = 0x02;
    private final int kindThree = 0x03;
    private final int kindFive = 0x05;
    private final int kindSix = 0x06;
    private final int kindSeven = 0x07;
    private final int kindEight = 0x08;
    
    /**
     * Page size for local reads and server requests, and the step by which remainingCount and
     * pendingCount are counted down.
     */
    private final int pageLimit = 20;
    private final int kindDefault = kindOne;
    
    /**
     * 数据起始偏移
     */
    int offset;
    /**
     * 初始值为第一页
     */
    int currentPage = 1;
    /**
     * 全部数据
     */
    int total;
    /**
     * 初始化标记
     */
    boolean initialLoad = true;
    /**
     * 游标参数
     */
    long cursor;
    /**
     * Second cursor sent by loadNews; taken once from the reply's lParamStr when a full page
     * arrives, and reset to 0 by hasMoreToLoad.
     */
    long timeCursor;
    
    int deleteMode;
    /**
     * 请求类型,区分刷新还是加载更多
     */
    int requestType;

    /**
     * 标题
     */
    String title;

    /**
     * Holds the queued server tasks from loadNews; onDestroy flushes it.
     */
    RequestQueue requestQueue = new RequestQueue();

    BaseRecord pendingNews;
    View headerView;
    /**
     * 剩余数据大小
     */
    int remainingCount;
    /**
     * 加载状态
     */
    int loadState;
    /**
     * True between onPause and onResume; a 10006012 reply arriving while it is set is dropped.
     */
    private boolean paused;
    /**
     * Passed to markReadAsync when a 10006012 reply succeeds; it must be non-null by then, because
     * longValue() on null throws NullPointerException.
     */
    Long sessionId;
    /**
     * 下拉刷新
     */
    private PullToRefresh refreshLayout;


    private ListView listView;
    /**
     *
     * 适配器
     */
    NewsListAdapter adapter;
    /**
     * 适配器
     */
    NewsAdapter systemAdapter;
    /**
     * 标题
     */
    TextView titleText;
    PopupController popupController;

    NewsMenuPopup deleteMenu;
    
    CopyItemView copyMenu;

    Dialog dialog;
    /**
     * Filled by initDialogViews together with titleView, contentText and the two buttons.
     */
    RelativeLayout registerView;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 内容
     */
    TextView contentText;
    View emptyView;
    Button nextButton;
    Button cancelButton;

    /**
     * 进度条
     */
    private BangAnimProgress progressBar;
    /**
     * Dismissed when a 10006012 reply arrives while the activity is not paused.
     */
    LoadingDialog loadingDialog;

    /**
     * 本地存储动态
     */
    DynamicMessageDao dynamicClient;
    /**
     * 本地存储秘书
     */
    SecretaryMessageTable secretaryClient;
    
    SystemMessageTable sysMsgClient;

    /**
     * NewsHandler built in onCreate; this class posts it messages 3 (error text id in arg1), 5 (a
     * page of records), 6 (a boolean result) and 7 (reply data).
     */
    Handler handler;
    /**
     * Token returned by MessageDispatcher.register in onCreate and handed back to unregister in
     * onDestroy.
     */
    private String listenerToken;

    /**
     * Asks the server for up to pageSize items of newsType. The progress bar replaces the empty
     * view only while the current adapter has no rows. The cursor argument is 0 while initialLoad
     * is true, otherwise the current cursor, so callers must set cursor first; onLoaded, for
     * example, points it at a row's create time before calling here.
     */
    final void loadNews(int pageSize) {

        if ((systemAdapter != null && systemAdapter.getCount() == 0)
                || (adapter != null && adapter.getCount() == 0)) {
            progressBar.show();
            emptyView.setVisibility(View.INVISIBLE);
        }

        ServerTask req = HttpManager.getInstance().enqueueUserMessageBoxDetailed(newsType, pageSize, 1,
                GameSettings.getInstance().getUserId(), initialLoad ? 0 : cursor, timeCursor);
        // Only non-null tasks are queued, so onDestroy flushes only real requests.
        if (req != null) {
            requestQueue.enqueue(req);
        }
    }
   
	/**
	 * Row tap and long-press listeners, shared by whichever adapter onCreate builds.
	 */
	private final View.OnClickListener itemClickListener = new NewsItemClickListener(this);

	private final View.OnLongClickListener itemLongClickListener = new NewsItemLongClickListener(this);

    public NewsNotification() {
        super();
    }

    /**
     * 是否还有数据需要加载,同时更新加载状态
     */
    static boolean hasMoreToLoad(NewsNotification notification) {
        // loadState becomes 12 while remainingCount is positive. Otherwise it becomes 13 while
        // offset is below total, and timeCursor is also reset to 0. With neither, it stays 0 and
        // false is returned. For example, remainingCount 0, offset 20 and total 45 give 13 and
        // true.
        boolean hasMore = true;
        notification.loadState = 0;
        if (notification.remainingCount > 0) {
            notification.loadState = 12;
        } else if (notification.offset < notification.total) {
            notification.loadState = 13;
            notification.timeCursor = 0L;
        } else {
            hasMore = false;
        }
        return hasMore;
    }

    /**
     * 是否还有剩余的数据需要加载,同时更新加载状态
     */
    static boolean hasRemainingToLoad(NewsNotification notification) {
        // Narrower than hasMoreToLoad: only remainingCount is checked, so offset and total never
        // matter and timeCursor is left alone.
        boolean hasRemaining = false;
        notification.loadState = 0;
        if (notification.remainingCount > 0) {
            notification.loadState = 12;
            hasRemaining = true;
        }
        return hasRemaining;
    }

    /**
     * 初始化对话框中的控件
     */
    static void initDialogViews(NewsNotification notification, View view) {
        // Expects a view holding the register_view, title, text, next_btn, cancel_btn and div ids;
        // a missing id yields null and a NullPointerException on the calls below.
        notification.registerView = (RelativeLayout) view.findViewById(R.id.register_view);
        notification.titleView = (TextView) view.findViewById(R.id.title);
        notification.contentText = (TextView) view.findViewById(R.id.text);
        notification.nextButton = (Button) view.findViewById(R.id.next_btn);
        notification.cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        // The register area and title are hidden and the divider shown, leaving a centred message
        // above the buttons; the padding values are in pixels.
        notification.registerView.setVisibility(View.GONE);
        view.findViewById(R.id.div).setVisibility(View.VISIBLE);
        notification.titleView.setVisibility(View.GONE);
        notification.contentText.setGravity(Gravity.CENTER_HORIZONTAL);
        notification.contentText.setPadding(0, 25, 0, 15);
        notification.cancelButton.setText(R.string.kk_dynamic_news_dialog_false);
        // Only the cancel button gets a listener here; nextButton gets none.
        notification.cancelButton.setOnClickListener(new DialogCancelClickListener(notification));
    }


    /**
     * Broadcasts list progress through MessageDispatcher. type picks the message id (2→2004,
     * 3→2006, 4→2003, 5→2005, 6→2123) and pCode the variant: 7 carries no data, 8 carries
     * baseRecord, and 9 carries no data and is sent only while markedRead is false. Any other type
     * or pCode sends nothing. For example, (4, 8, r) sends AppMessage(2003, 0, 8, null, null, r).
     */
    final void sendNewsMessage(int type, int pCode, BaseRecord baseRecord) {

        AppMessage appMessage = null;
        switch (type) {
            case 2: {
            	switch (pCode) {
				case 7:
					 appMessage = new AppMessage(2004,0,pCode,null,null,null);
					break;
				case 8:
					 appMessage = new AppMessage(2004,0,pCode,null,null,baseRecord);
					break;
				case 9:
					if (!markedRead) {
						appMessage = new AppMessage(2004,0,pCode,null,null,null);
					}
					break;
				default:
					break;
				}
       
                break;
            }
            case 3: {

            	switch (pCode) {
				case 7:
					 appMessage = new AppMessage(2006,0,pCode,null,null,null);
					break;
				case 8:
					 appMessage = new AppMessage(2006,0,pCode,null,null,baseRecord);
					break;
				case 9:
					if (!markedRead) {
						appMessage = new AppMessage(2006,0,pCode,null,null,null);
					}
					break;
				default:
					break;
				}
                
                break;
            }
            case 4: {	
            	switch (pCode) {
				case 7:
					 appMessage = new AppMessage(2003,0,pCode,null,null,null);
					break;
				case 8:
					 appMessage = new AppMessage(2003,0,pCode,null,null,baseRecord);
					break;
				case 9:
					if (!markedRead) {
						appMessage = new AppMessage(2003,0,pCode,null,null,null);
					}
					break;
				default:
					break;
				}
                
                break;
            }
            case 5: {
            	switch (pCode) {
				case 7:
					 appMessage = new AppMessage(2005,0,pCode,null,null,null);
					break;
				case 8:
					 appMessage = new AppMessage(2005,0,pCode,null,null,baseRecord);
					break;
				case 9:
					if (!markedRead) {
						appMessage = new AppMessage(2005,0,pCode,null,null,null);
					}
					break;
				default:
					break;
				}	
                break;           
            }
            case 6: {
            	switch (pCode) {
				case 7:
					 appMessage = new AppMessage(2123,0,pCode,null,null,null);
					break;
				case 8:
					 appMessage = new AppMessage(2123,0,pCode,null,null,baseRecord);
					break;
				case 9:
					if (!markedRead) {
						appMessage = new AppMessage(2123,0,pCode,null,null,null);
					}
					break;
				default:
					break;
				}
                
                break;
            }
            default:
            	break;
        }

        // markedRead is set only after a 9 was actually sent, so a call with an unmapped type does
        // not block a later one.
        if (appMessage != null) {
            MessageDispatcher.getInstance().send(appMessage);
            // pCode 为 9 的消息只发送一次
            if (pCode == 9) {
                markedRead = true;
            }
        }
    }

    /**
     * Cursor saved by requestNextPage, so that onLoaded can restore it after pointing cursor at a
     * row with user id 0.
     */
    private long pendingCursor;
    /**
     * Set when onLoaded meets a row with user id 0 and fetches its items. While it is set, onMsg
     * keeps whole replies. onUpdated clears it after syncing.
     */
    private boolean hasPending;
    /**
     * Items of that row still to sync beyond the first page; onUpdated passes it to requestSync
     * and then zeroes it.
     */
    private int pendingCount;
    /**
     * Set after the first pCode 9 broadcast, so that later ones are skipped for the life of this
     * activity.
     */
    private boolean markedRead;

    /**
     * 请求下一页数据
     */
    final void requestNextPage(long cursorTimeLong) {
        // Reads up to pageLimit stored rows of the user from the table for newsType, starting at
        // cursorTimeLong, with this activity as callback; other types read nothing. pendingCursor
        // keeps cursor as it was before the read, because onLoaded overwrites cursor from the rows
        // it gets.
        pendingCursor = cursor;
        switch (newsType) {
            case 4: {
                sysMsgClient.loadMessages(this, GameSettings.getInstance().getUserId(), cursorTimeLong,
                        pageLimit);
                break;
            }
            case 2: {
                secretaryClient.loadMessages(this, GameSettings.getInstance().getUserId(), cursorTimeLong,
                        pageLimit);
                break;
            }
            case 3: {
                dynamicClient.loadMessages(this, GameSettings.getInstance().getUserId(), cursorTimeLong, pageLimit);
            }
            default:
            	break;
        }
    }

    /**
     * Calls the save method of newsType's table with the user id, both cursors and the count;
     * types other than 2, 3 and 4 do nothing.
     */
    private void requestSync(long startCursor, long endCursor, int pageLimit) {

        switch (newsType) {
            case 4: {
                sysMsgClient.saveMessage(GameSettings.getInstance().getUserId(), startCursor, endCursor, pageLimit);
                break;
            }
            case 2: {
                secretaryClient.saveMessage(GameSettings.getInstance().getUserId(), startCursor, endCursor, pageLimit);
                break;
            }
            case 3: {
                dynamicClient.saveDynamicMessage(GameSettings.getInstance().getUserId(), startCursor, endCursor, pageLimit);
            }
            default:
            	break;
        }
    }

    /**
     * Create time of the last row kept from the latest server reply; onUpdated passes it to
     * requestSync as the end cursor.
     */
    private long lastCursor;

    /**
     * Callback of the markReadAsync call in onMsg. When the count is above 1 and newsType is 3,
     * currentPage restarts at 1. As many rows as the adapter now holds are then read back from the
     * store from the constant cursor.
     */
    @Override
    public final void onCount(int result) {
        if(result > 1) {
            if(newsType == 0x03) {
                currentPage = 1;
                dynamicClient.loadMessages(this, GameSettings.getInstance().getUserId(), 922337203685477580L, adapter.getDataCount());
            }
        }
    }

    /**
     * Handles a page of stored rows. total is refreshed from the stored count of the same table
     * before the rows are examined.
     */
    @Override
    public final void onLoaded(ArrayList<BaseRecord> result) {
        switch (newsType) {
            case 4: {
                total = sysMsgClient.countMessages(GameSettings.getInstance().getUserId());
                break;
            }
            case 2: {
                total = secretaryClient.countMessages(GameSettings.getInstance().getUserId());
                break;
            }
            case 3: {
                total = dynamicClient.countMessages(GameSettings.getInstance().getUserId());
            }
            default:
            	break;
        }
        // cursor moves to the last row's create time so that a load-more continues from there; an
        // empty page keeps the old cursor.
        if (result.size() != 0) {
            cursor = result.get(result.size() - 1).getCreateTime();
        }
        // After a refresh, the first row is broadcast as a pCode 8 message.
        if (requestType == refreshCode && result.size() != 0) {
            sendNewsMessage(newsType, 8, result.get(0));
        }

        // requestType is consumed here; later callbacks see 0 unless it is set again.
        requestType = 0;
        for (int i = 0; i < result.size(); i++) {
            BaseRecord dynamicNews = result.get(i);
            // A row with user id 0 is treated as a marker. Its sort holds how many new items to
            // fetch, and its create time is the cursor for the fetch. Only the first such row is
            // used, and the page is then not posted for display.
            if (dynamicNews.getUserId() == 0) {
                hasPending = true;
                int newCount = dynamicNews.getSort();
                cursor = dynamicNews.getCreateTime();
                // Counts above a page are split. A sort of 45 loads 20 now and leaves 25 in
                // pendingCount. A sort of 8 loads 8 and leaves 0.
                if (newCount > pageLimit) {
                    loadNews(pageLimit);
                    pendingCount = newCount - pageLimit;
                } else {
                    loadNews(newCount);
                    pendingCount = 0;
                }
                // loadNews has already built its request from the marker's time, so cursor can go
                // back to its value before requestNextPage; a saved 0 leaves the marker time in
                // place.
                if (pendingCursor != 0) {
                    cursor = pendingCursor;
                }
                return;
            }
        }

        // Without a marker, the page goes to the handler as message 5.
        Message msg = handler.obtainMessage(5);
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Passes the boolean result on to the handler as message 6.
     */
    @Override
    public final void onResult(boolean result) {
        Message msg = handler.obtainMessage(6);
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Callback of updateMessages after a server page was handed to the local table. It continues
     * the sync in page-sized steps, broadcasts pCode 9 once, and then rereads the local list.
     */
    @Override
    public final void onUpdated(boolean result, ArrayList<BaseRecord> data) {
        if (data != null) {
            // The passed rows are discarded; the list is rebuilt from the store by requestNextPage
            // below.
            data.clear();
        }
        // Back on the first page, offset restarts at 0.
        if (currentPage == 1) {
            offset = 0;
        }
        try {
            if (result) {
                // remainingCount counts down by pageLimit: 45 becomes 25 and then 5 on later
                // calls. A value of 20 or less drops to 0, and requestSync is then called with 0.
                if (remainingCount > 0) {
                    if (remainingCount <= pageLimit) {
                        remainingCount = 0;
                        GameSettings.getInstance().getUserId();
                        requestSync(cursor, lastCursor, remainingCount);
                    } else {
                        remainingCount -= pageLimit;
                        GameSettings.getInstance().getUserId();
                        requestSync(cursor, lastCursor, remainingCount);
                    }
                }
                // Leftover items of a marker row are synced with pendingCount as the count. The
                // pending state is then cleared, so the next reply is not treated as part of a
                // marker fetch.
                if (hasPending) {
                    GameSettings.getInstance().getUserId();
                    requestSync(cursor, lastCursor, pendingCount);
                    hasPending = false;
                    pendingCount = 0;
                }
                sendNewsMessage(newsType, 9, null);

                // Only a load-more resumes from cursor; a refresh or any other requestType rereads
                // from the constant cursor.
                if (requestType == refreshCode) {
                    requestNextPage(922337203685477580L);
                } else if (requestType == loadMoreCode) {
                    requestNextPage(cursor);
                } else {
                    requestNextPage(922337203685477580L);
                }
            }
        } catch (Exception e) {
            // Any exception from the sync or reread is printed and not rethrown.
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the type, builds the adapter and listeners for it, registers for dispatcher messages,
     * creates the three local tables and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_news_noti);

        newsType = getIntent().getIntExtra("type", -1);

        newCount = getIntent().getIntExtra("newcount", -1);
        DebugLog.logInfo(logTag,"newcount" + newCount);
        
        // finish() only schedules the close, so the rest of onCreate still runs; with -1 no
        // adapter is built and requestNextPage reads nothing.
        if (newsType == -1) {
            finish();
        }
        // The handler must exist before the adapters, which receive it in the switch below.
        handler = new NewsHandler(this);
        
        titleText = (TextView) this.findViewById(R.id.kk_title_text);
  
	    ImageView leftBtn = (ImageView) this.findViewById(R.id.left_bt);
	   
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new CloseClickListener( this));
        
        emptyView = findViewById(R.id.none);
        listView  = findViewById(android.R.id.list);
        progressBar = (BangAnimProgress) findViewById(R.id.progressBar);
        
        // setMotionEventSplittingEnabled exists from API 11. Turning splitting off keeps
        // simultaneous touches from being sent to two rows at once.
        if(Build.VERSION.SDK_INT>=11) {

        	listView.setMotionEventSplittingEnabled(false);
		}
        
        popupController = new PopupController(findViewById(R.id.view_root));
        
        // Types 2 and 3 use NewsListAdapter, and 4 to 6 use NewsAdapter without dividers. onCreate
        // builds only one of adapter and systemAdapter, so the other methods test both for null.
        switch(newsType)
        {
        case 2:
			title = getString(R.string.kk_news_secretary);
            adapter = new NewsListAdapter(this, 20 ,listView,handler);
            adapter.setItemClickListener(itemClickListener);
            adapter.setItemLongClickListener(itemLongClickListener);
            listView.setAdapter(adapter);
    		break;
        case 3:
			title = getString(R.string.kk_news_dynamic);
            adapter = new NewsListAdapter(this, 30 ,listView,handler);
            adapter.setItemClickListener(itemClickListener);
            adapter.setItemLongClickListener(itemLongClickListener);
            listView.setAdapter(adapter);
        	break;
        case 4:
            listView.setDivider(null);
			title = getString(R.string.kk_news_sysmsg);
            systemAdapter = new NewsAdapter(this, 50 ,listView,handler);
            systemAdapter.setItemClickListener(itemClickListener);
            systemAdapter.setItemLongClickListener(itemLongClickListener);
            listView.setAdapter(systemAdapter);
		
			break;
        case 5:
        	emptyView.setVisibility(View.VISIBLE);
            listView.setDivider(null);
			title = getString(R.string.kk_news_notice);
            systemAdapter = new NewsAdapter(this, 40 ,listView,handler);
            systemAdapter.setItemClickListener(itemClickListener);
            systemAdapter.setItemLongClickListener(itemLongClickListener);
            listView.setAdapter(systemAdapter);
        	break;
        case 6:
        	emptyView.setVisibility(View.VISIBLE);
            listView.setDivider(null);
			title = getString(R.string.kk_news_bulletin);
            systemAdapter = new NewsAdapter(this, 60 ,listView,handler);
            systemAdapter.setItemClickListener(itemClickListener);
            systemAdapter.setItemLongClickListener(itemLongClickListener);
            listView.setAdapter(systemAdapter);
        	break;
        default:
			break;
        }
        
        // Types 4 to 6 also get a NewsLongClickListener for long presses on item content.
        switch (newsType) {
		case 4:
		case 5:
		case 6:
			if(systemAdapter != null)
				systemAdapter.setContentLongClickListener(new NewsLongClickListener(this));
			break;
		default:
			break;
		}
        
        titleText.setText(title);
        
        refreshLayout = (PullToRefresh) findViewById(R.id.pullToRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // Registering before the first load lets this activity receive the 10006104 reply to it.
        listenerToken = MessageDispatcher.getInstance().register(this);
        // The tables are created before the first requestNextPage below, which reads through them.
        sysMsgClient = new SystemMessageTable(this);
        dynamicClient = new DynamicMessageDao(this);
        secretaryClient = new SecretaryMessageTable(this);

        // Types 5 and 6 have no table in requestNextPage, so they begin with a server request,
        // sending cursor since initialLoad is cleared. The other types first read stored rows, and
        // onLoaded decides whether to fetch from the server.
        if (newsType == 5 || newsType == 6) {
            initialLoad = false;
            loadNews(pageLimit);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            requestNextPage(922337203685477580L);
        }
    }

    @Override
    public void onDestroy() {

        // Flushes queued server tasks, closes the table for newsType, unregisters from the
        // dispatcher and releases whichever adapter exists.
        requestQueue.flush();

        switch (newsType) {
            case 4: {
                sysMsgClient.close();
                break;
            }
            case 2: {
                secretaryClient.close();
                break;
            }
            case 3: {
                dynamicClient.close();
            }
            default:
            	break;
        }

        if (listenerToken != null) {
            MessageDispatcher.getInstance().unregister(listenerToken);
        }

        if (adapter != null) {
            adapter.release();
        }
        if (systemAdapter != null) {
            systemAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Handles two dispatcher messages. 10006104 carries a server page of news records for the type
     * named in hParamStr. For 10006012, a success posts handler message 7 and marks sessionId read
     * in the dynamic table. The suppression covers SimpleDateFormat built without a locale.
     */
    @SuppressLint("SimpleDateFormat")
	@Override
    public void onMsg(AppMessage msg) {
       
        DebugLog.logVerbose(logTag,"onMsg->" + msg.getMessageType());
        switch (msg.getMessageType()) {

            case 10006104: {
                // The progress bar shown by loadNews is hidden for every result code.
                progressBar.hide();
                int rc = msg.getResultCode();
                DebugLog.logInfo(logTag, "rc = " + rc);
                // rc 0 is handled as success and 91 is logged as a timeout; every other code takes
                // the error branch. All three end the pull-to-refresh.
                switch (rc) {
                    case 0: {
                        // A refresh reply first closes the table for newsType.
                        if (requestType == refreshCode) {
                            switch (newsType) {
                                case 4: {

                                    sysMsgClient.close();

                                    break;
                                }
                                case 2: {
                                    secretaryClient.close();

                                    break;
                                }
                                case 3: {
                                    dynamicClient.close();
                                }
                                default:
                                	break;
                            }
                        }

                        // update header
                        String lastUpdateTime = new SimpleDateFormat("HH:mm").format(Long.valueOf(System
                                .currentTimeMillis()));
                        getString(R.string.last_update, lastUpdateTime);
                        refreshLayout.finishRefresh();

                        ArrayList<BaseRecord> result = (ArrayList<BaseRecord>) msg.getData();

                        // remainingCount is taken from the reply's lParam only when nothing is
                        // left from an earlier reply, so a countdown in progress is not
                        // overwritten.
                        if (remainingCount == 0) {
                            remainingCount = msg.getLParam();
                        }
                        // For the stored types, when nothing remains and no marker fetch is
                        // running, the local page is reread and the reply's rows are not used.
                        if (remainingCount == 0 && !hasPending && (newsType != 5 && newsType != 6)) {
                            requestNextPage(922337203685477580L);
                            return;
                        }

                        // While items remain on a refresh or an initial load, the reply's first
                        // row is broadcast as pCode 8.
                        if (remainingCount > 0 && (newsType != 5 && newsType != 6)
                                && (requestType == refreshCode || initialLoad)) {
                            if (result.size() > 0 && result.get(0) != null)
                                sendNewsMessage(newsType, 8, result.get(0));
                        }

                        ArrayList<BaseRecord> list = new ArrayList<BaseRecord>();
                        // During a marker fetch the whole reply is kept, since loadNews asked for
                        // at most a page.
                        if (hasPending) {
                            if (result.size() > 0) {
                                lastCursor = result.get(result.size() - 1).getCreateTime();
                                list.addAll(result);
                            }
                        } else if (newsType != 5 && newsType != 6) {
                            // Only the first remainingCount rows are kept when less than a page
                            // remains. For example, remainingCount 7 with 20 rows saves 7. If the
                            // reply holds fewer rows than that, all of them are kept.
                            if (remainingCount < pageLimit) {
                                try {
                                    if (result.size() > 0) {
                                        list.addAll(result.subList(0, Math.min(remainingCount, result.size())));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // timeCursor is taken from the reply's lParamStr only while it is
                                // still 0; Long.valueOf throws NumberFormatException if that
                                // string is not a number.
                                if (timeCursor == 0) {
                                    timeCursor = Long.valueOf(msg.getLParamStr());
                                }
                                list.addAll(result);
                            }
                            if (list.size() > 0) {
                                lastCursor = list.get(list.size() - 1).getCreateTime();
                            }
                        }
                        // The reply is applied only when its hParamStr names the current type, so
                        // a reply for another list is ignored; a non-numeric or null value throws
                        // NumberFormatException.
                        if (Integer.valueOf(msg.getHParamStr()) == newsType) {
                            switch (newsType) {
                                case 2: {
                                    // Each table gets a copy because list and result are cleared
                                    // right after this switch; updateMessages reports back through
                                    // onUpdated.
                                    secretaryClient.updateMessages(this,new ArrayList<BaseRecord>(list));

                                    break;
                                }
                                case 3: {
                                    dynamicClient.updateMessages(this,new ArrayList<BaseRecord>(list));
                                    break;
                                }
                                case 4: {
                                    sysMsgClient.updateMessages(this,new ArrayList<BaseRecord>(list));

                                    break;
                                }
                                case 5:
                                case 6: {
                                    // Types 5 and 6 are not stored. remainingCount is counted down
                                    // here, for example 30 becomes 10. The page then goes to the
                                    // handler as message 5, followed by a pCode 9 broadcast.
                                    if (remainingCount <= pageLimit) {
                                        remainingCount = 0;
                                    } else {
                                        remainingCount -= pageLimit;
                                    }
                                    if (result.size() > 0 && result.get(0) != null) {
                                        sendNewsMessage(newsType, 8, result.get(0));
                                        cursor = result.get(result.size() - 1).getCreateTime();
                                    }
                                    Message pageMessage = handler.obtainMessage(5);
                                    pageMessage.obj = new ArrayList<BaseRecord>(result);
                                    handler.sendMessage(pageMessage);
                                    sendNewsMessage(newsType, 9, null);

                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        list.clear();
                        result.clear();
                        break;
                    }
                    // A timeout posts message 3 with the error text id and ends the refresh.
                    // Unlike other errors, it leaves the adapters' load-more state as it is.
                    case 91: {
                        DebugLog.logInfo("out", "timeout ->" + rc);
                        int resStr = ErrorCodeMapper.getErrorStringId(rc);

                        Message m = handler.obtainMessage(3);
                        m.what = 3;
                        m.arg1 = resStr;
                        handler.sendMessage(m);

                        // update header
                        String lastUpdateTime = new SimpleDateFormat("HH:mm").format(Long.valueOf(System
                                .currentTimeMillis()));
                        getString(R.string.last_update, lastUpdateTime);
                        refreshLayout.finishRefresh();
                        return;
                    }
                    default: {
                        DebugLog.logError(logTag, "load news list error->" + rc);
                        int resStr = ErrorCodeMapper.getErrorStringId(rc);

                        Message m = handler.obtainMessage(3);
                        m.what = 3;
                        m.arg1 = resStr;
                        handler.sendMessage(m);
                        // systemAdapter is checked first, and at most one adapter is marked as
                        // having a failed load-more.
                        if (systemAdapter != null && systemAdapter.isLoadingMore()) {
                            systemAdapter.setLoadMoreFailed();
                        } else if (adapter != null && adapter.isLoadingMore()) {
                            adapter.setLoadMoreFailed();
                        }

                        // update header
                        String lastUpdateTime = new SimpleDateFormat("HH:mm").format(Long.valueOf(System
                                .currentTimeMillis()));
                        getString(R.string.last_update, lastUpdateTime);
                        refreshLayout.finishRefresh();
                        break;
                    }

                }
                break;
            }

            case 10006012: {
                // Replies arriving while paused are ignored, including their loading dialog
                // dismissal.
                if (!paused) {
                    int rc = msg.getResultCode();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (rc == 0) {
                        Message m = handler.obtainMessage(7);
                        m.obj = msg.getData();
                        handler.sendMessage(m);
                        // markReadAsync reports back through onCount, which may reread the dynamic
                        // list.
                        dynamicClient.markReadAsync((DynamicMessageDao.CountCallback) this,
                                GameSettings.getInstance().getUserId(), sessionId.longValue());
                    }
                }
                break;
            }
            default:
            	break;
        }
    }

    @Override
    protected void onPause() {
        // paused gates the 10006012 handling in onMsg; the adapters are told they are hidden.
        paused = true;
        if (adapter != null) {
            adapter.onHide();
        }

        if (systemAdapter != null) {
            systemAdapter.onHide();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        
        if (adapter != null) {
            adapter.onShow();
        }

        if (systemAdapter != null) {
            systemAdapter.onShow();
        }

        super.onResume();
        // Each resume reports a news event with newsType to StatsEvents, after the adapters are
        // told they are shown.
        StatsEvents.reportNews(StatsEvents.eventCode4, StatsEvents.eventCode1100,newsType);
    }
}
