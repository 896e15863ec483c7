/*
 * Runs the app's HTTP GET requests on a small pool of background threads. Callers describe a
 * request as a ServerTask, an operation code plus slots (name, extra, title, code, subCode, start
 * and end time, data), and enqueue it into a queue shared under queueLock. Worker threads claim
 * the first IDLE task, mark it RUNNING, pick a handler by operation code, build the URL, fetch it
 * through doRequest, parse the body and report the result as an AppMessage through
 * MessageDispatcher. Handlers check RUNNING again after the network call, so a task canceled
 * meanwhile parses and dispatches nothing. Operations without their own case go to
 * handleAccountTask, which parks them as WAITING until user info exists; handlers also write
 * results such as user info, token, money and bind state into GameSettings.
 */
package com.galmeto.game.room.http;

import android.os.Process;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.parser.AccountBindParser;
import com.galmeto.game.room.parser.BalanceParser;
import com.galmeto.game.room.parser.BarrageParser;
import com.galmeto.game.room.parser.CataListParser;
import com.galmeto.game.room.parser.CatalogParser;
import com.galmeto.game.room.parser.CategoryListParser;
import com.galmeto.game.room.parser.CategoryMapParser;
import com.galmeto.game.room.parser.ChatMessageListParser;
import com.galmeto.game.room.parser.ContentRatioParser;
import com.galmeto.game.room.parser.DailyTaskParser;
import com.galmeto.game.room.parser.GiftStarParser;
import com.galmeto.game.room.parser.HallPartListParser;
import com.galmeto.game.room.parser.HomeInitParser;
import com.galmeto.game.room.parser.JsonTagParser;
import com.galmeto.game.room.parser.LivingRoomsParser;
import com.galmeto.game.room.parser.LoginParser;
import com.galmeto.game.room.parser.IdentityLoginParser;
import com.galmeto.game.room.parser.LoginResult;
import com.galmeto.game.room.parser.MerchantOrderParser;
import com.galmeto.game.room.parser.MessageCountParser;
import com.galmeto.game.room.parser.MessageListParser;
import com.galmeto.game.room.parser.MoneyParser;
import com.galmeto.game.room.parser.MysTypeParser;
import com.galmeto.game.room.parser.NewRoomParser;
import com.galmeto.game.room.parser.PayOrderParser;
import com.galmeto.game.room.parser.PaySignParser;
import com.galmeto.game.room.parser.PhraseParser;
import com.galmeto.game.room.parser.PushSwitchParser;
import com.galmeto.game.room.parser.RawJsonParser;
import com.galmeto.game.room.parser.RegisterRoomParser;
import com.galmeto.game.room.parser.RetrievePasswordParser;
import com.galmeto.game.room.parser.RoomListParser;
import com.galmeto.game.room.parser.LiveRoomListParser;
import com.galmeto.game.room.parser.RoomMediaParser;
import com.galmeto.game.room.parser.RoomPageParser;
import com.galmeto.game.room.parser.ShowMoneyParser;
import com.galmeto.game.room.parser.TradeOrderParser;
import com.galmeto.game.room.parser.VideoListParser;
import com.galmeto.game.room.parser.WxPayParser;
import com.galmeto.game.room.parser.WxTokenParser;
import com.galmeto.game.room.parser.WxUserInfoParser;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.parser.FollowFansParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.VersionParser;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.statistics.StatService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * a http query wrapper
 *
 */
public final class HttpManager {
	private final String tag = "HttpManager";
	/**
	 * Pending and running tasks share this queue: a task stays in it while its handler runs and is
	 * removed afterwards, so the queue size counts work in progress as well. Scans and adds happen
	 * under queueLock. Workers remove finished tasks without the lock, which relies on
	 * LinkedBlockingQueue's own thread-safety.
	 */
	private Queue<ServerTask> taskQueue = null;
	/**
	 * Live worker threads. Workers are added by startWorker and removed by a worker that retires;
	 * after construction both happen under queueLock. Comparing this list's size with the queue
	 * size decides when a worker starts and when one stops.
	 */
	private List<HttpWorker> workers = null;
	/**
	 * Monitor for taskQueue and workers. enqueue, takeTask, cancelTask, logout,
	 * resumeWaitingTasks, handleAccountTask's parking step and worker retirement all synchronize
	 * on it. Idle workers wait on it until a task is added or resumed.
	 */
	private Object queueLock = new Object();
	/**
	 * Raised by a successful login and consumed by the next enqueueMessageCount call, which clears
	 * it and returns null instead of queueing. Read and written only under loginLock.
	 */
	private Boolean loggedIn = false;
	/**
	 * Upper bound on worker threads. enqueue starts another worker only while fewer than this many
	 * are alive.
	 */
	private final int maxWorkers = 4;
	/**
	 * Guards loggedIn between the worker running login and the threads that call
	 * enqueueMessageCount.
	 */
	final Object loginLock = new Object();

	/**
	 * Full variant with 20-second connect and read timeouts. accept is never sent to the server;
	 * like title, it only rides on the failure AppMessage, which lets a listener tie a failure to
	 * its request (viewNameCard and getUserRank pass a user id here).
	 */
	private HttpResponse request(String url, int operation, String title, String accept) {
		return doRequest(url, operation, title, accept, 20000, 20000);
	}

	/**
	 * Used by list handlers so that a failure message carries a title (a part id, catalog name,
	 * rank type or page name) that names the list which failed.
	 */
	private HttpResponse requestWithTimeout(String url, int operation, String title) {
		return requestWithConnectTimeout(url, operation, title, 20000);
	}

	/**
	 * The form most handlers use: no title and no accept, so their failure messages carry only the
	 * operation, the error code and the HTTP status.
	 */
	private HttpResponse requestSimple(String url, int operation) {
		return requestWithConnectTimeout(url, operation, null, 20000);
	}

	/**
	 * Delegates with 20-second connect and read timeouts.
	 */
	private HttpResponse requestWithConnectTimeout(String url, int operation, String title,
			int connectTimeOut) {
		return requestWithTimeouts(url, operation, title, 20000, 20000);
	}

	/**
	 * Lets callers set both timeouts in milliseconds. The report and order-status cases use 30 s
	 * connect with 60 s read, and the order query uses 20 s connect with 60 s read.
	 */
	private HttpResponse requestWithTimeouts(String url, int operation, String title,
			int connectTimeOut, int readTimeOut) {
		return doRequest(url, operation, title, null, connectTimeOut, readTimeOut);
	}

	/**
	 * Opens one GET connection and returns it wrapped with its input stream, but only on HTTP 200.
	 * The caller then owns both and must parse, disconnect and close. On any other status or
	 * exception it returns null, disconnects, and, for a positive operation, dispatches an
	 * AppMessage whose code is 103 for a non-200 status (the status field holds the real status),
	 * 90 for SocketException, 91 for SocketTimeoutException, and 92 for any other IOException or
	 * exception. The status stays -1 when no response code was read, for example when connect
	 * fails.
	 */
	private HttpResponse doRequest(String url, int operation, String title, String accept,
			int connectTimeout, int readTimout) {
		HttpResponse response = null;

		// Starts at -1 and is replaced on every path: 0 when a response is returned, otherwise one
		// of the error codes below.
		int err = -1;
		int status = -1;
		HttpURLConnection conn = null;

		// Catch order matters. SocketTimeoutException extends InterruptedIOException, not
		// SocketException, so the first two catches report 90 and 91 separately. Both are
		// IOExceptions, which is why the IOException catch has to come after them or they would be
		// unreachable.
		try {
			URL requestUrl = new URL(url);
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimout);
			conn.setRequestProperty("Charset", "utf-8");
			DebugLog.logInfo(tag, "connect...");
			long time = System.currentTimeMillis();
			// connect() and the getResponseCode() call below block for up to the connect and read
			// timeouts. The two timings logged around them measure that wait.
			conn.connect();
			DebugLog.logInfo(tag, "connect complete->" + (System.currentTimeMillis() - time));
			status = conn.getResponseCode();

			if (status == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				// The connection stays open here. The handler that receives this HttpResponse
				// disconnects it after parsing, not this method.
				response = new HttpResponse(inputStream, conn);
				DebugLog.logInfo(tag, "getInputStream ->" + (System.currentTimeMillis() - time));
				err = 0;
			} else {
				DebugLog.logError(tag, "status error----->" + status);
				response = null;
				err = 103;
			}

		} catch (SocketException e) {
			e.printStackTrace();
			err = 90;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			err = 91;
		} catch (IOException e) {
			e.printStackTrace();
			err = 92;
		} catch (Exception e) {
			e.printStackTrace();
			err = 92;
		}

		// Only failed attempts are disconnected here. On success the open connection travels
		// inside the HttpResponse to the caller.
		if (err != 0 && conn != null)
			conn.disconnect();

		// A non-positive operation suppresses the failure message. Every caller here passes a
		// positive code, so a failed request reaches listeners through this message, while the
		// handler itself just sees null and skips its own dispatch.
		if (err != 0 && operation > 0)
			MessageDispatcher.getInstance().send(
					new AppMessage(operation, err, status, title, accept, null));

