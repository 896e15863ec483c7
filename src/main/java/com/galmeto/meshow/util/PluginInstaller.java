package com.galmeto.meshow.util;

import android.content.Context;
import android.os.Build;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs the plugin apk as root with the package manager, then copies its native libraries
 * into the app's library folder. Results come back through the Callback on the install thread.
 */
public final class PluginInstaller {

	public interface Callback {
		/**
		 * errorCode 0 means installed; otherwise errorMsg says why not.
		 */
		void onError(int errorCode, String errorMsg);
	}

	private static final String TAG = PluginInstaller.class.getSimpleName();
	private static PluginInstaller instance;

	private final Context context;
	private Callback callback;
	private String apkPath;

	private PluginInstaller(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PluginInstaller getInstance(Context context) {
		if (instance == null) {
			instance = new PluginInstaller(context);
		}
		return instance;
	}

	/**
	 * The root install is used on Android 4.4 only.
	 */
	public static boolean isSdkSupported() {
		return Build.VERSION.SDK_INT == 19;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void installToSystem(final String path) {
		apkPath = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String message = null;
				try {
					Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install -r " + path });
					code = process.waitFor();
					if (code != 0) {
						message = "pm install exit " + code;
					}
				} catch (Exception e) {
					code = -1;
					message = e.getMessage();
				}
				DebugLog.logInfo(TAG, "installToSystem " + path + " rc=" + code);
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		}).start();
	}

	/**
	 * Copies the lib/ entries of the installed apk into the app's "lib" folder.
	 */
	public void copyNativeLibs() {
		if (apkPath == null) {
			return;
		}
		File libDir = context.getDir("lib", Context.MODE_PRIVATE);
		try {
			ZipFile zip = new ZipFile(apkPath);
			try {
				String prefix = pickAbiPrefix(zip);
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String name = entry.getName();
					if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".so")) {
						File out = new File(libDir, name.substring(name.lastIndexOf('/') + 1));
						InputStream in = zip.getInputStream(entry);
						try {
							FileOutputStream fos = new FileOutputStream(out);
							try {
								byte[] buffer = new byte[8192];
								int count;
								while ((count = in.read(buffer)) > 0) {
									fos.write(buffer, 0, count);
								}
							} finally {
								fos.close();
							}
						} finally {
							in.close();
						}
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			DebugLog.logError(TAG, "copyNativeLibs " + e.getMessage());
		}
	}

	private static String pickAbiPrefix(ZipFile zip) {
		for (String abi : new String[] { Build.CPU_ABI, Build.CPU_ABI2 }) {
			if (abi == null || abi.length() == 0) {
				continue;
			}
			String prefix = "lib/" + abi + "/";
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(prefix) && name.endsWith(".so")) {
					return prefix;
				}
			}
		}
		return "lib/";
	}
}
