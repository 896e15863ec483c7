/*
 * Owns the single XMPP session used for group chat, and init must run before anything else: it
 * applies ImConfig, sets up Smack and creates the one instance, whose constructor registers the
 * packet providers and builds the listeners. login queues a LoginTask on the TaskQueue, and that
 * task builds a fresh connection with its PrivateChatManager, FriendRoster and GroupManager,
 * attaches the group packet listeners, connects, authenticates and loads the joined groups. A
 * failed attempt retries after five seconds. The listeners and callbacks share this object's
 * package-visible fields, such as the connection, state and group counts, and logout and
 * disconnect undo the setup and set the state back to CLOSED.
 */
package com.galmeto.kkcommon.im.group;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupDatabaseHelper;
import com.galmeto.kkcommon.group.filter.DestroyRoomFilter;
import com.galmeto.kkcommon.group.filter.GroupJoinReplyFilter;
import com.galmeto.kkcommon.group.filter.GroupJoinRequestFilter;
import com.galmeto.kkcommon.group.packet.GroupJoinIQ;
import com.galmeto.kkcommon.group.provider.GroupAffiliationProvider;
import com.galmeto.kkcommon.group.provider.GroupEmptyProvider;
import com.galmeto.kkcommon.group.provider.GroupIdentityProvider;
import com.galmeto.kkcommon.group.provider.GroupJoinExtensionProvider;
import com.galmeto.kkcommon.group.provider.GroupListProvider;
import com.galmeto.kkcommon.group.provider.GroupMessageProvider;
import com.galmeto.kkcommon.group.provider.GroupRemoveAdminProvider;
import com.galmeto.kkcommon.group.provider.GroupRequestProvider;
import com.galmeto.kkcommon.group.provider.RecommendGroupProvider;
import com.galmeto.kkcommon.group.provider.RoomInfoProvider;
import com.galmeto.kkcommon.group.provider.TimeStampProvider;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.PingManager;

public class ImManager {
	static final String tag = ImManager.class.getSimpleName();
	private static SmackAndroid smackAndroid;
	private static ImManager instance = null;
	Context context;
	int canCreateCount;
	int joinedGroupCount;
	int canJoinCount;
	XMPPConnection connection;
	GroupDatabaseHelper dbHelper;
	private PrivateChatManager keepAlive;
	private Object lock;
	GroupChatLogWriter logger;
	GroupManager groupManager;
	int createdGroupCount;
	private long lastActiveTime;
	private FriendRoster rosterStore;

	/**
	 * Becomes LOGINING when a LoginTask runs, ERROR on a failed attempt or a dropped connection,
	 * and CLOSED on disconnect.
	 */
	ConnectionState state;

	private PacketListener groupApplyListener;
	PacketListener groupApplyResultListener;
	PacketListener groupDestroyedListener;
	private ConnectionListener connectionListener;

	TaskQueue taskQueue;
	/**
	 * The most recently queued login. login compares each new request with it and cancels it when
	 * a different request arrives, and a failed attempt replaces it with its own retry.
	 */
	private LoginTask pendingLogin;

	/**
	 * Runs only once, from init. The providers must be registered before any connection parses
	 * packets with these elements, and the reply timeout comes from ImConfig, which init has
	 * already applied.
	 */
	private ImManager(Context context) {
		lock = new Object();
		state = ConnectionState.CLOSED;
		taskQueue = new TaskQueue();
		groupApplyListener = new GroupApplyListener(this);
		groupApplyResultListener = new GroupApplyResultListener(this);
		groupDestroyedListener = new GroupDestroyedListener(this);
		connectionListener = new ImConnectionListener(this);
		this.context = context;
		ProviderManager manager = ProviderManager.getInstance();
		manager.addIQProvider("unique", "http://jabber.org/protocol/muc#unique", new TimeStampProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#groupjoin", new GroupRequestProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/disco#items", new GroupListProvider());
		manager.addExtensionProvider("x", "jabber:x:muc#groupjoin", new GroupJoinExtensionProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/disco#roominfo", new RoomInfoProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#searchgroup", new GroupIdentityProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#roommembers", new GroupAffiliationProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#refreshmessage", new GroupMessageProvider(context));
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#receviedmessage", new GroupEmptyProvider());
		manager.addIQProvider("query", "http://jabber.org/protocol/muc#recommend", new RecommendGroupProvider());
		manager.addExtensionProvider("x", "jabber:x:muc#admin", new GroupRemoveAdminProvider());
		SmackConfiguration.setPacketReplyTimeout(ImConfig.packetReplyTimeout);
		logger = new GroupChatLogWriter(context, "muc.log");
	}

	public static ImManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("must call init function first");
		} else {
			return instance;
		}
	}

