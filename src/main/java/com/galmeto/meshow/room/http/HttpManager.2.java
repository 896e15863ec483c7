package com.galmeto.meshow.room.http;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.task.http.parser.ParseHelper;
import com.galmeto.kkcommon.task.http.parser.RankListParser;
import com.galmeto.kkcommon.task.http.parser.SimpleResultParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.http.parser.ContinueLuckIdParser;
import com.galmeto.meshow.room.parser.FamilyListParser;
import com.galmeto.meshow.room.http.parser.GiftListParser;
import com.galmeto.meshow.room.http.parser.IdTicketParser;
import com.galmeto.meshow.room.http.parser.LuckIdListParser;
import com.galmeto.meshow.room.parser.MyPropsParser;
import com.galmeto.meshow.room.http.parser.UserFamilyParser;
import com.galmeto.meshow.room.http.parser.UserInfoForNodeParser;
import com.galmeto.meshow.room.http.parser.ViewedRoomListParser;
import com.galmeto.meshow.room.http.parser.WeeklyGiftListParser;
import com.galmeto.meshow.room.model.ActivityInfo;
import com.galmeto.meshow.room.model.EmoticonPack;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Runs one request per static handler. Each handler checks that its task is still active, issues a
 * GET, parses the body and dispatches an AppMessage tagged with the task's msg tag.
 */
public final class HttpManager {
	private static HttpManager instance = null;

	private final int threadCount;

	private Queue<ServerTask> requestQueue;

	private List<RequestThread> workers;

	private final String baseUrl;

	private Object lock;

	final Object monitor;

	private Boolean running2;

	/**
	 * Pairs the response stream with its connection so a handler can close both after parsing.
	 */
	private final class HttpStream {
		InputStream stream;
		HttpURLConnection connection;

		public HttpStream(InputStream inputStream, HttpURLConnection connection) {
			stream = inputStream;
			this.connection = connection;
		}

		public final InputStream getStream() {
			return stream;
		}

		public final HttpURLConnection getConnection() {
			return connection;
		}
	}

