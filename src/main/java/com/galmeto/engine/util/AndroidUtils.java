package com.galmeto.engine.util;

import android.net.TrafficStats;
import android.os.Process;

/** Bytes the app has sent since this object was made. */
public final class AndroidUtils {
	private final long startBytes = TrafficStats.getUidTxBytes(Process.myUid());

	public long getTotalBytes() {
		long now = TrafficStats.getUidTxBytes(Process.myUid());
		return now < 0 || startBytes < 0 ? 0 : now - startBytes;
	}
}
