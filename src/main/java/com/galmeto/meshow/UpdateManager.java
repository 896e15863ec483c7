/*
 * Drives the app-update flow as a lazily created singleton. checkVersion asks the server for
 * version info, showUpdateDialog offers the update, downloadApk fetches the package behind a
 * progress dialog, and onApkDownloadComplete installs it. The listener classes in this package
 * share its package-private fields (updateState, progressDialog, updateDialog, downloadUrl) to
 * move between these steps. updateState blocks re-entry: checkVersion sets 2, downloadApk sets 3,
 * and finishing the check, cancelling or launching the installer set it back to 0.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.util.PluginInstaller;
import com.galmeto.meshow.util.ShellUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public final class UpdateManager {

	private static UpdateManager instance;
	
	/**
	 * Set from the force argument of checkVersion, cleared by clearForceCheck and read through
	 * isForceCheck.
	 */
	private static boolean forceCheck;

	private String versionName;

	private int versionCode;

	private final int sdkVersion = android.os.Build.VERSION.SDK_INT;

	/**
	 * 0 while idle, 2 while a version check is pending, 3 while downloading; checkVersion returns
	 * early in states 2 and 3.
	 */
	int updateState = 0;

	String downloadUrl;

	KkDialog updateDialog;

	ProgressDialog progressDialog;

	/**
	 * Destination file of the latest download; onApkDownloadComplete reads it back to find the
	 * package to install.
	 */
	String apkPath;

	/**
	 * Returns the manager to idle (0) and returns that value.
	 */
	int resetUpdateState(int state) {
		updateState = 0;
		return updateState;
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	void downloadApk(String url, final int action, Context context) {
		
		DebugLog.logInfo("UpdateManager", "downloadApk->" + url);
		
		updateState = 3;

		downloadUrl = url;

		// A new dialog is made for each download. Cancelling it opens the confirmation prompt
		// rather than cancelling the download directly.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.kk_soft_update_downloading);
		// 屏蔽其他地方的触摸
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ApkDownloadCancelListener(this, context, url, action));

		// Plugin packages and full updates use different file names, on external storage when a
		// card is mounted and otherwise in the app cache. Example: a URL containing KKPlugin.apk
		// with no card gives <cacheDir>/KKPlugin.apk.
		boolean cardExists = CommonUtil.isSdCardMounted();
		if (isPluginApk(url)) {
			if (cardExists) {
				apkPath = StoragePaths.sdcardRoot + "KKPlugin.apk";
			} else {
				apkPath = context.getCacheDir().getPath() + "/KKPlugin.apk";
			}
		} else {
			if (cardExists) {
				apkPath = StoragePaths.rootDir + "update.apk";
			} else {
				apkPath = context.getCacheDir().getPath() + "/update.apk";
			}
		}
		DebugLog.logInfo("UpdateManager", "apkPath = " + apkPath);
	
		DownloadTask task = new DownloadTask(downloadUrl, apkPath);
		task.bind(progressDialog, context);
		DownloadManager.getInstance().startDownload(task);

		progressDialog.show();
	}
	
	public static void clearForceCheck(boolean isForceCheckOver){
		forceCheck = false;
	}
	

	public static String getVersionName(Context ct) {
		String versionName = "";
		try {
			versionName = ct.getPackageManager().getPackageInfo(
					ct.getPackageName(), 0).versionName;
			// A null or empty version name becomes the empty string; a failed lookup also returns
			// the empty string.
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (Exception e) {
			DebugLog.logError("VersionInfo", "Exception");
		}
		return versionName;
	}
	
	/**
	 * Counts a URL or path as a plugin package when a regex find for KKPlugin.apk matches anywhere
	 * in it.
	 */
	private static boolean isPluginApk(String url) {
		Pattern pattern = Pattern.compile("KKPlugin.apk");
		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}
	
	public static boolean isForceCheck(){
		return forceCheck;
	}

	public final void onApkDownloadComplete(final Context ct) {
		DebugLog.logInfo("UpdateManager", ">>onApkDownloadComplete");
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}

		// Without a recorded path, installing goes ahead only when ChatRoomConfig.featureEnabled
		// is set, and then uses the plugin file on external storage.
		if(TextUtils.isEmpty(apkPath)){
			DebugLog.logError("UpdateManager", "???!!! apkPath = " + apkPath);
			if (!ChatRoomConfig.featureEnabled) {
				return;
			}
			apkPath = StoragePaths.sdcardRoot + "KKPlugin.apk";
		}
		final PluginInstaller updater = PluginInstaller.getInstance(ct);
		boolean isShell = false;
		// A silent system install is tried only on API levels 19 and 20, for a plugin package,
		// with root available and a supported SDK. In every other case the system package
		// installer is launched.
		if (android.os.Build.VERSION.SDK_INT < 21 && android.os.Build.VERSION.SDK_INT >= 19) {
			isShell = isPluginApk(apkPath) && ShellUtil.isRootAvailable()
					&& PluginInstaller.isSdkSupported();
			DebugLog.logInfo("UpdateManager", "matcher =" + isPluginApk(apkPath) + " root = " + ShellUtil.isRootAvailable() + " versionAva = " + PluginInstaller.isSdkSupported() + " isShell = " + isShell);
		}

		if (isShell) {
			final LoadingDialog dialog = new LoadingDialog(ct);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(ct.getString(R.string.kk_loading));
			dialog.show();
			// The callback is set before installToSystem so the result can reach it and close the
			// loading dialog.
			updater.setCallback(new ApkInstallCallback(this, dialog, ct, updater));
			updater.installToSystem(apkPath);
		} else{
			File apkFile = new File(apkPath);
			if(apkFile.exists()){
				updateState = 0;

				// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
				// Activity.
				Intent apkInstallIntent = new Intent();
				apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				apkInstallIntent.setAction(Intent.ACTION_VIEW);
				String uriTest =  Uri.fromFile(apkFile).toString();
				apkInstallIntent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				ct.startActivity(apkInstallIntent);
				
				// A full update ends the app process after launching the installer; a plugin
				// install leaves the app running.
				if (!isPluginApk(apkPath)) {
					Process.killProcess(Process.myPid());
				}	
			}else{
				DebugLog.logError("UpdateManager", "we need install apk but cann't find apkFile??->" + apkPath);
			}

		}
	}
	
	public final void showUpdateDialog(String latestVersion, String updateInfo, final String downloadUrl, final int action, final Context context){
		// These settings are written before the top-activity and finishing checks, so they change
		// even when no dialog is shown.
		GameSettings.getInstance().setUpdateShowing(true);
		GameSettings.getInstance().setLatestVersion(latestVersion);
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			if(!CommonUtil.isActivityOnTop(act)){
				DebugLog.logInfo("UpdateManager", "showUpdateDialog getCurrentoContext is not top acty");
				return;
			}
			
			if(act.isFinishing()){
				return;
			}
		}
		
		DebugLog.logInfo("UpdateManager", "showUpdateDialog");
		
		int UPDATE_BUTTON = 0;
		int CANCEL_BUTTON = 0;
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
		builder.setTitle(context.getString(R.string.soft_update_new_version) + latestVersion);
		if (null != updateInfo){
			builder.setMessage(String.valueOf(Html.fromHtml(updateInfo)));
		}
		builder.setCancelable(false);
		
		// Labels by action: 3 gives update and exit, 2 gives update and ignore, and 4 gives a
		// single acknowledge button in orange. Any other action leaves both labels at 0, so no
		// button is added.
		switch (action) {
		case 3:
			UPDATE_BUTTON = R.string.soft_update_update;
			CANCEL_BUTTON = R.string.kk_exit;
			break;
		
		case 2:
			UPDATE_BUTTON = R.string.soft_update_update;
			CANCEL_BUTTON = R.string.soft_update_ignore;
			break;
		case 4:
			UPDATE_BUTTON = R.string.kk_s_i_know;
			builder.setPositiveColor(context.getResources().getColor(
					R.color.kk_standard_orange));
		default:
			break;
		}
		
		if(0 != UPDATE_BUTTON)
		builder.setPositiveButton(UPDATE_BUTTON, new UpdateActionListener(this, action, downloadUrl, context));
		if(0 != CANCEL_BUTTON)
		builder.setNegativeButton(CANCEL_BUTTON, new UpdateNegativeListener(this, action));
		
		KkDialog dialog = builder.create();
		dialog.show();
		
	}
	
	
	public final void checkVersion(boolean force, Context context) {
		if (updateState == 3 || updateState == 2) {
			DebugLog.logError("UpdateManager", "the versionChecking is already in..."
					+ updateState);
			return;
		}

		DebugLog.logInfo("UpdateManager", "checkVersion-" + force);
		updateState = 2;
		forceCheck = force;
		
		// Name and code are read from the package once and reused by later checks.
		if(versionName == null){
			versionName = getVersionName(context);
		}
		if(versionCode == 0){
			versionCode = CommonUtil.getVersionCode(context);
		}
		
		HttpManager.getInstance().enqueueVersionCheck(versionName, versionCode, sdkVersion);
	}

	/**
	 * True only when url equals the URL of the last download started by downloadApk; false before
	 * any download.
	 */
	public final boolean isDownloadUrl(String url) {
		return downloadUrl != null && downloadUrl.equals(url);
	}

	public final void onCheckComplete() {
		DebugLog.logInfo("UpdateManager", "onCheckComplete");
		updateState = 0;
	}

}
