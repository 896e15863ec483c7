/*
 * ListView that watches its bottom edge across layouts. When the bottom moves up from the first
 * value it recorded, it posts message 1 to its handler 200 ms later, carrying the last adapter
 * index.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galmeto.kkcommon.util.DebugLog;

public class ChatListView extends ListView {

	private static final String TAG = ChatListView.class.getSimpleName();
	private Handler handler = new ChatListHandler(this);

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int lastBottom;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		DebugLog.logInfo(TAG, "onLayout:" + changed + " , " + l + "," + t + "," + r + "," + b + "    -> "+lastBottom);
		if (changed) {
			// lastBottom keeps the first nonzero bottom, because it is set only while still 0 or
			// equal to b. Example: 1800 is stored, then b=1100 posts with count-1, and b=2000
			// posts nothing. An empty adapter gives arg1 = -1.
			if (lastBottom != 0 && lastBottom != b) {
				if (b < lastBottom && getAdapter() != null) {
					int count = getAdapter().getCount();
					DebugLog.logInfo(TAG, "count = " + count);
					Message msg = handler.obtainMessage(1);
					msg.arg1 = count - 1;
					handler.sendMessageDelayed(msg, 200);
				}
			} else
				lastBottom = b;
		}
	}

}
