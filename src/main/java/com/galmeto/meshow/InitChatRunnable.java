/*
 * Creates both EmoManager instances from the given context; MeshowApp starts it on a new thread so
 * this setup runs off onCreate's thread.
 */
package com.galmeto.meshow;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.EmoManager;

final class InitChatRunnable implements Runnable {
	final MeshowApp app;
	final Context context;

	InitChatRunnable(MeshowApp app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public final void run() {
		EmoManager.getInstance(context);
		EmoManager.getStaticInstance(context);
	}
}
