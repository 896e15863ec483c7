/*
 * Runs the app's HTTP GET requests on a small pool of background threads. Callers build ServerTask
 * objects and addToQueue places them in a shared queue; a RequestThread claims the first idle
 * task, switches on its operation number to a static handler, and the handler builds a URL, opens
 * it with openStream, feeds the body to a parser and posts the outcome as an AppMessage through
 * MessageDispatcher. Tasks stay in the queue while they run, which is how duplicates are refused,
 * and leave it once handled. Operations without their own case go through processTask, which parks
 * them in a waiting state until a session token exists and resumeWaitingTasks releases them. The
 * queue, the worker list and task states are guarded by lock, while justLoggedIn is guarded by
 * monitor. Handlers re-check the task state after opening the stream, so cancelRequest can stop a
 * reply from being dispatched, and several handlers also update stored settings such as money,
 * login data, follows and bound accounts.
 */
package com.galmeto.meshow.room.http;

import android.net.UrlQuerySanitizer;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import com.galmeto.game.room.parser.HomeInitParser;
import com.galmeto.game.room.parser.LoginResult;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.meshow.room.model.StreamInfo;
import com.galmeto.kkcommon.model.MemberListHolder;
import com.galmeto.statistics.StatService;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.meshow.room.model.RoomInfo;
import com.galmeto.meshow.room.model.RoomMemberList;
import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.parser.FollowFansParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.profile.ReportInfo;
import com.galmeto.meshow.room.mode.DynamicNewsHandler;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.model.EmoticonPack;
import com.galmeto.meshow.room.model.InviterReward;
import com.galmeto.meshow.room.http.parser.InviterRewardParser;
import com.galmeto.meshow.room.http.parser.FirstRechargeParser;
import com.galmeto.meshow.room.parser.ActPreviewParser;
import com.galmeto.meshow.room.parser.ActivityConfigParser;
import com.galmeto.meshow.room.parser.ActivityAdListParser;
import com.galmeto.meshow.room.parser.ActivityParser;
import com.galmeto.meshow.room.parser.AreaListParser;
import com.galmeto.meshow.room.parser.BalanceParser;
import com.galmeto.meshow.room.parser.BoundAccountParser;
import com.galmeto.meshow.room.parser.CataListParser;
import com.galmeto.meshow.room.parser.CatalogParser;
import com.galmeto.meshow.room.parser.CommentListParser;
import com.galmeto.meshow.room.parser.RawJsonParser;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.room.parser.CommentStatParser;
import com.galmeto.meshow.room.parser.EnterStatusParser;
import com.galmeto.meshow.room.parser.FacePackParser;
import com.galmeto.meshow.room.parser.FamilyInfoParser;
import com.galmeto.meshow.room.parser.FamilyListParser;
import com.galmeto.meshow.room.parser.FamilyMemberParser;
import com.galmeto.meshow.room.parser.GameListMd5Parser;
import com.galmeto.meshow.room.parser.GiftParser;
import com.galmeto.meshow.room.parser.PromoGameListParser;
import com.galmeto.meshow.room.parser.GameListParser;
import com.galmeto.meshow.room.parser.GiftRankingParser;
import com.galmeto.meshow.room.parser.GiftStarParser;
import com.galmeto.meshow.room.parser.GuardPriceListParser;
import com.galmeto.meshow.room.parser.GuardListParser;
import com.galmeto.meshow.room.parser.HomeDataParser;
import com.galmeto.meshow.room.parser.HotWordsParser;
import com.galmeto.meshow.room.parser.KasOrderParser;
import com.galmeto.meshow.room.parser.LoginResultParser;
import com.galmeto.meshow.room.parser.LoginParser;
import com.galmeto.meshow.room.parser.LuckIdParser;
import com.galmeto.meshow.room.parser.MatchDetailParser;
import com.galmeto.meshow.room.parser.MatchListParser;
import com.galmeto.meshow.room.parser.MediaAddressParser;
import com.galmeto.meshow.room.parser.MessageHistoryParser;
import com.galmeto.meshow.room.parser.MessageListParser;
import com.galmeto.meshow.room.parser.MoneyParser;
import com.galmeto.meshow.room.parser.MsgCountParser;
import com.galmeto.meshow.room.parser.MyPropsParser;
import com.galmeto.meshow.room.parser.MysTypeParser;
import com.galmeto.meshow.room.parser.NewRoomParser;
import com.galmeto.meshow.room.parser.NewsIdParser;
import com.galmeto.meshow.room.parser.NewsListParser;
import com.galmeto.meshow.room.parser.NewsParser;
import com.galmeto.meshow.room.parser.NewsRemindParser;
import com.galmeto.meshow.room.parser.MipayOrderParser;
import com.galmeto.meshow.room.parser.OrderParser;
import com.galmeto.meshow.room.parser.PlateListParser;
import com.galmeto.meshow.room.parser.RankListParser;
import com.galmeto.meshow.room.parser.GuardRankListParser;
import com.galmeto.meshow.room.parser.RechargeOrderParser;
import com.galmeto.meshow.room.parser.RecommendedRoomParser;
import com.galmeto.meshow.room.parser.RecordListParser;
import com.galmeto.meshow.room.parser.RewardListParser;
import com.galmeto.meshow.room.parser.RoomNodeListParser;
import com.galmeto.meshow.room.parser.OrderStatusParser;
import com.galmeto.meshow.room.parser.SignDataParser;
import com.galmeto.meshow.room.parser.TagCodeParser;
import com.galmeto.meshow.room.parser.TagListParser;
import com.galmeto.meshow.room.parser.TaskCenterParser;
import com.galmeto.meshow.room.parser.TicketParser;
import com.galmeto.meshow.room.parser.TopUserListParser;
import com.galmeto.meshow.room.parser.TradeParser;
import com.galmeto.meshow.room.parser.UserCarsParser;
import com.galmeto.meshow.room.parser.VipPriceParser;
import com.galmeto.meshow.room.parser.ShopCarsParser;
import com.galmeto.meshow.room.parser.UserInfoParser;
import com.galmeto.meshow.room.parser.UserPushParser;
import com.galmeto.meshow.room.parser.VersionParser;
import com.galmeto.meshow.room.parser.WeeklyGiftRankParser;
import com.galmeto.meshow.room.parser.WxAccessTokenParser;
import com.galmeto.meshow.room.parser.WxPayParser;
import com.galmeto.meshow.room.parser.WxUserInfoParser;
import com.galmeto.meshow.room.struct.FirstRechargeInfo;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One instance, made lazily by getInstance, owns the queue and the workers. The request handlers
 * are static and take that instance as a parameter, so they reach openStream, requestQueue and the
 * enqueue helpers through it rather than through this. Public builder methods near the end create
 * tasks, set the fields a handler reads and hand them to addToQueue, returning null when the queue
 * refuses them.
 */
public final class HttpManager {

	/**
	 * Pairs an open response body with the connection it came from. openStream creates one only
	 * for a 200 reply, and from then on the caller owns both: it must disconnect the connection
	 * and close the stream, which the handlers here do in that order. Handlers read the
	 * package-visible fields directly or use the getters; both give the same objects.
	 */
	private final class HttpStream {
		InputStream stream;
		HttpURLConnection connection;

		public HttpStream(InputStream stream, HttpURLConnection connection) {
			this.stream = stream;
			this.connection = connection;
		}

		public final InputStream getStream() {
			return stream;
		}

		public final HttpURLConnection getConnection() {
			return connection;
		}
	}

	/**
	 * Singleton instance.
	 */
	private static HttpManager instance = null;

	private final String logTag = "HttpManager";

	/**
	 * Holds every queued task, including those a worker is running and those parked in
	 * STATE_WAITING; entries leave only when their handling ends or through cancelRequest. Because
	 * running tasks stay here, the contains check in addToQueue refuses a second equal task while
	 * the first is still being processed. Scans and state changes on it happen under lock.
	 */
	private Queue<ServerTask> requestQueue = null;

	/**
	 * Live RequestThread objects. addToQueue grows it up to four and a worker removes itself when
	 * it retires, both under lock; its size is compared with the queue size to decide both.
	 */
	private List<RequestThread> workers = null;

	/**
	 * Guards queue scans, worker spawning and retirement, and is the monitor workers wait on in
	 * takeNextRequest; addToQueue and resumeWaitingTasks call notifyAll on it to wake them.
	 */
	private Object lock = new Object();

	/**
	 * Set true by login after a successful reply and cleared by the next requestLogin call that
	 * runs while AppState reports no login, which then queues nothing; both accesses hold monitor,
	 * not lock.
	 */
	private Boolean justLoggedIn = false;

	/**
	 * Matches the literal cap of four workers that addToQueue checks.
	 */
	private final int threadCount = 4;

	/**
	 * 锁对象
	 */
	final Object monitor = new Object();

	/**
	 * 构造
	 */
	private HttpManager() {
		// The queue is created before spawnWorker(), so workers never see a null queue.
		// LinkedBlockingQueue lets several workers take from it at once.
		requestQueue = new LinkedBlockingQueue<ServerTask>();
		// The worker list must exist before spawnWorker adds to it.
		workers = new ArrayList<RequestThread>();
		// Starts a single worker; addToQueue starts up to three more when queued tasks outnumber
		// workers.
		spawnWorker();
	}