		return response;
	}

	/**
	 * Adds a task unless an equal one is already queued. contains relies on the task's equals, so
	 * a duplicate is logged and false returned. It also grows the pool and wakes waiting workers,
	 * and returns true only when the task was added. Example: one worker and one queued task;
	 * adding a second makes the size 2, which exceeds 1 worker, so a second worker starts. With
	 * four workers alive no more start, however long the queue grows.
	 */
	public final boolean enqueue(ServerTask query) {
		boolean ret = false;
		synchronized (queueLock) {
			if (!taskQueue.contains(query)) {
				try {
					// The two login operations get an extra verbose log line only; they are queued
					// like any other task.
					if (query.getOperation() == 10001013 ||

					query.getOperation() == 40000002) {
						DebugLog.logVerbose(tag, "HTTP_LOGIN");
					}
					taskQueue.add(query);
					// The size is checked after the add, so the new task counts. A new worker
					// starts only when tasks outnumber workers and the cap allows it.
					if (taskQueue.size() > workers.size()) {
						if (workers.size() < maxWorkers) {
							startWorker();
						}
					}
					// Wakes every worker blocked in takeTask, including those waiting because the
					// queue held only tasks that are not IDLE.
					queueLock.notifyAll();
					ret = true;
				} catch (Exception e) {
					DebugLog.logError(tag, e.getMessage() + "");
				}
			} else {
				DebugLog.logVerbose(tag, "mHttpQueue has contains this task->" + query.getOperation());
			}
		}
		return ret;
	}

	/**
	 * Called during construction or from enqueue while queueLock is held. The thread starts right
	 * away and blocks in takeTask until there is work.
	 */
	private void startWorker() {
		HttpWorker worker = new HttpWorker();
		workers.add(worker);
		worker.start();
	}

	/**
	 * Queues operation 10006105, which has no direct case and so runs in handleAccountTask and
	 * needs user info. Returns null if an equal task is already queued. login and verifyCode call
	 * this after storing user info.
	 */
	private ServerTask enqueueDownloadPush() {
		ServerTask query = new ServerTask(10006105);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * this method may wait till a http query available
	 * 
	 * @return a http query
	 */
	private ServerTask takeTask() {
		ServerTask query = null;

		// The whole selection runs under queueLock so that scanning states and claiming a task
		// happen atomically with respect to enqueue and other workers.
		synchronized (queueLock) {
			while (taskQueue.size() == 0) {
				try {
					// wait releases queueLock, so enqueue can add a task and notify while this
					// worker sleeps.
					queueLock.wait();
				} catch (InterruptedException e) {
					DebugLog.logVerbose(tag, "InterruptedException:" + e.getMessage());
					// An interrupt ends the wait and returns null. The worker loop skips null and
					// calls takeTask again unless it has been stopped.
					return query;
				}
			}

			// Picks the first IDLE task in queue order and marks it RUNNING while still holding
			// the lock, so two workers never claim the same task. RUNNING, WAITING, FAILED and
			// CANCELED tasks are passed over.
			for (ServerTask q : taskQueue) {
				if (q != null && q.getState() == ServerTask.STATE_IDLE) {
					q.setState(ServerTask.STATE_RUNNING);
					query = q;
					break;
				}
			}

			// The queue holds tasks but none is IDLE, for example only parked WAITING tasks. The
			// worker waits once for enqueue or resumeWaitingTasks to notify, then returns null so
			// the loop scans again. Without this wait the loop would spin.
			if (query == null) {
				try {
					queueLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return query;
		}
	}

	/**
	 * Worker thread. It loops, taking a task and running its handler, until it retires. After each
	 * task it retires when more than one worker exists and fewer tasks remain queued than there
	 * are workers.
	 */
	final class HttpWorker extends Thread {
		/**
		 * Set only by the retirement check at the end of run, under queueLock. The loop checks it
		 * before taking the next task.
		 */
		private boolean stopped = false;

		@Override
		public final void run() {
			DebugLog.logVerbose(tag, "==>HTTP thread start");

			while (!stopped) {
				// Lowers this thread to Android's background priority, so network work gets less
				// CPU time than foreground threads. It is set again on each pass of the loop.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				// May be null after an interrupt or after a wake-up that found no IDLE task. In
				// that case nothing runs and the loop tries again.
				ServerTask query = takeTask();
				if (query != null) {
					// takeTask has already set RUNNING. The handlers read this state before and
					// after their network call to detect a cancel.
					query.setState(ServerTask.STATE_RUNNING);
					// Most cases run their handler and then mark the task FAILED and remove it
					// from the queue, whatever the outcome. Results reach callers only through the
					// dispatched AppMessage, and FAILED keeps takeTask from picking the task again
					// if it lingers. The default branch leaves removal to handleAccountTask.
					switch (query.getOperation()) {
					//微信登录
					case 2108:
						weChatLogin(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 2109:
						weChatUserInfo(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 4001:
						fetchUserValue(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// 8234 and 8235 share one handler; getLivingRoomList tells them apart only
					// through the flag it passes to LivingRoomsParser.
					case 8234:
					case 8235:
						getLivingRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10100:
						getUni3GMobile(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001002:
						register(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001006:
						openPlatformRegister(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001008:
						updateInfo(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001011:
						getHttpUserId(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001013:
						login(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001018:
						bindPhone(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10001022:
						sendSms(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002002:
						getLiveRoom(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002004:
						getRankList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002008:
						searchRoom(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// 10002009 and 10002010 both run getGiftList, which chooses its list by the
					// task's code slot, not by the operation.
					case 10002009:
						getGiftList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002010:
						getGiftList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002017:
						getRoomCategory(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002031:
						getHallPartsList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002033:
						getViewedRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10002037:
						getProvinceRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// Follow tasks from enqueueFollow and fan-list tasks from enqueueMyFans share
					// getMyFans, which passes the operation itself into the URL builder to tell
					// them apart.
					case 10003003:
					case 10003004:
						getMyFans(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10003012:
						getManageRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10003013:
						getUserRank(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10003015:
						getRecommendList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005001:
						viewNameCard(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005014:
						getFillPreferential(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005020:
						getTaskList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005021:
						completeTask(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005022:
						getTaskMoney(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005026:
						getUnionPayOrder(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005033:
						changeCarIn(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005035:
						sendClient(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// these operations have no request; the task stays in the queue
					case 10005036:
					case 10005037:
					case 10005038:
						query.setState(ServerTask.STATE_FAILED);
						break;
					case 10005042:
						getOnline(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005044:
						getUserInfoForNode(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005046:
						changeLuckId(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10005051:
						useCoupon(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10006101:
						getUserMessageBox(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10006102:
						getNewMessageCount(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// The name slot holds the type as a decimal string, set by
					// enqueueDeleteRoomMessage. It is parsed here, before the handler checks the
					// task state.
					case 10006103:
						deleteRoomMessage(query, query.getCode(), query.getStartTime(),
								Integer.parseInt(query.getName()));
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10006104:
						getUserMessageBoxDetailed(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// subCode 8 selects the plugin check. enqueueVersionCheck stores the channel
					// in subCode, so a channel value of 8 is also routed to checkPluginVersion.
					case 10007002:
						if (query.getSubCode() == 8) {
							checkPluginVersion(query);
						} else {
							checkVersion(query);
						}
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10007003:
						sendDeviceInfo(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 10007006:
						getGuestLogin(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20000004:
						getUni3GVideo(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20000005:
						getUni3GUser(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010301:
						getLiveRoomListYmxk(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010302:
						getHallPartRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010303:
						getCatalogueComposition(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010304:
						getGameCategory(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010305:
						getAllCataList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20010308:
						getRecommendRoomList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20020062:
						getChatPhrases(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20020066:
						getGameVideoBarrage(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20030001:
						getGameVideoList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20030003:
						getGameVideoInfo(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 20040008:
						getShareGameList(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// A second operation code that runs the same login handler as 10001013.
					case 21212121:
						login(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 40000010:
						verifyCode(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 40000011:
						verifyRegisterCode(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 40000013:
						registerViaIdentity(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					case 40000016:
						getMobileGuestUser(query);
						query.setState(ServerTask.STATE_FAILED);
						taskQueue.remove(query);
						break;
					// Operations without their own case, such as follow, bind, pay, report and
					// logout, go here. handleAccountTask marks and removes the task itself, or
					// parks it until user info exists, so the worker does not remove it.
					default:
						handleAccountTask(query);
						break;
					}
					// Retirement check, made under queueLock so the worker count and queue size
					// are read consistently. Example: three workers, and one task left queued
					// after this one finished; 1 < 3, so this worker stops. The next to finish
					// sees 1 < 2 and stops as well. The last worker stays, because retiring needs
					// more than one alive.
					synchronized (queueLock) {
						if (workers.size() > 1 && taskQueue.size() < workers.size()) {
							stopped = true;
							workers.remove(this);
						}
					}
				}
			}
		}
	}

	/**
	 * singleton helpers
	 */
	private static HttpManager instance = null;

	/**
	 * Lazily creates the single manager on first use. Creating it starts the first worker thread.
	 */
	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * Starts with one worker. enqueue adds more on demand, up to maxWorkers.
	 */
	private HttpManager() {
		taskQueue = new LinkedBlockingQueue<ServerTask>();
		workers = new ArrayList<HttpWorker>();
		startWorker();
	}

	/**
	 * Pairs a successful response's body stream with its still-open connection so the handler can
	 * close both after parsing. Handlers read the fields directly or through the getters.
	 */
	private final class HttpResponse {
		InputStream stream;
		HttpURLConnection connection;

		public HttpResponse(InputStream stream, HttpURLConnection conn) {
			this.stream = stream;
			this.connection = conn;
		}

		public final InputStream getStream() {
			return stream;
		}

		public final HttpURLConnection getConnection() {
			return connection;
		}
	}

	/**
	 * Marks the task CANCELED and drops it from the queue; null is ignored. If a worker is already
	 * running the task, the handler's state check after the request fails, so nothing is parsed or
	 * dispatched. A failure inside doRequest is still reported there, since that message depends
	 * only on the operation code.
	 */
	public final void cancelTask(ServerTask query) {
		if (query != null) {
			synchronized (queueLock) {
				query.setState(ServerTask.STATE_CANCELED);
				taskQueue.remove(query);
			}
		}
	}

	/**
	 * The tasks that wait for the user info go back to the workers (GameSettings.setUserInfo, or
	 * CommonSetting.setSessionToken when the token comes after it).
	 */
	public static void resumeWaitingTasks() {
		// Reads the static instance without creating one, so a call before the first getInstance
		// has nothing to resume.
		HttpManager manager = instance;
		if (manager != null) {
			synchronized (manager.queueLock) {
				for (ServerTask q : manager.taskQueue) {
					// Only WAITING tasks, the ones parked by handleAccountTask, become IDLE; tasks
					// in other states are left alone. takeTask picks them up in queue order.
					if (q.getState() == ServerTask.STATE_WAITING)
						q.setState(ServerTask.STATE_IDLE);
				}
				// Wakes workers blocked in takeTask, including those that found only parked tasks.
				manager.queueLock.notifyAll();
			}
		}
	}

	/**
	 * With a null param, the saved account and password are encoded into the name slot. code 1
	 * makes login use the name as the stored credential as it is (encodeLogin false). subCode
	 * becomes the saved login type, or -2 when that type is 0. Example: saved type 0 gives subCode
	 * -2, so a successful login stores the name as the credential through the -2 branch.
	 */
	public final ServerTask enqueueLogin(String param) {
		if (param == null) {
			param = CommonUtil.encodeCredentials(GameSettings.getInstance().getSavedAccount(),
					GameSettings.getInstance().getSavedPassword());
		}
		ServerTask query = new ServerTask(10001013);
		query.setName(param);
		query.setCode(1);
		query.setSubCode(-2);
		if (GameSettings.getInstance().getLoginType() != 0) {
			query.setSubCode(GameSettings.getInstance().getLoginType());
		} else {
			query.setSubCode(-2);
		}
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Sets only name and login type. code and title keep whatever a new ServerTask starts with,
	 * and login decides encodeLogin from that code.
	 */
	public final ServerTask enqueueLogin(int loginType, String name) {
		ServerTask query = new ServerTask(10001013);
		query.setName(name);
		query.setSubCode(loginType);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Same as the two-argument form, plus param in the title slot. login passes the title to
	 * getLoginUrl as its first argument.
	 */
	public final ServerTask enqueueLogin(int loginType, String name, String param) {
		ServerTask query = new ServerTask(10001013);
		query.setName(name);
		query.setSubCode(loginType);
		query.setTitle(param);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * 手机登陆获取短信验证码
	 */
	public final ServerTask enqueueSmsCode(String getSmsCodeUrl, int type) {
		// sendSms treats the name slot as the phone number. It passes it and the code, the type,
		// to getSmsCodeUrl and echoes it back as the message title.
		ServerTask query = new ServerTask(10001022);
		query.setName(getSmsCodeUrl);
		query.setCode(type);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * code carries the version, subCode the channel, and name a URL-builder argument. See the
	 * worker's subCode 8 branch, which decides which check runs.
	 */
	public final ServerTask enqueueVersionCheck(String versionCodeUrl, int version, int channel) {

		ServerTask query = new ServerTask(10007002);
		query.setCode(version);
		query.setSubCode(channel);
		query.setName(versionCodeUrl);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * updateInfo passes name, code and extra to getGenderUpdateUrl and, on success, copies them
	 * into the profile it sends back.
	 */
	public final ServerTask enqueueUpdateInfo(String updateInfoUrl, int version, String device) {

		ServerTask query = new ServerTask(10001008);
		query.setCode(version);
		query.setName(updateInfoUrl);
		query.setExtra(device);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Runs verifyRegisterCode, which on success stores account name, user info, token and phone
	 * and sets login type -4.
	 */
	public final ServerTask enqueueVerifyRegisterCode(String verifyCodeUrl, String deviceIdentifier) {

		ServerTask query = new ServerTask(40000011);
		query.setName(verifyCodeUrl);
		query.setExtra(deviceIdentifier);

		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Runs verifyCode. On success user info is stored, the login type becomes -3, and the
	 * push-download and message-count tasks are queued.
	 */
	public final ServerTask enqueueVerifyCode(String verifyCodeUrl, String deviceIdentifier) {

		ServerTask query = new ServerTask(40000010);
		query.setName(verifyCodeUrl);
		query.setExtra(deviceIdentifier);

		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * 40000012 has no direct case in the worker, so it runs in handleAccountTask and waits until
	 * user info exists.
	 */
	public final ServerTask enqueueSetPassword(String verifyCodeUrl) {

		ServerTask query = new ServerTask(40000012);
		query.setName(verifyCodeUrl);

		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * code 0 makes login build the stored credential by encoding name and extra. Example: name
	 * "a", extra "b", type -2 stores encodeCredentials("a", "b") as the credential and "a" as the
	 * account name.
	 */
	public final ServerTask enqueueLoginWithAccount(String queryUri, String postData, int loginType) {
		ServerTask query = new ServerTask(10001013);
		query.setName(queryUri);
		query.setExtra(postData);
		query.setCode(0);
		query.setSubCode(loginType);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * register reads name and extra as the account pair for getShareUrl, with startTime as the
	 * third argument, and passes the same pair to RegisterRoomParser.
	 */
	public final ServerTask enqueueRegister(String queryUri, String postData, long exptime) {
		ServerTask query = new ServerTask(10001002);
		query.setStartTime(exptime);
		query.setName(queryUri);
		query.setExtra(postData);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * openPlatformRegister builds its URL from the ThirdPartyUserInfo in the data slot and, on
	 * success, records that object's uid and platform as the platform account.
	 */
	public final ServerTask enqueueOpenPlatformRegister(ThirdPartyUserInfo userInfo) {
		ServerTask query = new ServerTask(10001006);
		query.setData(userInfo);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * sendDeviceInfo marks device info as sent and stores the IMEI only when the server answers
	 * errCode 0. login clears that mark when a different user id logs in.
	 */
	public final ServerTask enqueueDeviceInfo(DeviceInfo deviceInfo) {
		DebugLog.logVerbose(tag, "sendDeviceInfo->" + deviceInfo);
		ServerTask query = new ServerTask(10007003);
		query.setData(deviceInfo);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * 发送报错日志
	 */
	public final ServerTask enqueueReport(long reportTime, long exptime) {

		// No name is set, so handleAccountTask's 10003016 case builds the room-report URL from
		// startTime and endTime, with the longer 30 s connect and 60 s read timeouts.
		ServerTask query = new ServerTask(10003016);
		query.setStartTime(reportTime);
		query.setEndTime(exptime);

		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * enqueue http task to update a user info
	 * 
	 * @param newProfile
	 *            {@link UserProfile} non-null item may have value
	 * @return Query
	 */
	public final ServerTask enqueueUpdateProfile(UserProfile newProfile) {
		// Runs in handleAccountTask. The submitted profile is returned as the message object, so
		// the receiver gets back what was sent along with errCode.
		ServerTask query = new ServerTask(10005002);
		query.setData(newProfile);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * This queues operation 10003003, which runs getMyFans. The name slot becomes "1" when
	 * isCancel is set; getMyFans passes it as the failure title and echoes it as the success
	 * title. subCode is the type handed to the URL builder.
	 */
	public final ServerTask enqueueFollow(long userId, int type, boolean isCancel) {
		ServerTask query = new ServerTask(10003003);
		query.setStartTime(userId);
		if (isCancel) {
			query.setName("1");
		}
		query.setSubCode(type);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Runs handleAccountTask's 10003001 case. That case adds the user to the local follow set and
	 * bumps the follow count only if the user was not already followed.
	 */
	public final ServerTask enqueueFollowFriend(long st) {
		ServerTask query = new ServerTask(10003001);
		query.setStartTime(st);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * getManageRoomList runs only when startTime equals the logged-in user id. Otherwise the
	 * worker marks the task FAILED with no request and no message.
	 */
	public final ServerTask enqueueManageRoomList(long roomId, int type) {
		ServerTask query = new ServerTask(10003012);
		query.setStartTime(roomId);
		query.setCode(type);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Shares getMyFans with enqueueFollow. subCode is the page index passed to the URL builder.
	 */
	public final ServerTask enqueueMyFans(long userId, int index) {
		ServerTask query = new ServerTask(10003004);
		query.setStartTime(userId);
		query.setSubCode(index);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueMessageSend(long userId, int toUserId, String messageData, String title) {
		ServerTask query = new ServerTask(10006012);
		query.setStartTime(userId);
		query.setSubCode(toUserId);
		query.setName(messageData);
		query.setExtra(title);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * getGameVideoList builds the URL from startTime and subCode, and uses name as the title of
	 * both its failure and its success messages.
	 */
	public final ServerTask enqueueGameVideoList(long userId, int page, String list) {
		ServerTask query = new ServerTask(20030001);
		query.setStartTime(userId);
		query.setSubCode(page);
		query.setName(list);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * 取消关注
	 * 
	 * @param userId
	 * @return Query
	 */
	public final ServerTask enqueueCancelFollow(long userId) {
		// Runs in handleAccountTask. On errCode 0 it sets the follow-changed flag, removes the
		// user from the local set and lowers the follow count by one.
		ServerTask query = new ServerTask(10003002);
		query.setStartTime(userId);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * 查看个人信息 返回用户信息（ 及个人资料名片页)
	 * 
	 * @param userId
	 * @return
	 */
	public final ServerTask enqueueViewNameCard(long userId) {
		// IdMatchRequest is built with this manager, the operation and the user id. enqueue's
		// duplicate check uses its equals. viewNameCard passes the id as the accept value, so
		// failures also name the user.
		ServerTask query = new IdMatchRequest(this, 10005001, userId);
		query.setStartTime(userId);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Returns null without queueing when messages are muted, or when loggedIn is set. In the
	 * second case the flag is cleared, so only one call after each login is skipped. login sets
	 * the flag just before calling this itself, so normally its own call is the one consumed.
	 */
	public final ServerTask enqueueMessageCount(boolean isShortMsg) {
		if (GameSettings.getInstance().isMessageMuted())
			return null;
		synchronized (loginLock) {
			if (loggedIn) {
				loggedIn = false;
				return null;
			}
		}
		ServerTask query = new ServerTask(10006102);
		query.setName(String.valueOf(isShortMsg));
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * get message list
	 */
	public final ServerTask enqueueUserMessageBox(long start, int end, int page, boolean isShortMsg,
			int cid) {
		// Slot layout read back by getUserMessageBox: endTime holds start, code holds page,
		// startTime is fixed at 6, and extra is the page size "20". name carries isShortMsg as
		// text and comes back as the message title. Example: start 100, page 2 gives
		// getMessageListUrl(100, 2, 20, 6).
		ServerTask query = new ServerTask(10006101);
		query.setEndTime(start);
		query.setCode(page);
		query.setStartTime(6L);
		query.setName(String.valueOf(isShortMsg));
		query.setExtra(Integer.toString(20));
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueUserMessageBoxDetailed(int start, int end, int page, long userid,
			long totalPage, long totalPktMsgNum) {

		// getUserMessageBoxDetailed reads code as start, subCode as end, extra as page 1, and the
		// data list by index: 0 is the user id, 1 the total page, 2 the total packet message
		// count. The add order below must match those indices.
		ServerTask query = new ServerTask(10006104);
		ArrayList<Long> paramList = new ArrayList<Long>();
		query.setCode(start);
		query.setSubCode(end);
		query.setExtra(Integer.toString(1));

		paramList.add(userid);
		paramList.add(totalPage);
		paramList.add(totalPktMsgNum);
		query.setData(paramList);

		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * cata2Id selects the operation: 0 gives 10002009 and 1 gives 10002010. Both run getGiftList,
	 * which picks its path and list id from code (cata2Id) and sends catalogue as the userType URL
	 * parameter. subCode (cata1Id) is echoed as the message title.
	 */
	public final ServerTask enqueueLiveRoomList(int cata1Id, int cata2Id, String catalogue) {
		ServerTask query = null;
		if (cata2Id == 0) {
			query = new ServerTask(10002009);
		} else if (cata2Id == 1) {
			query = new ServerTask(10002010);
		}

		query.setCode(cata2Id);
		query.setSubCode(cata1Id);
		query.setExtra(catalogue);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueFillMoney(int billType, int payType, String cardNumber, String cardPassword,
			int amount, long startTime, int channel, String province, String city) {
		// The whole card-pay URL is built now and stored in the name slot. handleAccountTask's
		// 10005017 case requests it as it is, so the URL reflects the arguments at enqueue time.
		ServerTask query = new ServerTask(10005017);
		String url = ApiUrls.getCardPayUrl(billType, payType, cardNumber, cardPassword, amount, startTime,
				channel, province, city);
		DebugLog.logInfo(tag, "fillMoney billType=>" + billType + ",payType=" + payType);
		query.setStartTime(startTime);
		query.setName(url);
		query.setCode(billType);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueDeleteRoomMessage(int code, long startTime, String type) {
		// type must be a decimal integer string, because the worker parses it with
		// Integer.parseInt before calling deleteRoomMessage. code comes back as the message arg.
		ServerTask query = new ServerTask(10006103);
		query.setCode(code);
		query.setStartTime(startTime);
		query.setName(type);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueHallPartRoomList(long partId, int start, int count) {
		// subCode is fixed at 10 and code takes start; partId goes in startTime. All three become
		// getCategoryPageUrl arguments, and partId names the part in both success and failure
		// messages.
		ServerTask query = new ServerTask(20010302);
		query.setStartTime(partId);
		query.setCode(start);
		query.setSubCode(10);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueLivingRoomSimpleList() {
		DebugLog.logInfo(tag, "getLivingRoomSimpleList->");
		// code 0 and subCode 6 follow the fixed catalog 46 as getCatalogPageUrl arguments.
		// Operation 8234 also turns LivingRoomsParser's flag on.
		ServerTask query = new ServerTask(8234);
		query.setCode(0);
		query.setSubCode(6);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueLiveRoomListYmxk() {
		DebugLog.logInfo(tag, "getLiveRoomListYMXK->");
		// getLiveRoomListYmxk dispatches its result under the negated operation -20010301, while a
		// failed request is reported by doRequest under 20010301.
		ServerTask query = new ServerTask(20010301);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueFeedback(String content, int type) {
		// Runs in handleAccountTask, so feedback waits until user info exists. name is the content
		// and code the type passed to getFeedbackUrl.
		ServerTask query = new ServerTask(10007001);
		query.setName(content);
		query.setCode(type);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueWeChatUserInfo(String accessToken, String openId) {
		// weChatUserInfo puts the token and id into the query string and masks the token in its
		// log line.
		ServerTask query = new ServerTask(2109);
		query.setName(accessToken);
		query.setExtra(openId);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueUserInfoForNode() {
		ServerTask query = new ServerTask(10005044);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueRecommendList() {
		ServerTask query = new ServerTask(10003015);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueGuestLogin() {
		ServerTask query = new ServerTask(10007006);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * get the ranking
	 */
	public final ServerTask enqueueUserRank(long userId, int subCode) {
		// getUserRank reads code as the slot type and startTime as the user id. Both also travel
		// as title and accept on failure messages.
		ServerTask query = new ServerTask(10003013);
		query.setCode(subCode);
		query.setStartTime(userId);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueRankList(int subCode, int limit) {
		// getRankList maps subCode 0 to path M/3 and any other value to M/30, with code as the
		// rankType in the path.
		ServerTask query = new ServerTask(10002004);
		query.setCode(subCode);
		query.setSubCode(limit);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueSearchRoom(String key) {
		ServerTask query = null;
		query = new ServerTask(10002008);
		query.setName(key);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueMobileGuest() {
		// getMobileGuestUser sets the statistics user id on success and forwards the user id,
		// password and login result.
		ServerTask query = new ServerTask(40000016);
		if (!enqueue(query))
			return null;
		return query;
	}

	// Task 兑换页面请求
	public final ServerTask enqueueTaskMoney(int type, int subCode) {
		// getTaskMoney puts code into the task URL and echoes subCode back as text in the message
		// title.
		ServerTask query = new ServerTask(10005022);
		query.setCode(type);
		query.setSubCode(subCode);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueFillPreferential(int _type) {
		// code is fixed at -1 and comes back as text in the message title of getFillPreferential.
		ServerTask query = new ServerTask(10005014);
		query.setCode(-1);
		if (!enqueue(query))
			return null;
		return query;
	}

	// Task 列表请求
	public final ServerTask enqueueTaskList(int type) {
		// code 0 comes back as the arg of getTaskList's message.
		ServerTask query = new ServerTask(10005020);
		query.setCode(0);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 完成 Task 请求
	public final ServerTask enqueueTaskComplete(int _type) {
		// code is the task id handed to getTaskRewardUrl.
		ServerTask query = new ServerTask(10005021);
		query.setCode(_type);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueSendClient(String getSmsCodeUrl) {
		ServerTask query = null;
		// With user id 0 this returns null and queues nothing, so the push binding is sent only
		// for a known user. On success sendClient stores a marker keyed on name and user id.
		if (GameSettings.getInstance().getUserId() != 0) {
			query = new ServerTask(10005035);
			query.setName(getSmsCodeUrl);
			if (!enqueue(query))
				return null;
			return query;
		} else
			return query;
	}

	public final ServerTask enqueueRetrievePassword(String verifyCodeUrl) {

		// 10001042 runs in handleAccountTask, with the name slot passed to getPhoneBindUrl and
		// echoed back as the message title.
		ServerTask query = new ServerTask(10001042);
		query.setName(verifyCodeUrl);
		if (!enqueue(query))
			return null;
		return query;
	}

	/*
	 * 重置密码
	 */
	public final ServerTask enqueueResetPassword(String verifyCodeUrl, String newPassword) {

		// The slots are swapped relative to the arguments: newPassword goes to name and
		// verifyCodeUrl to extra. handleAccountTask's 10001005 case calls getDpUrl(extra, name)
		// and echoes both back.
		ServerTask query = new ServerTask(10001005);
		query.setName(newPassword);
		query.setExtra(verifyCodeUrl);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 绑定手机
	public final ServerTask enqueueBindPhone(String verifyCodeUrl, String newPhone, long time) {

		// startTime is set only for a positive time; otherwise it keeps its default. bindPhone
		// passes name and extra to getPhoneVerifyUrl and, on success, stores the name slot as the
		// phone number.
		ServerTask query = new ServerTask(10001018);
		query.setName(verifyCodeUrl);
		if (time > 0) {
			query.setStartTime(time);
		}
		query.setExtra(newPhone);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueUserViewedRoomList(String viewedRoomList) {
		// name carries the list, passed to getUserIdsUrl.
		ServerTask query = new ServerTask(10002033);

		query.setName(viewedRoomList);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueBindAccount() {
		// handleAccountTask's 10001043 case refreshes the bind state in GameSettings (setQqBound,
		// setWeiboBound, setBoundPhone) from the map the server returns.
		ServerTask query = new ServerTask(10001043);
		if (!enqueue(query))
			return null;
		return query;
	}

	// QQ绑定
	public final ServerTask enqueueQqBind(String qqInfo) {
		// Bind tasks carry their info string in the name slot; the handler passes it to the URL
		// builder and echoes it back as the message title.
		ServerTask query = new ServerTask(10001014);
		query.setName(qqInfo);
		if (!enqueue(query))
			return null;
		return query;
	}

	// QQ解绑定
	public final ServerTask enqueueQqUnbind() {
		// Unbind tasks carry no slots; their handlers report only errCode with arg -1.
		ServerTask query = new ServerTask(10001016);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 新浪绑定
	public final ServerTask enqueueWeiboBind(String weiboInfo) {
		ServerTask query = new ServerTask(10001015);
		query.setName(weiboInfo);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 新浪解绑定
	public final ServerTask enqueueWeiboUnbind() {
		ServerTask query = new ServerTask(10001017);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 注销登陆
	public final ServerTask logout() {
		DebugLog.logError(tag, "============= logout");
		// Drops every pending task before queueing the logout request, so nothing queued earlier
		// runs afterwards. Tasks already claimed keep their RUNNING state and still finish. The
		// logout task runs in handleAccountTask, so it needs user info.
		synchronized (queueLock) {
			if (taskQueue != null && !taskQueue.isEmpty()) {
				taskQueue.clear();
			}
		}

		ServerTask query = new ServerTask(10001025);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueGameCategory() {

		ServerTask query = new ServerTask(20010304);

		if (!enqueue(query))
			return null;
		return query;
	}

	// 微信订单获取
	public final ServerTask enqueueWeChatInfo(int billType, long startTime, int userId, String merchantID, String sandbox) {
		// 415 runs in handleAccountTask. name holds the user id as text and is parsed back there.
		// extra is the merchant id, data the sandbox string, and 22 is added as a fixed URL
		// argument.
		ServerTask query = new ServerTask(415);
		query.setCode(billType);
		query.setStartTime(startTime);
		query.setName(String.valueOf(userId));
		query.setExtra(merchantID);
		query.setData(sandbox);

		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueUnionPayOrder(int _billType, long amount, int userId, String time, String tn) {
		// The slots match getAliPayUrl's argument order in getUnionPayOrder: code, startTime (the
		// amount), name parsed back to the user id, extra as time, and data as tn.
		ServerTask query = new ServerTask(10005026);
		query.setCode(_billType);
		query.setStartTime(amount);
		query.setName(userId + "");
		query.setExtra(time);
		query.setData(tn);

		if (!enqueue(query))
			return null;
		return query;
	}

	// 插件更新
	public final ServerTask enqueueVersionCheckPlugin(String versionCodeUrl, int channel) {
		// subCode 8 routes to checkPluginVersion. Here code holds the channel, unlike
		// enqueueVersionCheck, where code is the version.
		ServerTask query = new ServerTask(10007002);
		query.setCode(channel);
		query.setSubCode(8);
		query.setName(versionCodeUrl);
		if (!enqueue(query))
			return null;
		return query;
	}

	// 刷新余额
	public final ServerTask enqueueRefreshMoney(long start) {
		// handleAccountTask's 10005030 case echoes startTime back as the message's accept text;
		// the URL itself takes no arguments.
		ServerTask query = new ServerTask(10005030);
		query.setStartTime(start);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueuePayecoInfo(int requestID, long startTime, int payType, String regex, String serial,
			String password) {
		// Slot layout for handleAccountTask's 413 case: code is requestID, startTime as given,
		// endTime is payType (cast back to int), extra is regex, data is serial, name is password.
		// 13 is added as a fixed URL argument.
		ServerTask query = new ServerTask(413);
		query.setCode(requestID);
		query.setStartTime(startTime);
		query.setName(password);
		query.setExtra(regex);
		query.setData(serial);
		query.setEndTime(payType);

		if (!enqueue(query))
			return null;
		return query;
	}

	// 联通卡信息发送
	public final ServerTask enqueueUnicomInfo(int productId, long userId, String productMoney, String cardTyp,
			String cardNumber, String cardPwd, int time, String province, String city) {
		// The data array order (money, card type, number, password, province, city) must match the
		// indices read by the 409 case. name holds time as a decimal string, and 9 is added there
		// as a fixed argument.
		ServerTask query = new ServerTask(409);
		query.setCode(productId);
		query.setStartTime(userId);
		query.setName(time + "");
		query.setData(new String[] { productMoney, cardTyp, cardNumber, cardPwd, province, city });

		if (!enqueue(query))
			return null;
		return query;
	}

	// 获得支付宝账户信息
	public final ServerTask enqueueAlipayInfo(int amount, long userId, int time, String tn, String sign) {
		// The operation depends on RoomDialogUtil.isSpecialChannel(), but 10005028 and 10005062
		// share one case in handleAccountTask, so only the message's operation differs. name holds
		// time as text, parsed back there.
		int type = 0;

		if (RoomDialogUtil.isSpecialChannel()) {
			type = 10005028;
		} else {
			type = 10005062;
		}

		ServerTask query = new ServerTask(type);
		query.setCode(amount);
		query.setStartTime(userId);
		query.setName(time + "");
		query.setExtra(tn);
		query.setData(sign);

		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueQueryOrder(String account) {
		// handleAccountTask's 10005903 case queries with a fixed 50 and a 60-second read timeout,
		// and reports the parser's status as arg and the money as title.
		ServerTask query = new ServerTask(10005903);
		query.setName(account);

		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueQueryUnionPayMoney(String account) {
		// handleAccountTask's 10005027 case requests with 30 s connect and 60 s read timeouts and
		// sends the parsed money as the title.
		ServerTask query = new ServerTask(10005027);
		query.setName(account);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueSetGameVideoBarrage(int gameID, String session, long roomId) {
		// Slots for the 20020065 case: subCode is the id, extra the session string (read there as
		// the message text), and endTime the room id. The result message carries this task object
		// itself.
		ServerTask query = new ServerTask(20020065);
		query.setSubCode(gameID);
		query.setExtra(session);
		query.setEndTime(roomId);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueGameVideoBarrage(int gameID) {
		// getGameVideoBarrage sends the id back as the message arg, with a copy of the parsed
		// barrage list.
		ServerTask query = new ServerTask(20020066);
		query.setSubCode(gameID);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueAppreciateGameVideo(int gameID) {
		ServerTask query = new ServerTask(20030004);
		query.setSubCode(gameID);
		if (!enqueue(query))
			return null;
		return query;
	}

	public final ServerTask enqueueGameVideoInfo(int gameID) {
		DebugLog.logVerbose(tag, "getGameVideoInfo : " + gameID);
		// UnmatchableRequest is built with this manager and the operation. subCode carries the id
		// used by getNewsCollectUrl.
		ServerTask query = new UnmatchableRequest(this, 20030003);
		query.setSubCode(gameID);
		if (!enqueue(query)) {
			return null;
		}

		return query;
	}

	public final ServerTask enqueueUserPush(int roomId, int pwd) {
		// code and subCode go both into the URL and into PushSwitchParser in the 10006106 case.
		ServerTask query = new ServerTask(10006106);
		query.setCode(roomId);
		query.setSubCode(pwd);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Public overload that queues operation 2108 with the app token in the name slot. The private
	 * overload below is the handler the worker runs for it.
	 */
	public final ServerTask weChatLogin(String appToken) {
		ServerTask query = new ServerTask(2108);
		query.setName(appToken);
		if (!enqueue(query))
			return null;
		return query;
	}

	/**
	 * Exchanges the code in the name slot for a token at the OAuth access-token endpoint and
	 * dispatches the token read by WxTokenParser. Unlike most handlers it returns early instead of
	 * nesting its state checks.
	 */
	private void weChatLogin(ServerTask query) {
		if (query.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		// The id and secret go straight into the query string. Only the secret is masked in the
		// log line below.
		String weixin_appid = "WECHAT_APP_ID";
		final String weixin_appsecret = "WECHAT_APP_SECRET";

		StringBuilder sb = new StringBuilder();
		sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?").append("appid=").append(weixin_appid)
				.append("&").append("secret=").append(weixin_appsecret).append("&").append("code=").append(query.getName())
				.append("&").append("grant_type=authorization_code");

		String queryUri = sb.toString();
		// replace swaps the secret for *** before the URL reaches the log.
		DebugLog.logInfo(tag, "weChatLogin url==" + queryUri.replace(weixin_appsecret, "***"));

		HttpResponse response = requestSimple(queryUri, query.getOperation());

		// Checked again after the blocking request, so a task canceled meanwhile parses and
		// dispatches nothing.
		if (query.getState() != ServerTask.STATE_RUNNING) {
			return;
		}
		if (response != null) {
			WxTokenParser tagCodeParser = new WxTokenParser();

			// parseStream feeds the whole body to the parser and returns its result code, which
			// becomes the AppMessage's error code. The parsed values are read from the parser
			// afterwards.
			int errCode = ResponseParser.parseStream(response.stream, tagCodeParser);
			AppMessage appmsg = new AppMessage(query.getOperation(), errCode, 0, null, null,
					tagCodeParser.getToken());
			MessageDispatcher.getInstance().send(appmsg);

			tagCodeParser.reset();

			// The handler owns the connection and stream handed over by doRequest and closes both
			// here, disconnecting first.
			if (response.connection != null)
				response.connection.disconnect();

			// 关闭输入流
			try {
				if (response.stream != null)
					response.stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void weChatUserInfo(ServerTask query) {
		// Same flow as weChatLogin, written with nested checks: it fetches the profile for the
		// token and id and dispatches WxUserInfoParser's user info.
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder sb = new StringBuilder();
			sb.append("https://api.weixin.qq.com/sns/userinfo?").append("access_token=").append(query.getName())
					.append("&").append("openid=").append(query.getExtra());
			String queryUri = sb.toString();
			// The log line masks the access token and shows only the id.
			DebugLog.logInfo(tag, "weChatUserinfo url==" + "https://api.weixin.qq.com/sns/userinfo?access_token=***&openid="
					+ query.getExtra());
			HttpResponse response = requestSimple(queryUri, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				WxUserInfoParser parser = new WxUserInfoParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, null, null, parser.getUserInfo()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores a copy of the parsed gift list in GameSettings before dispatching, so settings hold
	 * the data by the time the message is sent. The message carries code as arg, subCode as title,
	 * money as accept and the task info.
	 */
	private void getTaskMoney(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getTaskUrl(query.getCode());
			DebugLog.logInfo(tag, "get task money url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				DailyTaskParser parser = new DailyTaskParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				GameSettings.getInstance().setTaskData(new ArrayList(parser.getTaskInfo().getGifts()));
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						query.getCode(), "" + query.getSubCode(), "" + parser.getMoney(), parser.getTaskInfo()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same shape as getTaskMoney but with the reward URL. The message carries code and the task
	 * info without money.
	 */
	private void completeTask(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getTaskRewardUrl(query.getCode());
			DebugLog.logInfo(tag, "get task complete url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				DailyTaskParser parser = new DailyTaskParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				GameSettings.getInstance().setTaskData(new ArrayList(parser.getTaskInfo().getGifts()));
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						query.getCode(), null, null, parser.getTaskInfo()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the parsed rooms into a fresh list and sends it with the page total as arg, the name
	 * slot as title and the parser's path prefix as accept.
	 */
	private void getRecommendList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getFavoriteListUrl();
			DebugLog.logInfo(tag, "get tuijian list url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				// The list is copied so the message holds its own list, separate from the
				// parser's.
				List list = new ArrayList();
				list.addAll(parser.getRooms());
				int total = parser.getPageTotal();
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, total,
						query.getName(), parser.getPathPrefix(), list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Page total as arg and a copy of the rooms; no title or accept.
	 */
	private void getShareGameList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getListPageUrl();
			DebugLog.logInfo(tag, "get share game list url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomPageParser parser = new RoomPageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getPageTotal(), null, null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches the parsed ratio as arg, the task's code (-1 from enqueueFillPreferential) as
	 * title and the parsed content as the object.
	 */
	private void getFillPreferential(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getMessageConfigUrl();
			DebugLog.logInfo(tag, "getFillPreferental url===" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				ContentRatioParser parser = new ContentRatioParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getRatio(), "" + query.getCode(), null, parser.getContent()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * name holds the user id as a decimal string and data the tn string, both set by
	 * enqueueUnionPayOrder. The message carries max amount, order id and trade number.
	 */
	private void getUnionPayOrder(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			// name must parse as an int; enqueueUnionPayOrder stores userId + "" there.
			int userId = Integer.parseInt(query.getName());
			String time = query.getExtra();
			String tn = (String) query.getData();
			String url = ApiUrls.getAliPayUrl(query.getCode(), query.getStartTime(), userId, time, tn);
			DebugLog.logInfo(tag, "getUnionPayOrder url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TradeOrderParser parser = new TradeOrderParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getMaxAmount(), parser.getOrderId(), parser.getTradeNumber(), null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches no message on success or on a parsed failure; only doRequest reports network
	 * failures. On errCode 0 the sent flag and the device id (from the DeviceInfo's imei) are
	 * stored.
	 */
	private void sendDeviceInfo(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			DeviceInfo deviceInfo = (DeviceInfo) query.getData();
			String url = ApiUrls.getDeviceInfoUrl(deviceInfo);
			DebugLog.logInfo(tag, "send devices info url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					DebugLog.logInfo(tag, "sendDevicesInfoEx success,rc=" + errCode);
					GameSettings.getInstance().setDeviceInfoSent(true);
					GameSettings.getInstance().setDeviceId(deviceInfo.imei);
				} else {
					DebugLog.logError(tag, "sendDevicesInfoEx failed,rc=" + errCode);
				}
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Reached when the request failed or the task was canceled during it.
				DebugLog.logError(tag, "sendDevicesInfoEx failed");
			}
		}
	}

	/**
	 * On success stores a marker key made of name and user id; for example, name "abc" and user 42
	 * give "abc_42". No message is dispatched.
	 */
	private void sendClient(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getPushBindUrl(query.getName());
			DebugLog.logInfo(tag, "send client url==" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				if (errCode == 0) {
					// Both settings are written only on errCode 0, after the parser has been read.
					GameSettings.getInstance().setClientInfoSent(Boolean.valueOf(true));
					GameSettings.getInstance().setClientInfoKey(
							query.getName() + "_" + GameSettings.getInstance().getUserId());
				}
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The phone is echoed as the message title whatever errCode is; the type from code goes only
	 * into the URL.
	 */
	private void sendSms(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String phone = query.getName();
			String url = ApiUrls.getSmsCodeUrl(phone, query.getCode());
			DebugLog.logInfo(tag, "sendSMSEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, phone, null, null));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On success it signs the user in: user info from the parser, login type -3, queued
	 * push-download and message-count tasks, and the account name set to the user id from
	 * GameSettings. The result message carries the parsed user id and token.
	 */
	private void verifyCode(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getPhoneLoginUrl(query.getName(), query.getExtra());
			DebugLog.logInfo(tag, "verifyCodeEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RetrievePasswordParser parser = new RetrievePasswordParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					GameSettings.getInstance().setUserInfo(parser.getLoginResult());
					GameSettings.getInstance().setLoginType(-3);
					getInstance().enqueueDownloadPush();
					enqueueMessageCount(false);
					GameSettings.getInstance().setAccountName(String.valueOf(GameSettings.getInstance().getUserId()));
				}
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0,
						"" + parser.getUserId(), parser.getToken(), null));
				// A flagged parser adds a separate message with operation 2011 after the main
				// result.
				if (parser.isFlagged()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * phone comes from the name slot. On errCode 0 it becomes the stored phone number and the
	 * phone-bound flag is set; the phone is echoed whatever the outcome.
	 */
	private void bindPhone(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String phone = query.getName();
			String url = ApiUrls.getPhoneVerifyUrl(phone, query.getExtra());
			DebugLog.logInfo(tag, "bindPhoneEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				if (errCode == 0) {
					GameSettings.getInstance().setPhoneNum(phone);
					GameSettings.getInstance().setPhoneBound(true);
				}
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, phone, null, null));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Catalog 46 is fixed and echoed as the title; code and subCode are the other URL arguments.
	 */
	private void getLivingRoomList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getCatalogPageUrl(46L, query.getCode(), query.getSubCode());
			DebugLog.logVerbose(tag, "get getLivingRoomListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				// Operation 8234 turns the parser's flag on and 8235 turns it off; this is the
				// only difference between the two.
				LivingRoomsParser parser = new LivingRoomsParser(query.getOperation() == 8234);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getLiveTotal(), String.valueOf(46), null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getLiveRoomListYmxk(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			// Builds the P segment from parts. With channel 7, the path after the host reads
			// M/3/I/20010301/P/platform-2_c-7_a-2/json.js.
			params.append("platform-").append(2).append("_c").append("-")
					.append(GameSettings.getInstance().getChannelId()).append("_a").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/3/I/").append(20010301).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logVerbose(tag, "get getRoomListYMXK url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				LiveRoomListParser parser = new LiveRoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList(parser.getPlates());
				// Negated operation here. Listeners for this list need -20010301 for results and
				// 20010301 for request failures.
				MessageDispatcher.getInstance().send(
						new AppMessage(-20010301, errCode, parser.getLiveTotal(), null, null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On errCode 0 it stores account name, just-registered flag, user info, token, phone and login
	 * type -4, then sends the invite flag, the parser's udpd, the phone and the rooms. Otherwise
	 * it sends arg -1 with nothing attached.
	 */
	private void verifyRegisterCode(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String phone = query.getName();
			String url = ApiUrls.getPhoneLoginCodeUrl(phone, query.getExtra());
			DebugLog.logInfo(tag, "verifyRegisterCode url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				HomeInitParser parser = new HomeInitParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					GameSettings.getInstance().setAccountName(phone);
					GameSettings.getInstance().setJustRegistered(true);
					GameSettings.getInstance().setUserInfo(parser.getUserInfo());
					ArrayList list = new ArrayList(parser.getRooms());
					GameSettings.getInstance().setToken(parser.getToken());
					GameSettings.getInstance().setPhoneNum(phone);
					GameSettings.getInstance().setLoginType(-4);
					MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
							parser.getCanInvite(), parser.getUdpd(), phone, list));
				} else {
					MessageDispatcher.getInstance().send(
							new AppMessage(query.getOperation(), errCode, -1, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.logError(tag, "getRoomCategory stream null");
			}
		}
	}

	/**
	 * Sends the raw JSON text from RawJsonParser as the message title; startTime is the URL
	 * argument.
	 */
	private void useCoupon(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getUserTokenUrl(query.getStartTime());
			DebugLog.logInfo(tag, "userCouponEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RawJsonParser parser = new RawJsonParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, parser.getJson(), null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Path after the host: M/1/I/10002031/P/a-2_c-<channel>_platform-2/json.js. The parts list is
	 * copied into the message.
	 */
	private void getHallPartsList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(10002031).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logInfo(tag, "getHallPartsListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				HallPartListParser parser = new HallPartListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0, null,
						null, new ArrayList(parser.getParts())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getHallPartRoomList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long partId = query.getStartTime();
			String url = ApiUrls.getCategoryPageUrl(partId, query.getCode(), query.getSubCode());
			DebugLog.logInfo(tag, "getHallPartRoomListEx url=" + url);
			// partId is the title of both the failure message and the success message, so either
			// outcome names the part.
			HttpResponse response = requestWithTimeout(url, query.getOperation(), String.valueOf(partId));
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomPageParser parser = new RoomPageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getPageTotal(), "" + partId, null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as getHallPartRoomList but through getCatalogPageUrl; partId from startTime names the
	 * catalog in both outcomes.
	 */
	private void getRecommendRoomList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long partId = query.getStartTime();
			String url = ApiUrls.getCatalogPageUrl(partId, query.getCode(), query.getSubCode());
			DebugLog.logInfo(tag, "getRecommendRoomListEx url=" + url);
			HttpResponse response = requestWithTimeout(url, query.getOperation(), String.valueOf(partId));
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomPageParser parser = new RoomPageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getPageTotal(), "" + partId, null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getManageRoomList(ServerTask query) {
		// This second condition ties the request to the current user. If startTime differs from
		// GameSettings' user id, nothing is fetched or dispatched.
		if (query.getState() == ServerTask.STATE_RUNNING
				&& query.getStartTime() == GameSettings.getInstance().getUserId()) {
			String url = ApiUrls.getPageCommentUrl(query.getCode());
			DebugLog.logInfo(tag, "getUserManageRoomListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				int total = parser.getPageTotal();
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, total,
						null, null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getViewedRoomList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getUserIdsUrl(query.getName());
			DebugLog.logInfo(tag, "getUserViewedRoomListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomPageParser parser = new RoomPageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0, null,
						null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * provinceId from startTime goes into getAreaListUrl and is echoed as the title; code and
	 * subCode are the paging arguments.
	 */
	private void getProvinceRoomList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long provinceId = query.getStartTime();
			String url = ApiUrls.getAreaListUrl(provinceId, query.getCode(), query.getSubCode());
			DebugLog.logInfo(tag, "getProvinceRoomListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomPageParser parser = new RoomPageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getPageTotal(), "" + provinceId, null, new ArrayList(parser.getRooms())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On success it marks the user as just registered and sets the account name to the current
	 * user id from GameSettings. The result object is the parser's invite flag as a Boolean.
	 */
	private void registerViaIdentity(ServerTask query) {
		DebugLog.logInfo(tag, "registerViaIdentityEx");
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getIdentityUrl(query.getCode(), query.getStartTime());
			DebugLog.logInfo(tag, "registerViaIdentityEx url = " + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				IdentityLoginParser parser = new IdentityLoginParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					GameSettings.getInstance().setJustRegistered(true);
					GameSettings.getInstance().setAccountName(String.valueOf(GameSettings.getInstance().getUserId()));
				}
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0, null,
						null, Boolean.valueOf(parser.isCanInvite())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the body directly instead of using a parser, and dispatches errCode 0 with the
	 * extracted value. The value is null when the stream is null, reading fails, or the text does
	 * not split into exactly three parts.
	 */
	private void fetchUserValue(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long userId = query.getStartTime();
			// The user id from startTime is formatted into StoragePaths.USER_VALUE_URL.
			HttpResponse response = requestSimple(String.format(StoragePaths.USER_VALUE_URL, Long.valueOf(userId)),
					query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				InputStream stream = response.stream;
				String value;
				if (stream != null) {
					// readLine strips line breaks, so a multi-line body is joined into one string
					// without separators before the split.
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
					StringBuffer buffer = new StringBuffer();
					try {
						while (true) {
							String line = reader.readLine();
							if (line == null) {
								break;
							}
							buffer.append(line);
						}
						String content = buffer.toString();
						String[] parts;
						// the body is expected to hold a single quoted value
						if (content != null && (parts = content.split("\"")).length == 3) {
							// Example: v="42"; splits on the quote into [v=, 42, ;], so the value
							// is 42. String.split drops trailing empty strings, so a bare "42"
							// gives [, 42] with length 2 and yields null.
							value = parts[1];
						} else {
							value = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
						value = null;
					}
				} else {
					value = null;
				}
				// The error code is 0 even when no value was found; a missing value shows only as
				// a null title.
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), 0, 0, value, null, null));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses the response with RetrievePasswordParser. On success it sets the statistics user id,
	 * and it forwards the user id, the password as text and the login result.
	 */
	private void getHttpUserId(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getVersionUrl(query.getCode());
			DebugLog.logInfo(tag, "getHttpUserId url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RetrievePasswordParser parser = new RetrievePasswordParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					StatService.getInstance().setUserId(parser.getUserId());
				}
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0,
						"" + parser.getUserId(), String.valueOf(parser.getPassword()), parser.getLoginResult()));
				// A flagged parser adds a separate message with operation 2011.
				if (parser.isFlagged()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * code, startTime and type build the URL, and code is echoed as the message arg.
	 */
	private void deleteRoomMessage(ServerTask query, int code, long startTime, int type) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getDeleteMessageUrl(code, startTime, type);
			DebugLog.logInfo(tag, "deleteRoomMessageEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, code, null, null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the mobile only when errCode is 0 and the value is neither empty nor the text "null",
	 * but dispatches the parsed value whatever the outcome, with arg -1.
	 */
	private void getUni3GMobile(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			// Seconds, not milliseconds. The same value goes into the timestamp parameter and into
			// the MD5 input, which joins the cpid constant, the timestamp and a fixed suffix.
			long timestamp = System.currentTimeMillis() / 1000L;
			String url = WirelessPlanManager.SERVER_URL + "/video/netNumber.do?cpid=CP_ID&timestamp=" + timestamp
					+ "&response=" + CommonUtil.md5("CP_ID" + timestamp + "SIGN_SALT") + "&apptype=app";
			DebugLog.logInfo(tag, "getUni3GMob url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomMediaParser parser = new RoomMediaParser(17664);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				// A literal "null" string counts as a missing number and is not stored.
				if (errCode == 0 && !TextUtils.isEmpty(parser.getMobile()) && !parser.getMobile().equals("null")) {
					GameSettings.getInstance().setUni3GMobile(parser.getMobile());
				}
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, -1, parser.getMobile(), null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the sync URL as the title and the SP info as the object; arg is -1.
	 */
	private void getUni3GUser(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getOpenLimitUrl(query.getName());
			DebugLog.logInfo(tag, "getUni3GUser url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomMediaParser parser = new RoomMediaParser(17665);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, -1,
						parser.getSyncUrl(), null, parser.getSpInfo()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Seeds the parser with the JSONObject from the data slot before parsing, then dispatches the
	 * parser's JSON. The data slot has to hold a JSONObject, since it is cast here.
	 */
	private void getUni3GVideo(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String name = query.getName();
			String extra = query.getExtra();
			String url = ApiUrls.getFlowUrl(query.getStartTime(), name, extra,
					GameSettings.getInstance().getUni3GMobile());
			DebugLog.logInfo(tag, "getUni3GVideoUrl" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomMediaParser parser = new RoomMediaParser(17666);
				parser.setJson((JSONObject) query.getData());
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, -1, null, null, parser.getJson()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getCatalogueComposition(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			// cataId comes from code and lands in the path. Example: code 5, channel 7 gives
			// a-2_c-7_cataId-5_platform-2. The message's arg is a fixed 2 and its title the parent
			// catalog name.
			int cataId = query.getCode();
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_cataId").append("-")
					.append(cataId).append("_platform").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(20010303).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logVerbose(tag, "get getCatalogueComposition url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				CataListParser parser = new CataListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 2,
						parser.getParentCataName(), null, new ArrayList(parser.getItems())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Also logged when the task was canceled during the request, not only when the
				// response is null.
				DebugLog.logError(tag, "getCatalogueComposition stream null");
			}
		}
	}

	/**
	 * Same flow as getHttpUserId, with the entrance URL: on success the statistics user id is set,
	 * and a flagged parser adds a 2011 message.
	 */
	private void getMobileGuestUser(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getEntranceUrl();
			DebugLog.logInfo(tag, "getMobileGuestUser url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RetrievePasswordParser parser = new RetrievePasswordParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					StatService.getInstance().setUserId(parser.getUserId());
				}
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0,
						"" + parser.getUserId(), String.valueOf(parser.getPassword()), parser.getLoginResult()));
				if (parser.isFlagged()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds _count-100 to the path and sends the parser's categories object directly, without
	 * copying.
	 */
	private void getGameCategory(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2")
					.append("_count").append("-100");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(20010304).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logVerbose(tag, "getGameCategoryEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				CategoryListParser parser = new CategoryListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, null, null, parser.getCategories()));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.logError(tag, "getRoomCategory stream null");
			}
		}
	}

	/**
	 * Sends the category map from CategoryMapParser as the message object.
	 */
	private void getAllCataList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(20010305).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logVerbose(tag, "getAllCataListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				CategoryMapParser parser = new CategoryMapParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, null, null, parser.getCategoryMap()));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.logError(tag, "getAllCataListEx stream null");
			}
		}
	}

	/**
	 * Path uses M/30; the copied phrase list is sent with arg -1.
	 */
	private void getChatPhrases(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/30/I/").append(20020062).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logInfo(tag, "getChatPhrases url = " + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				PhraseParser parser = new PhraseParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList(parser.getPhrases());
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, -1, null, null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The message carries the total count cast to int, name as title, the user id as accept text,
	 * and a copy of the video list.
	 */
	private void getGameVideoList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long userId = query.getStartTime();
			int page = query.getSubCode();
			DebugLog.logInfo(tag, "getGameVideoListEx " + userId + page);
			String url = ApiUrls.getNewsPageUrl(userId, page);
			DebugLog.logInfo(tag, "getGameVideoListEx = " + url);
			HttpResponse response = requestWithTimeout(url, query.getOperation(), query.getName());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				VideoListParser parser = new VideoListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						(int) parser.getTotalCount(), query.getName(), String.valueOf(userId),
						new ArrayList(parser.getVideos())));
				DebugLog.logInfo(tag, "getGameVideoListEx = " + parser.getVideos().toString());
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the news-collect URL for the id in subCode and runs the body through JsonTagParser.
	 */
	private void getGameVideoInfo(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int newsId = query.getSubCode();
			DebugLog.logInfo(tag, "getGameVideoInfotEx , newsId:" + newsId);
			String url = ApiUrls.getNewsCollectUrl(newsId);
			DebugLog.logInfo(tag, "getGameVideoInfotEx = " + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				JsonTagParser parser = new JsonTagParser();
				ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * newsId from subCode is the message arg, sent with a copy of the barrage list.
	 */
	private void getGameVideoBarrage(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int newsId = query.getSubCode();
			DebugLog.logInfo(tag, "getGameVideoBarrageEx , newsId:" + newsId);
			String url = ApiUrls.getVideoLikeUrl(newsId);
			DebugLog.logInfo(tag, "getGameVideoBarrageEx = " + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				BarrageParser parser = new BarrageParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, newsId,
						null, null, new ArrayList(parser.getBarrages())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs operations that need a signed-in user. With user info present, the matching case
	 * fetches and dispatches like the other handlers, then the task is marked FAILED and removed.
	 * An unmatched operation falls to the default and is removed without a message. Without user
	 * info the task is parked as WAITING, so takeTask skips it until resumeWaitingTasks makes it
	 * IDLE.
	 */
	private void handleAccountTask(ServerTask query) {
		if (GameSettings.getInstance().getUserInfo() != null) {
			switch (query.getOperation()) {
			case 409:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int productId = query.getCode();
					long userId = query.getStartTime();
					// Indices 0 to 5 follow the order in which enqueueUnicomInfo builds the array.
					String[] params = (String[]) query.getData();
					String productMoney = params[0];
					String cardType = params[1];
					String cardNumber = params[2];
					String cardPwd = params[3];
					String province = params[4];
					String city = params[5];
					// 9 is a fixed argument, and name is parsed back to the int time set by
					// enqueueUnicomInfo.
					String url = ApiUrls.getPhonePayUrl(productId, userId, 9, productMoney, cardType, cardNumber,
							cardPwd, Integer.parseInt(query.getName()), province, city);
					DebugLog.logInfo(tag, "getUnicomInfo productId==" + productId);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						PayOrderParser parser = new PayOrderParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								parser.getMaxAmount(), parser.getOrderId(), parser.getCallback(),
								Integer.valueOf(productId)));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 413:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// endTime carries payType and is cast back to int; 13 is a fixed argument and
					// name supplies the password.
					String url = ApiUrls.getOrderPayUrl(query.getCode(), query.getStartTime(), 13,
							(int) query.getEndTime(), query.getExtra(), (String) query.getData(), query.getName());
					DebugLog.logInfo(tag, "getPayecoInfo requestId==" + query.getCode());
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						MerchantOrderParser parser = new MerchantOrderParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								parser.getMaxAmount(), null, null, parser.getOrder()));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 415:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// 22 is a fixed argument; name is parsed back to the user id and the last
					// argument is null.
					String url = ApiUrls.getOrderPayUrl(query.getCode(), query.getStartTime(), 22,
							Integer.parseInt(query.getName()), query.getExtra(), (String) query.getData(), null);
					DebugLog.logInfo(tag, "getWeChatInfo url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						WxPayParser parser = new WxPayParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								parser.getMaxAmount(), null, null, parser.getPayReq()));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001005:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String name = query.getName();
					String extra = query.getExtra();
					// getDpUrl takes extra (the verify URL) first and name (the new password)
					// second, matching the swap in enqueueResetPassword.
					String url = ApiUrls.getDpUrl(extra, name);
					DebugLog.logInfo(tag, "reset psw url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, name, extra, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001014:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// name carries the info string into the URL and comes back as the message
					// title.
					String url = ApiUrls.getQqNicknameUrl(query.getName());
					DebugLog.logInfo(tag, "qqBindEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, query.getName(), null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001015:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getWeiboNicknameUrl(query.getName());
					DebugLog.logInfo(tag, "weiboBindEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, query.getName(), null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001016:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// Same flow as the bind cases with no argument; only errCode is reported, with
					// arg -1.
					String url = ApiUrls.getUserConfigUrl();
					DebugLog.logInfo(tag, "qqUnBindEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001017:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getBlacklistUrl();
					DebugLog.logInfo(tag, "weiboUnBindEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001025:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// Any 200 response counts as a logout: the parsed code is ignored, login and
					// user data are cleared, and errCode 0 is sent. A failed request leaves login
					// state unchanged, and doRequest reports the error.
					String url = ApiUrls.getRecordUrl();
					DebugLog.logInfo(tag, "logout url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						DebugLog.logDebug(tag, "==============logout_111111");
						// clearLogin runs before resetUser, and both run before the message, so
						// receivers see the cleared state.
						GameSettings.getInstance().clearLogin();
						GameSettings.getInstance().resetUser();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), 0, 0, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001042:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					HttpResponse response = requestSimple(ApiUrls.getPhoneBindUrl(query.getName()),
							query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, query.getName(), null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10001043:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getMyInfoUrl();
					DebugLog.logInfo(tag, "getBindAccountEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						AccountBindParser parser = new AccountBindParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						HashMap<Integer, String> map = parser.getAccountMap();
						// Here the connection and stream are closed before GameSettings is
						// updated; the map was already taken from the parser.
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// On success, key 1 calls setQqBound and setQqName, key 2 calls
						// setWeiboBound and setWeiboName, and key -4 sets the bound phone. An
						// empty or null map marks both unbound. Example: a map with only key 2 →
						// setQqBound(false), setWeiboBound(true) with that name, phone untouched.
						if (errCode == 0) {
							GameSettings.getInstance().setBindStateDirty(false);
							if (map != null && map.size() > 0) {
								if (map.containsKey(1)) {
									GameSettings.getInstance().setQqBound(true);
									GameSettings.getInstance().setQqName(map.get(Integer.valueOf(1)));
								} else {
									GameSettings.getInstance().setQqBound(false);
								}
								if (map.containsKey(2)) {
									GameSettings.getInstance().setWeiboBound(true);
									GameSettings.getInstance().setWeiboName(map.get(Integer.valueOf(2)));
								} else {
									GameSettings.getInstance().setWeiboBound(false);
								}
								if (map.containsKey(-4)) {
									GameSettings.getInstance().setBoundPhone(map.get(Integer.valueOf(-4)));
								}
							} else {
								GameSettings.getInstance().setQqBound(false);
								GameSettings.getInstance().setWeiboBound(false);
							}
						}
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						parser.reset();
					}
				}
				break;
			case 10003001:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					long userId = query.getStartTime();
					String url = ApiUrls.getFollowUrl(userId);
					DebugLog.logInfo(tag, "followFriendEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						FollowFansParser parser = new FollowFansParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						// isFollowing keeps a repeated follow of the same user from adding to the
						// count twice.
						if (errCode == 0 && !GameSettings.getInstance().isFollowing(userId)) {
							GameSettings.getInstance().addFollow(userId);
							int count = GameSettings.getInstance().getFollowCount() + 1;
							GameSettings.getInstance().setFollowCount(count);
						}
						// The arg holds the user id cast to int, while title and accept hold it as
						// text; the fans count is the object.
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								(int) userId, "" + userId, "" + userId, Integer.valueOf(parser.getFansCount())));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10003002:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					long userId = query.getStartTime();
					String url = ApiUrls.getCancelFollowUrl(userId);
					DebugLog.logInfo(tag, "cancelFollowEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						if (errCode == 0) {
							GameSettings.getInstance().setFollowChanged(true);
							GameSettings.getInstance().removeFollow(userId);
							int count = GameSettings.getInstance().getFollowCount() - 1;
							GameSettings.getInstance().setFollowCount(count);
						}
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								(int) userId, String.valueOf(userId), String.valueOf(userId), null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10003016:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					long reportTime = query.getStartTime();
					String name = query.getName();
					String url;
					// A non-empty name selects the news-report URL with subCode; otherwise
					// startTime and endTime build the room-report URL. enqueueReport sets no name,
					// so it takes the room path.
					if (!TextUtils.isEmpty(name)) {
						url = ApiUrls.getReportNewsUrl(reportTime, query.getSubCode(), name);
					} else {
						url = ApiUrls.getReportRoomUrl(reportTime, query.getEndTime());
					}
					DebugLog.logInfo(tag, "reportEx url==" + url);
					// Longer timeouts for reports: 30 s connect, 60 s read.
					HttpResponse response = requestWithTimeouts(url, query.getOperation(), null, 30000, 60000);
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10003017:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getRoomLeaveUrl(query.getStartTime());
					DebugLog.logInfo(tag, "addRoomFlag url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, 0, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10003018:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getRoomActionUrl(query.getStartTime());
					DebugLog.logInfo(tag, "deleteRoomFlag url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, 0, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10004002:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					Photo photo = (Photo) query.getData();
					// Photo id and URL come from the Photo in the data slot, and the same Photo is
					// returned as the message object.
					String url = ApiUrls.getPhotoUploadUrl(photo.getPhotoId(), photo.getPhotoUrl());
					DebugLog.logInfo(tag, "delete photo url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, photo));
						// The local photo is removed only on errCode 0, after the message was
						// sent.
						if (errCode == 0) {
							GameSettings.getInstance().removePhoto(photo);
						}
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005002:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					UserProfile profile = (UserProfile) query.getData();
					String url = ApiUrls.getUserInfoUpdateUrl(profile);
					DebugLog.logInfo(tag, "updateMyProfileEx url= " + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, profile));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005010:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int vipType = query.getCode();
					// A missing name becomes -1; otherwise the name must parse as a long.
					String url = ApiUrls.getPropUseUrl(vipType, query.getSubCode(),
							query.getName() != null ? Long.parseLong(query.getName()) : -1L);
					DebugLog.logInfo(tag, "buy vip url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						if (errCode == 0) {
							DebugLog.logInfo(tag, "buy vip success ");
							// extra holds the price as a decimal string, and the new balance is
							// clamped at zero. Example: money 50 and price 80 give -30, so 0 is
							// stored with an error log; money 100 and price 30 store 70 and set
							// the VIP type from code.
							if (query.getExtra() != null) {
								int price = Integer.parseInt(query.getExtra());
								long money = GameSettings.getInstance().getMoney() - price;
								if (money < 0L) {
									DebugLog.logError(tag, "buy vip but not enough money???");
									money = 0L;
								}
								GameSettings.getInstance().setMoney(money);
								GameSettings.getInstance().setVipType(vipType);
							} else {
								DebugLog.logError(tag, " buy vip for free ?");
							}
						} else {
							DebugLog.logError(tag, "buy vip failed " + errCode);
						}
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005012:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int carId = query.getCode();
					String url = ApiUrls.getBuyCarUrl(carId);
					DebugLog.logInfo(tag, "bub car url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, carId, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005017:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					HttpResponse response = requestSimple(query.getName(), query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						ShowMoneyParser parser = new ShowMoneyParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						// A zero or negative shown balance leaves the stored money unchanged; the
						// max amount is sent either way.
						if (errCode == 0 && parser.getShowMoney() > 0L) {
							GameSettings.getInstance().setMoney(parser.getShowMoney());
						}
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, parser.getMaxAmount(), null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005027:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getOrderStatusUrl(query.getName());
					DebugLog.logInfo(tag, "queryUnionPayMoney url==" + url);
					HttpResponse response = requestWithTimeouts(url, query.getOperation(), null, 30000, 60000);
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						MoneyParser parser = new MoneyParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, parser.getMoney(), null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005028:
			case 10005062:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// name holds the time as an int string, parsed back here; extra and data are
					// passed through.
					String url = ApiUrls.getRechargeUrl(query.getCode(), query.getStartTime(),
							Integer.parseInt(query.getName()), query.getExtra(), (String) query.getData());
					DebugLog.logInfo(tag, "getAlipayInfo url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						PaySignParser parser = new PaySignParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								parser.getMaxAmount(), parser.getSignature(), null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005030:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getCouponUrl();
					DebugLog.logInfo(tag, "refreshMoney url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						MoneyParser parser = new MoneyParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, 0,
								parser.getMoney(), "" + query.getStartTime(), null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10005903:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					// 50 is a fixed argument to getPayQueryUrl, with a 60-second read timeout.
					String url = ApiUrls.getPayQueryUrl(query.getName(), 50L);
					DebugLog.logInfo(tag, "queryOrder url==" + url);
					HttpResponse response = requestWithTimeouts(url, query.getOperation(), null, 20000, 60000);
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						BalanceParser parser = new BalanceParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
								parser.getStatus(), Long.toString(parser.getMoney()), null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10006105:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getMessageReadUrl();
					DebugLog.logInfo(tag, "dowloadUserPush url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						PushSwitchParser parser = new PushSwitchParser(query.getOperation());
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, 0, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10006106:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int code = query.getCode();
					int subCode = query.getSubCode();
					String url = ApiUrls.getAmVmButtonUrl(code, subCode);
					DebugLog.logInfo(tag, "uploadUserPush url==" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						// The upload parser also receives code and subCode, while the download
						// case gives it only the operation.
						PushSwitchParser parser = new PushSwitchParser(query.getOperation(), code, subCode);
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						parser.reset();
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, 0, null, null, null));
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10007001:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getFeedbackUrl(query.getName(), query.getCode());
					DebugLog.logInfo(tag, "feedback url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, null, null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 20020065:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int newsId = query.getSubCode();
					String msg = query.getExtra();
					long time = query.getEndTime();
					DebugLog.logInfo(tag, "setGameVideoBarrageEx  newsId:" + newsId + " , msg:" + msg + " , time : "
							+ time);
					String url = ApiUrls.getVideoCommentUrl(newsId, msg, time);
					DebugLog.logInfo(tag, "setGameVideoBarrageEx = " + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						// The task object itself is the message payload, so the receiver gets its
						// id, text and time back.
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, newsId, null, null, query));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 20030004:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					int newsId = query.getSubCode();
					DebugLog.logInfo(tag, "appreciateGameVideotEx  newsId:" + newsId);
					String url = ApiUrls.getNewsCommentUrl(newsId);
					DebugLog.logInfo(tag, "appreciateGameVideotEx = " + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, newsId, null, null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 40000012:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String name = query.getName();
					String url = ApiUrls.getUserUpUrl(name);
					DebugLog.logInfo(tag, "set psw url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(
								new AppMessage(query.getOperation(), errCode, -1, name, null, null));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 40000014:
				if (query.getState() == ServerTask.STATE_RUNNING) {
					String url = ApiUrls.getRenameUrl(query.getName());
					DebugLog.logInfo(tag, "resetLoginNameEx url=" + url);
					HttpResponse response = requestSimple(url, query.getOperation());
					if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
						TagCodeParser parser = new TagCodeParser();
						int errCode = ResponseParser.parseStream(response.getStream(), parser);
						MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, -1,
								query.getName(), query.getExtra(), query.getData()));
						parser.reset();
						if (response.getConnection() != null)
							response.getConnection().disconnect();
						try {
							if (response.getStream() != null)
								response.getStream().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Operations with no case here get no request and no message; they are marked FAILED
			// and removed below.
			default:
				break;
			}
			// Runs for every operation once user info exists, including failed requests; removing
			// a task that cancelTask already removed has no effect.
			query.setState(ServerTask.STATE_FAILED);
			taskQueue.remove(query);
		} else {
			// no user yet: put the task back to wait, passed by takeTask, till the user info is set
			synchronized (queueLock) {
				// Remove and re-add moves the task to the tail, so other tasks come first. User
				// info is checked again inside the lock; if it appeared since the check at the
				// top, the task becomes IDLE at once instead of being stranded as WAITING.
				taskQueue.remove(query);
				query.setState(GameSettings.getInstance().getUserInfo() == null ? ServerTask.STATE_WAITING
						: ServerTask.STATE_IDLE);
				taskQueue.add(query);
			}
		}
	}

	/**
	 * register: builds the URL from the name, extra and startTime slots and parses with
	 * RegisterRoomParser. It sends the invite status, name, extra and a copy of the rooms. A
	 * parser that permits login adds a 2011 message.
	 */
	private void register(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String name = query.getName();
			String extra = query.getExtra();
			DebugLog.logVerbose(tag, "registerEx=>" + name + "," + extra);
			String url = ApiUrls.getShareUrl(name, extra, query.getStartTime());
			DebugLog.logInfo(tag, "register url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RegisterRoomParser parser = new RegisterRoomParser(name, extra);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				// On success it marks the user as just registered, stores name as the account name
				// and sets the statistics user id from GameSettings.
				if (errCode == 0) {
					GameSettings.getInstance().setJustRegistered(true);
					GameSettings.getInstance().setAccountName(name);
					StatService.getInstance().setUserId(GameSettings.getInstance().getUserId());
				}
				ArrayList list = new ArrayList(parser.getRooms());
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, parser.getInviteStatus(), name, extra, list));
				if (parser.isLoginPermitted()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				// Queued whether registration succeeded or not.
				enqueueMessageCount(false);
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the login URL from title, name, extra, login type and encodeLogin. On errCode 0 it
	 * raises loggedIn, stores user info, token and login type, records the credential or platform
	 * account, queues push download and message count, and sets the statistics user id. The result
	 * message carries the login type as arg and name and extra as title and accept.
	 */
	private void login(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String name = query.getName();
			String extra = query.getExtra();
			String param = query.getTitle();
			int loginType = query.getSubCode();
			boolean encodeLogin;
			// encodeLogin is true only for code 0, which enqueueLoginWithAccount sets;
			// enqueueLogin(String) sets code 1 because its name is already encoded.
			if (query.getCode() == 0) {
				encodeLogin = true;
			} else {
				encodeLogin = false;
			}
			DebugLog.logVerbose(tag, "loginEx=>" + name + "," + extra + ",type=" + loginType);
			String url = ApiUrls.getLoginUrl(param, name, extra, loginType, encodeLogin);
			DebugLog.logInfo(tag, "loginEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				LoginParser parser = new LoginParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					// Raised under loginLock so enqueueMessageCount sees it consistently.
					synchronized (loginLock) {
						loggedIn = true;
					}
					// Compared before setUserInfo replaces the id: a different user means device
					// info has to be sent again.
					if (parser.getUserInfo().getUserId() != GameSettings.getInstance().getUserId()) {
						GameSettings.getInstance().setDeviceInfoSent(false);
					}
					GameSettings.getInstance().setUserInfo(parser.getUserInfo());
					GameSettings.getInstance().setToken(parser.getToken());
					GameSettings.getInstance().setLoginType(loginType);
					// -4, -3 and -2 store a credential: encoded from name and extra when
					// encodeLogin is set, otherwise the name as given. Types 1 to 4 and 20 store a
					// platform account. Any other type only logs.
					switch (loginType) {
					case -4:
					case -3:
					case -2: {
						String credential = encodeLogin ? CommonUtil.encodeCredentials(name, extra) : name;
						GameSettings.getInstance().setLoginCredential(credential);
						GameSettings.getInstance().setAccountName(name);
						break;
					}
					case 1:
					case 2:
					case 3:
					case 4:
					case 20:
						GameSettings.getInstance().setPlatformAccount(name, loginType);
						break;
					default:
						DebugLog.logError(tag, "on error...lost login type");
						break;
					}
					getInstance().enqueueDownloadPush();
					// loggedIn was raised above, so this call normally only clears the flag and
					// queues nothing.
					enqueueMessageCount(false);
					StatService.getInstance().setUserId(GameSettings.getInstance().getUserId());
					GameSettings.getInstance().setJustRegistered(false);
				}
				DebugLog.logInfo(tag, "====loginEx MessageDump");
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, loginType, name, extra, null));
				// A parser with the password flag set adds a 2011 message after the login result.
				if (parser.isPasswordSet()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * name is both the catalog argument and the title of either outcome; subCode is echoed as
	 * accept text.
	 */
	private void getLiveRoom(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String name = query.getName();
			String url = ApiUrls.getCatalogListUrl(query.getName(), query.getCode(), query.getSubCode());
			DebugLog.logVerbose(tag, "get liveroom url=" + url);
			HttpResponse response = requestWithTimeout(url, query.getOperation(), name);
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				LiveRoomListParser parser = new LiveRoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getLiveTotal(), name, String.valueOf(query.getSubCode()), list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On success it stores user info, the platform account (uid and platform) and the token, and
	 * sends the invite flag and rooms. Otherwise it sends arg -1.
	 */
	private void openPlatformRegister(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			ThirdPartyUserInfo userInfo = (ThirdPartyUserInfo) query.getData();
			String url = ApiUrls.getMeShowLoginUrl(userInfo);
			DebugLog.logInfo(tag, "openPlatformRegisteEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				HomeInitParser parser = new HomeInitParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				if (errCode == 0) {
					GameSettings.getInstance().setJustRegistered(true);
					GameSettings.getInstance().setUserInfo(parser.getUserInfo());
					ArrayList list = new ArrayList(parser.getRooms());
					GameSettings.getInstance().setPlatformAccount(userInfo.getUid(), userInfo.getPlatform());
					GameSettings.getInstance().setToken(parser.getToken());
					MessageDispatcher.getInstance().send(
							new AppMessage(query.getOperation(), errCode, parser.getCanInvite(), null, null, list));
				} else {
					MessageDispatcher.getInstance().send(
							new AppMessage(query.getOperation(), errCode, -1, null, null, null));
				}
				// Checked on both outcomes: a flagged parser adds a 2011 message.
				if (parser.isFlagSet()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updateInfo(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String roomId = query.getName();
			int version = query.getCode();
			String device = query.getExtra();
			DebugLog.logVerbose(tag, "roomid=>" + roomId);
			String url = ApiUrls.getGenderUpdateUrl(roomId, version, device);
			DebugLog.logInfo(tag, "updateInfoEx url=" + url);
			// Uses the literal 10001008 for the request and the message rather than reading the
			// task's operation; it is the code the worker routes here.
			HttpResponse response = requestSimple(url, 10001008);
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				parser.reset();
				UserProfile profile = new UserProfile();
				// Only on errCode 0 does the profile get gender from code, nickname from extra and
				// follow ids from name; otherwise a new, unfilled profile is sent.
				if (errCode == 0) {
					profile.setGender(version);
					profile.setNickName(device);
					profile.setFollowIds(roomId);
				}
				MessageDispatcher.getInstance().send(new AppMessage(10001008, errCode, -1, null, null, profile));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The operation goes into getPagedFuncUrl, so follow and fan lists share one builder. name is
	 * the failure title and the success title; page total is the arg.
	 */
	private void getMyFans(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getPagedFuncUrl(query.getOperation(), query.getStartTime(), query.getSubCode());
			DebugLog.logInfo(tag, "getMyFansEx url=" + url);
			HttpResponse response = requestWithTimeout(url, query.getOperation(), query.getName());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList();
				list.addAll(parser.getRooms());
				int total = parser.getPageTotal();
				parser.reset();
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, total, query.getName(), null, list));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getUserMessageBox(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long endTime = query.getEndTime();
			int code = query.getCode();
			// startTime (6 from enqueueUserMessageBox) is cast to int, and extra has to parse as
			// an int page size.
			int start = (int) query.getStartTime();
			String url = ApiUrls.getMessageListUrl(endTime, code, Integer.valueOf(query.getExtra()).intValue(), start);
			DebugLog.logInfo(tag, "userMessageBox url==" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				ChatMessageListParser parser = new ChatMessageListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getTotal(), query.getName(), null, new ArrayList(parser.getMessages())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getUserMessageBoxDetailed(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int code = query.getCode();
			int subCode = query.getSubCode();
			int page = Integer.valueOf(query.getExtra());
			ArrayList paramList = (ArrayList) query.getData();
			// The data list is read by index and unboxed from Long. The message carries total,
			// message type, last read time and the copied messages.
			long userId = (Long) paramList.get(0);
			String url = ApiUrls.getMessageListByTimeUrl(userId, page, subCode, code,
					((Long) paramList.get(1)).longValue(), ((Long) paramList.get(2)).longValue());
			DebugLog.logInfo(tag, "userMessageBoxDetailed url==" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				MessageListParser parser = new MessageListParser(userId, code);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						parser.getTotal(), Integer.toString(parser.getMsgType()),
						Long.toString(parser.getLastReadTime().longValue()), new ArrayList(parser.getMessages())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getNewMessageCount(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getMaxTypeListUrl();
			DebugLog.logInfo(tag, "getNewMessageCountEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				MessageCountParser parser = new MessageCountParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				// When muted the count sent is 0, even if the server reports more.
				boolean muted = GameSettings.getInstance().isMessageMuted();
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						muted ? 0 : parser.getMsgTotalCount(), query.getName(), null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void viewNameCard(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long userId = query.getStartTime();
			DebugLog.logInfo(tag, "ViewNameCardEx->" + userId);
			String url = ApiUrls.getUserUrl(userId);
			DebugLog.logInfo(tag, "getViewNameCardUrl url=" + url);
			// The user id goes as accept, so a failure message also names the user.
			HttpResponse response = request(url, query.getOperation(), null, String.valueOf(userId));
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				// LoginResult(false) parses the card, which is read back as a Playlist and sent
				// with the user id as accept text.
				LoginResult parser = new LoginResult(false);
				int errCode = ResponseParser.parseStream(response.stream, parser);
				Playlist card = parser.getPlaylist();
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, null, String.valueOf(userId), card));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * code and subCode build the URL and come back as arg and title.
	 */
	private void changeLuckId(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int luckId = query.getCode();
			int subCode = query.getSubCode();
			DebugLog.logInfo(tag, "changeLuckId->" + luckId);
			String url = ApiUrls.getLuckyDrawUrl(luckId, subCode);
			DebugLog.logInfo(tag, "changeLuckId url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, luckId,
						String.valueOf(subCode), null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * code is the id passed to getBindAccountUrl and echoed as the message arg.
	 */
	private void changeCarIn(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int carId = query.getCode();
			DebugLog.logInfo(tag, "changeCarIn->" + carId);
			String url = ApiUrls.getBindAccountUrl(carId);
			DebugLog.logInfo(tag, "changeCarIn url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				TagCodeParser parser = new TagCodeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, carId, null, null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getOnline(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			long roomId = query.getStartTime();
			DebugLog.logInfo(tag, "get online->" + roomId);
			String url = ApiUrls.getUserDetailUrl(roomId);
			DebugLog.logInfo(tag, "get online url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				// No parser: the body is read into a string and sent as the title with errCode 0;
				// subCode is the arg and name the accept.
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), 0, query.getSubCode(),
						CommonUtil.readStreamToString(response.stream), query.getName(), null));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getGiftList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int code = query.getCode();
			String userType = query.getExtra();
			int listId;
			String path;
			// Example: code 0, channel 7, extra "v" gives
			// M/3/I/10002009/P/a-2_c-7_platform-2_userType-v/json.js; any non-zero code switches
			// to M/180 and 10002010.
			if (code == 0) {
				listId = 10002009;
				path = "M/3";
			} else {
				listId = 10002010;
				path = "M/180";
			}
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2")
					.append("_userType").append("-").append(userType);
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append(path).append("/I/").append(listId)
					.append("/P/").append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logInfo(tag, "getGiftListEx url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				GiftStarParser parser = new GiftStarParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList();
				list.addAll(parser.getGifts());
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, code, "" + query.getSubCode(), null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getRankList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int rankType = query.getCode();
			int slotType = query.getSubCode();
			String path;
			// Example: code 3, subCode 0, channel 7 gives
			// M/3/I/10002004/P/a-2_c-7_platform-2_rankType-3_slotType-0_count-20/json.js; subCode
			// 1 switches to M/30. rankType is the failure title.
			switch (slotType) {
			case 0:
				path = "M/3";
				break;
			default:
				path = "M/30";
				break;
			}
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2")
					.append("_rankType").append("-").append(rankType).append("_slotType").append("-").append(slotType)
					.append("_count").append("-20");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append(path).append("/I/10002004").append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logInfo(tag, "getRankListEx url=" + url);
			HttpResponse response = requestWithTimeout(url, query.getOperation(), "" + rankType);
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList();
				list.addAll(parser.getRooms());
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, slotType, "" + rankType, null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getUserRank(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			int slotType = query.getCode();
			long userId = query.getStartTime();
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2")
					.append("_userId").append("-").append(userId).append("_slotType").append("-").append(slotType)
					.append("_count").append("-10");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(10003013).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logInfo(tag, "getRankListEx url=" + url);
			// Path M/1/I/10003013 with _count-10. The slot type and user id travel as title and
			// accept on both outcomes.
			HttpResponse response = request(url, query.getOperation(), String.valueOf(slotType),
					String.valueOf(userId));
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				RoomListParser parser = new RoomListParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList();
				list.addAll(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode, (int) userId,
						String.valueOf(slotType), String.valueOf(userId), list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches the parser itself with arg 8, so the receiver reads the version data from it; it
	 * is not reset here.
	 */
	private void checkPluginVersion(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getUpdateCheckUrl(query.getCode(), query.getName(), query.getSubCode());
			DebugLog.logInfo(tag, "check plugin version url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				VersionParser parser = new VersionParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				DebugLog.logInfo(tag, "dispatch message version check...");
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 8, null, null, parser));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as checkPluginVersion but with the channel-aware builder, and subCode as the message
	 * arg.
	 */
	private void checkVersion(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getUpdateCheckWithChannelUrl(query.getCode(), query.getName(), query.getSubCode());
			DebugLog.logInfo(tag, "check version url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				VersionParser parser = new VersionParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				DebugLog.logInfo(tag, "dispatch message version check...");
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, query.getSubCode(), null, null, parser));
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void searchRoom(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			// Offset 0 and size 50 are fixed. The room total is the message arg.
			String url = ApiUrls.getSearchUrl(query.getName(), 0, 50);
			DebugLog.logInfo(tag, "get searchroom url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				NewRoomParser parser = new NewRoomParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				ArrayList list = new ArrayList(parser.getRooms());
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, parser.getRoomTotal(), null, null, list));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The message carries only errCode, with arg -1.
	 */
	private void getUserInfoForNode(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getUserAccountUrl();
			DebugLog.logInfo(tag, "getUserInfoForNode url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				MysTypeParser parser = new MysTypeParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, -1, null, null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getTaskList(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getHomeConfigUrl();
			DebugLog.logInfo(tag, "get task list url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				DailyTaskParser parser = new DailyTaskParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				// Stores a copy of the gift list in GameSettings first. The message sends the
				// unfinished count as the title and code as the arg.
				GameSettings.getInstance().setTaskData(new ArrayList(parser.getTaskInfo().getGifts()));
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						query.getCode(), String.valueOf(parser.getUnfinishedCount()), null, parser.getTaskInfo()));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * subCode is the arg, the default tag is the title, and the catalogs are copied into the
	 * message.
	 */
	private void getRoomCategory(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			StringBuilder params = new StringBuilder();
			params.append("a-").append(2).append("_c").append("-")
					.append(Integer.valueOf(GameSettings.getInstance().getChannelId())).append("_platform").append("-2");
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.media-host.example/CDN/output/").append("M/1/I/").append(10002017).append("/P/")
					.append(params.toString()).append("/json.js");
			String url = sb.toString();
			DebugLog.logVerbose(tag, "get roomcategory url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				CatalogParser parser = new CatalogParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(query.getOperation(), errCode,
						query.getSubCode(), parser.getDefaultTag(), null, new ArrayList(parser.getCatalogs())));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.logError(tag, "getRoomCategory stream null");
			}
		}
	}

	/**
	 * The message carries errCode only, with arg 0.
	 */
	private void getGuestLogin(ServerTask query) {
		if (query.getState() == ServerTask.STATE_RUNNING) {
			String url = ApiUrls.getChannelStatusUrl();
			DebugLog.logVerbose(tag, "get QuestLogin url=" + url);
			HttpResponse response = requestSimple(url, query.getOperation());
			if (query.getState() == ServerTask.STATE_RUNNING && response != null) {
				CatalogParser parser = new CatalogParser();
				int errCode = ResponseParser.parseStream(response.stream, parser);
				MessageDispatcher.getInstance().send(
						new AppMessage(query.getOperation(), errCode, 0, null, null, null));
				parser.reset();
				if (response.connection != null)
					response.connection.disconnect();
				try {
					if (response.stream != null)
						response.stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.logError(tag, "getGuestLogin stream null");
			}
		}
	}

}