	/**
	 * Later calls reapply the params to ImConfig and to the debug flag but keep the existing
	 * instance, so values read only in the constructor, such as the reply timeout, keep their
	 * first setting.
	 */
	public static void init(Context context, ImConfigParams params) {
		ImConfig.applyConfig(params);
		if (smackAndroid == null) {
			smackAndroid = SmackAndroid.init(context);
		}
		Connection.DEBUG_ENABLED = ImConfig.debugEnabled;
		MessageDispatcher.getInstance();
		ContactManager.init(context);
		if (instance == null) {
			instance = new ImManager(context);
		}
	}

	/**
	 * The listener is added, filtered on the request's packet ID, before the request is sent, so
	 * even a fast reply is not missed and only the matching reply reaches UndoJoinListener.
	 */
	static void getUndoGroupJoinRequest(ImManager manager, long groupId) {
		DebugLog.logVerbose(tag, "getUndoGroupJoinRequest:" + groupId);
		manager.logger.write("getUndoGroupJoinRequest:" + groupId);
		GroupJoinIQ request = new GroupJoinIQ(groupId, manager.connection);
		UndoJoinListener listener = new UndoJoinListener(manager, groupId);
		PacketIDFilter filter = new PacketIDFilter(request.getPacketID());
		manager.connection.addPacketListener(listener, filter);
		manager.connection.sendPacket(request);
	}

	public final void logoutAsync() {
		LogoutTask logoutTask = new LogoutTask(this);
		taskQueue.enqueue(logoutTask);
	}

	final void setCreatedGroupCount(int count) {
		createdGroupCount = count;
	}

	public final void setLastActiveTime(long time) {
		lastActiveTime = time;
	}

