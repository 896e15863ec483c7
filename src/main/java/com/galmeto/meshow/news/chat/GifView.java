/*
 * ImageView that keeps a message 1 queued on its handler: startGif and every onDraw post one only
 * when none is pending, so at most one waits at a time. setHost stores the GifHost whose getRoom
 * supplies an EmoFrame.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.room.gif.EmoFrame;
import com.galmeto.kkcommon.util.DebugLog;

public class GifView extends ImageView {

	private static final String TAG = GifView.class.getSimpleName();
	private Handler handler = new GifViewHandler(this);
	
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void startGif(){
		DebugLog.logInfo(TAG, "startGif");
		if (!handler.hasMessages(1))
			handler.sendMessage(handler.obtainMessage(1));
	}
	
	interface GifHost {
		EmoFrame getRoom();
	}

	GifHost host;

	final void setHost(GifHost host){
		this.host = host;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!handler.hasMessages(1))
			handler.sendMessage(handler.obtainMessage(1));
	}

}
