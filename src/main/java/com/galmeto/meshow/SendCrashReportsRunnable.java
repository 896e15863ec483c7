/*
 * Queues saved crash files from the release log directory for upload and deletes the rest.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

final class SendCrashReportsRunnable implements Runnable {
	final CrashHandler handler;

	SendCrashReportsRunnable(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		int count = 0;
		DebugLog.logInfo("CrashHandler", "sendCrashReportsToServer");
		File dir = new File(StoragePaths.releaseLogDir);
		String[] crFiles = dir.list();
		// dir.list() returns null when the directory is missing or unreadable; that case is logged
		// the same as an empty directory.
		if (crFiles != null && crFiles.length > 0) {
			for (String cur : crFiles) {
				File crFile = new File(StoragePaths.releaseLogDir + cur);
				if (crFile.exists()) {
					// Only the first three files under 4096 bytes, in dir.list() order, are queued
					// as type-4 DownloadItems; every other file is deleted. For example, five
					// small files give three queued and two deleted. Queued files are not deleted
					// here.
					if (count < 3 && crFile.length() < 4096L) {
						DebugLog.logVerbose("CrashHandler", "postReport->" + crFile.getPath());
						DownloadItem downloadItem = new DownloadItem(crFile.getPath(), 4);
						ConnectionManager.getInstance().addTask(downloadItem);
						++count;
					} else {
						crFile.delete();
					}

				}
			}

			DebugLog.logInfo("CrashHandler", String.valueOf(count) + " crash reports are sending to server");
		} else {
			DebugLog.logInfo("CrashHandler", "no crash reports");
		}
	}
}