	/**
	 * Both account and password must be non-empty, or nothing happens. A request equal to the
	 * pending login that is still queued is only logged; any other request cancels the pending
	 * task and queues itself. For example, login("42","t") twice before the first task runs queues
	 * one task, and a later login("42","u") cancels it and queues its own.
	 */
	public final void login(String account, String password) {
		DebugLog.logVerbose(tag, "login:" + account);
		logger.write("login:" + account);

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			LoginTask loginTask = new LoginTask(account, password);
			if (!loginTask.equals(pendingLogin) || !taskQueue.hasTask(loginTask)) {
				// a new sign-in takes the place of the pending one and ends its retries
				if (pendingLogin != null) {
					pendingLogin.cancel();
				}
				pendingLogin = loginTask;
				taskQueue.enqueue(loginTask);
			} else {
				DebugLog.logError(tag, "login but loginState:" + state);
				if (connection != null) {
					boolean isAuthenticated = connection.isAuthenticated();
					DebugLog.logVerbose(tag, "isAuthenticated:" + isAuthenticated);
				} else {
					DebugLog.logVerbose(tag, "xmppConnection null");
				}
			}
		}
	}

	/**
	 * Listeners are removed before disconnect, so closing the socket cannot reach
	 * ImConnectionListener.connectionClosed, which would start another login. dbHelper is dropped
	 * so that the next getDbHelper builds one for whichever profile user is current then.
	 */
	public final void logout() {
		logger.write(">>>logout");
		logger.write(">>>removeListener");
		if (connection != null) {
			connection.removeConnectionListener(connectionListener);
			connection.removePacketListener(groupApplyListener);
			connection.removePacketListener(groupApplyResultListener);
			connection.removePacketListener(groupDestroyedListener);
		}
		if (keepAlive != null) {
			keepAlive.detach();
		}
		if (rosterStore != null) {
			rosterStore.detach();
		}
		if (groupManager != null) {
			groupManager.removeListeners();
		}
		disconnect();
		if (dbHelper != null) {
			dbHelper.clearCache();
			dbHelper = null;
		}
		// The log writer is closed last, because disconnect above still writes to it.
		logger.close();
	}

	final void setJoinedGroupCount(int count) {
		joinedGroupCount = count;
	}

	/**
	 * Clears GroupManager's state and closes the socket, removing the connection listener first so
	 * the close does not trigger a new login; the connection object itself stays until the next
	 * LoginTask replaces it.
	 */
	public final void disconnect() {
		DebugLog.logVerbose(tag, ">>>disConnect");
		logger.write(">>>disConnect");
		if (groupManager != null) {
			groupManager.clearAll();
		}
		if (connection != null) {
			connection.removeConnectionListener(connectionListener);
			connection.disconnect();
		}
		state = ConnectionState.CLOSED;
	}

	public final long getLastActiveTime() {
		return lastActiveTime;
	}

	public final int getCanCreateCount() {
		return canCreateCount;
	}

	public final int getCreatedGroupCount() {
		return createdGroupCount;
	}

	public final int getCanJoinCount() {
		return canJoinCount;
	}

	public final int getJoinedGroupCount() {
		return joinedGroupCount;
	}

	public final FriendRoster getRosterStore() {
		return rosterStore;
	}

	public final GroupManager getGroupManager() {
		return groupManager;
	}

	public final boolean isLogined() {
		return state == ConnectionState.LOGINED;
	}

	public final boolean isLogining() {
		return state == ConnectionState.LOGINING;
	}

	public final Connection getConnection() {
		return connection;
	}

	/**
	 * Built lazily for the current profile user id and kept until logout drops it.
	 */
	public final GroupDatabaseHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new GroupDatabaseHelper(context, CommonSetting.getInstance().getProfileUserId());
		}
		return dbHelper;
	}

	enum ConnectionState {
		CLOSED, LOGINING, LOGINED, ERROR
	}

	/**
	 * Runs on the TaskQueue. Two tasks are equal when both account and password match, which login
	 * relies on to avoid queuing duplicates.
	 */
	final class LoginTask extends TaskQueue.Task {
		final ImManager manager = ImManager.this;
		String account;
		String password;

		LoginTask(String account, String password) {
			this.account = account;
			this.password = password;
		}

		@Override
		public final void execute() {
			state = ConnectionState.LOGINING;
			logger.write((new StringBuilder()).append("===loging.doInBackGround ").toString());
			// Lowers this worker thread to Android's background priority, 10, while the blocking
			// connect and login run.
			Process.setThreadPriority(10);
			// An open connection from an earlier attempt is closed without its connection
			// listener, so closing it does not queue yet another login.
			if (connection != null && connection.isConnected()) {
				connection.removeConnectionListener(connectionListener);
				connection.disconnect();
			}
			ConnectionConfiguration config = new ConnectionConfiguration(ImConfig.host);
			config.setReconnectionAllowed(true);
			config.setRosterLoadedAtLogin(false);
			config.setSendPresence(false);
			config.setSASLAuthenticationEnabled(false);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// Each attempt creates a new connection plus a new PrivateChatManager, FriendRoster
			// and GroupManager bound to it, replacing whatever fields an earlier attempt set.
			connection = new XMPPConnection(config);
			keepAlive = new PrivateChatManager(context, connection);
			rosterStore = new FriendRoster(connection);
			groupManager = new GroupManager(context, connection);
			connection.addPacketListener(groupApplyListener, new GroupJoinRequestFilter());
			connection.addPacketListener(groupApplyResultListener, new GroupJoinReplyFilter());
			connection.addPacketListener(groupDestroyedListener, new DestroyRoomFilter());
			
			try {
				DebugLog.logVerbose(tag, "connect...");
				logger.write((new StringBuilder()).append("loging.connect... ").toString());
				if (!connection.isConnected()) {
					connection.connect();
				}
				// Smack 3.2.1 takes a connection listener only once connected.
				connection.addConnectionListener(connectionListener);
				logger.write((new StringBuilder()).append("loging.connect ok and login").toString());
				DebugLog.logVerbose(tag, "connect ok , login..." + this.account);
				if (!connection.isAuthenticated()) {
					connection.login(this.account, this.password, ImConfig.resource);
				}
				logger.write((new StringBuilder()).append("loging.login ok").toString());
			} catch (Exception e) {
				DebugLog.logError(tag, "connect,login failed:" + e.getMessage());
				logger.write((new StringBuilder()).append("loging.login e:").append(e.getMessage()).toString());
				// The state stays CLOSED if disconnect ran during the attempt, and the retry check
				// below relies on that.
				if (state != ConnectionState.CLOSED) {
					state = ConnectionState.ERROR;
				}
				// Sleeps on this worker thread before deciding whether to retry, which keeps
				// failed attempts at least five seconds apart.
				SystemClock.sleep(5000L);
				// retry unless logout closed the connection or a new sign-in took its place meanwhile
				if (state != ConnectionState.CLOSED && !isCancelled()) {
					// The retry becomes the pending login, so a later login with the same
					// credentials is matched against it and one with other credentials can cancel
					// it.
					LoginTask task = new LoginTask(account, password);
					pendingLogin = task;
					taskQueue.enqueue(task);
				}
				return;
			}
			DebugLog.logVerbose(tag, "login success! and do somethings");
			// Creates the database helper if none exists yet, for the profile user current at this
			// login.
			if (dbHelper == null) {
				dbHelper = new GroupDatabaseHelper(context, CommonSetting.getInstance().getProfileUserId());
			}
			CommonSetting.getInstance().loadImMessageCount();
			// Attaches Smack's ping support to the new connection.
			PingManager.getInstanceFor(connection);
			logger.write((new StringBuilder()).append("loging. getJoinedGroups").toString());
			// Loading the joined groups is the last step of the login, and
			// LoginJoinedGroupsCallback handles the result.
			groupManager.getMyJoinedGroup(new LoginJoinedGroupsCallback(this));
		}

		@Override
		public final boolean equals(Object obj) {
			boolean result = false;
			if (obj instanceof LoginTask) {
				LoginTask loginTask = (LoginTask) obj;
				// A null account or password never compares equal, not even to the very same task.
				if (this.account != null && this.account.equals(loginTask.account) && this.password != null && this.password.equals(loginTask.password)) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public final String toString() {
			return (new StringBuilder()).append("[LoginTask:account = ").append(this.account).append(",pwd = ").append(this.password).append("]").toString();
		}
	}
}
