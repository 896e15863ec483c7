package com.galmeto.kkplugin.message;

import java.net.URI;
import java.net.URISyntaxException;

import org.a.a.a_2;
import org.a.b.c_2;

public final class MessageSocketClient extends a_2 {
	private MessageListener2 listener;
	
	public MessageSocketClient(String url, int timeout) throws URISyntaxException {
		super(new URI(url), new c_2(), null, timeout);
	}
	
	/**
	 * Clearing the listener before h() means any callback fired during or after it reaches no one.
	 */
	final void detach() {
		this.listener = null;
		h();
	}
	
	@Override
	public final void a(int i, String s, boolean flag) {
		// Every callback checks for null, since the listener may be unset or cleared by detach().
		if (this.listener != null) {
			this.listener.onClose(i, s, flag);
		}
	}
	
	public final void setListener(MessageListener2 listener) {
		this.listener = listener;
	}
	
	@Override
	public final void a(Exception e) {
		if (listener != null) {
			listener.onError(e);
		}
	}

	@Override
	public final void a(String s) {
		if (listener != null) {
			listener.onMessage(s);
		}
	}

	@Override
	public final void b() {
		if (listener != null) {
			listener.onOpen();
		}
	}
}
