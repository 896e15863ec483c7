package com.galmeto.kkcommon.im.group;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.group.message.XmppMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ImEventHandler extends Handler {
	final MessageDispatcher dispatcher;

	ImEventHandler(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public final void dispatchMessage(Message message) {
		switch (message.what) {
		case 1:
			// The listeners are called outside the lock: one that waits on the IM connection would
			// otherwise block the IM thread, which takes the lock to post its events.
			Map<String, GroupEventListener> callbacks;
			synchronized (dispatcher.lock) {
				callbacks = new HashMap<String, GroupEventListener>(dispatcher.callbacks);
			}
			if (!callbacks.isEmpty()) {
				Iterator<? extends Map.Entry<?, ?>> iterator = 
						callbacks.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<?, ?> entry = iterator.next();
					((GroupEventListener) entry.getValue()).onGroupEvent((XmppMessage) message.obj);
				}
			}
			break;
		default:
			break;
		}
	}
}