	static void continueLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			int luckId = task.getArg1();
			int periodCount = task.getArg2();
			// The task object must be a non-null Integer. It goes into the URL and comes back as a
			// string in the message, beside periodCount.
			Integer extra = (Integer) task.getObj();
			DebugLog.logInfo("HttpManager", "continueLuckId->luckId = " + luckId + " periodCount = " + periodCount);
			String url = UrlBuilder.getContinueLuckIdUrl(luckId, periodCount, extra.intValue());
			DebugLog.logInfo("HttpManager", "changeCarIn url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			// The state is read again after the blocking open, which can wait up to the 20-second
			// timeouts. If the task is no longer active, nothing is parsed or dispatched.
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				ContinueLuckIdParser parser = new ContinueLuckIdParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, luckId, "" + periodCount, extra.toString(), parser));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getGiftListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			int category = task.getArg1();
			String url = UrlBuilder.getGiftListUrl(category, task.getArg3());
			DebugLog.logInfo("HttpManager", "getGiftListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				GiftListParser parser = new GiftListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				// The message carries its own copy of the parsed list, because the parser is
				// released right after dispatch.
				list.addAll(parser.getList());
				// Category is echoed as arg1 and arg2 as the name string. arg3 only shapes the
				// URL.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, category, "" + task.getArg2(), null, list));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getWeeklyGiftListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getWeeklyGiftListUrl();
			DebugLog.logInfo("HttpManager", "getWeeklyGiftListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				WeeklyGiftListParser parser = new WeeklyGiftListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getList());
				// arg1 holds the parser's total count, not a request argument.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, parser.getTotal(), null, null, list));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getRankListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			int rankType = task.getArg1();
			int timeType = task.getArg2();
			String url;
			// 类型 4 和 5 使用另一个地址
			if (rankType != 5 && rankType != 4) {
				url = UrlBuilder.getRankListUrl(rankType, timeType);
			} else {
				url = UrlBuilder.getAltRankListUrl(rankType, timeType);
			}
			DebugLog.logInfo("HttpManager", "getRankListEx url=" + url);
			// The rank type is passed as the error name, so a failed request reports which rank
			// type it was for.
			HttpStream httpStream = manager.openStream(url, task.getMsgTag(), "" + rankType);
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				RankListParser parser = new RankListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getList());
				// timeType goes back as arg1 and rankType as the name string, so the receiver can
				// tell which list arrived.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, timeType, "" + rankType, null, list));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getFamilyList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getFamilyListUrl(task.getArg1(), task.getArg2());
			DebugLog.logInfo("HttpManager", "getFamilyList url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				FamilyListParser parser = new FamilyListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, parser.getTotal(), null, null, new ArrayList(parser.getList())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getUserFamily(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getUserFamilyUrl();
			DebugLog.logInfo("HttpManager", "getUserFamily url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				UserFamilyParser parser = new UserFamilyParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				// Family id goes in arg1, name in the first string, level as the second string and
				// role as a boxed Integer.
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, parser.getFamilyId(), parser.getFamilyName(), "" + parser.getFamilyLevel(),
						Integer.valueOf(parser.getFamilyRole())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getMyProps(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getMyPropsUrl(task.getUserId());
			DebugLog.logInfo("HttpManager", "get my props url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				MyPropsParser parser = new MyPropsParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, -1, null, null, new ArrayList(parser.getList())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void viewLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getViewLuckIdUrl(task.getUserId());
			DebugLog.logInfo("HttpManager", "viewLuckId url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				LuckIdListParser parser = new LuckIdListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, -1, null, null, new ArrayList(parser.getList())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void viewIdTicket(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getViewIdTicketUrl(task.getUserId());
			DebugLog.logInfo("HttpManager", "viewIdTicket url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				IdTicketParser parser = new IdTicketParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, parser.getTotal(), null, null, new ArrayList(parser.getList())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void getUserInfoForNode(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getUserInfoForNodeUrl();
			DebugLog.logInfo("HttpManager", "getUserInfoForNode url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				UserInfoForNodeParser parser = new UserInfoForNodeParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				// Only the result code reaches the receiver; every other field is -1 or null.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, -1, null, null, null));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 未登录时创建 10006102 请求并加入请求队列；若已置 running2 标记，则清除标记并不发起请求
	private ServerTask requestLogin(boolean lock) {
		// Returns null when the user is logged in, when the flag was consumed, or when addToQueue
		// refuses the task.
		ServerTask task = null;
		if(AppState.getInstance().isLoggedIn()){

		}else {
			// The flag is tested and cleared under monitor, so exactly one caller consumes it, and
			// that call queues nothing.
			synchronized (monitor) {
				if (running2) {
					running2 = false;
					return task;
				}
			}
			task = new ServerTask(10006102);
			task.setName(String.valueOf(false));
			if (!addToQueue(task)) {
				task = null;
			}
		}
		return task;
	}

	private HttpStream openStream(String url, int errorMsgTag) {
		// Defaults to no error name and 20000 ms (20 s) connect and read timeouts.
		return openStream(url, errorMsgTag, null, 20000);
	}

	private HttpStream openStream(String url, int errorMsgTag, String errorName) {
		// Same 20-second defaults, but the error message carries errorName.
		return openStream(url, errorMsgTag, errorName, 20000);
	}

	private HttpStream openStream(String url, int errorMsgTag, String errorName, int connectTimeout) {
		return openStream(url, errorMsgTag, errorName, 20000, 20000);
	}

	// errorCode: 0 成功，103 服务器状态码错误，90/91/92 网络异常
	private HttpStream openStream(String url, int errorMsgTag, String errorName, int connectTimeout, int readTimeout) {
		// On success the caller owns both the stream and the connection and must disconnect and
		// close them. On any failure this returns null, so every caller tests for null before
		// parsing.
		int errorCode;
		// Stays -1 when no response code was read. A network failure (90, 91 or 92) therefore
		// reports -1, while a status failure reports the real code: a 404 gives errorCode 103 with
		// 404 here.
		int serverStatusCode = -1;
		HttpURLConnection conn;
		HttpStream httpStream = null;
		try {
			URL urlRequest = new URL(url);
			conn = (HttpURLConnection) urlRequest.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Charset", "utf-8");
			errorCode = 0;
			DebugLog.logInfo("HttpManager", "connect...");
			long begin = System.currentTimeMillis();
			conn.connect();
			DebugLog.logInfo("HttpManager", "connect complete->" + (System.currentTimeMillis() - begin));
			serverStatusCode = conn.getResponseCode();
			// Only 200 counts as success. Any other status, including other 2xx codes, becomes
			// error 103 and no stream is returned.
			if (serverStatusCode == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				httpStream = new HttpStream(in, conn);
				DebugLog.logInfo("HttpManager", "getInputStream ->" + (System.currentTimeMillis() - begin));
			} else {
				DebugLog.logError("HttpManager", "status error----->" + serverStatusCode);
				errorCode = 103;
			}
		} catch (SocketException e) {
			e.printStackTrace();
			errorCode = 90;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errorCode = 91;
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = 92;
		}
		// The error message is dispatched only for a positive tag, and never for tag 10006014. In
		// those cases the caller just gets null.
		if (0 != errorCode && errorMsgTag > 0) {
			if (errorMsgTag != 10006014) {
				AppMessage error = new AppMessage(errorMsgTag, errorCode, serverStatusCode, errorName, null, null);
				MessageDispatcher.getInstance().register(error);
			} else {
				return null;
			}
		}
		return httpStream;
	}

	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	static void getRankListByUser(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			int rankType = task.getArg1();
			String url = UrlBuilder.getUserRankListUrl(task.getUserId(), rankType);
			DebugLog.logInfo("HttpManager", "getRankListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				RankListParser parser = new RankListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getList());
				// rankType fills both arg1 and the name string.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, rankType, "" + rankType, null, list));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void deleteRoomMessageEx(HttpManager manager, ServerTask task, int type, long id, int position) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getDeleteRoomMessageUrl(type, id, position);
			DebugLog.logInfo("HttpManager", "deleteRoomMessageEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				SimpleResultParser parser = new SimpleResultParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				// The type is echoed back as arg1. No parsed data is carried beyond the result
				// code.
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, type, null, null, null));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将不可用的静态表情删除
	 * @param emoticonTabs 表情分类标签信息
     */
	private static void deleteStaleEmoticons(List<EmoticonPack> emoticonTabs) {
		// Removes the cached emo.cfg of each pack whose "sortIndex_url" key is missing from the
		// tag list. A null or empty pack list or tag list deletes nothing.
		if (emoticonTabs != null && emoticonTabs.size() > 0) {
			List<String> urlList = RoomDialogUtils.getTagList();
			// With no tags to compare against, no cached config is removed.
			if (urlList != null && urlList.size() > 0) {
				for (int i = 0; i < emoticonTabs.size(); i ++) {
					// For sort index 3 this checks emoCacheDir + "3/emo.cfg". The file is kept
					// only if "3_" followed by the pack's url is in the tag list.
					String emoCfgPath = StoragePaths.emoCacheDir + emoticonTabs.get(i).getSortIndex() + "/emo.cfg";
					if (new File(emoCfgPath).exists() &&
							!urlList.contains(emoticonTabs.get(i).getSortIndex() + "_" + emoticonTabs.get(i).getUrl())) {
						new File(emoCfgPath).delete();
					}
				}
			}
		}
	}

	static void getUserViewedRoomListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getViewedRoomListUrl(task.getParam());
			DebugLog.logInfo("HttpManager", "getUserViewedRoomListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				ViewedRoomListParser parser = new ViewedRoomListParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.register(new AppMessage(task.getMsgTag(), result, 0, null, null, new ArrayList(parser.getList())));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void subscribeActStartEx(HttpManager manager, ServerTask task) {
		// Does nothing, and dispatches nothing, unless the task object is an ActivityInfo. The
		// same object is sent back so the receiver can match the reply.
		if (task.getState() == ServerTask.STATE_ACTIVE && task.getObj() != null && task.getObj() instanceof ActivityInfo) {
			ActivityInfo activity = (ActivityInfo) task.getObj();
			String url = UrlBuilder.getSubscribeActStartUrl(activity.getId());
			DebugLog.logInfo("HttpManager", "subscribeActStartEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				SimpleResultParser parser = new SimpleResultParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, 0, null, null, activity));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void unSubscribeActStartEx(HttpManager manager, ServerTask task) {
		// Mirrors the subscribe handler: it needs an ActivityInfo object and returns it unchanged
		// in the message.
		if (task.getState() == ServerTask.STATE_ACTIVE && task.getObj() != null && task.getObj() instanceof ActivityInfo) {
			ActivityInfo activity = (ActivityInfo) task.getObj();
			String url = UrlBuilder.getUnsubscribeActStartUrl(activity.getId());
			DebugLog.logInfo("HttpManager", "unSubscribeActStartEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getMsgTag());
			if (task.getState() == ServerTask.STATE_ACTIVE && httpStream != null) {
				SimpleResultParser parser = new SimpleResultParser();
				int result = ParseHelper.parse(httpStream.stream, parser);
				MessageDispatcher.getInstance().register(new AppMessage(task.getMsgTag(), result, 0, null, null, activity));
				parser.release();
				if (httpStream.connection != null) {
					httpStream.connection.disconnect();
				}
				try {
					if (httpStream.stream != null) {
						httpStream.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
