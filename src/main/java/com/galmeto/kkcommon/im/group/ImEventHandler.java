package com.galmeto.kkcommon.im.group;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.group.message.XmppMessage;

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
			synchronized (dispatcher.lock) {
				if (!dispatcher.callbacks.isEmpty()) {
					Iterator<? extends Map.Entry<?, ?>> iterator = 
							dispatcher.callbacks.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<?, ?> entry = iterator.next();
						((GroupEventListener) entry.getValue()).onGroupEvent((XmppMessage) message.obj);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
