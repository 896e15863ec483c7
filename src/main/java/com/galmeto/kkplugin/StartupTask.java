/*
 * Runs once on a thread started by PluginInitializer. It calls EmoManager's two instance getters
 * and records the CPU hardware string in StudioPaths. It then deletes the motiondetect folder on
 * external storage along with its files. Last, it removes the log and cache folders and update.apk
 * under StudioPaths.ROOT_DIR and reads PluginInitializer.pendingTasks.
 */
package com.galmeto.kkplugin;

import android.content.Context;
import android.os.Environment;

import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkplugin.util.PluginUtil;

import java.io.File;

final class StartupTask implements Runnable {

    final Context context;

    StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        EmoManager.getInstance(context);
        EmoManager.getStaticInstance(context);
        // StudioPaths.cpuHardware is set only once this background thread reaches this line.
        StudioPaths.cpuHardware = CommonUtil.getCpuHardware();
        File motionDir = new File(Environment.getExternalStorageDirectory(),
                "motiondetect");
        if (motionDir.exists()) {
        	File[] images = motionDir.listFiles();
        	if (images == null || images.length == 0) {
        		motionDir.delete();
        	}
        	// Files are deleted one by one before the final directory delete, because File.delete
        	// does not remove a non-empty directory; listFiles returns null when the folder cannot
        	// be listed.
        	if (images != null) {
        		for (int i = 0; i < images.length; i++) {
					images[i].delete();
				}
        	}
        	motionDir.delete();
        }
        // ROOT_DIR is joined directly to the folder name, so it must already end with a separator.
        PluginUtil.deleteRecursively(new File(StudioPaths.ROOT_DIR + "log"
                + File.separator));
        PluginUtil.deleteRecursively(new File(StudioPaths.ROOT_DIR + "cache"
                + File.separator));
        new File(StudioPaths.ROOT_DIR + "update.apk").delete();

        if (PluginInitializer.pendingTasks != null) {
            for (final KKLive.RunOnBackground task : PluginInitializer.pendingTasks) {

            }
        }
    }
}
