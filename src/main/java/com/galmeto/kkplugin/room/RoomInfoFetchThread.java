/*
 * Fetches room connection info over HTTP on its own thread and broadcasts the outcome through the
 * shared MessageDispatcher as an AppMessage of type 123. startFetch raises the class-wide running
 * flag and starts the thread. run builds the request URL from the server type, room id and user
 * id, and openStream connects and returns the body only on HTTP 200. RoomJsonParser then fills a
 * RoomSocketParser, whose room id and socket URL go into the success message. openStream reports
 * failures itself with a numeric code.
 */
package com.galmeto.kkplugin.room;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.parser.RoomJsonParser;

/**
 * 获取房间信息
 */
public class RoomInfoFetchThread extends Thread {

	
	private static final String TAG = RoomInfoFetchThread.class.getSimpleName();

	private long roomId;
	private MessageDispatcher.AppMessageListener callback;

	/**
	 * Shared by all instances. run clears it when it finishes.
	 */
	private static volatile boolean running;
	
	private HttpURLConnection connection;

	public RoomInfoFetchThread(long roomId, MessageDispatcher.AppMessageListener callback) {
		this.roomId = roomId;
		this.callback = callback;
	}

	/**
	 * Returns the response body on HTTP 200, else null. retCode stays 0 on success. A non-200
	 * status gives 103 and disconnects; SocketException gives 90, SocketTimeoutException 91 and
	 * any other IOException 92. A failure AppMessage is sent only when retCode is non-zero and
	 * msgType is positive. It carries msgType, retCode, the HTTP status (-1 if none was read) and
	 * url.
	 */
	private static InputStream openStream(String urlStr, int msgType, String url, int connTimeout, int readTimeout) {
		InputStream ins = null;
		int retCode = 0;
		int code = -1;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
			connection.setConnectTimeout(connTimeout);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Charset", "utf-8");
			DebugLog.logInfo(TAG, "connect...");
			long startCon = System.currentTimeMillis();
			connection.connect();
			DebugLog.logInfo(TAG, "connect complete->" + (System.currentTimeMillis() - startCon));
			code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				ins = connection.getInputStream();
				DebugLog.logInfo(TAG, "getInputStream ->" + (System.currentTimeMillis() - startCon));
			} else {
				ins = null;
				connection.disconnect();
				retCode = 103;
				DebugLog.logError(TAG, "status error----->" + code);
			}

		} catch (SocketException e) {
			retCode = 90;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			retCode = 91;
			e.printStackTrace();
		} catch (IOException e) {
			retCode = 92;
			e.printStackTrace();
		}

		if ((retCode != 0) && (msgType > 0)) {
			MessageDispatcher.getInstance().send(
					new AppMessage(msgType, retCode, code, url, null, null));
		}
		return ins;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Setting running before start makes isRunning true from this call on, with no gap before run
	 * begins. Thread.start may only be called once per instance.
	 */
	public final void startFetch() {
		running = true;
		this.start();
	}

	@Override
	public void run() {
		// A non-positive roomId or a null callback skips the request, but running is still cleared
		// below.
		if (roomId > 0L && callback != null) {
			String head ;
			// Server type 1 selects the first base URL; any other value selects the default one.
			switch (PluginManager.getInstance().getServerType()){
				case 1:
					head = "http://room-test.example/?roomId=";
					break;
				default:
					head = "http://room.example/?roomId=";
			}
			// Example: roomId 42 and user 7 append "42&userId=7&platform=2&softVersion=10030" to
			// head.
			String url = new StringBuilder(head)
					.append(String.valueOf(roomId)).append("&userId=").append(String.valueOf(PluginManager.getInstance().getUserId()))
					.append("&platform=").append(String.valueOf(2))
					.append("&softVersion=").append(String.valueOf(10030)).toString();
			// Passing 123 as msgType makes failures go out under the same message type as success,
			// told apart by their status field.
			InputStream ins = openStream(url, 123, null, 20000, 20000);
			if (ins != null) {
				RoomSocketParser parser = new RoomSocketParser();
				int retStatus = RoomJsonParser.parseStream(ins, parser);
				// The parser's return status goes in the status slot, followed by the parsed room
				// id, the socket URL and the parser itself.
				MessageDispatcher.getInstance().send(
						new AppMessage(123,
								retStatus, parser.getRoomId(),
								parser.getSocketUrl(),
								null, parser));
				// A failure while closing is only printed; the thread still finishes normally.
				try {
					ins.close();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		running = false;
	}
}
