package com.galmeto.meshow.room.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.task.http.parser.ParserHelper;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.task.http.parser.SimpleParser;
import com.galmeto.kkcommon.parser.VersionParser;
import com.galmeto.kkcommon.task.session.UserSession;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.LoginUtil;
import com.galmeto.kkcommon.util.SecurityUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.http.parser.DynAndMatchCountParser;
import com.galmeto.meshow.room.http.parser.FirstRechargeParser;
import com.galmeto.meshow.room.http.parser.LoginParser;
import com.galmeto.meshow.room.parser.MatchListParser;
import com.galmeto.meshow.room.http.parser.NewMessageCountParser;
import com.galmeto.meshow.room.http.parser.RegisterParser;
import com.galmeto.meshow.room.http.parser.RewardsListParser;
import com.galmeto.meshow.room.http.parser.SearchHotWordParser;
import com.galmeto.meshow.room.http.parser.UserDiscoveryParser;
import com.galmeto.meshow.room.http.parser.UserInfoParser;
import com.galmeto.meshow.room.struct.FirstRechargeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

// Queues server tasks and runs their HTTP requests on worker threads.
public final class HttpManager {
	private static HttpManager instance = null;
	private final int threadCount;
	private final String baseUrl;
	/** HTTP request queue */
	private Queue<ServerTask> requestQueue;
	/** HTTP worker threads */
	private List<RequestThread> workers;
	/** lock guarding the request queue, notified when a task is added */
	private Object lock;
	/** set to true once a login has succeeded */
	private Boolean running2;
	/**
	 * Guards writes to running2, which login sets from a worker thread.
	 */
	final Object monitor;

	/**
	 * Keeps the stream and its connection together so each handler can both disconnect and close
	 * after parsing.
	 */
	private final class HttpStream {
		/**
		 * HttpURLConnection
		 */
		HttpURLConnection connection;
		/**
		 * InputStream
		 */
		InputStream stream;
		
		public HttpStream(InputStream in, HttpURLConnection conn) {
			stream = in;
			connection = conn;
		}
		
		/**
		 * @return stream
		 */
		public final InputStream getStream() {
			return stream;
		}

		/**
		 * @return connection
		 */
		public final HttpURLConnection getConnection() {
			return connection;
		}
	}

