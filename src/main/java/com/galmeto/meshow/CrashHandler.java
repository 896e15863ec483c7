/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes a report to the
 * release log directory, then passes control on. The report holds the package version, the Build
 * fields and the stack trace. init must run first: it stores the context used to collect device
 * info and remembers the previous default handler. deviceInfo is a single Properties object reused
 * across crashes, so entries from earlier collections stay in it. sendCrashReports hands the
 * upload of saved files to SendCrashReportsRunnable on a new thread.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

@SuppressWarnings("unused")
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private Properties deviceInfo = new Properties();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Names the file yyyy_MM_dd_HH_mm_ss.ex by appending to releaseLogDir directly, so that path
	 * must end with a separator, and two crashes in the same second write to one name. The
	 * properties are stored first, then the stack trace is written through a PrintWriter over the
	 * same writer. Any exception returns null, and closing the PrintWriter also closes the
	 * FileWriter under it.
	 */
	private String saveCrashLog(Throwable throwable) {
		Date date = new Date(System.currentTimeMillis());
		PrintWriter pw = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String path = StoragePaths.releaseLogDir;
		try {
			String fileName = path + format.format(date) + ".ex";
			File file = new File(fileName);
			// The mkdirs result is ignored; a directory that cannot be made shows up as the
			// FileWriter exception, which is swallowed.
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			deviceInfo.put("Appid", String.valueOf(ChatRoomConfig.chatMode));
			deviceInfo.store(writer, "");
			throwable.getCause();
			pw = new PrintWriter(writer);
			throwable.printStackTrace(pw);
			pw.flush();
			return fileName;
		} catch (Exception e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return null;
	}

	/**
	 * Adds the version name ("not set" when absent) and the version code, then each declared Build
	 * field as text via reflection, then the release name and SDK level. A field that fails is
	 * logged, and the loop moves on to the next one.
	 */
	private void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "not set"
						: pi.versionName;
				String versionCode = String.valueOf(pi.versionCode);
				deviceInfo.put("VersionName", versionName);
				deviceInfo.put("VersionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.logError("CrashHandler", "Error while collect package info"
					+ e.getMessage());
			e.printStackTrace();
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				// get(null) reads static fields; a field that is not static throws, and the catch
				// below handles it.
				field.setAccessible(true);
				deviceInfo.put(field.getName(), "" + field.get(null));
				DebugLog.logDebug("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				DebugLog.logError("CrashHandler", "Error while collect crash info"
						+ e.getMessage());
				e.printStackTrace();
			}
		}
		deviceInfo.put("AndroidVersion", Build.VERSION.RELEASE);
		deviceInfo.put("AndroidSdkInt", String.valueOf(Build.VERSION.SDK_INT));
	}

	/**
	 * The previous default handler is saved before this one replaces it, so uncaughtException can
	 * chain to it.
	 */
	public final void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Does nothing unless ChatRoomConfig.secondaryEnabled is set; the upload work runs off the
	 * calling thread.
	 */
	public final void sendCrashReports() {
		if (ChatRoomConfig.secondaryEnabled)
			new Thread(new SendCrashReportsRunnable(this)).start();
	}

	@Override
	public final void uncaughtException(Thread thread,
	                                    Throwable throwable) {
		// A null throwable writes no report, but the chaining or process kill below still runs.
		if (throwable == null) {
			DebugLog.logError("CrashHandler", "handleException --- ex==null");
		} else {
			collectDeviceInfo(this.context);
			saveCrashLog(throwable);
		}

		// With a previous handler, that handler finishes the crash. Without one, the thread waits
		// 3 seconds, kills the process and exits with status 10.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				DebugLog.logError("CrashHandler", "Error : " + e.getMessage());
			}
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}
}
