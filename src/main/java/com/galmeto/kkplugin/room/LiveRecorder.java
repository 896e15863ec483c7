/*
 * Holds a recording's state, output path and message handler. abort marks the recorder cancelled,
 * drops every pending handler message with the listed codes and queues one message 2. deleteFile
 * removes the file at the stored path.
 */
package com.galmeto.kkplugin.room;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

public final class LiveRecorder {
	public static enum RecordState { RECORDING, STOP }
	
	private Handler handler;
	private RecordState state;
	private String path;
	private boolean cancelled;

	public final RecordState getState() {
		return state;
	}
	
	public final void abort() {
		cancelled = true;
        if (handler.hasMessages(8)) {
            handler.removeMessages(8);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        if (handler.hasMessages(4)) {
            handler.removeMessages(4);
        }
        if (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        if (handler.hasMessages(6)) {
            handler.removeMessages(6);
        }
        // Pending code 2 is removed as well, so the message 2 sent below is the only one left
        // pending at that moment.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (handler.hasMessages(17)) {
            handler.removeMessages(17);
        }
        if (handler.hasMessages(16)) {
            handler.removeMessages(16);
        }
        handler.sendEmptyMessage(2);
	}
	
	public final void deleteFile() {
        // A null or empty path, or a file that no longer exists, leaves nothing to delete.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
	}
}
