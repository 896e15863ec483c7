/*
 * Collects app usage events in memory, moves them to SQLite and posts them to a statistics server.
 * init must come first: it reads meta-data flags, opens the database and may send a configuration
 * request. Through ConfigCallback, the reply to that request sets running, creates statQueue and
 * starts the timers. While running, onEvent queues events and QueueFlushTask inserts them every
 * minute. IdleCheckTask or onPause then sends all stored rows through postData, and
 * PostResultCallback deletes what was sent. The callbacks and timer tasks work directly on the
 * package-private fields.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import com.net.RemoteFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides statistics for the application.
 * 
 */
@SuppressLint({"SimpleDateFormat", "CommitPrefEdits"})
public final class StatService {
	private static StatService instance = null;
	public IdleChecker statIdle = null;
	private long userId = 0;
	private String deviceId = "";
	private int appId = 0;
	private String sessionId = "";
	private String sessionKey;
	private Context context;
	SharedPreferences prefs;
	// Time in milliseconds, as a string, at which the last post began; PostResultCallback deletes
	// rows stamped before it.
	String lastPostTime;
	
	// Gates onEvent and onEventJson; only a "1" reply to the configuration request sets it to
	// true.
	boolean running = false;
	private boolean debugLog = false;
	// While this is null, recordEvent drops events; ConfigCallback creates it.
	Queue<StatEvent> statQueue = null;
	
	StatDatabase statDb;
	private String pendingTag;
	// Set by onPause after one flush and post, so repeated onPause calls do nothing until resume
	// clears it.
	private boolean flushing = false;
	
	Timer uploadTimer = null;
	// Non-null while IdleUploadTask polls for idleness; IdleCheckTask skips its check until
	// PostResultCallback cancels and clears it.
	Timer retryTimer = null;
	TimerTask uploadCheckTask = new IdleCheckTask(this);
	Timer queueTimer = null;
	TimerTask flushTask = new QueueFlushTask(this);
	TimerTask retryTask = new IdleUploadTask(this);

	public static StatService getInstance() {
		if (instance == null)
			instance = new StatService();

		return instance;
	}

	// Skips empty data. Otherwise it stamps lastPostTime before the asynchronous post, so the
	// delete after a "1" reply keeps rows stamped later.
	private void postData(String postTimerData) {
		if (postTimerData != null && !postTimerData.equalsIgnoreCase("") && postTimerData.length() > 0 ) {
			SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // set format
			Date now = new Date();
			lastPostTime = String.valueOf(now.getTime());
			RemoteFetcher fetcher = RemoteFetcher.create(context, "http://stats.example/md/Android/");
			fetcher.addParam("postTimerData", postTimerData);
			StatLog.debug("postTimerData","===============>>postTimerData"+ postTimerData);
			try {
				// Looper.myQueue throws NullPointerException on a thread without a Looper; the
				// catch prepares one for the calling thread before fetchAsync.
				Looper.myQueue();
			} catch (NullPointerException e) {
				Looper.prepare();
			}
			fetcher.fetchAsync(new PostResultCallback(this));
		}
	}