	/**
	 * Serves operations 10003003 and 10003004 alike, since the page URL is built from the
	 * operation number together with startTime and subCode. task.getName() is passed to openStream
	 * as the error name, so a failed connection's error message and the success message both carry
	 * it in the first string. The reply is read as rooms: the total goes in the int slot and a
	 * copied room list becomes the payload.
	 */
	static void handleMyFans(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getFuncPageUrl(task.getOperation(), task.getStartTime(), task.getSubCode());
			DebugLog.logDebug("HttpManager", "getMyFansEx url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation(), task.getName());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getRooms());
				int total = parser.getRoomTotal();
				// The rooms and the total are taken out before parser.reset(), so the message
				// holds the copy and the saved number rather than anything the parser keeps.
				parser.reset();
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, total, task.getName(), null, list));
				// Teardown the handlers repeat: disconnect first, then close the body, each behind
				// a null check. A failing close is only printed, so the handler returns normally
				// and the worker's loop carries on to the next task.
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads one page of a user's feed. name must hold the target's id as a decimal long, subCode
	 * the offset, endTime the count, startTime a value passed first to the URL builder, and data a
	 * Boolean choosing mode 1 when true and mode 0 when false. A non-numeric name throws
	 * NumberFormatException inside the worker's try, which marks the task failed and drops it
	 * before any request.
	 */
	static void handleUserDynamic(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int offset = task.getSubCode();
			int count = (int) task.getEndTime();
			long targetId = Long.parseLong(task.getName());
			int mode;
			// Unboxing the cast value means a null data field throws NullPointerException here,
			// before any request, and the worker's catch ends the task.
			if ((Boolean) task.getData()) {
				mode = 1;
			} else {
				mode = 0;
			}
			String url = EntranceUrls.getVersionedPageUrl((int) task.getStartTime(), targetId, offset, count, mode);
			DebugLog.logDebug("HttpManager", "getUserDynamic url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				// Mode 0 reports the parse code, the page total and a copy of the list, tagged "0"
				// in the first string. Mode 1 reports code 0 and total 0 whatever the parse gave,
				// tagged "1", with the parser's own list as payload; listeners tell the two modes
				// apart by that string.
				if (mode == 0) {
					NewsListParser parser = new NewsListParser();
					int rc = ResponseParser.parseStream(response.stream, parser);
					MessageDispatcher.getInstance()
							.send(new AppMessage(task.getOperation(), rc, parser.pageTotal, String.valueOf(0), null,
							new ArrayList(parser.getNewsList())));
					parser.reset();
				} else {
					NewsListParser parser = new NewsListParser();
					ResponseParser.parseStream(response.stream, parser);
					MessageDispatcher.getInstance()
							.send(new AppMessage(task.getOperation(), 0, 0, String.valueOf(1), null, parser.getNewsList()));
					parser.reset();
				}
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches a single feed item; the URL takes startTime, subCode, name and extra in that order,
	 * and the payload is the parsed DynamicItem with 0 in the int slot and no strings.
	 */
	static void handleUserDynamicById(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getNewsActionUrl(task.getStartTime(), task.getSubCode(), task.getName(), task.getExtra());
			DebugLog.logDebug("HttpManager", "getUserDynamicById url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				NewsParser parser = new NewsParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				DynamicItem dynamic = parser.getNews();
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, dynamic));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads a page of comments for one feed item: subCode is the item id and code the start index.
	 * Both come back as strings, id first and start second, beside the total count and a copied
	 * comment list, so a listener can match a reply to the page it asked for.
	 */
	static void handleDynamicCommentList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int newsId = task.getSubCode();
			int start = task.getCode();
			String url = EntranceUrls.getNewsCommentsUrl(newsId, start, task.getName());
			DebugLog.logDebug("HttpManager", "getUserDynamic commentList url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				CommentListParser parser = new CommentListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getTotal(), String.valueOf(newsId), String.valueOf(start),
						new ArrayList(parser.getComments())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rewards a feed item. startTime is the giving user, endTime the item id, and data a long
	 * array whose first entry is the receiving user and second the reward count; the stored
	 * session token is added to the URL. An array shorter than two entries throws before the
	 * request and the worker marks the task failed.
	 */
	static void handleDynamicReward(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getStartTime();
			long newsId = task.getEndTime();
			// A data field that is not a long array throws ClassCastException here, caught by the
			// worker loop.
			long[] ids = (long[]) task.getData();
			long toUserId = Long.valueOf(ids[0]);
			long rewardCount = Long.valueOf(ids[1]);
			String url = EntranceUrls.getNewsRewardUrl(userId, toUserId, newsId, MeshowSetting.getInstance().getToken(), rewardCount);
			DebugLog.logDebug("HttpManager", "userDynamicReward url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				CommentStatParser parser = new CommentStatParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				// The parser's reward count goes in the int slot and its comment count, as a
				// string, in the second slot; the item id is the first string and the original id
				// array rides along as payload, so the listener knows who was rewarded and with
				// how much.
				int amount = parser.getRewardCount();
				int balance = parser.getCommentCount();
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, amount, String.valueOf(newsId), String.valueOf(balance), ids));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the top givers for the item in subCode and sends their count with a copied list; no
	 * strings are echoed.
	 */
	static void handleDynamicRewardsTop(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getNewsLikeUrl(task.getSubCode());
			DebugLog.logDebug("HttpManager", "userDynamicRewardsTop20 url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TopUserListParser parser = new TopUserListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getCount(), null, null, new ArrayList(parser.getTopUsers())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Publishes a feed item. code, subCode and startTime feed the URL together with the string
	 * array in data, which needs at least four entries because the fourth is read as the previous
	 * item id. The parsed new id goes in the int slot and the parser's requested id, as a string,
	 * in the first string.
	 */
	static void handleDynamicNews(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int category = task.getCode();
			int mediaType = task.getSubCode();
			long duration = task.getStartTime();
			String[] args = (String[]) task.getData();
			long lastId = 0L;
			// A fourth entry that is not a decimal long, null included since Long.valueOf(null)
			// throws NumberFormatException, leaves lastId at 0 and the request still goes out.
			try {
				lastId = Long.valueOf(args[3]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String url = EntranceUrls.getMediaPublishUrl(category, mediaType, duration, args);
			DebugLog.logDebug("HttpManager", "userDynamicNews url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				// The parser starts from the previous id, so it can report both that id and the
				// one the server assigned.
				NewsIdParser parser = new NewsIdParser(lastId);
				int rc = ResponseParser.parseStream(response.stream, parser);
				AppMessage message = new AppMessage(task.getOperation(), rc, parser.getNewsId(),
						String.valueOf(parser.getRequestedNewsId()), null, null);
				// DynamicNewsHandler is handed the same message object before MessageDispatcher
				// sends it.
				DynamicNewsHandler.getInstance().handle(message);
				MessageDispatcher.getInstance().send(message);
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts a comment. startTime is the author, data a Long passed as the second id, subCode the
	 * item id, and name and extra the remaining URL parts. A null or non-Long data throws before
	 * the request. Only the code and the parser's total come back, with no strings and no payload.
	 */
	static void handleDynamicComment(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getStartTime();
			int newsId = task.getSubCode();
			String url = EntranceUrls.getAddCommentUrl(userId, ((Long) task.getData()).longValue(), newsId, task.getName(), task.getExtra());
			DebugLog.logDebug("HttpManager", "userDynamicComment url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				CommentListParser parser = new CommentListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getTotal(), null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads a page of the message box. endTime is the user id, code the page, startTime cast to
	 * int the largest message type, and extra the page size as a decimal string. name is not sent
	 * but is echoed in the first string beside the total and a copied message list.
	 */
	static void handleMessageBox(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getEndTime();
			int curPage = task.getCode();
			int maxType = (int) task.getStartTime();
			int perPageCount = 0;
			try {
				// A null or non-numeric extra is printed and leaves the page size 0; the request
				// still goes out with that size.
				perPageCount = Integer.valueOf(task.getExtra());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String url = EntranceUrls.getUserPageUrl(userId, curPage, perPageCount, maxType);
			DebugLog.logDebug("HttpManager", "userMessageBox url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				MessageHistoryParser parser = new MessageHistoryParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getTotal(), task.getName(), null, new ArrayList(parser.getMessages())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches one match's details by the id in startTime; the id comes back as the first string
	 * with the parsed match as payload.
	 */
	static void handleMatchSpecInfo(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long matchId = task.getStartTime();
			String url = EntranceUrls.getMatchDetailUrl(matchId);
			DebugLog.logDebug("HttpManager", "getMatch SepcInfo url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				MatchDetailParser parser = new MatchDetailParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, 0, String.valueOf(matchId), null, parser.getMatchInfo()));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pages through a match ranking: code is the start, subCode the offset and startTime the
	 * match. Start and offset return as strings with the total and a copied list, so replies for
	 * different pages can be told apart.
	 */
	static void handleMatchRanking(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int start = task.getCode();
			int offset = task.getSubCode();
			String url = EntranceUrls.getPlayListUrl(start, offset, task.getStartTime());
			DebugLog.logDebug("HttpManager", "matchRanking url ==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				RankListParser parser = new RankListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getTotal(), String.valueOf(start), String.valueOf(offset),
						new ArrayList(parser.getItems())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads a conversation page. code is the message type, subCode the page size, extra the page
	 * number, and data an ArrayList of three Longs: the other party's id and two more ids passed
	 * to the URL builder after the type. A list shorter than three, or entries that are not Long,
	 * throw before the request and the task is marked failed.
	 */
	static void handleMessageBoxDetail(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int msgType = task.getCode();
			int perPageCount = task.getSubCode();
			int curPage;
			try {
				// An unparsable page number falls back to page 0 rather than ending the task.
				curPage = Integer.valueOf(task.getExtra());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				curPage = 0;
			}
			ArrayList list = (ArrayList) task.getData();
			long targetId = (Long) list.get(0);
			String url = EntranceUrls.getMessageListUrl(targetId, curPage, perPageCount, msgType, ((Long) list.get(1)).longValue(),
					((Long) list.get(2)).longValue());
			DebugLog.logDebug("HttpManager", "userMessageBoxDetailed url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				// The parser is told the target and the type up front; the reply reports the type
				// the parser settled on and its last read time, both as strings, with the total
				// and a copied message list.
				MessageListParser parser = new MessageListParser(targetId, msgType);
				int rc = ResponseParser.parseStream(response.stream, parser);
				// getLastReadTime() is unboxed through longValue(), so a null there throws a
				// NullPointerException that the worker's catch turns into a failed task.
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getTotal(), Integer.toString(parser.getMsgType()),
						Long.toString(parser.getLastReadTime().longValue()), new ArrayList(parser.getMessages())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches a user's profile card by the id in startTime. Two parsers are made but only one
	 * reads the stream, chosen by the task's class, and the payload is always a UserProfile or
	 * null with 0 in the int slot.
	 */
	static void handleViewNameCard(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getStartTime();
			DebugLog.logDebug("HttpManager", "ViewNameCardEx->" + userId);
			String url = EntranceUrls.getUserProfileUrl(userId);
			DebugLog.logDebug("HttpManager", "getViewNameCardUrl url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				LoginResult parser = new LoginResult(false);
				RawJsonParser card = new RawJsonParser();
				// the meshow pages' request (RankService) reads the card as a CommentInfo, with the
				// family medal that the user wears
				boolean commentInfo = task instanceof CommentList;
				// For a CommentList task the raw JSON parser reads the body and its return value
				// is replaced just below; any other task is parsed as a LoginResult and keeps the
				// code ResponseParser returned.
				int rc = ResponseParser.parseStream(response.stream, commentInfo ? card : parser);
				if (commentInfo) {
					// The reply code becomes the JSON's TagCode field, or -1 when there is no JSON
					// or no such field. For example a body with TagCode 0 gives rc 0, a body with
					// TagCode 5 gives 5, and a body lacking TagCode gives -1.
					rc = card.getJson() == null ? -1 : card.getJson().optInt("TagCode", -1);
				}
				// Three outcomes: a plain task gets the LoginResult's profile; a CommentList task
				// with rc 0 gets CommentInfo.parse of the JSON; a CommentList task with any other
				// rc gets null.
				UserProfile profile = !commentInfo ? parser.getPlaylist() : rc == 0 ? CommentInfo.parse(card.getJson()) : null;
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, profile));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Changes the user's lucky id to the one in code, with subCode as a second value; the message
	 * echoes the id in the int slot and the second value as a string, with no payload.
	 */
	static void handleChangeLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int luckId = task.getCode();
			int secondInt = task.getSubCode();
			DebugLog.logDebug("HttpManager", "changeLuckId->" + luckId);
			String url = EntranceUrls.getLuckyIdUrl(luckId, secondInt);
			DebugLog.logDebug("HttpManager", "changeLuckId url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, luckId, String.valueOf(secondInt), null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives up the lucky id in code; only the code and that id come back, the id in the int slot.
	 */
	static void handleCancelLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int luckId = task.getCode();
			DebugLog.logDebug("HttpManager", "cancelLuckId->" + luckId);
			String url = EntranceUrls.getVirtualInfoUrl(luckId);
			DebugLog.logDebug("HttpManager", "cancelLuckId url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, luckId, null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Selects the car in code for use; the id comes back in the int slot so the listener knows
	 * which car the reply is for.
	 */
	static void handleChangeCarIn(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int carId = task.getCode();
			DebugLog.logDebug("HttpManager", "changeCarIn->" + carId);
			String url = EntranceUrls.getUcInfoUrl(carId);
			DebugLog.logDebug("HttpManager", "changeCarIn url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, carId, null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Worker loop: take the next idle task, mark it running, route it by operation number, then
     * decide under lock whether to retire. Created only by spawnWorker, which also adds it to
     * workers and starts it.
     */
    final class RequestThread extends Thread {

        /**
         * False while the worker should keep looping; set true, under lock, only at the moment it
         * retires and leaves the list.
         */
        private boolean running = false;

        @Override
        public final void run() {
            DebugLog.logInfo("HttpManager", "==>HTTP thread start");

            while (!running) {
                // Re-applied on every pass, so the worker always runs at background priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // May return null after an interrupt or when a wake-up found no idle task; the
                // loop then simply tries again.
                ServerTask task = HttpManager.this.takeNextRequest();
                if (task != null) {

                    // takeNextRequest has already set this state under lock; the handlers rely on
                    // it, since each begins by checking for STATE_RUNNING.
                    task.setState(ServerTask.STATE_RUNNING);

                    // Any RuntimeException from a handler, including casts of task data and number
                    // parsing of its strings, lands in the catch below instead of ending the
                    // thread.
                    try {
                    // Operations with a case here run without a token check. After the handler
                    // returns, most cases mark the task STATE_FAILED and take it out of the queue
                    // whatever the handler reported, so listeners learn the outcome only from the
                    // dispatched message. Everything else goes to processTask, which needs a
                    // session token.
                    switch (task.getOperation()) {
                        // getOpenCode does no state check of its own and always dispatches a 2040
                        // message.
                        case 2040: {
                            getOpenCode(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // weChatLogin(task) is the private instance overload, so it is called on
                        // the manager rather than passed it.
                        case 2108: {
                            HttpManager.this.weChatLogin(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 2109: {
                            loadWeChatUserInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10100: {
                            getUni3GMob(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001002: {
                            register(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001006: {
                            loadOpenPlatformRegister(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001008: {
                            loadUpdateInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001011: {
                            loadHttpUserId(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001013: {
                            login(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001018: {
                            bindPhoneEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10001022: {
                            doSendSms(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002002: {
                            loadLiveRoomList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002003: {
                            doGetFollowRecommendedList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002004: {
                            getRankListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002006: {
                            doGetActivityList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002008: {
                            searchRoom(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002009: {
                            getGiftListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // Shares getGiftListEx with 10002009; the reply carries the task's own
                        // operation number, so listeners can still tell the two apart.
                        case 10002010: {
                            getGiftListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002011: {
                            getWeeklyGiftListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002022: {
                            enterPeriodMatchEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002025: {
                            getMatchList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002026: {
                            handleMatchSpecInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002027: {
                            handleMatchRanking(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002028: {
                            checkUserMatch(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002030: {
                            getActPreviewListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002032: {
                            getHallPartRoomListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002033: {
                            getUserViewedRoomListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002034: {
                            subscribeActStartEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002035: {
                            unSubscribeActStartEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002036: {
                            getProvinceNewActorsEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002037: {
                            getProvinceRoomListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002045: {
                            getSearchHotWord(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10002046: {
                            getDynAndMatchCount(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // Follow and unfollow leave the task state as the handler left it,
                        // STATE_RUNNING, instead of marking it failed; removal from the queue
                        // still happens.
                        case 10003001: {
                            followFriendEx(HttpManager.this, task);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003002: {
                            cancelFollowEx(HttpManager.this, task);
                            requestQueue.remove(task);
                            break;
                        }
                        // Both fan-list operations share one handler, which builds its URL from
                        // the operation number.
                        case 10003003:
                        case 10003004: {
                            handleMyFans(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003012: {
                            getUserManageRoomListEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003013: {
                            getRankListByUser(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10003015: {
                            doGetRecommendList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005001: {
                            handleViewNameCard(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10009001: {
                            getVipPrices(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005011: {
                            getShopCars(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005012: {
                            buyCar(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005013: {
                            getCarsEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005019: {
                            getMyProps(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005020: {
                            doGetTaskList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005021: {
                            doGetTaskComplete(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005022: {
                            doGetTaskMoney(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005025: {
                            getStarList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005026: {
                            doGetUnionPayOrder(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005033: {
                            handleChangeCarIn(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005035: {
                            sendClientInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005037: {
                            viewIdTicket(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005041: {
                            continueLuckId(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005043: {
                            viewUserInfoById(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005044: {
                            getUserInfoForNode(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005046: {
                            handleChangeLuckId(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005052: {
                            viewLuckId(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10005064: {
                            handleCancelLuckId(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006002: {
                            handleDynamicNews(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006003: {
                            deleteDynamic(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006004: {
                            handleUserDynamic(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006005: {
                            handleDynamicComment(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006007: {
                            handleDynamicCommentList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006012: {
                            handleUserDynamicById(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006013: {
                            handleDynamicReward(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006014: {
                            getUserDiscovery(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006015: {
                            handleDynamicRewardsTop(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006016: {
                            getRewardsList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006017: {
                            getHotMediaList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006018: {
                            getHotMediaTabs(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006101: {
                            handleMessageBox(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006102: {
                            getNewMessageCount(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006103: {
                            // The extra parameter must be a decimal int string. parseInt runs
                            // before the handler, so a null or non-numeric value throws
                            // NumberFormatException and the handler is never called. The exception
                            // is caught after the switch, which marks the task failed and removes
                            // it from the queue.
                            deleteRoomMessageEx(HttpManager.this, task, task.getCode(), task.getStartTime(), Integer.parseInt(task.getName()));
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10006104: {
                            handleMessageBoxDetail(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007002: {
                            checkVersion(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007003: {
                            doSendDevicesInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10007006: {
                            doGetGuestLogin(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008001: {
                            getFamilyList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008002: {
                            doGetFamilyInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008003: {
                            getFamilyRankEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008004: {
                            doGetFamilyRoomList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008005: {
                            doApplyJoinFamily(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008006: {
                            getUserFamily(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008007: {
                            doApplyQuitFamily(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10008021: {
                            doBuyFamilyMedal(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 10011001: {
                            getPaymentConfigInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000004: {
                            getUni3GVideoUrl(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000005: {
                            getUni3GUser(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20000006: {
                            // The emoticon list load also skips the failed mark, so the task
                            // leaves the queue still in STATE_RUNNING.
                            HttpManager.this.loadMucEmoList(task);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010010: {
                            getRoomActivityInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010013: {
                            getFirstRechargePackageInfo(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010301: {
                            getColumnComposition(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010302: {
                            getCatalogueData(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20010303: {
                            getCatalogueComposition(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20020054: {
                            HttpManager.this.loadGameList(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20020055: {
                            HttpManager.this.loadGameVersion(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031001: {
                            getGuardInfos(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031002: {
                            purchaseGuard(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031003: {
                            getActorGuardInfos(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 20031004: {
                            getActorWeekRankEx(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000007: {
                            doGetRewardForInviter(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000010: {
                            doVerifyCode(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000016: {
                            getMobileGuestUser(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40000009: {
                            quickRegister(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 40001011: {
                            verifyRegisterCode(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 55000001: {
                            getUserRelationRooms(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 55000003: {
                            doGetHotRoomList(HttpManager.this, task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 80001001: {
                            HttpManager.this.loadRoomGameList(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        case 80001002: {
                            HttpManager.this.loadRoomGameVersion(task);
                            task.setState(ServerTask.STATE_FAILED);
                            requestQueue.remove(task);
                            break;
                        }
                        // processTask runs the request only when a token exists and then marks the
                        // task STATE_DONE; without one it puts the task back at the queue's tail
                        // in STATE_WAITING.
                        default:
                            processTask(HttpManager.this, task);
                            break;
                    }
                    } catch (RuntimeException e) {
                        // A handler that throws is marked failed and removed, so a bad task is not
                        // taken again. No message is dispatched for it here, so listeners waiting
                        // on that operation get no reply unless openStream already reported a
                        // network error.
                        e.printStackTrace();
                        task.setState(ServerTask.STATE_FAILED);
                        requestQueue.remove(task);
                    }

                    // Surplus workers stop once fewer requests are queued than there are workers
                    synchronized (lock) {
                        // Checked after every task. With three workers and two queued entries the
                        // count test passes (2 < 3) and this worker retires; with one worker the
                        // first test fails and it never retires. Queued entries include running
                        // and waiting tasks, so parked tasks keep workers alive.
                        if (workers.size() > 1 && requestQueue.size() < workers.size()) {
                            running = true;
                            workers.remove(this);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Extends the lucky id in code for subCode periods; data must be an Integer, since intValue on
	 * a null throws. Both numbers come back, the id in the int slot and the periods and extra as
	 * strings, and the parser object itself is the payload.
	 */
	static void continueLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int luckId = task.getCode();
			int periodCount = task.getSubCode();
			Integer extra = (Integer) task.getData();
			DebugLog.logInfo("HttpManager", "continueLuckId->luckId = " + luckId + " periodCount = " + periodCount);
			String url = EntranceUrls.getVirtualBuyUrl(luckId, periodCount, extra.intValue());
			DebugLog.logInfo("HttpManager", "changeCarIn url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				TagCodeParser parser = new TagCodeParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, luckId, "" + periodCount, extra.toString(), parser));
				parser.reset();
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
	 * Loads the gift list for the category in code with extra as the user-type part of the URL;
	 * the category goes back in the int slot, subCode as a string, and a copy of the parsed list
	 * as payload.
	 */
	static void getGiftListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int category = task.getCode();
			String url = EntranceUrls.getCdnUrlByUserType(category, task.getExtra());
			DebugLog.logInfo("HttpManager", "getGiftListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				GiftStarParser parser = new GiftStarParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getGiftStarList());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, category, "" + task.getSubCode(), null, list));
				parser.reset();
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
	 * Loads the weekly gift rank; no task fields shape the URL. The parser's position goes in the
	 * int slot beside a copied rank list.
	 */
	static void getWeeklyGiftListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserCenterUrl();
			DebugLog.logInfo("HttpManager", "getWeeklyGiftListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				WeeklyGiftRankParser parser = new WeeklyGiftRankParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getRankList());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, parser.getPosition(), null, null, list));
				parser.reset();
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
	 * Loads a rank list for the type in code and the time span in subCode. The rank type is passed
	 * to openStream as the error name, so a failed connection's message carries it too, and the
	 * reply returns the time span in the int slot and the type as a string.
	 */
	static void getRankListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int rankType = task.getCode();
			int timeType = task.getSubCode();
			String url;
			// 类型 4 和 5 使用另一个地址
			if (rankType != 5 && rankType != 4) {
				// For example rank type 2 uses the ordinary rank URL, while 4 or 5 switch to the
				// top-rank URL with the same time span.
				url = EntranceUrls.getRankCdnUrl(rankType, timeType);
			} else {
				url = EntranceUrls.getRankCdnTopUrl(rankType, timeType);
			}
			DebugLog.logInfo("HttpManager", "getRankListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation(), "" + rankType);
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				RankListParser parser = new RankListParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getItems());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, timeType, "" + rankType, null, list));
				parser.reset();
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
	 * Pages through families with code and subCode; the parser's family total and a copied family
	 * list come back.
	 */
	static void getFamilyList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getFamilyPagedUrl(task.getCode(), task.getSubCode());
			DebugLog.logInfo("HttpManager", "getFamilyList url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				FamilyListParser parser = new FamilyListParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, parser.getFamilyTotal(), null, null, new ArrayList(parser.getFamilies())));
				parser.reset();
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
	 * Fetches the family the current user belongs to; no task fields are read.
	 */
	static void getUserFamily(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getMyFamilyUrl();
			DebugLog.logInfo("HttpManager", "getUserFamily url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				FamilyMemberParser parser = new FamilyMemberParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				// Member state goes in arg1, name in the first string, role as the second string and
				// family id as a boxed Integer, as the family pages read them.
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, parser.getMemberState(), parser.getFamilyName(), "" + parser.getMemberGrade(),
						Integer.valueOf(parser.getFamilyId())));
				parser.reset();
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
	 * Lists the props of the user in startTime; -1 fills the int slot because the message carries
	 * only a copied prop list.
	 */
	static void getMyProps(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserRecordUrl(task.getStartTime());
			DebugLog.logInfo("HttpManager", "get my props url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				MyPropsParser parser = new MyPropsParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, -1, null, null, new ArrayList(parser.getPropList())));
				parser.reset();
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
	 * Lists the lucky ids owned by the user in startTime as a copied list, with -1 in the int
	 * slot.
	 */
	static void viewLuckId(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserExtraUrl(task.getStartTime());
			DebugLog.logInfo("HttpManager", "viewLuckId url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				LuckIdParser parser = new LuckIdParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, -1, null, null, new ArrayList(parser.getLuckIds())));
				parser.reset();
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
	 * Reads the user's tickets for startTime: the lucky-ticket count goes in the int slot and a
	 * copied prop list is the payload.
	 */
	static void viewIdTicket(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserTokenInfoUrl(task.getStartTime());
			DebugLog.logInfo("HttpManager", "viewIdTicket url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				TicketParser parser = new TicketParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, parser.getLuckyTicketCount(), null, null, new ArrayList(parser.getProps())));
				parser.reset();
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
	 * Requests the node information and runs the parser, but the message carries only the parse
	 * code with -1 in the int slot; nothing the parser reads is forwarded from here.
	 */
	static void getUserInfoForNode(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getCoinUrl();
			DebugLog.logInfo("HttpManager", "getUserInfoForNode url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				MysTypeParser parser = new MysTypeParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, -1, null, null, null));
				parser.reset();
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

	// 未登录时创建 10006102 请求并加入请求队列；若已置 justLoggedIn 标记，则清除标记并不发起请求
	private ServerTask requestLogin(boolean lock) {
		// Returns the queued 10006102 task, or null in three cases: AppState already reports a
		// login, justLoggedIn was set (it is cleared and nothing is queued), or addToQueue refused
		// an equal task. login sets the flag right before calling this; if AppState then reports a
		// login the flag is left set for a later call.
		ServerTask task = null;
		if(AppState.getInstance().isLoggedIn()){

		}else {
			// The flag is read and cleared in one block under monitor, so two callers cannot both
			// consume it.
			synchronized (monitor) {
				if (justLoggedIn) {
					justLoggedIn = false;
					return task;
				}
			}
			// The name "false" is what getNewMessageCount echoes in its first string when this
			// task completes.
			task = new ServerTask(10006102);
			task.setName(String.valueOf(false));
			// A refused add returns null rather than a task that will never run.
			if (!addToQueue(task)) {
				task = null;
			}
		}
		return task;
	}

	/**
	 * No error name goes into failure messages. The shorter overloads all end in the five-argument
	 * form with 20000 ms connect and read timeouts.
	 */
	private HttpStream openStream(String url, int errorMsgTag) {
		return openStream(url, errorMsgTag, null, 20000);
	}

	private HttpStream openStream(String url, int errorMsgTag, String errorName) {
		return openStream(url, errorMsgTag, errorName, 20000);
	}

	/**
	 * Call the five-argument form directly to choose other timeouts, as processTask does for order
	 * and report queries.
	 */
	private HttpStream openStream(String url, int errorMsgTag, String errorName, int connectTimeout) {
		return openStream(url, errorMsgTag, errorName, 20000, 20000);
	}

	// errorCode: 0 成功，103 服务器状态码错误，90/91/92 网络异常
	private HttpStream openStream(String url, int errorMsgTag, String errorName, int connectTimeout, int readTimeout) {
		// Returns an HttpStream only for HTTP 200. Any other status or I/O failure returns null
		// and, for a positive errorMsgTag other than 10006014, dispatches an AppMessage under that
		// tag with the error code, the HTTP status (-1 when none was read) and errorName. The
		// connection is closed here on every null path.
		int errorCode;
		int serverStatusCode = -1;
		HttpURLConnection conn = null;
		HttpStream httpStream = null;
		try {
			URL urlRequest = new URL(url);
			conn = (HttpURLConnection) urlRequest.openConnection();
			// Request settings must come before connect(); HttpURLConnection refuses them once
			// connected.
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Charset", "utf-8");
			// Assumed success until the status or an exception says otherwise.
			errorCode = 0;
			DebugLog.logInfo("HttpManager", "connect...");
			long begin = System.currentTimeMillis();
			conn.connect();
			DebugLog.logInfo("HttpManager", "connect complete->" + (System.currentTimeMillis() - begin));
			serverStatusCode = conn.getResponseCode();
			// Only exactly 200 yields a stream: a 204, a 404 or a 302 that was not followed all
			// become code 103, with the status in the error message's int slot.
			if (serverStatusCode == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				httpStream = new HttpStream(in, conn);
				DebugLog.logInfo("HttpManager", "getInputStream ->" + (System.currentTimeMillis() - begin));
			} else {
				DebugLog.logError("HttpManager", "status error----->" + serverStatusCode);
				errorCode = 103;
			}
		} catch (SocketException e) {
			// ConnectException and other SocketException subtypes map to 90.
			// SocketTimeoutException is not a SocketException in java.net, so a timed-out connect
			// or read reaches the next catch and gives 91; UnknownHostException, and
			// MalformedURLException from the URL constructor, fall to the IOException catch and
			// give 92.
			e.printStackTrace();
			errorCode = 90;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errorCode = 91;
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = 92;
		} finally {
			// A stream handed back keeps its connection open for the caller; every other path
			// disconnects here, including the 103 case where the connection did succeed.
			if (httpStream == null && conn != null) {
				conn.disconnect();
			}
		}
		// A zero or negative tag suppresses the error message, so a caller can open a URL silently
		// by passing 0.
		if (0 != errorCode && errorMsgTag > 0) {
			// getUserDiscovery serves 10006014 and reports its own failure, so no message is sent
			// here; the returned null is the same either way.
			if (errorMsgTag != 10006014) {
				AppMessage error = new AppMessage(errorMsgTag, errorCode, serverStatusCode, errorName, null, null);
				MessageDispatcher.getInstance().send(error);
			} else {
				return null;
			}
		}
		return httpStream;
	}

	/**
	 * Lazily creates the singleton, whose constructor starts the first worker; resumeWaitingTasks
	 * reads the field directly and does nothing before the first call.
	 */
	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * Loads the givers list for the user in startTime and the rank type in code. The type fills
	 * both the int slot and the first string, beside a copied list.
	 */
	static void getRankListByUser(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int rankType = task.getCode();
			String url = EntranceUrls.getUserSlotCdnUrl(task.getStartTime(), rankType);
			DebugLog.logInfo("HttpManager", "getRankListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				// the givers come as rooms with their contribution, which the rank panel lists
				com.galmeto.kkcommon.parser.RoomListParser parser = new com.galmeto.kkcommon.parser.RoomListParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				ArrayList list = new ArrayList<>();
				list.addAll(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, rankType, "" + rankType, null, list));
				parser.reset();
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
	 * Deletes messages; the type, id and position come as arguments because the 10006103 case
	 * parses the position from the task's name. The type returns in the int slot with no payload.
	 */
	static void deleteRoomMessageEx(HttpManager manager, ServerTask task, int type, long id, int position) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getMessageDeleteUrl(type, id, position);
			DebugLog.logInfo("HttpManager", "deleteRoomMessageEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				TagCodeParser parser = new TagCodeParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, type, null, null, null));
				parser.reset();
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
		// Nothing is deleted when the pack list or the tag list from RoomDialogUtils is null or
		// empty, so an empty tag list keeps every cached config.
		if (emoticonTabs != null && emoticonTabs.size() > 0) {
			List<String> urlList = RoomDialogUtils.getTagList();
			if (urlList != null && urlList.size() > 0) {
				for (int i = 0; i < emoticonTabs.size(); i ++) {
					// Each pack's config sits under the emoticon cache directory in a folder named
					// by its sort index.
					String emoCfgPath = StoragePaths.emoCacheDir + emoticonTabs.get(i).getSortIndex() + "/emo.cfg";
					// A config is kept while the tag list holds its sortIndex_url key. For example
					// a pack with sort index 3 and url u needs the entry "3_u"; if that entry is
					// missing and the emo.cfg file exists, the file is deleted, leaving other
					// files in the folder.
					if (new File(emoCfgPath).exists() &&
							!urlList.contains(emoticonTabs.get(i).getSortIndex() + "_" + emoticonTabs.get(i).getUrl())) {
						new File(emoCfgPath).delete();
					}
				}
			}
		}
	}

	/**
	 * Fetches rooms for the id list held in name; the payload is a copied room list with 0 in the
	 * int slot.
	 */
	static void getUserViewedRoomListEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserIdsInfoUrl(task.getName());
			DebugLog.logInfo("HttpManager", "getUserViewedRoomListEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				RoomNodeListParser parser = new RoomNodeListParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), result, 0, null, null, new ArrayList(parser.getRooms())));
				parser.reset();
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
	 * Subscribes to an activity's start. data must be a StreamInfo, and the instanceof test also
	 * rules out null; other tasks fall through with no request and no message, and the worker then
	 * marks them failed. The same StreamInfo is the reply payload.
	 */
	static void subscribeActStartEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING && task.getData() != null && task.getData() instanceof StreamInfo) {
			StreamInfo activity = (StreamInfo) task.getData();
			String url = EntranceUrls.getActivityUrl(activity.getId());
			DebugLog.logInfo("HttpManager", "subscribeActStartEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				TagCodeParser parser = new TagCodeParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, 0, null, null, activity));
				parser.reset();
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
	 * Mirror of subscribeActStartEx using the detail URL, with the same StreamInfo requirement and
	 * the same payload.
	 */
	static void unSubscribeActStartEx(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING && task.getData() != null && task.getData() instanceof StreamInfo) {
			StreamInfo activity = (StreamInfo) task.getData();
			String url = EntranceUrls.getActivityDetailUrl(activity.getId());
			DebugLog.logInfo("HttpManager", "unSubscribeActStartEx url=" + url);
			HttpStream httpStream = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && httpStream != null) {
				TagCodeParser parser = new TagCodeParser();
				int result = ResponseParser.parseStream(httpStream.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, 0, null, null, activity));
				parser.reset();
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
     * Loads the list for the year in code and the month in subCode; getRecommendRooms queues this
     * operation with both fields 0.
     */
    static void getProvinceNewActorsEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int year = task.getCode();
            int month = task.getSubCode();
            String url = EntranceUrls.getCalendarUrl(year, month);
            DebugLog.logDebug("HttpManager", "getProvinceNewActorsEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                AreaListParser parser = new AreaListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                // year and month go back as strings so the receiver can tell which page or query
                // this reply answers. The actor list is wrapped in a new ArrayList, so the message
                // holds its own list whatever release later does to the parser's.
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 0, String.valueOf(year), String.valueOf(month),
                        new ArrayList(parser.getAreas())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads rooms for the area in startTime with code and subCode as paging; the area comes back
     * as a string beside the room total and a copied list. getRoomFollowers queues this operation.
     */
    static void getProvinceRoomListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long area = task.getStartTime();
            String url = EntranceUrls.getAreaListUrl(area, task.getCode(), task.getSubCode());
            DebugLog.logDebug("HttpManager", "getProvinceRoomListEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                RoomNodeListParser parser = new RoomNodeListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, parser.getRoomTotal(), "" + area, null, new ArrayList(parser.getRooms())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the phone number of the current mobile connection. The reply's number is stored in
     * MeshowSetting for getUni3GVideoUrl, and is also sent in the first string whatever the
     * outcome.
     */
    static void getUni3GMob(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // Seconds, not milliseconds: 12,345,678 ms becomes 12,345.
            long timestamp = System.currentTimeMillis() / 1000L;
            // the request is signed with a digest of id, timestamp and key
            String url = WirelessPlanManager.SERVER_URL + "/video/netNumber.do?cpid=YOUR_CP_ID&timestamp=" + timestamp + "&response="
                    + CommonUtil.md5("YOUR_CP_ID" + timestamp + "YOUR_CP_KEY") + "&apptype=app";
            DebugLog.logDebug("HttpManager", "getUni3GMob url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                MediaAddressParser parser = new MediaAddressParser(17664);
                int result = ResponseParser.parseStream(response.stream, parser);
                // Stored only when the parse succeeded and the number is non-empty and not the
                // literal text null, so a failed lookup leaves an earlier number in place.
                if (result == 0 && !TextUtils.isEmpty(parser.getMob()) && !parser.getMob().equals("null")) {
                    MeshowSetting.getInstance().setUni3GMobile(parser.getMob());
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, -1, parser.getMob(), null, null));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queries the plan for the number in name; the sync URL goes in the first string, the parser's
     * result code as the second, and the plan info as payload.
     */
    static void getUni3GUser(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getUsermobUrl(task.getName());
            DebugLog.logDebug("HttpManager", "getUni3GUser url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                MediaAddressParser parser = new MediaAddressParser(17665);
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, -1, parser.getSpSyncUrl(), "" + parser.getResultCode(), parser.getSpPlanInfo()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the flow URL from startTime, the flow URL in name, the limit in extra and the number
     * saved by getUni3GMob. data must be a JSONObject or null; the parser starts from it and the
     * reply returns the parser's object with the result code as the second string.
     */
    static void getUni3GVideoUrl(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String flowUrl = task.getName();
            String openLimit = task.getExtra();
            String url = EntranceUrls.getRoomFlowUrl(task.getStartTime(), flowUrl, openLimit, MeshowSetting.getInstance().getUni3GMobile());
            DebugLog.logDebug("HttpManager", "getUni3GVideoUrl" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                MediaAddressParser parser = new MediaAddressParser(17666);
                // A data field of another type throws ClassCastException here, after the stream
                // has opened, and the worker marks the task failed.
                parser.setJsonObject((JSONObject) task.getData());
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, -1, null, "" + parser.getResultCode(), parser.getJsonObject()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * name must be a decimal int; the whole body sits in a try, so a bad name prints a
     * NumberFormatException and ends the task with no request and no message.
     */
    static void getHotMediaList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            try {
                // code and subCode page the list and name selects it; code and name both return in
                // the reply, with the parser's list uncopied.
                String url = EntranceUrls.getTagPageUrl(task.getCode(), task.getSubCode(), Integer.valueOf(task.getName()).intValue());
                DebugLog.logDebug("HttpManager", "getHotMediaList url=" + url);
                HttpStream response = manager.openStream(url, task.getOperation());
                if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                    NewsListParser parser = new NewsListParser();
                    int result = ResponseParser.parseStream(response.stream, parser);
                    MessageDispatcher.getInstance()
                            .send(new AppMessage(task.getOperation(), result, task.getCode(), task.getName(), null, parser.getNewsList()));
                    parser.reset();
                    if (response.connection != null) {
                        response.connection.disconnect();
                    }
                    try {
                        if (response.stream != null) {
                            response.stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the tab list for code; the parser's tags are passed without copying.
     */
    static void getHotMediaTabs(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getMoreUrl(task.getCode());
            DebugLog.logDebug("HttpManager", "getHotMediaTabs url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TagListParser parser = new TagListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, -1, null, null, parser.getTags()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the home column layout; 1 fills the int slot beside a copied plate list. When no
     * stream arrives only a log line is written, besides any error openStream already sent.
     */
    static void getColumnComposition(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getDefaultCdnUrl();
            DebugLog.logDebug("HttpManager", "get getColumnComposition url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                PlateListParser parser = new PlateListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 1, null, null, new ArrayList(parser.getPlates())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    /**
     * Loads a room page of a catalogue: code is the catalogue id, subCode the start, name the
     * offset, extra an echoed string, and data the RoomInfo.LineType for the URL. joinRoom builds
     * such tasks.
     */
    static void getCatalogueData(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int cataId = task.getCode();
            int start = task.getSubCode();
            int offset;
            try {
                // A name that is not a decimal int falls back to offset 0.
                offset = Integer.valueOf(task.getName());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                offset = 0;
            }
            // The extra string is saved to be echoed as the first string in the reply, on both
            // branches.
            String strArg2 = task.getExtra();
            task.getExtra();
            String url = EntranceUrls.getCataListUrl(cataId, start, offset, (RoomInfo.LineType) task.getData());
            DebugLog.logDebug("HttpManager", "get getCatalogueData url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                com.galmeto.meshow.room.parser.RoomListParser parser = new com.galmeto.meshow.room.parser.RoomListParser();
                // getRoomPage() is read before the parse and that same reference is sent after it,
                // with the catalogue id in the int slot.
                RoomMemberList data = parser.getRoomPage();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, task.getCode(), strArg2, null, data));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the stream is null or the task left STATE_RUNNING: a -1 reply with
                // the catalogue id and the echoed string is sent, so listeners hear back even
                // after openStream's own error message.
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), -1, task.getCode(), strArg2, null, null));
            }
        }
    }

    /**
     * Loads the sub-catalogues of the catalogue in code; the parent's name is the first string and
     * a copied list the payload. getRoomState queues this operation.
     */
    static void getCatalogueComposition(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getCataCdnUrl(task.getCode());
            DebugLog.logDebug("HttpManager", "get getCatalogueComposition url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                CataListParser parser = new CataListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 1, parser.getParentCataName(), null, new ArrayList(parser.getCataList())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getCatalogueComposition stream null");
            }
        }
    }

    /**
     * Obtains a guest account for the device. On success the profile user id is saved in
     * CommonSetting; the id and token go back as strings with the login info, and an extra message
     * 2011 follows when the parser reports a changed area.
     */
    static void getMobileGuestUser(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getDeviceSignedUrl();
            DebugLog.logDebug("HttpManager", "getMobileGuestUser url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                LoginParser parser = new LoginParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                if (result == 0) {
                    CommonSetting.getInstance().setProfileUserId(parser.getUserId());
                }
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 0, "" + parser.getUserId(), String.valueOf(parser.getToken()), parser.getLoginInfo()));
                if (parser.isAreaChanged()) {
                    MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists guard price options as a copied list with 0 in the int slot; getMedalList queues this
     * operation.
     */
    static void getGuardInfos(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getGuardStatusUrl();
            DebugLog.logDebug("HttpManager", "getGuardInfos url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                GuardPriceListParser parser = new GuardPriceListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 0, null, null, new ArrayList(parser.getGuards())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Buys a guard: startTime, code widened to long, and subCode feed the URL. The remaining
     * balance from the reply goes back boxed as a Long payload. getRoomUserList queues this
     * operation.
     */
    static void purchaseGuard(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getGuardBuyUrl(task.getStartTime(), (long) task.getCode(), task.getSubCode());
            DebugLog.logDebug("HttpManager", "purchaseGuard url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                BalanceParser parser = new BalanceParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), result, 0, null, null, Long.valueOf(parser.getMoney())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the guards of the user in startTime; the parser's maximum count goes in the int slot
     * beside a copied list.
     */
    static void getActorGuardInfos(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getGuardCancelUrl(task.getStartTime());
            DebugLog.logDebug("HttpManager", "getActorGuardInfos url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                GuardListParser parser = new GuardListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                ArrayList list = new ArrayList<>();
                int total = parser.getMaxCount();
                list.addAll(parser.getGuards());
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, total, null, null, list));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads a week rank for startTime; subCode shapes the URL and is echoed in the int slot beside
     * a copied list.
     */
    static void getActorWeekRankEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getGuardInfoUrl(task.getStartTime(), task.getSubCode());
            DebugLog.logDebug("HttpManager", "getActorWeekRankEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                GuardRankListParser parser = new GuardRankListParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRanks());
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, task.getSubCode(), null, null, list));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the payment configuration; subCode is echoed in the int slot with the parsed config as
     * payload.
     */
    static void getPaymentConfigInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getEntranceUrl();
            DebugLog.logDebug("HttpManager", "getPaymentConfigInfo url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                ActivityConfigParser parser = new ActivityConfigParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, task.getSubCode(), null, null, parser.getActivityConfig()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists rooms related to the user via code and subCode; the parser's total and its room list,
     * uncopied, are sent.
     */
    static void getUserRelationRooms(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getRecordListUrl(task.getCode(), task.getSubCode());
            DebugLog.logDebug("HttpManager", "getUserRelationRooms url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                NewRoomParser parser = new NewRoomParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, parser.getTotal(), null, null, parser.getRooms()));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads a room's activity info for startTime and code; the parsed activity is the payload.
     */
    static void getRoomActivityInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getFamilyFlagUrl(task.getStartTime(), task.getCode());
            DebugLog.logDebug("HttpManager", "getRoomActivityInfo url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                ActivityParser parser = new ActivityParser();
                int result = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), result, 0, null, null, parser.getActivity()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 执行一个请求任务；没有登录信息时任务重新排队等待
     */
    static void processTask(HttpManager manager, ServerTask task) {
        // Only read by the stealth case, where it supplies the value stealth takes when it was
        // already on.
        boolean flag = false;
        // The token gate: every operation routed here needs a session token. With one, the switch
        // runs and the task ends in STATE_DONE; without one, the else branch parks it.
        if (MeshowSetting.getInstance().getToken() != null) {
            switch (task.getOperation()) {
                // Order request: data must be a String array of at least six entries and name a
                // decimal int, with code and startTime as the order values. The order id and
                // callback come back as strings and code as a boxed Integer payload.
                case 409:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getCode();
                        long longArg = task.getStartTime();
                        String[] args = (String[]) task.getData();
                        String arg0 = args[0];
                        String arg1 = args[1];
                        String arg2 = args[2];
                        String arg3 = args[3];
                        String arg4 = args[4];
                        String arg5 = args[5];
                        String url = EntranceUrls.getPayOrderWithIpUrl(intArg, longArg, 9, arg0, arg1, arg2, arg3,
                                Integer.parseInt(task.getName()), arg4, arg5);
                        DebugLog.logDebug("HttpManager", "getUnicomInfo url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            OrderParser parser = new OrderParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), parser.getOrderId(),
                                    parser.getCallback(), Integer.valueOf(intArg)));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Order request: endTime is cast to int, extra and name are strings, and data must
                // be a String or null. The pay info is the payload with the max amount in the int
                // slot.
                case 413:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getPaymentOrderUrl(task.getCode(), task.getStartTime(), 13,
                                (int) task.getEndTime(), task.getExtra(), (String) task.getData(),
                                task.getName());
                        DebugLog.logDebug("HttpManager", "getPayecoInfo url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            RechargeOrderParser parser = new RechargeOrderParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), null, null,
                                    parser.getPayInfo()));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // name must be a decimal int, or parseInt throws and the worker marks the task
                // failed; data must be a String. The parsed pay request is the payload.
                case 415:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getPaymentOrderUrl(task.getCode(), task.getStartTime(), 22,
                                Integer.parseInt(task.getName()), task.getExtra(),
                                (String) task.getData(), null);
                        DebugLog.logDebug("HttpManager", "getWeChatInfo url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            WxPayParser parser = new WxPayParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), null, null,
                                    parser.getPayReq()));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Order built from code and startTime only; the order id and callback come back as
                // strings and code as the payload.
                case 417:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getCode();
                        String url = EntranceUrls.getPaymentUrl29(intArg, task.getStartTime(), 29);
                        DebugLog.logDebug("HttpManager", "getMipayInfo url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MipayOrderParser parser = new MipayOrderParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), parser.getOrderId(),
                                    parser.getCallback(), Integer.valueOf(intArg)));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Password reset with the account in name and the value in extra; both are echoed,
                // name first.
                case 10001005:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String stringArg = task.getName();
                        String stringArg2 = task.getExtra();
                        String url = EntranceUrls.getDpSignedUrl(stringArg2, stringArg);
                        DebugLog.logDebug("HttpManager", "reset psw");
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, stringArg, stringArg2, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Binds the account given in name and echoes it in the first string.
                case 10001014:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getQqBindUrl(task.getName());
                        DebugLog.logDebug("HttpManager", "qqBindEx url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, task.getName(), null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Binds the account given in name and echoes it in the first string.
                case 10001015:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getWeiboBindUrl(task.getName());
                        DebugLog.logDebug("HttpManager", "weiboBindEx url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, task.getName(), null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Unbind request with no task fields; only the code returns.
                case 10001016:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getSettingsUrl();
                        DebugLog.logDebug("HttpManager", "qqUnBindEx url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Unbind request with no task fields; only the code returns.
                case 10001017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getPasswordUrl();
                        DebugLog.logDebug("HttpManager", "weiboUnBindEx url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Logout: once any reply arrives, the local login is cleared whatever the server
                // code, and code 0 is sent. If the stream never opens, nothing here is cleared.
                case 10001025:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getUserTokenAuthUrl();
                        DebugLog.logDebug("HttpManager", "logout url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            // Login type, login data, logged-out flag, room mode and user info are
                            // all cleared before saveSetting, so the saved settings already
                            // reflect the logout when the message goes out.
                            MeshowSetting.getInstance().setLoginType(0);
                            MeshowSetting.getInstance().clearLogin();
                            MeshowSetting.getInstance().setLoggedOut(true);
                            DebugLog.logInfo("HttpManager", "==============logout_111111");
                            RoomModeManager.getInstance().reset();
                            RoomModeManager.getInstance().clear();
                            MeshowSetting.getInstance().clearUserInfo();
                            MeshowSetting.getInstance().saveSetting();
                            MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), 0, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Checks the phone number in name and echoes it in the first string.
                case 10001042:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        HttpStream response = manager.openStream(EntranceUrls.getPhoneCheckUrl(task.getName()), task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, task.getName(), null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Reads the bound accounts into MeshowSetting; the stream is closed before the
                // settings change, and the message carries only the code.
                case 10001043:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getUserPrefUrl();
                        DebugLog.logDebug("HttpManager", "getBindAccountEx url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            BoundAccountParser parser = new BoundAccountParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            SparseArray<String> array = parser.getAccounts();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Only a successful reply changes the bindings; a failed one leaves
                            // them as they were.
                            if (rc == 0) {
                                MeshowSetting.getInstance().setBindChanged(false);
                                if (array != null && array.size() > 0) {
                                    // Key 1 fills the Qq pair of settings and key 2 the Weibo
                                    // pair; an empty or missing value marks that binding false,
                                    // since get returns null for a missing key. For example a map
                                    // holding only key 1 with a name sets the first bound with
                                    // that name and the second unbound.
                                    if (TextUtils.isEmpty(array.get(1))) {
                                        MeshowSetting.getInstance().setQqBound(false);
                                    } else {
                                        MeshowSetting.getInstance().setQqBound(true);
                                        MeshowSetting.getInstance().setQqName(array.get(1));
                                    }
                                    if (TextUtils.isEmpty(array.get(2))) {
                                        MeshowSetting.getInstance().setWeiboBound(false);
                                    } else {
                                        MeshowSetting.getInstance().setWeiboBound(true);
                                        MeshowSetting.getInstance().setWeiboName(array.get(2));
                                    }
                                    // Key -4 only ever sets the phone number; an empty value
                                    // leaves the stored number untouched.
                                    if (!TextUtils.isEmpty(array.get(-4))) {
                                        MeshowSetting.getInstance().setPhoneNumber(array.get(-4));
                                    }
                                } else {
                                    // An empty or null account map clears both bindings but keeps
                                    // the phone number.
                                    MeshowSetting.getInstance().setQqBound(false);
                                    MeshowSetting.getInstance().setWeiboBound(false);
                                }
                            }
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            parser.reset();
                        }
                    }
                    break;
                // Deletes the Photo in data; the message goes out with the photo first, and the
                // local copy is removed after that only on success.
                case 10004002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        Photo photo = (Photo) task.getData();
                        String url = EntranceUrls.getPhotoUpdateUrl(photo.getPhotoId(), photo.getPhotoUrl());
                        DebugLog.logDebug("HttpManager", "delete photo url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, photo));
                            if (rc == 0) {
                                MeshowSetting.getInstance().removePhoto(photo);
                            }
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Updates the profile from the UserProfile in data and returns that profile as
                // payload.
                case 10005002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        UserProfile profile = (UserProfile) task.getData();
                        String url = EntranceUrls.getUserUpdateUrl(profile);
                        DebugLog.logDebug("HttpManager", "updateMyProfileEx url= " + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.stream, parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, profile));
                            parser.reset();
                            if (response.connection != null) {
                                response.connection.disconnect();
                            }
                            try {
                                if (response.stream != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Buys VIP: code is the VIP type, subCode a second value, name an optional decimal
                // long (-1 when null), and extra the price as a decimal int. sendRoomMessage
                // builds these tasks.
                case 10005010:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int vipType = task.getCode();
                        String url = EntranceUrls.getPropPurchaseUrl(vipType, task.getSubCode(),
                                task.getName() != null ? Long.parseLong(task.getName()) : -1L);
                        DebugLog.logDebug("HttpManager", "buy vip url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            if (rc == 0) {
                                DebugLog.logDebug("HttpManager", "buy vip success ");
                                if (task.getExtra() != null) {
                                    // On success the price is taken from the stored money and
                                    // clamped at 0: money 100 and price 150 give 0 with an error
                                    // log, while money 500 and price 120 give 380. A null extra
                                    // skips both the deduction and the VIP type update.
                                    int price = Integer.parseInt(task.getExtra());
                                    long money = MeshowSetting.getInstance().getMoney() - price;
                                    if (money < 0L) {
                                        DebugLog.logError("HttpManager", "buy vip but not enough money???");
                                        money = 0L;
                                    }
                                    MeshowSetting.getInstance().setMoney(money);
                                    MeshowSetting.getInstance().setVipType(vipType);
                                } else {
                                    DebugLog.logError("HttpManager", " buy vip for free ?");
                                }
                            } else {
                                DebugLog.logError("HttpManager", "buy vip failed " + rc);
                            }
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Here name is a complete URL, opened as given.
                case 10005017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        HttpStream response = manager.openStream(task.getName(), task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            BalanceParser parser = new BalanceParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            // The stored money is updated only for a positive balance in a
                            // successful reply, so a zero balance never overwrites it.
                            if (rc == 0 && parser.getMoney() > 0L) {
                                MeshowSetting.getInstance().setMoney(parser.getMoney());
                            }
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getStatus(), null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Money query with a 30 s connect and 60 s read timeout; the money goes back as
                // the first string.
                case 10005027:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getOrderDetailUrl(task.getName());
                        DebugLog.logDebug("HttpManager", "queryUnionPayMoney url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, parser.getMoney(), null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Both operations build the same pay-order URL; name must be a decimal int and
                // data a String. The sign data is the first string.
                case 10005028:
                case 10005062:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getPayOrderUrl(task.getCode(), task.getStartTime(),
                                Integer.parseInt(task.getName()), task.getExtra(), (String) task.getData());
                        DebugLog.logDebug("HttpManager", "getAlipayInfo url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            SignDataParser parser = new SignDataParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), parser.getSignData(),
                                    null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Refreshes the balance; startTime is echoed as the second string so a caller can
                // match the reply.
                case 10005030:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getWalletUrl();
                        DebugLog.logDebug("HttpManager", "refreshMoney url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, 0, parser.getMoney(),
                                    "" + task.getStartTime(), null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Toggles stealth on success and removes itself from the queue; the common done
                // mark and removal after the switch then run again on a task already removed.
                case 10005057:
                    {
                        if (task.getState() == ServerTask.STATE_RUNNING) {
                            String url = EntranceUrls.getAccountInfoUrl();
                            DebugLog.logDebug("HttpManager", "setStealth url=" + url);
                            HttpStream response = manager.openStream(url, task.getOperation());
                            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                                TagCodeParser parser = new TagCodeParser();
                                int rc = ResponseParser.parseStream(response.getStream(), parser);
                                if (rc == 0) {
                                    boolean stealth = CommonSetting.getInstance().isStealth();
                                    // A toggle: stealth false becomes true, and true becomes flag,
                                    // which is false.
                                    CommonSetting.getInstance().setStealth(!stealth ? true : flag);
                                }
                                MessageDispatcher.getInstance()
                                        .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                                parser.reset();
                                if (response.getConnection() != null) {
                                    response.getConnection().disconnect();
                                }
                                try {
                                    if (response.getStream() != null) {
                                        response.getStream().close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        task.setState(ServerTask.STATE_DONE);
                        manager.requestQueue.remove(task);
                        break;
                    }
                // The app id must parse as a long; if it does not, the error is logged and break
                // leaves the switch with no request, and the task still ends done.
                case 10005067:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long appId;
                        try {
                            appId = Long.valueOf("MIPAY_APP_ID");
                        } catch (Exception e) {
                            DebugLog.logError("HttpManager", "loginMiPay---appId is error");
                            break;
                        }
                        String url = EntranceUrls.getSessionUrl(appId, task.getEndTime(), task.getExtra());
                        DebugLog.logDebug("HttpManager", "loginMiPay url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            KasOrderParser parser = new KasOrderParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Queries an order's status by the id in name, with a 60 s read timeout; the show
                // money goes back as a string.
                case 10005903:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getOrderStatusUrl(task.getName(), 50L);
                        DebugLog.logDebug("HttpManager", "queryOrder url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation(), null, 20000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            OrderStatusParser parser = new OrderStatusParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(),
                                    Long.toString(parser.getShowMoney()), null,
                                    null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Fetches the config named in name, as getWebConfig queues it, and returns a
                // copied gift list.
                case 10006060:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getTicketUrl(task.getName());
                        DebugLog.logDebug("HttpManager", "getHornVolumeNumEx url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            GiftParser parser = new GiftParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, 0, null, null,
                                    new ArrayList(parser.getGifts())));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Downloads the push settings; the parser is built with the operation, and only
                // the code comes back.
                case 10006105:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getButtonStateQueryUrl();
                        DebugLog.logDebug("HttpManager", "dowloadUserPush url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            UserPushParser parser = new UserPushParser(task.getOperation());
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Uploads the push settings in code and subCode, giving the same values to the
                // parser.
                case 10006106:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int intArg = task.getCode();
                        int intArg2 = task.getSubCode();
                        String url = EntranceUrls.getButtonStateUrl(intArg, intArg2);
                        DebugLog.logDebug("HttpManager", "uploadUserPush url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            UserPushParser parser = new UserPushParser(task.getOperation(), intArg, intArg2);
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Sends feedback from name, extra, code and the DeviceInfo in data.
                case 10007001:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getFeedbackUrl(task.getName(), task.getExtra(),
                                task.getCode(), (DeviceInfo) task.getData());
                        DebugLog.logDebug("HttpManager", "feedback url=" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Sends a chat text: name is the room, extra the text, code the send type, which
                // is echoed in the int slot. loginWithPassword builds this operation.
                case 20000002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String roomId = task.getName();
                        String value = task.getExtra();
                        int sendType = task.getCode();
                        String url = EntranceUrls.getChatSendUrl(roomId, value, sendType);
                        DebugLog.logDebug("HttpManager", "speakToTotalStation url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, sendType, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Buys the emoticon pack code for the room startTime; the new balance and the room
                // come back as strings, and name rides as payload.
                case 20000007:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long longArg = task.getStartTime();
                        int intArg = task.getCode();
                        String stringArg = task.getName();
                        String url = EntranceUrls.getFacePackPurchaseUrl(longArg, intArg);
                        DebugLog.logDebug("HttpManager", "buyMucEmoPackage url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            BalanceParser parser = new BalanceParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, intArg, String.valueOf(parser.getMoney()),
                                    String.valueOf(longArg), stringArg));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Sends the ReportInfo in data as a report, with a 60 s read timeout.
                case 20000008:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getReportUrl((ReportInfo) task.getData());
                        DebugLog.logDebug("HttpManager", "reportEx url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            parser.reset();
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Lists report results for startTime and subCode.
                case 20000009:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = EntranceUrls.getStartOffsetUrl(task.getStartTime(), task.getSubCode());
                        DebugLog.logDebug("HttpManager", "getReportResult url==" + url);
                        HttpStream response = manager.openStream(url, task.getOperation(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            RecordListParser parser = new RecordListParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance()
                                    .send(new AppMessage(task.getOperation(), rc, -1, null, null, parser.getRecordList()));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Sets a password from name and echoes it.
                case 40000012:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String stringArg = task.getName();
                        String url = EntranceUrls.getSignedUpUrl(stringArg);
                        DebugLog.logDebug("HttpManager", "set psw");
                        HttpStream response = manager.openStream(url, task.getOperation());
                        if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                            TagCodeParser parser = new TagCodeParser();
                            int rc = ResponseParser.parseStream(response.getStream(), parser);
                            MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, stringArg, null, null));
                            parser.reset();
                            if (response.getConnection() != null) {
                                response.getConnection().disconnect();
                            }
                            try {
                                if (response.getStream() != null) {
                                    response.getStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Operations with no case send nothing and are still marked done and removed
                // below.
                default:
                    break;
            }
            // Reached on every token-holding path, even after a failed open, so such tasks never
            // run twice.
            task.setState(ServerTask.STATE_DONE);
            manager.requestQueue.remove(task);
        } else {
            // Removing before adding keeps the task in the queue only once, at its tail rather
            // than its old place. It waits there, passed by takeNextRequest, until a token is set.
            synchronized (manager.lock) {
                manager.requestQueue.remove(task);
                // The token is read again under lock: one set since the first check makes the task
                // IDLE, so a worker picks it up without waiting for resumeWaitingTasks.
                task.setState(MeshowSetting.getInstance().getToken() == null ? ServerTask.STATE_WAITING
                        : ServerTask.STATE_IDLE);
                manager.requestQueue.add(task);
            }
        }
    }

    // Each task handler below only runs while the task is still in the running state,
    // and only dispatches a result if the task is still running once the stream is open.

    static void doGetTaskList(HttpManager manager, ServerTask task) {
        // Lists daily tasks. The task count is saved to MeshowSetting before dispatch even when rc
        // is not 0; code is echoed in the int slot and the task info is the payload.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getDailyTaskUrl();
            DebugLog.logInfo("HttpManager", "get task list url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TaskCenterParser parser = new TaskCenterParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MeshowSetting.getInstance().setTaskCount(parser.getTaskInfo().getTaskCount());
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, task.getCode(), null, null, parser.getTaskInfo()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the guest login channel list; only the code returns, and a null stream is logged.
     */
    static void doGetGuestLogin(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getChannelUrl();
            DebugLog.logInfo("HttpManager", "get QuestLogin url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                CatalogParser parser = new CatalogParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGuestLogin stream null");
            }
        }
    }

    /**
     * Claims the task reward for code; the count is saved, then code, subCode and the parser's
     * money, the last two as strings, go back with the task info.
     */
    static void doGetTaskMoney(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getTaskSignedUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "get task money url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TaskCenterParser parser = new TaskCenterParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MeshowSetting.getInstance().setTaskCount(parser.getTaskInfo().getTaskCount());
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, task.getCode(), "" + task.getSubCode(), "" + parser.getMoney(), parser.getTaskInfo()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes task code; same saving and reply shape as doGetTaskList.
     */
    static void doGetTaskComplete(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getTaskRewardUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "get task complete url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TaskCenterParser parser = new TaskCenterParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MeshowSetting.getInstance().setTaskCount(parser.getTaskInfo().getTaskCount());
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, task.getCode(), null, null, parser.getTaskInfo()));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the recommended rooms; name is echoed with the total and a list copied before reset.
     */
    static void doGetRecommendList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getLiveListUrl();
            DebugLog.logInfo("HttpManager", "get tuijian list url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                List list = new ArrayList<>();
                list.addAll(parser.getRooms());
                int total = parser.getRoomTotal();
                parser.reset();
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, total, task.getName(), null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order request: name must be a decimal int, or parseInt throws before the request; extra and
     * the String in data shape the order. The order id and trade number come back as strings.
     */
    static void doGetUnionPayOrder(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int parseInt = Integer.parseInt(task.getName());
            String stringParam = task.getExtra();
            String extra = (String) task.getData();
            String url = EntranceUrls.getPayOrderMode8Url(task.getCode(), task.getStartTime(), parseInt, stringParam, extra);
            DebugLog.logInfo("HttpManager", "getUnionPayOrder url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TradeParser parser = new TradeParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, parser.getMaxAmount(), parser.getOrderId(), parser.getTradeNumber(), null));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the activity ads for code; the parsed holder is the payload.
     */
    static void doGetActivityList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getTopListCdnUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "getHttpActivityList url===" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                ActivityAdListParser parser = new ActivityAdListParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MemberListHolder activityInfo = parser.getActivityData();
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, activityInfo));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the follow recommendations sized by subCode; name is the error name only, and the
     * reply carries no echo.
     */
    static void doGetFollowRecommendedList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getRecommendCountUrl(task.getSubCode());
            DebugLog.logInfo("HttpManager", "getFollowRecommendedListEx url===" + url);
            HttpStream response = manager.openStream(url, task.getOperation(), task.getName());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRooms());
                parser.reset();
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads hot rooms with code, subCode and startTime cast to int, always on the CDN line type;
     * name is the error name only.
     */
    static void doGetHotRoomList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getTypedListUrl(task.getCode(), task.getSubCode(), (int) task.getStartTime(), RoomInfo.LineType.CDN_HAVE);
            DebugLog.logInfo("HttpManager", "getKKHotRoomListEx url===" + url);
            HttpStream response = manager.openStream(url, task.getOperation(), task.getName());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRooms());
                parser.reset();
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, list));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the DeviceInfo in data and sends no message. Success marks the info as sent and
     * stores the device's imei as the device id.
     */
    static void doSendDevicesInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            DeviceInfo deviceInfo = (DeviceInfo) task.getData();
            String url = EntranceUrls.getDeviceInfoUrl(deviceInfo);
            DebugLog.logInfo("HttpManager", "send devices info url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                if (rc == 0) {
                    DebugLog.logInfo("HttpManager", "sendDevicesInfoEx success,rc=" + rc);
                    MeshowSetting.getInstance().setDevicesInfoSent(true);
                    MeshowSetting.getInstance().setDeviceId(deviceInfo.imei);
                } else {
                    DebugLog.logError("HttpManager", "sendDevicesInfoEx failed,rc=" + rc);
                }
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "sendDevicesInfoEx failed");
            }
        }
    }

    /**
     * Loads the family in code; it also guards against a null task before reading its state.
     */
    static void doGetFamilyInfo(HttpManager manager, ServerTask task) {
        if (task != null && task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getFamilyInfoUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "get familyInfo list url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                FamilyInfoParser parser = new FamilyInfoParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, task.getCode(), null, null, parser.getFamily()));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * name is optional here: null becomes family id -1, while a non-numeric name throws before the
     * request.
     */
    static void doGetFamilyRoomList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int start = task.getCode();
            int offset = task.getSubCode();
            int familyId;
            if (task.getName() != null) {
                familyId = Integer.parseInt(task.getName());
            } else {
                familyId = -1;
            }
            String url = EntranceUrls.getFamilyListUrl(familyId, start, offset);
            DebugLog.logInfo("HttpManager", "getFamilyRoomListEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                RoomNodeListParser parser = new RoomNodeListParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                // The rooms are copied before dispatch. The message echoes the resolved id and
                // start as strings; for example, a null stringParam1 with start 2 gives "-1" and
                // "2".
                ArrayList list = new ArrayList<>(parser.getRooms());
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, parser.getRoomTotal(), "" + familyId, "" + start, list));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies to join the family in subCode; only the code returns.
     */
    static void doApplyJoinFamily(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getFamilyMemberUrl(task.getSubCode());
            DebugLog.logInfo("HttpManager", "applyJoinFamilyEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies to leave the family in subCode; only the code returns.
     */
    static void doApplyQuitFamily(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getFamilyAdminUrl(task.getSubCode());
            DebugLog.logInfo("HttpManager", "applyQuitFamilyEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Buys a family medal with subCode, code and the Long in data; the balance returns as a Long
     * payload.
     */
    static void doBuyFamilyMedal(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getMedalUrl(task.getSubCode(), task.getCode(), ((Long) task.getData()).longValue());
            DebugLog.logInfo("HttpManager", "buyFamilyMedalEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                BalanceParser parser = new BalanceParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, 0, null, null, Long.valueOf(parser.getMoney())));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Claims the inviter reward for code. An InviterReward is built from the parser only when rc
     * is 0; any other code sends a null payload.
     */
    static void doGetRewardForInviter(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getIcSignedUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "getRewardForInviterEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                InviterRewardParser parser = new InviterRewardParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                InviterReward reward;
                if (rc == 0) {
                    reward = new InviterReward();
                    reward.setRewardType(parser.getRewardType());
                    reward.setRewardAmount(parser.getRewardAmount());
                    reward.setInviterId(parser.getInviterId());
                    reward.setInviterName(parser.getInviterName());
                    reward.setRewardDesc(parser.getRewardDesc());
                    reward.setRewardIcon(parser.getRewardIcon());
                } else {
                    reward = null;
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, reward));
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests a text code for the phone number in name with code as a second URL value; the
     * number is echoed.
     */
    static void doSendSms(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phoneNumber = task.getName();
            String url = EntranceUrls.getSmsCodeUrl(phoneNumber, task.getCode());
            DebugLog.logInfo("HttpManager", "sendSMSEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                parser.reset();
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, phoneNumber, null, null));
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Verifies the code in extra for the phone in name.
     */
    static void doVerifyCode(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getPhoneVerifyUrl(task.getName(), task.getExtra());
            DebugLog.logInfo("HttpManager", "verifyCodeEx url=" + url);
            HttpStream response = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
                LoginParser parser = new LoginParser();
                int rc = ResponseParser.parseStream(response.stream, parser);
                if (rc == 0) {
                    // Verified: store the account and start the logged-in session.
                    MeshowSetting.getInstance().setUserProfile(parser.getLoginInfo());
                    MeshowSetting.getInstance().setLoginType(-3);
                    // Queues 10006105, then requestLogin, which may queue 10006102 unless a login
                    // is reported or flagged; the keep-alive task follows once the session is
                    // updated.
                    getInstance().enqueueCountRequest();
                    manager.requestLogin(false);
                    MeshowSetting.getInstance().setLoginAccount(String.valueOf(MeshowSetting.getInstance().getUserId()));
                    UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()), parser.getToken());
                    manager.enqueueKeepAlive();
                }
                // The user id and password go back as strings on every reply; 2011 follows when
                // the area changed.
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, "" + parser.getUserId(), parser.getPassword(), null));
                if (parser.isAreaChanged()) {
                    MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();
                if (response.connection != null) {
                    response.connection.disconnect();
                }
                try {
                    if (response.stream != null) {
                        response.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the phone in name with the code in extra; the number is saved only on success and
     * echoed either way.
     */
    static void bindPhoneEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getName();
            String url = EntranceUrls.getVerifyCodeUrl(phone, task.getExtra());
            DebugLog.logInfo("HttpManager", "bindPhoneEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                parser.reset();
                if (rc == 0) {
                    MeshowSetting.getInstance().setPhoneNum(phone);
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, phone, null, null));
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirms a registration code. On success the phone, registration flag, user info, nickname
     * and login type -4 are stored and the session is updated with the stored token; the reply
     * carries canInvite, udpd, the phone and the rooms. Failure sends -1 with no data.
     */
    static void verifyRegisterCode(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getName();
            String url = EntranceUrls.getPhoneBindUrl(phone, task.getExtra());
            DebugLog.logInfo("HttpManager", "verifyRegisterCode url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                HomeDataParser parser = new HomeDataParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0) {
                    MeshowSetting.getInstance().setPhoneNumber(phone);
                    MeshowSetting.getInstance().setRegistered(true);
                    MeshowSetting.getInstance().setUserInfo(parser.getUserInfo());
                    // The event carries its own ArrayList, built before parser.reset() runs
                    // further down.
                    ArrayList list = new ArrayList<>(parser.getRooms());
                    MeshowSetting.getInstance().setNickname(parser.getUserInfo().getNickname());
                    MeshowSetting.getInstance().setPhoneNum(phone);
                    MeshowSetting.getInstance().setLoginType(-4);
                    UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()),
                            MeshowSetting.getInstance().getToken());
                    manager.enqueueKeepAlive();
                    MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getCanInvite(),
                            parser.getUdpd(), phone, list));
                } else {
                    MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                }
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    /**
     * 40000009: registers the phone whose registering text message left at the time given (in
     * name); the answer is a phone register's (udpd, recommended rooms, canInvite), and the new
     * user is signed in as after one.
     */
    static void quickRegister(HttpManager manager, ServerTask task) {
        // The session is updated with the parser's token, unlike verifyRegisterCode, and the
        // balance is stored as well.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getQuickRegisterUrl(task.getName());
            DebugLog.logInfo("HttpManager", "quickRegister url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                HomeInitParser parser = new HomeInitParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0) {
                    MeshowSetting.getInstance().setRegistered(true);
                    MeshowSetting.getInstance().setUserInfo(parser.getUserInfo());
                    ArrayList list = new ArrayList<>(parser.getRooms());
                    MeshowSetting.getInstance().setNickname(parser.getUserInfo().getNickname());
                    MeshowSetting.getInstance().setBalance(parser.getUserInfo().getBalance());
                    MeshowSetting.getInstance().setLoginType(-3);
                    MeshowSetting.getInstance().setLoginAccount(String.valueOf(MeshowSetting.getInstance().getUserId()));
                    UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()),
                            parser.getToken());
                    manager.enqueueKeepAlive();
                    MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getCanInvite(),
                            parser.getUdpd(), null, list));
                } else {
                    MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
                }
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks whether the user has entered match startTime, with endTime as a second id. When the
     * enter state is 1 the match id is added once to the stored match list; the int slot carries
     * the enter state, 0 on failure.
     */
    static void checkUserMatch(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long extraId = task.getEndTime();
            long matchId = task.getStartTime();
            String url = EntranceUrls.getMatchUrl(extraId, matchId);
            DebugLog.logInfo("HttpManager", "checkUserMatch url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                EnterStatusParser parser = new EnterStatusParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                int matchState = 0;
                if (rc == 0) {
                    matchState = parser.getIsEnter();
                    if (matchState == 1) {
                        List<Long> list = MeshowSetting.getInstance().getMatchList();
                        if (list != null) {
                            try {
                                // contains autoboxes matchId to Long, so the comparison is by
                                // value.
                                if (!list.contains(matchId)) {
                                    list.add(Long.valueOf(matchId));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // setMatchList runs even when the list was null, storing null back.
                        MeshowSetting.getInstance().setMatchList(list);
                    }
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, matchState, null, null, null));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enters match startTime with the age in code and data a String array of at least three
     * entries; success records the match as checkUserMatch does.
     */
    static void enterPeriodMatchEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int age = task.getCode();
            long matchId = task.getStartTime();
            String[] params = (String[]) task.getData();
            String url = EntranceUrls.getMatchRegistrationUrl(age, matchId, params[0], params[1], params[2]);
            DebugLog.logInfo("HttpManager", "enterPeriodMatchEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0) {
                    List<Long> list = MeshowSetting.getInstance().getMatchList();
                    if (list != null) {
                        try {
                            if (!list.contains(matchId)) {
                                list.add(Long.valueOf(matchId));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    MeshowSetting.getInstance().setMatchList(list);
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, null));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Posts the authorization request and reads the code from the redirect's Location header.
    static void getOpenCode(HttpManager manager, ServerTask task) {
        // Synchronous POST with the Apache client rather than openStream, so no network error
        // codes are sent: every outcome ends in one 2040 message with the client id and the code,
        // rc -1 when the code is empty.
        int rc = 0;
        DebugLog.logInfo("HttpManager", "dopost get opencode url=https://open.service.example/OpenServer/oauth2/authorize");
        DefaultHttpClient client = new DefaultHttpClient();
        String clientId = task.getName();
        // Redirects must not be followed, or the Location header carrying the code would not reach
        // this method.
        client.setRedirectHandler(new NoRedirectHandler(manager));
        // Both limits are 20 s, as in openStream.
        client.getParams().setParameter("http.connection.timeout", 20000);
        client.getParams().setParameter("http.socket.timeout", 20000);
        HttpPost post = new HttpPost("https://open.service.example/OpenServer/oauth2/authorize");
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", String.valueOf(MeshowSetting.getInstance().getUserId())));
        list.add(new BasicNameValuePair("token", MeshowSetting.getInstance().getToken()));
        list.add(new BasicNameValuePair("client_id", clientId));
        list.add(new BasicNameValuePair("redirect_uri", "http://www.app.example"));
        list.add(new BasicNameValuePair("response_type", "code"));
        list.add(new BasicNameValuePair("display", "android"));
        String code = "";
        try {
            post.setEntity(new UrlEncodedFormEntity(list));
            // Only the first Location header is parsed; with none, code stays empty.
            Header[] headers = client.execute(post).getHeaders("Location");
            if (headers.length > 0) {
                DebugLog.logInfo("HttpManager", "get code header received");
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                // The sanitizer drops parameters it was not told about unless unregistered ones
                // are allowed, as they are here.
                sanitizer.setAllowUnregisteredParamaters(true);
                sanitizer.parseUrl(headers[0].getValue());
                code = sanitizer.getValue("code");
            } else {
                DebugLog.logError("HttpManager", "get http header array failed.");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shut down on every path, including after an exception.
        client.getConnectionManager().shutdown();
        if (!TextUtils.isEmpty(code)) {
            // A non-empty code is stored per client id before the message goes out.
            MeshowSetting.getInstance().setOpenCode(clientId, code);
        } else {
            rc = -1;
        }
        MessageDispatcher.getInstance().send(new AppMessage(2040, rc, -1, clientId, code, null));
    }

    /**
     * Loads activity previews: code is the count, echoed in the int slot; startTime and endTime
     * bound the range, and subCode and the Integer in data finish the URL.
     */
    static void getActPreviewListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int count = task.getCode();
            String url = EntranceUrls.getHallRecordUrl(count, task.getStartTime(), task.getEndTime(),
                    task.getSubCode(), ((Integer) task.getData()).intValue());
            DebugLog.logInfo("HttpManager", "getActPreviewListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                ActPreviewParser parser = new ActPreviewParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, count, null, null, new ArrayList(parser.getActs())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads rooms of the part in startTime, paged by code and subCode; getUserRoomList queues this
     * operation.
     */
    static void getHallPartRoomListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long partId = task.getStartTime();
            String url = EntranceUrls.getPartCdnUrl(partId, task.getCode(), task.getSubCode());
            DebugLog.logInfo("HttpManager", "getHallPartRoomListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RoomNodeListParser parser = new RoomNodeListParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, parser.getRoomTotal(), "" + partId, null,
                                new ArrayList(parser.getRooms())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only for the logged-in user's own id in startTime; any other id ends the task silently.
     */
    static void getUserManageRoomListEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING && task.getStartTime() == MeshowSetting.getInstance().getUserId()) {
            String url = EntranceUrls.getFollowPageUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "getUserManageRoomListEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                int total = parser.getRoomTotal();
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, total, null, null, new ArrayList(parser.getRooms())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * name is optional, null giving -1; rankType also serves as the error name, and the parser's
     * path prefix goes back as the second string.
     */
    static void getFamilyRankEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int rankType = task.getCode();
            int slotType = task.getSubCode();
            String url = EntranceUrls.getFamilyRankUrl(task.getName() != null ? Integer.parseInt(task.getName()) : -1,
                    rankType, slotType);
            DebugLog.logInfo("HttpManager", "getFamilyRankEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation(), "" + rankType);
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRooms());
                // slotType and rankType are echoed back, with rankType as a string, so listeners
                // can match the page they asked for.
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, slotType, "" + rankType,
                        parser.getPathPrefix(), list));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists star gifts for startTime and code; code also configures the parser.
     */
    static void getStarList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getUserInfoByTypeUrl(task.getStartTime(), task.getCode());
            DebugLog.logInfo("HttpManager", "get star list url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                GiftRankingParser parser = new GiftRankingParser(task.getCode());
                int rc = ResponseParser.parseStream(result.stream, parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.getRankings());
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, list));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 10009001: the VIP prices, sent on as a list of VipPrice. */
    static void getVipPrices(HttpManager manager, ServerTask task) {
        // No task fields are read.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            HttpStream result = manager.openStream(EntranceUrls.getVipPricesUrl(), task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                VipPriceParser parser = new VipPriceParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, 0, null, null, new ArrayList(parser.getPrices())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 10005011: a page of the shop's cars (start in code, count in subCode); the total in the int. */
    static void getShopCars(HttpManager manager, ServerTask task) {
        // The cars are copied before parser.reset(), with the parser's total in the int slot.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getShopCarsUrl(task.getCode(), task.getSubCode());
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                ShopCarsParser parser = new ShopCarsParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getTotal(), null,
                        null, new ArrayList(parser.getCars())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 10005012: buys a car (its id in code, the referrer room in startTime, its price in extra); the car's id in the int. */
    static void buyCar(HttpManager manager, ServerTask task) {
        // On success extra is subtracted from the stored money with no lower bound: money 500 and
        // price 120 leave 380, and money 100 and price 150 leave -50.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getBuyCarUrl(task.getCode(), task.getStartTime());
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0) {
                    MeshowSetting.getInstance().setMoney(MeshowSetting.getInstance().getMoney() - Long.parseLong(task.getExtra()));
                }
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, task.getCode(), null, null, null));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the cars of user startTime; subCode is echoed and a null car list stays null instead
     * of being copied. sendBarrage queues this operation.
     */
    static void getCarsEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            DebugLog.logInfo("HttpManager", "getCarsEx");
            String url = EntranceUrls.getUserDetailUrl(task.getStartTime());
            DebugLog.logInfo("HttpManager", "getCarsEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                UserCarsParser parser = new UserCarsParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, task.getSubCode(), null, null,
                                parser.getCars() == null ? null : new ArrayList(parser.getCars())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getCarsEx stream null");
            }
        }
    }

    /**
     * Follows user startTime. On success, and only if not already followed, the id is added and
     * the follow count rises by one, so a repeated follow does not count twice. The id is echoed
     * as the int and both strings, with the fans count as payload.
     */
    static void followFriendEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long friendId = task.getStartTime();
            String url = EntranceUrls.getFollowUrl(friendId);
            DebugLog.logInfo("HttpManager", "followFriendEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                FollowFansParser parser = new FollowFansParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0 && !MeshowSetting.getInstance().isFollowing(friendId)) {
                    MeshowSetting.getInstance().addFollowing(friendId);
                    int followCount = MeshowSetting.getInstance().getFollowCount() + 1;
                    MeshowSetting.getInstance().setFollowCount(followCount);
                }
                // The cast to int keeps only the low 32 bits of the id, while the strings carry it
                // in full.
                MessageDispatcher.getInstance()
                        .send(new AppMessage(task.getOperation(), rc, (int) friendId, "" + friendId, "" + friendId,
                                Integer.valueOf(parser.getFansCount())));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called with lock held by addToQueue, or from the constructor before any worker exists.
     */
    private void spawnWorker() {
        RequestThread requestThread = new RequestThread();
        workers.add(requestThread);
        requestThread.start();
    }

    /**
     * Unfollows user startTime. On success the id is removed, the follow count drops by one and
     * the follow-changed flag is set.
     */
    static void cancelFollowEx(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long friendId = task.getStartTime();
            String url = EntranceUrls.getCancelOrderUrl(friendId);
            DebugLog.logInfo("HttpManager", "cancelFollowEx url=" + url);
            HttpStream result = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && result != null) {
                TagCodeParser parser = new TagCodeParser();
                int rc = ResponseParser.parseStream(result.stream, parser);
                if (rc == 0) {
                    MeshowSetting.getInstance().setFollowChanged(true);
                    MeshowSetting.getInstance().removeFollowing(friendId);
                    int followCount = MeshowSetting.getInstance().getFollowCount() - 1;
                    MeshowSetting.getInstance().setFollowCount(followCount);
                }
                MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, "" + friendId, "" + friendId, null));
                parser.reset();
                if (result.connection != null) {
                    result.connection.disconnect();
                }
                try {
                    if (result.stream != null) {
                        result.stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Waits for a queued task and marks the first idle one as running.
    private ServerTask takeNextRequest() {
        // Blocks while the queue is empty. Otherwise it claims the first IDLE task by setting it
        // RUNNING under lock, so two workers never claim the same task. When none is idle it waits
        // once more and returns null, letting the caller loop.
        ServerTask request = null;
        synchronized (lock) {
            // A while loop, so a wake-up with the queue still empty waits again.
            while (requestQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    DebugLog.logInfo("HttpManager", "InterruptedException:" + e.getMessage());
                    // An interrupt ends the wait with null rather than propagating; the worker
                    // loop keeps going.
                    return null;
                }
            }
            // Scans in queue order, so older tasks are served first; tasks put back by processTask
            // sit at the tail.
            for (ServerTask req : requestQueue) {
                if (req != null) {
                    if (req.getState() == ServerTask.STATE_IDLE) {
                        req.setState(ServerTask.STATE_RUNNING);
                        request = req;
                        break;
                    }
                }
            }

            if (request == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
        return request;
    }

	/**
	 * Loads the discovery page for user startTime, page subCode and endTime. openStream sends no
	 * error for this operation, so a null stream is answered here with code 91, echoing the user
	 * and page as strings. A successful parse also queues 10002046.
	 */
	static void getUserDiscovery(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getStartTime();
			int pageIndex = task.getSubCode();
			String url = EntranceUrls.getCommentPageUrl(userId, pageIndex, task.getEndTime());
			DebugLog.logInfo("HttpManager", "getUserDiscovery url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (response == null) {
				// no connection: report error code 91
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), 91, 0, "" + userId, String.valueOf(pageIndex), null));
			} else if (task.getState() == ServerTask.STATE_RUNNING) {
				NewsListParser parser = new NewsListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				if (rc == 0) {
					manager.enqueueRoomListRequest();
				}
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.pageTotal, "" + userId, String.valueOf(pageIndex),
						new ArrayList(parser.getNewsList())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds a task and wakes the workers; returns false when an equal task is already queued or
	 * running, or when adding throws.
	 */
	public final boolean addToQueue(ServerTask reqData) {
		synchronized (lock) {
			if (!requestQueue.contains(reqData)) {
				try {
					// Login operations are only logged here.
					if (reqData.getOperation() == 10001013
							|| reqData.getOperation() == 40000002) {
						DebugLog.logInfo("HttpManager", "HTTP_LOGIN");
					}
					requestQueue.add(reqData);
					// A worker is added when tasks outnumber workers, up to four: with two workers
					// and three queued tasks a third starts, but with four workers none does.
					if (requestQueue.size() > workers.size()
							&& workers.size() < 4) {
						spawnWorker();
					}
					// notifyAll wakes every worker; those finding no idle task return null from
					// takeNextRequest and loop.
					lock.notifyAll();
					return true;
				} catch (Exception ex) {
					DebugLog.logError("HttpManager", "" + ex.getMessage());
					return false;
				}
			} else {
				DebugLog.logInfo("HttpManager", "mHttpQueue has contains this task->"+reqData.getOperation());
				return false;
			}
		}
	}

	/**
	 * Queues 20000006, which loadMucEmoList serves; called after successful logins and
	 * registrations. addToQueue refuses it while an equal one is queued.
	 */
	private void enqueueKeepAlive()	{
		ServerTask reqData = new ServerTask(20000006);
		addToQueue(reqData);
	}

	/**
	 * Loads the feed remind count into the int slot.
	 */
	static void getDynAndMatchCount(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getMyInfoUrl();
			DebugLog.logInfo("HttpManager", "getDynAndMatchCount url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				NewsRemindParser parser = new NewsRemindParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getNewsRemindCount(), null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Queues 10006105, the push settings download in processTask; returns null when refused.
	 */
	private ServerTask enqueueCountRequest() {
		ServerTask reqData = new ServerTask(10006105);
		return addToQueue(reqData) ? reqData : null;
	}

	/**
	 * Loads a brief profile for user startTime through LoginResult and sends the profile.
	 */
	static void viewUserInfoById(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			long userId = task.getStartTime();
			DebugLog.logInfo("HttpManager", "viewUserInfoById->" + userId);
			String url = EntranceUrls.getUserBriefUrl(userId);
			DebugLog.logInfo("HttpManager", "viewUserInfoById url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				LoginResult parser = new LoginResult(false);
				int rc = ResponseParser.parseStream(response.stream, parser);
				UserProfile profile = parser.getPlaylist();
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, profile));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Queues 10002046, served by getDynAndMatchCount; returns null when refused.
	 */
	private ServerTask enqueueRoomListRequest()	{
		ServerTask reqData = new ServerTask(10002046);
		return addToQueue(reqData) ? reqData : null;
	}

	/**
	 * Loads rewards; the parser's reward cost fills the int slot beside a copied list.
	 */
	static void getRewardsList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getTaskCenterUrl();
			DebugLog.logInfo("HttpManager", "getRewardsList url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				RewardListParser parser = new RewardListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getRewardCost(), null, null, new ArrayList(parser.getRewards())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks for an update with code, name and subCode; the parser itself is the payload and is
	 * not reset before sending.
	 */
	static void checkVersion(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getVersionUpdateUrl(task.getCode(), task.getName(), task.getSubCode());
			DebugLog.logInfo("HttpManager", "check version url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				VersionParser parser = new VersionParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				DebugLog.logInfo("HttpManager", "dispatch message version check...");
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, parser));
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registers the account in name with password extra and startTime. Success marks a new
	 * registration, stores the account, updates the session, queues the keep-alive and sets the
	 * statistics user id. The reply echoes account and password with the invite flag and a copied
	 * room list; 2011 follows when the VIP flag is set. requestLogin runs after every reply.
	 */
	static void register(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String account = task.getName();
			String password = task.getExtra();
			DebugLog.logInfo("HttpManager", "registerEx=>" + account);
			String url = EntranceUrls.getRoomUpUrl(account, password, task.getStartTime());
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				RecommendedRoomParser parser = new RecommendedRoomParser(account, password);
				int rc = ResponseParser.parseStream(response.stream, parser);
				if (rc == 0) {
					MeshowSetting.getInstance().setNewRegister(true);
					MeshowSetting.getInstance().setAccount(account);
					UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()),
							MeshowSetting.getInstance().getToken());
					manager.enqueueKeepAlive();
					StatService.getInstance().setUserId(MeshowSetting.getInstance().getUserId());
				}
				ArrayList list = new ArrayList<>(parser.getRoomList());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getInviteFlag(), account, password, list));
				if (parser.getVipFlag()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				manager.requestLogin(false);
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs in with account name, password extra and token title; subCode is the login type and
	 * code 0 asks for the password to be encrypted. Every reply ends in a message echoing type,
	 * account and password with a LoginInfo payload.
	 */
	static void login(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String account = task.getName();
			String password = task.getExtra();
			String token = task.getTitle();
			int loginType = task.getSubCode();
			boolean encryptPassword;
			if (task.getCode() == 0) {
				encryptPassword = true;
			} else {
				encryptPassword = false;
			}
			DebugLog.logInfo("HttpManager", "loginEx=>" + account + ",type=" + loginType);
			// login type 20 cannot proceed without a token
			if (20 == loginType && TextUtils.isEmpty(token)) {
				// Type 20 without a token fails locally with -1: the stored login account is
				// cleared and no request is made.
				MeshowSetting.getInstance().setLoginAccount(null, -1);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), -1, loginType, account, password, null));
			} else {
				String url = EntranceUrls.getLoginUrlByType(token, account, password, loginType, encryptPassword);
				HttpStream response = manager.openStream(url, task.getOperation());
				if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
					LoginResultParser parser = new LoginResultParser();
					LoginInfo loginInfo = new LoginInfo();
					int rc = ResponseParser.parseStream(response.stream, parser);
					if (rc == 0) {
						// justLoggedIn is written under the monitor so readers on other threads see
						// the login.
						synchronized (manager.monitor) {
							manager.justLoggedIn = true;
						}
						// A user other than the stored one resets the user flag before the profile
						// is replaced.
						if (parser.getUserInfo().getUserId() != MeshowSetting.getInstance().getUserId()) {
							MeshowSetting.getInstance().setUserFlag(false);
						}
						// resend the stored client id when the server's one is missing or differs
						if (TextUtils.isEmpty(parser.getGtClientId())
								|| !TextUtils.equals(MeshowSetting.getInstance().getClientId(), parser.getGtClientId())) {
							String clientId = MeshowSetting.getInstance().getClientId();
							// Resent only when a user id and a stored client id exist;
							// sendClientInfo then stores name_userId as the report key.
							if (MeshowSetting.getInstance().getUserId() != 0L && !TextUtils.isEmpty(clientId)) {
								ServerTask clientTask = new ServerTask(10005035);
								clientTask.setName(clientId);
								if (manager.addToQueue(clientTask)) {}
							}
						}
						// Logged-in flag, profile, token and type are stored before
						// UserSession.update and the keep-alive task, which read the stored user
						// id.
						MeshowSetting.getInstance().setLoggedIn(true);
						MeshowSetting.getInstance().setUserProfile(parser.getUserInfo());
						MeshowSetting.getInstance().setToken(parser.getToken());
						MeshowSetting.getInstance().setLoginType(loginType);
						UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()), parser.getToken());
						manager.enqueueKeepAlive();
						// Types -4, -3 and -2 store the password and account; 1, 2, 3, 4, 11 and
						// 23 store the login account with its type; 20 also keeps the third-party
						// token. Other types only log an error, after the rest of the login has
						// been stored.
						switch (loginType) {
							case -4:
							case -3:
							case -2:
								{
									// With encryption the encoded credentials are saved; without
									// it the account itself is saved as the password value.
									String savedPassword = encryptPassword ? CommonUtil.encodeCredentials(account, password) : account;
									MeshowSetting.getInstance().setPassword(savedPassword);
									MeshowSetting.getInstance().setAccount(account);
									break;
								}
							case 1:
							case 2:
							case 3:
							case 4:
							case 11:
							case 23:
								MeshowSetting.getInstance().setLoginAccount(account, loginType);
								break;
							case 20:
								MeshowSetting.getInstance().setLoginAccount(account, loginType);
								MeshowSetting.getInstance().setThirdPartyToken(token);
								break;
							default:
								DebugLog.logError("HttpManager", "on error...lost login type");
								break;
						}
						// The LoginInfo payload carries the parser's counts; on failure it stays a
						// fresh, empty LoginInfo.
						loginInfo.setLoginData(parser.getRiCount());
						loginInfo.setExtraData(parser.getRiGiftTotal());
						// Follow-ups in order: push settings (10006105), requestLogin, which
						// consumes the justLoggedIn flag unless AppState reports a login, and the
						// feed remind count (10002046).
						getInstance().enqueueCountRequest();
						manager.requestLogin(false);
						manager.enqueueRoomListRequest();
						StatService.getInstance().setUserId(MeshowSetting.getInstance().getUserId());
						MeshowSetting.getInstance().setNewRegister(false);
					}
					DebugLog.logInfo("HttpManager", "====loginEx MessageDump");
					MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, loginType, account, password, loginInfo));
					if (parser.getAreaChanged()) {
						MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
					}
					parser.reset();
					if (response.connection != null) {
						response.connection.disconnect();
					}
					try {
						if (response.stream != null) {
							response.stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Reads the unread message count; when messages are muted both the stored count and the
	 * reply's int slot are 0. name is echoed, "false" for tasks from requestLogin.
	 */
	static void getNewMessageCount(HttpManager manager, ServerTask task) {
		int zero = 0;
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getUserStateUrl();
			DebugLog.logInfo("HttpManager", "getNewMessageCountEx url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				MsgCountParser parser = new MsgCountParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				boolean muted = MeshowSetting.getInstance().isMessageMuted();
				if (muted) {
					MeshowSetting.getInstance().setNewMessageCount(0);
				} else {
					MeshowSetting.getInstance().setNewMessageCount(parser.getMsgTotalCount());
				}
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, !muted ? parser.getMsgTotalCount() : zero, task.getName(), null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Binds the push client id in name; success records that it was reported and stores the key
	 * name_userId. No message is sent.
	 */
	static void sendClientInfo(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getPushBindUrl(task.getName());
			DebugLog.logInfo("HttpManager", "send client url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				if (rc == 0) {
					MeshowSetting.getInstance().setClientReported(Boolean.valueOf(true));
					MeshowSetting.getInstance().setClientReportKey(task.getName() + "_" + MeshowSetting.getInstance().getUserId());
				}
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes feed item subCode and echoes its id in the int slot.
	 */
	static void deleteDynamic(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			int dynamicId = task.getSubCode();
			String url = EntranceUrls.getNewsDetailUrl(dynamicId);
			DebugLog.logInfo("HttpManager", "deleteDynamic url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, dynamicId, null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the first-recharge package; type and state are stored when info is present, and only
	 * the code returns.
	 */
	static void getFirstRechargePackageInfo(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getStartupUrl();
			DebugLog.logInfo("HttpManager", "getUserFirstRechargePackageInfo url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				FirstRechargeParser parser = new FirstRechargeParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				FirstRechargeInfo info = parser.getInfo();
				if (info != null) {
					int packageType = info.getPackageType();
					int packageState = info.getPackageState();
					MeshowSetting.getInstance().setFirstRechargeType(packageType);
					MeshowSetting.getInstance().setFirstRechargeState(packageState);
				}
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the search hot words as payload.
	 */
	static void getSearchHotWord(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getHomeUrl();
			DebugLog.logInfo("HttpManager", "getSearchHotWord url= " + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				HotWordsParser parser = new HotWordsParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, parser.getHotWords()));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Searches rooms by the text in name; the total and a copied list return.
	 */
	static void searchRoom(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getFuzzySearchUrl(task.getName());
			DebugLog.logInfo("HttpManager", "get searchroom url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList<>(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getRoomTotal(), null, null, list));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pages the match list with code and subCode; the total and a copied list return.
	 */
	static void getMatchList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String url = EntranceUrls.getPagedUrl(task.getCode(), task.getSubCode());
			DebugLog.logInfo("HttpManager", "matchList url ==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_RUNNING && response != null) {
				MatchListParser parser = new MatchListParser();
				int rc = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance()
						.send(new AppMessage(task.getOperation(), rc, parser.getTotal(), null, null, new ArrayList(parser.getMatches())));
				parser.reset();
				if (response.connection != null) {
					response.connection.disconnect();
				}
				try {
					if (response.stream != null) {
						response.stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Marks the task done and removes it under lock. A handler already running sees the change at
     * its next STATE_RUNNING check and skips dispatch; a null task is ignored.
     */
    public void cancelRequest(ServerTask task) {
        if (task != null) {
            synchronized (lock) {
                task.setState(ServerTask.STATE_DONE);
                requestQueue.remove(task);
            }
        }
    }

    /**
     * The tasks that wait for a token go back to the workers (CommonSetting.setSessionToken).
     */
    public static void resumeWaitingTasks() {
        // Reads the field without creating the instance, so calling this before getInstance does
        // nothing. Waiting tasks become IDLE in place, keeping their queue order, and all workers
        // are woken.
        HttpManager manager = instance;
        if (manager != null) {
            synchronized (manager.lock) {
                for (ServerTask task : manager.requestQueue) {
                    if (task.getState() == ServerTask.STATE_WAITING) {
                        task.setState(ServerTask.STATE_IDLE);
                    }
                }
                manager.lock.notifyAll();
            }
        }
    }

    /**
     * 获取10005057：获取全局房间LOGO和标语
     * @return
     */
    public final ServerTask getRoomBanner() {
        // Queues 10005057, the stealth toggle in processTask, which needs a token; null when
        // refused.
        ServerTask task = new ServerTask(10005057);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取10002036：获取首页“推荐”、“明星”、“大家在玩”列表
     * @return
     */
    public final ServerTask getRecommendRooms(int optionType, int count) {
        // Queues 10002036 with code and subCode 0, which getProvinceNewActorsEx reads as year and
        // month.
        ServerTask task = new ServerTask(10002036);
        task.setCode(0);
        task.setSubCode(0);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Page size 20.
     */
    public final ServerTask getLiveRoomList(int userId, int page) {
        return getLiveRoomList(userId, page, 20);
    }

    /**
     * 获取10002002：获取直播房间列表
     * @return
     */
    public final ServerTask getLiveRoomList(int userId, int page, int intervalSize) {
        // Queues 10002002 for loadLiveRoomList: the user id as a string in name, page in code,
        // size in subCode; name also serves as the error name.
        DebugLog.logInfo("HttpManager", "getLiveRoomList->" + page);
        ServerTask task = new ServerTask(10002002);
        task.setName(userId + "");
        task.setCode(page);
        task.setSubCode(intervalSize);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10003001, served by followFriendEx with the id in startTime.
     */
    public final ServerTask getUserCard(long userId) {
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(userId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 装入所有表情
     * @param task
     */
    public final void loadMucEmoList(ServerTask task) {
        // Serves 20000006. On success a copy of the face packs goes into AppState and stale
        // configs are deleted; the message carries the parser's own list on every reply.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getUserTokenUrl();
            DebugLog.logInfo("HttpManager", "getMucEmoListEx url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                FacePackParser parser = new FacePackParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    AppState.getInstance().setFacePacks(new ArrayList(parser.getFacePacks()));
                    // 删除过期表情.
                    deleteStaleEmoticons(parser.getFacePacks());
                }
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getFacePacks()));

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getMucEmoListEx stream null");
            }
        }
    }

    /**
     * Queues 10002037 for getProvinceRoomListEx: the room id as the area in startTime, page in
     * code, size in subCode.
     */
    public final ServerTask getRoomFollowers(int roomId, int page, int intervalSize) {
        ServerTask task = new ServerTask(10002037);
        task.setStartTime(roomId);
        task.setCode(page);
        task.setSubCode(intervalSize);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取礼物列表
     * @param roomId
     * @return
     */
    public final ServerTask getGiftList(long roomId) {
        // Queues 10005001, handled by handleViewNameCard with the id in startTime.
        ServerTask task = new ServerTask(10005001);
        task.setStartTime(roomId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10005025 for getStarList with startTime and code.
     */
    public final ServerTask getGiftPackage(long roomId, int page) {
        ServerTask task = new ServerTask(10005025);
        task.setStartTime(roomId);
        task.setCode(page);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Compares the md5 in the reply with the stored game version; an empty stored value or a
     * different one sets the changed flag, which is only ever set true here, and the new md5 is
     * stored. An empty md5 stores null. No message is sent. Stored "a" and reply "b" flag a
     * change; "b" and "b" do not.
     */
    public final void loadGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getPromoUrl();
            DebugLog.logInfo("HttpManager", "getGameVersion url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                GameListMd5Parser parser = new GameListMd5Parser();

                ResponseParser.parseStream(stream.getStream(), parser);
                if(!TextUtils.isEmpty(parser.getMd5())){
                    if(TextUtils.isEmpty(AppState.getInstance().getGameVersion())){
                        AppState.getInstance().setGameVersionChanged(true);
                    }else if(!AppState.getInstance().getGameVersion().equals(parser.getMd5())){
                        AppState.getInstance().setGameVersionChanged(true);
                    }
                    AppState.getInstance().setGameVersion(parser.getMd5());
                }else{
                    AppState.getInstance().setGameVersion((String) null);
                }

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGameVersion stream null");
            }
        }
    }

    /**
     * 获取房间全局广播列表
     * @return
     */
    public final ServerTask getNotifyList() {
        // Queues 80001001, served by loadRoomGameList.
        ServerTask task = new ServerTask(80001001);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取所有游戏列表
     *
     * @param task
     */
    public final void loadGameList(ServerTask task) {
        // Serves 20020054; the parser's game list is the payload.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getPromoListUrl();
            DebugLog.logInfo("HttpManager", "getGameListEx url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                PromoGameListParser parser = new PromoGameListParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getGameList()));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getGameListEx stream null");
            }
        }
    }

    /**
     * 获取房间全局广告列表
     * @return
     */
    public final ServerTask getAdList() {
        // Queues 80001002, served by loadRoomGameVersion.
        ServerTask task = new ServerTask(80001002);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取游戏房号
     *
     * @param task
     */
    public final void loadRoomGameList(ServerTask task) {
        // Serves 80001001; the parsed games are the payload.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getAdConfigUrl();
            DebugLog.logInfo("HttpManager", "getRoomGameList url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                GameListParser parser = new GameListParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getGames()));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomGameList stream null");
            }
        }
    }

    /**
     * Queues 20010303 for getCatalogueComposition with the id in code.
     */
    public final ServerTask getRoomState(int roomId) {
        ServerTask task = new ServerTask(20010303);
        task.setCode(roomId);

        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取房间版本号
     *
     * @param task
     */
    public final void loadRoomGameVersion(ServerTask task) {
        // Serves 80001002; the parsed version is the first string.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getAdListUrl();
            DebugLog.logInfo("HttpManager", "getRoomGameVersion url=" + url);
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                VersionParser parser = new VersionParser();

                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, parser.getVersion(), null, null));
                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("HttpManager", "getRoomGameVersion stream null");
            }
        }
    }

    /**
     * 获取房间设置信息
     * @return
     */
    public final ServerTask getRoomSetting(int roomId, int myid, int flag) {
        // Queues 10008003 for getFamilyRankEx: roomId as the name the handler parses, myid as the
        // rank type in code, and 2 as the slot type in subCode.
        ServerTask task = new ServerTask(10008003);
        task.setName(roomId + "");
        task.setCode(myid);
        task.setSubCode(2);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 20031001 for getGuardInfos.
     */
    public final ServerTask getMedalList() {
        ServerTask task = new ServerTask(20031001);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10003013 for getRankListByUser with startTime and the rank type in code.
     */
    public final ServerTask followUser(long userId, int nOperation) {
        ServerTask task = new ServerTask(10003013);
        task.setStartTime(userId);
        task.setCode(nOperation);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 20010010 for getRoomActivityInfo with startTime and code.
     */
    public final ServerTask getRoomInfo(long roomId, int type) {
        ServerTask task = new ServerTask(20010010);
        task.setStartTime(roomId);
        task.setCode(type);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 20031003 for getActorGuardInfos.
     */
    public final ServerTask getUserGameInfo(long sessionId) {
        ServerTask task = new ServerTask(20031003);
        task.setStartTime(sessionId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 20031004 for getActorWeekRankEx; subCode is echoed back.
     */
    public final ServerTask getGameRoomInfo(long isCar , int gameId) {
        ServerTask task = new ServerTask(20031004);
        task.setStartTime(isCar);
        task.setSubCode(gameId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10005013 for getCarsEx; nCount returns in the int slot.
     */
    public final ServerTask sendBarrage(long roomSrc , int nCount) {
        ServerTask task = new ServerTask(10005013);
        task.setStartTime(roomSrc);
        task.setSubCode(nCount);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取房间用户列表
     * @param sessionId
     * @param index 用户在房间分列表中的定位位置
     * @param size 请求数目
     */
    public final ServerTask getRoomUserList(long sessionId, int index, int size) {
        // Queues 20031002, served by purchaseGuard, which reads these three fields.
        ServerTask task = new ServerTask(20031002);
        task.setStartTime(sessionId);
        task.setCode(index);
        task.setSubCode(size);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10002032 for getHallPartRoomListEx.
     */
    public final ServerTask getUserRoomList(long userId, int page, int size) {
        ServerTask task = new ServerTask(10002032);
        task.setStartTime(userId);
        task.setCode(page);
        task.setSubCode(size);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 更改用户昵称
     * @param userId
     * @param sNickName
     */
    public final ServerTask updateUserName(long userId, String sNickName) {
        // Queues 10003001, the operation getUserCard uses, served by followFriendEx from
        // startTime; whether both can be queued at once depends on ServerTask equality.
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(userId);
        task.setName(sNickName);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10005002, the profile update in processTask; it waits for a token.
     */
    public final ServerTask updateRoomInfo(final UserProfile user) {
        ServerTask task = new ServerTask(10005002);
        task.setData(user);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取用户信息
     * @param userId
     */
    public final ServerTask getUserInfo(long userId) {
        // Queues 10003002, served by cancelFollowEx with startTime.
        ServerTask task = new ServerTask(10003002);
        task.setStartTime(userId);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 发送房间聊天信息
     */
    public final ServerTask sendRoomMessage(int sessionId, int param, long mucSrc, int flag) {
        // Queues 10005010, the VIP purchase in processTask: name holds mucSrc as a decimal long
        // and extra holds flag, which the handler parses as the price to deduct. For flag 300 a
        // successful reply lowers the stored money by 300.
        ServerTask task = new ServerTask(10005010);
        task.setCode(sessionId);
        task.setSubCode(param);
        task.setName(mucSrc + "");
        task.setExtra(flag + "");
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 加入聊天室
     */
    public final ServerTask joinRoom(int sessionId, int state, int id, boolean playUrl,
                                 RoomInfo.LineType flag, boolean type) {
        // Queues 20010302 for getCatalogueData; extra is "false", echoed in the reply, and data
        // carries the line type.
        ServerTask task = new ServerTask(20010302);
        task.setCode(sessionId);
        task.setSubCode(state);
        task.setName(String.valueOf(id));
        task.setExtra(String.valueOf(false));
        task.setEndTime(type ? 1L : 0L);
        task.setData(flag);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 获取验证码
     * @param sPhoneNumber
     * @return
     */
    public final ServerTask getVerifyCode(String sPhoneNumber) {
        // Queues 10001015 in processTask, which sends name to the bind URL and echoes it.
        ServerTask task = new ServerTask(10001015);
        task.setName(sPhoneNumber);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * 使用密码登陆
     * @param sPhoneNumber
     * @return
     */
    public final ServerTask loginWithPassword(String sPhoneNumber, String sPassword, int clearPassword) {
        // Queues 20000002 in processTask: name as the room, extra as the text, code as the send
        // type.
        ServerTask task = new ServerTask(20000002);
        task.setName(sPhoneNumber);
        task.setExtra(sPassword);
        task.setCode(clearPassword);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 10006060 in processTask with the config name.
     */
    public final ServerTask getWebConfig(String configName) {
        ServerTask task = new ServerTask(10006060);
        task.setName(configName);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Serves 10001011: fetches a user id with code; success saves it in CommonSetting, and the id
     * and password go back as strings with the login info.
     */
    static void loadHttpUserId(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = EntranceUrls.getVersionSignedUrl(task.getCode());
            DebugLog.logInfo("HttpManager", "getHttpUserId url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                LoginParser parser = new LoginParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    CommonSetting.getInstance().setProfileUserId(parser.getUserId());
                }
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, "" + parser.getUserId(),
                                String.valueOf(parser.getPassword()), parser.getLoginInfo()));
                // 额外通知消息 2011
                if (parser.isAreaChanged()) {
                    MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves 2109: name is the access token and extra the open id, both appended to the query as
     * given; the parsed user info is the payload.
     */
    static void loadWeChatUserInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + task.getName()
                    + "&openid=" + task.getExtra();
            DebugLog.logInfo("HttpManager", "weChatUserinfo");
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                WxUserInfoParser parser = new WxUserInfoParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getUserInfo()));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves 10002002: name is the catalogue part and code and subCode the paging; name and
     * subCode return as strings with the total and a copied list.
     */
    static void loadLiveRoomList(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String name = task.getName();
            String url = EntranceUrls.getCatalogCdnUrl(task.getName(), task.getCode(), task.getSubCode());
            DebugLog.logInfo("HttpManager", "get liveroom url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation(), name);
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                RoomNodeListParser parser = new RoomNodeListParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                ArrayList list = new ArrayList<>(parser.getRooms());
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, parser.getRoomTotal(), name,
                                String.valueOf(task.getSubCode()), list));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves 10001006 with the ThirdPartyUserInfo in data. Success stores login state in AppState,
     * the open-platform account and the session, queues the keep-alive and sends canInvite with a
     * copied room list; failure sends -1. 2011 follows when the parser reports a first login, on
     * either branch.
     */
    static void loadOpenPlatformRegister(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            ThirdPartyUserInfo info = (ThirdPartyUserInfo) task.getData();
            String url = EntranceUrls.getUserLoginUrl(info);
            DebugLog.logInfo("HttpManager", "openPlatformRegisteEx url=" + url);
            HttpStream stream = manager.openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                HomeDataParser parser = new HomeDataParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                if (ret == 0) {
                    AppState.getInstance().setLoggedIn(true);
                    AppState.getInstance().setUserInfo(parser.getUserInfo());
                    ArrayList list = new ArrayList<>(parser.getRooms());
                    AppState.getInstance().setOpenPlatformAccount(info.getUid(), info.getPlatform());
                    AppState.getInstance().setToken(parser.getUserId());
                    UserSession.getInstance().update(
                            String.valueOf(AppState.getInstance().getUserId()), AppState.getInstance().getToken());
                    manager.enqueueKeepAlive();
                    MessageDispatcher.getInstance().send(
                            new AppMessage(task.getOperation(), ret, parser.getCanInvite(), null, null, list));
                } else {
                    MessageDispatcher.getInstance().send(
                            new AppMessage(task.getOperation(), ret, -1, null, null, null));
                }
                // 额外通知消息 2011
                if (parser.isFirstLogin()) {
                    MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves 10001008 with the room id in name, a type in code and a value in extra. The operation
     * number is fixed here rather than read from the task, and the profile payload is empty unless
     * rc is 0.
     */
    static void loadUpdateInfo(HttpManager manager, ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String roomId = task.getName();
            int type = task.getCode();
            String value = task.getExtra();
            DebugLog.logInfo("HttpManager", "roomid=>" + roomId);
            String url = EntranceUrls.getUpdateProfileUrl(roomId, type, value);
            DebugLog.logInfo("HttpManager", "updateInfoEx url=" + url);
            HttpStream stream = manager.openStream(url, 10001008);
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                TagCodeParser parser = new TagCodeParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                parser.reset();
                UserProfile profile = new UserProfile();
                if (ret == 0) {
                    profile.setGender(type);
                    profile.setNickName(value);
                    profile.setFollowIds(roomId);
                }
                MessageDispatcher.getInstance().send(new AppMessage(10001008, ret, -1, null, null, profile));

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exchanges the code in name for an access token; the token info is the payload.
     */
    private void weChatLogin(ServerTask task){
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                    + task.getName() + "&grant_type=authorization_code";

            DebugLog.logInfo("HttpManager", "weChatLogin");
            HttpStream stream = openStream(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && stream != null) {
                WxAccessTokenParser parser = new WxAccessTokenParser();
                int ret = ResponseParser.parseStream(stream.getStream(), parser);
                MessageDispatcher.getInstance().send(
                        new AppMessage(task.getOperation(), ret, 0, null, null, parser.getTokenInfo()));
                parser.reset();

                if (stream.getConnection() != null) {
                    stream.getConnection().disconnect();
                }

                try {
                    if (stream.getStream() != null) {
                        stream.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /** 40000009: the quick register of the text message sent at sendTime. */
    public final ServerTask enqueueQuickRegister(String sendTime) {
        // Served by quickRegister; null when an equal task is already queued.
        ServerTask task = new ServerTask(40000009);
        task.setName(sendTime);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }

    /**
     * Queues 2108 with the code; the private overload serves it.
     */
    public final ServerTask weChatLogin(String code) {
        ServerTask task = new ServerTask(2108);
        task.setName(code);
        if (addToQueue(task)) {
            return task;
        }
        return null;
    }
}