	/**
	 * This is the only handler that reports a failed open. The others dispatch nothing when the
	 * stream is null.
	 */
	static void getUserDiscovery(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			long longValue = task.getLongValue();
			int intValue = task.getSecondInt();
			String url = UrlBuilder.getUserDiscoveryUrl(longValue, intValue, task.getExtra());
			DebugLog.logInfo("HttpManager", "getUserDiscovery url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (response == null) {
				// no connection: report error code 91
				MessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getOperation(), 91, 0, "" + longValue, String.valueOf(intValue), null));
			} else if (task.getState() == ServerTask.STATE_ACTIVE) {
				UserDiscoveryParser parser = new UserDiscoveryParser();
				int rc = ParserHelper.parse(response.stream, parser);
				if (rc == 0) {
					// A successful discovery result also queues a room list refresh, which is
					// skipped if one is already pending.
					manager.enqueueRoomListRequest();
				}
				MessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getOperation(), rc, parser.count, "" + longValue, String.valueOf(intValue),
						new ArrayList(parser.getList())));
				parser.release();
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
	 * Adds a task unless an equal one is already queued. It returns false on a duplicate or on any
	 * exception, and true only when the task was added and waiting workers were woken.
	 */
	public final boolean addToQueue(ServerTask reqData) {
		synchronized (lock) {
			// The duplicate check and the add share one lock, so two threads cannot both queue the
			// same task.
			if (!requestQueue.contains(reqData)) {
				try {
					if (reqData.getOperation() == 10001013
							|| reqData.getOperation() == 40000002) {
						DebugLog.logInfo("HttpManager", "HTTP_LOGIN");
					}
					requestQueue.add(reqData);
					// A worker is added only when the queue is longer than the pool and the pool
					// holds fewer than 4 workers. For example, with 2 workers and 3 queued tasks a
					// third worker starts, but with 4 workers no more are added here.
					if (requestQueue.size() > workers.size()
							&& workers.size() < 4) {
						spawnWorker();
					}
					// Wakes every worker waiting on the lock so an idle one picks up the new task.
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

	private void enqueueKeepAlive()	{
		ServerTask reqData = new ServerTask(20000006);
		addToQueue(reqData);
	}

	static void getDynAndMatchCount(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getDynAndMatchCountUrl();
			DebugLog.logInfo("HttpManager", "getDynAndMatchCount url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				DynAndMatchCountParser parser = new DynAndMatchCountParser();
				int rc = ParserHelper.parse(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getCount(), null, null, null));
				parser.release();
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
	 * Returns null when an equal task is already queued, so callers cannot assume a fresh task.
	 */
	private ServerTask enqueueCountRequest() {
		ServerTask reqData = new ServerTask(10006105);
		return addToQueue(reqData) ? reqData : null;
	}

	static void viewUserInfoById(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			long userId = task.getLongValue();
			DebugLog.logInfo("HttpManager", "viewUserInfoById->" + userId);
			String url = UrlBuilder.getUserInfoUrl(userId);
			DebugLog.logInfo("HttpManager", "viewUserInfoById url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				UserInfoParser parser = new UserInfoParser(false);
				int rc = ParserHelper.parse(response.stream, parser);
				UserProfile profile = parser.getResult().getProfile();
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, 0, null, null, profile));
				parser.release();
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
	 * Returns null when an equal task is already queued.
	 */
	private ServerTask enqueueRoomListRequest()	{
		ServerTask reqData = new ServerTask(10002046);
		return addToQueue(reqData) ? reqData : null;
	}

	static void getRewardsList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getRewardsListUrl();
			DebugLog.logInfo("HttpManager", "getRewardsList url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				RewardsListParser parser = new RewardsListParser();
				int rc = ParserHelper.parse(response.stream, parser);
				MessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getOperation(), rc, parser.getTotal(), null, null, new ArrayList(parser.getRewards())));
				parser.release();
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

	static void checkVersion(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getVersionCheckUrl(task.getFirstInt(), task.getText(), task.getSecondInt());
			DebugLog.logInfo("HttpManager", "check version url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				VersionParser parser = new VersionParser();
				int rc = ParserHelper.parse(response.stream, parser);
				DebugLog.logInfo("HttpManager", "dispatch message version check...");
				// The parser itself is the payload and is not released here, so the receiver reads
				// it after dispatch.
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
	 * On success this marks the account as newly registered and sets up the session the same way a
	 * login does.
	 */
	static void register(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String account = task.getText();
			String password = task.getPassword();
			DebugLog.logInfo("HttpManager", "registerEx=>" + account);
			String url = UrlBuilder.getRegisterUrl(account, password, task.getLongValue());
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				RegisterParser parser = new RegisterParser(account, password);
				int rc = ParserHelper.parse(response.stream, parser);
				if (rc == 0) {
					MeshowSetting.getInstance().setNewRegister(true);
					MeshowSetting.getInstance().setAccount(account);
					UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()),
							MeshowSetting.getInstance().getToken());
					manager.enqueueKeepAlive();
					LoginUtil.onUserLogin(MeshowSetting.getInstance().getUserId());
				}
				ArrayList list = new ArrayList<>(parser.getList());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getStatus(), account, password, list));
				if (parser.shouldNotify()) {
					MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
				}
				parser.release();
				// Queued whether or not registration succeeded.
				manager.enqueueAccountRequest(false);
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
	 * Handles password, token and third-party logins. A firstInt of 0 means the password is
	 * encoded before it is stored.
	 */
	static void login(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String account = task.getText();
			String password = task.getPassword();
			String token = task.getToken();
			int loginType = task.getSecondInt();
			boolean encryptPassword;
			if (task.getFirstInt() == 0) {
				encryptPassword = true;
			} else {
				encryptPassword = false;
			}
			DebugLog.logInfo("HttpManager", "loginEx=>" + account + ",type=" + loginType);
			// login type 20 cannot proceed without a token
			if (20 == loginType && TextUtils.isEmpty(token)) {
				MeshowSetting.getInstance().setLoginAccount(null, -1);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), -1, loginType, account, password, null));
			} else {
				String url = UrlBuilder.getLoginUrl(token, account, password, loginType, encryptPassword);
				HttpStream response = manager.openStream(url, task.getOperation());
				if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
					LoginParser parser = new LoginParser();
					LoginInfo loginInfo = new LoginInfo();
					int rc = ParserHelper.parse(response.stream, parser);
					if (rc == 0) {
						// running2 is written under the monitor so readers on other threads see
						// the login.
						synchronized (manager.monitor) {
							manager.running2 = true;
						}
						// This compares against the stored user id before the new profile is
						// stored below, so a change of account clears the user flag.
						if (parser.getProfile().getUserId() != MeshowSetting.getInstance().getUserId()) {
							MeshowSetting.getInstance().setUserFlag(false);
						}
						// resend the stored client id when the server's one is missing or differs
						if (TextUtils.isEmpty(parser.getClientId())
								|| !TextUtils.equals(MeshowSetting.getInstance().getClientId(), parser.getClientId())) {
							String clientId = MeshowSetting.getInstance().getClientId();
							// The resend is queued only for a known user (id not 0) with a stored
							// client id.
							if (MeshowSetting.getInstance().getUserId() != 0L && !TextUtils.isEmpty(clientId)) {
								ServerTask clientTask = new ServerTask(10005035);
								clientTask.setText(clientId);
								if (manager.addToQueue(clientTask)) {}
							}
						}
						MeshowSetting.getInstance().setLoggedIn(true);
						MeshowSetting.getInstance().setUserProfile(parser.getProfile());
						MeshowSetting.getInstance().setToken(parser.getToken());
						MeshowSetting.getInstance().setLoginType(loginType);
						// The session must hold the new token before the keep-alive and follow-up
						// requests below are queued.
						UserSession.getInstance().update(String.valueOf(MeshowSetting.getInstance().getUserId()), parser.getToken());
						manager.enqueueKeepAlive();
						// Types -4 to -2 store account and password; 1 to 4, 11 and 23 store the
						// account and type; 20 also stores the third-party token. Any other type
						// is only logged, and the login still counts as successful.
						switch (loginType) {
							case -4:
							case -3:
							case -2:
								{
									String savedPassword = encryptPassword ? SecurityUtil.encode(account, password) : account;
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
						loginInfo.setLoginData(parser.getLoginData());
						loginInfo.setExtraData(parser.getExtraData());
						// The follow-up requests are queued only after a successful login, and
						// each is skipped if an equal task is already pending.
						getInstance().enqueueCountRequest();
						manager.enqueueAccountRequest(false);
						manager.enqueueRoomListRequest();
						LoginUtil.onUserLogin(MeshowSetting.getInstance().getUserId());
						MeshowSetting.getInstance().setNewRegister(false);
					}
					DebugLog.logInfo("HttpManager", "====loginEx MessageDump");
					// This is dispatched on failure too, carrying an empty LoginInfo.
					MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, loginType, account, password, loginInfo));
					// Message 2011 is sent independently of rc, whenever the parser asks for it.
					if (parser.shouldNotify()) {
						MessageDispatcher.getInstance().send(new AppMessage(2011, 0, 0, null, null, null));
					}
					parser.release();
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

	static void getNewMessageCount(HttpManager manager, ServerTask task) {
		int zero = 0;
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getNewMessageCountUrl();
			DebugLog.logInfo("HttpManager", "getNewMessageCountEx url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				NewMessageCountParser parser = new NewMessageCountParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// While muted, both the stored count and the dispatched count are 0 regardless of
				// what the server returned.
				boolean muted = MeshowSetting.getInstance().isMessageMuted();
				if (muted) {
					MeshowSetting.getInstance().setNewMessageCount(0);
				} else {
					MeshowSetting.getInstance().setNewMessageCount(parser.getCount());
				}
				MessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getOperation(), rc, !muted ? parser.getCount() : zero, task.getText(), null, null));
				parser.release();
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
	 * This dispatches no message. Only a successful report changes settings.
	 */
	static void sendClientInfo(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getSendClientUrl(task.getText());
			DebugLog.logInfo("HttpManager", "send client url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				SimpleParser parser = new SimpleParser();
				int rc = ParserHelper.parse(response.stream, parser);
				parser.release();
				if (rc == 0) {
					MeshowSetting.getInstance().setClientReported(Boolean.valueOf(true));
					// The key joins the client id and user id, e.g. client id "abc" and user 123
					// give "abc_123".
					MeshowSetting.getInstance().setClientReportKey(task.getText() + "_" + MeshowSetting.getInstance().getUserId());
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

	static void deleteDynamic(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			int dynamicId = task.getSecondInt();
			String url = UrlBuilder.getDeleteDynamicUrl(dynamicId);
			DebugLog.logInfo("HttpManager", "deleteDynamic url==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				SimpleParser parser = new SimpleParser();
				int rc = ParserHelper.parse(response.stream, parser);
				// The dynamic id is echoed back in the message so the receiver can tell which item
				// the result belongs to.
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, dynamicId, null, null, null));
				parser.release();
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

	static void getFirstRechargePackageInfo(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getFirstRechargeUrl();
			DebugLog.logInfo("HttpManager", "getUserFirstRechargePackageInfo url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				FirstRechargeParser parser = new FirstRechargeParser();
				int rc = ParserHelper.parse(response.stream, parser);
				FirstRechargeInfo info = parser.getInfo();
				// Stored settings change only when the parser produced info. The message carries
				// just the result code.
				if (info != null) {
					int packageType = info.getPackageType();
					int packageState = info.getPackageState();
					MeshowSetting.getInstance().setFirstRechargeType(packageType);
					MeshowSetting.getInstance().setFirstRechargeState(packageState);
				}
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, null));
				parser.release();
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

	static void getSearchHotWord(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getSearchHotWordUrl();
			DebugLog.logInfo("HttpManager", "getSearchHotWord url= " + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				SearchHotWordParser parser = new SearchHotWordParser();
				int rc = ParserHelper.parse(response.stream, parser);
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, -1, null, null, parser.getWords()));
				parser.release();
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

	static void searchRoom(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getSearchRoomUrl(task.getText());
			DebugLog.logInfo("HttpManager", "get searchroom url=" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				RoomListParser parser = new RoomListParser();
				int rc = ParserHelper.parse(response.stream, parser);
				ArrayList list = new ArrayList<>(parser.getRooms());
				MessageDispatcher.getInstance().send(new AppMessage(task.getOperation(), rc, parser.getTotal(), null, null, list));
				parser.release();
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

	static void getMatchList(HttpManager manager, ServerTask task) {
		if (task.getState() == ServerTask.STATE_ACTIVE) {
			String url = UrlBuilder.getMatchListUrl(task.getFirstInt(), task.getSecondInt());
			DebugLog.logInfo("HttpManager", "matchList url ==" + url);
			HttpStream response = manager.openStream(url, task.getOperation());
			if (task.getState() == ServerTask.STATE_ACTIVE && response != null) {
				MatchListParser parser = new MatchListParser();
				int rc = ParserHelper.parse(response.stream, parser);
				MessageDispatcher.getInstance()
						.dispatch(new AppMessage(task.getOperation(), rc, parser.getTotal(), null, null, new ArrayList(parser.getMatches())));
				parser.release();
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