	private void recordEvent(String pageName, String eventValueName,String remark) {
		StatEvent event = new StatEvent();

		if (eventValueName != null)
			event.setAction(eventValueName);

		event.setIsActive(this.appId);
		event.setPage(pageName);
		event.setSessionId(this.sessionId);
		event.setUserId(userId);
		long curTime =System.currentTimeMillis();
		String curTimeStr = String.valueOf(curTime);
		event.setIssueTime(curTimeStr);
		// The remark is parsed as JSON only to copy a numeric "roomId": {"roomId":42} gives roomId
		// "42". A remark that is not JSON is still stored, and the parse error is printed.
		if (remark!=null && !remark.equalsIgnoreCase("")) {
			event.setRemark(remark);
			if (!TextUtils.isEmpty(remark)&& event!=null) {
				try {
					JSONObject jsonObject = new JSONObject(remark);
					if (jsonObject.has("roomId"))
						event.setRoomId(String.valueOf(jsonObject.getLong("roomId")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (statQueue != null) {
			statQueue.add(event);
		}
	}

	// Requests the configuration only when request_time is 0 or at least seven days old, and the
	// reply goes to ConfigCallback. For example, a stamp 3.5 days old gives days = 3.5, so no
	// request is sent.
	private boolean refreshConfig() {
		SharedPreferences prefs = this.prefs;
		long reqTime = prefs.getLong("request_time", 0);
		Date curTime = new Date();
		long calDate = curTime.getTime();
		double days = (calDate - reqTime) / (1000 * 3600 * 24.0);

		//每隔7天请求数据
		if (reqTime == 0 || days >= 7) {

			RemoteFetcher fetcher = RemoteFetcher.create(this.context, "http://stats.example/md/LS");
			try {
				// Same Looper preparation as in postData.
				Looper.myQueue();
			} catch (NullPointerException e) {
				Looper.prepare();
			}
			fetcher.fetchAsync(new ConfigCallback(this));
		}

		return false;
	}

	public final void setAppId(int appId) {
		this.appId = appId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	// Order matters: prefs must be set before refreshConfig reads request_time. statDb is assigned
	// last, which is why the timer tasks test it for null.
	public final void init(IdleChecker statIdle,long userId, Context context, String deviceId,
			int appId, String sessionId, String sessionKey, int channelId, int versionCode) {
		this.statIdle = statIdle;
		this.userId = userId;
		this.context = context;
		this.deviceId = deviceId;
		this.appId = appId;
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
		this.context = context;
		prefs = context.getSharedPreferences("StatService", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(new PrefsListener(this));

		RemoteFetcher fetcher = RemoteFetcher.create(this.context, "127.0.0.1");

		try {
			Looper.myQueue();
		} catch (NullPointerException e) {
			Looper.prepare();
		}
		fetcher.fetchAsync(new UploadLogCallback(this));

		boolean useStatistics = true;

		// If the app has no meta-data, metaData is null; the exception is ignored and collection
		// stays enabled. If meta-data exists but lacks Statistics_LOG, getBoolean returns false
		// and running stays false.
		try {
			ApplicationInfo appInfo = this.context.getPackageManager()
					.getApplicationInfo(this.context.getPackageName(),
							PackageManager.GET_META_DATA);

			useStatistics = Boolean.valueOf(appInfo.metaData
					.getBoolean("Statistics_LOG"));
			debugLog = Boolean.valueOf(appInfo.metaData.getBoolean("Debug_LOG"));
			StatLog.setEnabled(debugLog);
			StatLog.debug("useStatist","===============>>useStatist"+ Boolean.valueOf(useStatistics));
		} catch (Exception e) {
		}

		if (useStatistics) {
			this.refreshConfig();
		} else
			running = false;

		statDb = StatDatabase.getInstance(this.context);
		statDb.configure(this.deviceId, 4, versionCode);
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final void onEvent(String pageName, String eventValue) {
		if (running) {
			recordEvent(pageName, eventValue,null);
		}
	}
	public final void onEventJson(String pageName, String eventValue,String remark) {
		if (running) {
			recordEvent(pageName, eventValue,remark);
		}
	}


	// Clears flushing, so the next onPause flushes and posts again.
	public final void resume(boolean isCloseTask) {
		flushing = false;
	}

	// Synchronized because QueueFlushTask calls it on the queue timer thread while onPause calls
	// it on the caller's thread. Events with a null or empty page are never inserted and stay
	// queued, while inserted events are removed. The LinkedBlockingQueue iterator does not throw
	// ConcurrentModificationException on removal during iteration.
	final synchronized void flushQueue() {
		if (statQueue != null) {
			StatLog.debug("statQueue.size()","===============>>statQueue.size()"+ statQueue.size());
			if (statQueue.size() > 0) {
				Iterator<StatEvent> iterator = statQueue.iterator();
				while (iterator.hasNext()) {
					StatEvent event = iterator.next();
					boolean inserted = false;
					String name = event.getPage();
					String eventValue = event.getAction();
					StatLog.debug("name","===============>>name="+ name+"|||eventValue="+eventValue);
					if (name!=null && !name.equalsIgnoreCase("")) {
						inserted = statDb.insertRecord(name, eventValue,event.getSessionId(), event.getIsActive(), event.getUserId(), event.getIssueTime(),event.getRemark(),event.getRoomId(),event.getWorkId());
					}
					StatLog.debug("isSuccinsertStatictics","===============>>isSuccinsertStatictics"+inserted+iterator);
					if (inserted) {
						boolean removed = statQueue.remove(event);
					    StatLog.debug("statQueue.remove","===============>>hasRemove"+ removed+iterator);
					}
				}
			}
		}
	}

	// Posts every stored row only when running, statDb exists and pendingTag is non-empty and
	// differs from sessionKey, ignoring case.
	public final void uploadIfIdle() {
		if (running && statDb != null) {
			if (pendingTag != null && !pendingTag.equalsIgnoreCase("")) {
				String tag = pendingTag;
				boolean isCloseTask = (tag != null && !tag.equalsIgnoreCase(""))? tag.equalsIgnoreCase(sessionKey): false;

				if (!isCloseTask) {
					String eventData = statDb.dumpAll();
					postData(eventData);
				}
			}
		}
	}

	// Requires init to have set statDb. It queues the closing event, flushes the queue to SQLite
	// and posts all rows at once, without the 100-row threshold that IdleCheckTask applies.
	public final void onPause(String pageName,String eventValue) {
		if (!flushing) {
			onEvent(pageName,eventValue);
			flushQueue();
			String eventData = statDb.dumpAll();
			postData(eventData);
			flushing = true;
		}
	}

}
