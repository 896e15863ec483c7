/*
 * Reacts to XMPP connection lifecycle events on behalf of ImManager. Both a clean close and a
 * close on error mark the manager's state ERROR and post IM_DISCONNECT_MSG. A clean close and a
 * successful reconnection each start a new login with the stored profile user id and session
 * token. Reconnect countdowns and failed reconnections are only logged.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

final class ImConnectionListener implements ConnectionListener {
	final ImManager manager;

	ImConnectionListener(ImManager manager) {
		this.manager = manager;
	}

	@Override
	public final void connectionClosed() {
		DebugLog.logError(ImManager.tag, "===123connectionClosed");
		manager.logger.write((new StringBuilder()).append("===connectionClosed").toString());
		manager.state = ImManager.ConnectionState.ERROR;
		MessageDispatcher.getInstance().sendEvent(
				new XmppMessage(GroupAction.IM_DISCONNECT_MSG, 0));
		// A clean close starts a fresh login at once. ImManager removes this listener before its
		// own disconnects, so logout and disconnect never take this path.
		manager.login(String.valueOf(CommonSetting.getInstance().getProfileUserId()), 
				CommonSetting.getInstance().getSessionToken());
	}

	@Override
	public final void connectionClosedOnError(Exception exception) {
		DebugLog.logError(ImManager.tag, (new StringBuilder()).append("===123connectionClosedOnError:").append(exception.getMessage()).toString());
		manager.logger.write((new StringBuilder()).append("===connectionClosedOnError").toString());
		StreamError streamError = null;
		// A conflict stream error is only logged; the state change and event below are the same as
		// for any other error, and no login is started here.
		if (exception instanceof XMPPException) {
			streamError = ((XMPPException) exception).getStreamError();

			if (streamError != null && "conflict".equals(streamError.getCode())) {
				DebugLog.logError(ImManager.tag, "===123account logined else device");
			}
		}
		manager.state = ImManager.ConnectionState.ERROR;
		MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_DISCONNECT_MSG, 0));
	}

	@Override
	public final void reconnectingIn(int seconds) {
		manager.logger.write((new StringBuilder()).append("===reconnectingIn ").append(seconds).toString());
		DebugLog.logInfo(ImManager.tag, (new StringBuilder()).append("===123xmpp will reconnect in :").append(seconds).toString());
	}

	@Override
	public final void reconnectionFailed(Exception exception) {
		manager.logger.write((new StringBuilder()).append("===reconnectionFailed ").append(exception.getMessage()).toString());
		DebugLog.logError(ImManager.tag, (new StringBuilder()).append("===123reconnectionFailed:").append(exception.getMessage()).toString());
	}

	@Override
	public final void reconnectionSuccessful() {
		DebugLog.logError(ImManager.tag, "===123reconnectionSuccessful");
		manager.logger.write((new StringBuilder()).append("===reconnectionSuccessful ").toString());
		long userId = CommonSetting.getInstance().getProfileUserId();
		String sessionToken = CommonSetting.getInstance().getSessionToken();
		// Without a positive user id and a non-empty token there is nothing to log in with, so
		// both values are only logged and no login is queued.
		if (userId <= 0L || TextUtils.isEmpty(sessionToken)) {
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("userid = ").append(userId).toString());
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("token = ").append(sessionToken).toString());
			return;
		} else {
			// login skips queuing when an equal task is still pending, so repeated reconnections
			// with unchanged credentials do not pile up login tasks.
			manager.login(String.valueOf(userId), sessionToken);
			return;
		}
	}

}
