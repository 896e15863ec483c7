package com.galmeto.kkplugin.http;

import android.os.Process;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.parser.PushStreamParser;
import com.galmeto.kkplugin.parser.RoomJsonParser;
import com.galmeto.kkplugin.parser.RoomLiveStatsParser;
import com.galmeto.kkplugin.parser.UserInfoParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The going-live pages' requests to the API (URLs from GameUrlBuilder). Each request is a
 * ServerTask run by one worker thread; its answer goes out through MessageDispatcher as an
 * AppMessage of the request's FuncTag.
 */
public final class HttpManager {
	private final String tag = "HttpManager";
	private final Queue<ServerTask> taskQueue = new LinkedList<ServerTask>();
	private final Object queueLock = new Object();
	private HttpWorker worker;

	private static HttpManager instance = null;

	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public final Queue<ServerTask> getTaskQueue() {
		return taskQueue;
	}

	public final void cancelTask(ServerTask query) {
		if (query != null) {
			synchronized (queueLock) {
				query.setState(ServerTask.STATE_CANCELED);
				taskQueue.remove(query);
			}
		}
	}

	/**
	 * 10005055: the room's theme; the answer carries the new theme (getHParamStr).
	 */
	public final ServerTask requestChangeRoomTheme(String theme) {
		ServerTask query = new ServerTask(10005055);
		query.setTitle(GameUrlBuilder.buildRoomThemeUrl(theme));
		query.setName(theme);
		return enqueue(query);
	}

	/**
	 * 10001025: the user's info, read by UserInfoParser into PluginManager.
	 */
	public final ServerTask requestUserInfo(long userId) {
		ServerTask query = new ServerTask(10001025);
		query.setTitle(GameUrlBuilder.buildUserInfoUrl());
		query.setStartTime(userId);
		return enqueue(query);
	}

	/**
	 * 80010201: the figures of the room's last show.
	 */
	public final ServerTask requestRoomLiveStats(int roomId) {
		ServerTask query = new ServerTask(80010201);
		query.setTitle(GameUrlBuilder.buildRoomStatusUrl(roomId));
		return enqueue(query);
	}

	/**
	 * 60001004: the address to push the stream to (getHParamStr of the answer).
	 */
	public final ServerTask requestPushUrl() {
		ServerTask query = new ServerTask(60001004);
		query.setTitle(GameUrlBuilder.buildSessionUrl());
		return enqueue(query);
	}

	private ServerTask enqueue(ServerTask query) {
		synchronized (queueLock) {
			taskQueue.add(query);
			if (worker == null) {
				worker = new HttpWorker();
				worker.start();
			}
			queueLock.notifyAll();
		}
		return query;
	}

	private ServerTask takeTask() throws InterruptedException {
		synchronized (queueLock) {
			while (true) {
				for (ServerTask q : taskQueue) {
					if (q.getState() == ServerTask.STATE_IDLE) {
						q.setState(ServerTask.STATE_RUNNING);
						return q;
					}
				}
				queueLock.wait();
			}
		}
	}

	final class HttpWorker extends Thread {
		@Override
		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				ServerTask query;
				try {
					query = takeTask();
				} catch (InterruptedException e) {
					return;
				}
				JsonParser parser;
				switch (query.getOperation()) {
				case 10001025:
					parser = new UserInfoParser();
					break;
				case 80010201:
					parser = new RoomLiveStatsParser();
					break;
				case 60001004:
					parser = new PushStreamParser();
					break;
				default:
					parser = new TagCodeParser();
					break;
				}
				int code = fetch(query, parser);
				synchronized (queueLock) {
					taskQueue.remove(query);
				}
				if (code >= 0 && query.getState() == ServerTask.STATE_RUNNING) {
					query.setState(ServerTask.STATE_DONE);
					String value = query.getName();
					if (parser instanceof PushStreamParser) {
						value = ((PushStreamParser) parser).getPushAddress();
					}
					MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), code,
							(int) query.getStartTime(), value, null, parser));
				}
			}
		}
	}

	/**
	 * The parser's code for the answer; 103 for a status other than 200, 90 to 92 for a failed
	 * connection (sent at once as the request's message), -1 when the task was cancelled.
	 */
	private int fetch(ServerTask query, JsonParser parser) {
		int err;
		int status = -1;
		HttpURLConnection conn = null;
		DebugLog.logInfo(tag, "url=" + query.getTitle());
		try {
			conn = (HttpURLConnection) new URL(query.getTitle()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Charset", "utf-8");
			status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				int code = RoomJsonParser.parseStream(in, parser);
				in.close();
				return query.getState() == ServerTask.STATE_RUNNING ? code : -1;
			}
			err = 103;
		} catch (SocketTimeoutException e) {
			err = 91;
		} catch (SocketException e) {
			err = 90;
		} catch (IOException e) {
			err = 92;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		DebugLog.logError(tag, "request " + query.getOperation() + " failed: " + err + " status " + status);
		return err;
	}
}
