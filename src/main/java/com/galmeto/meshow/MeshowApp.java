/*
 * Application entry point that runs its setup only in the main process, found by matching the
 * current process name against the package name. Other processes get only the base-class setup.
 * The common library, GameSettings and AppState are set up before IM, and GameSettings must exist
 * before the version and source checks read it. exitApp logs out of IM asynchronously, then shuts
 * down the common library.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.game.GameConfig;
import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class MeshowApp extends KKCommonApplication {
	
	public static void exitApp(){
		DebugLog.logVerbose("MeshowApp",">>onAppExit<<");
		ImManager.getInstance().logoutAsync();
		KKCommonInit.shutdown();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		final String processName = CommonUtil.getCurrentProcessName(this);
		DebugLog.logError("MeshowApp", "123====process name = " + processName);
		
		String mainProcessName = getApplicationInfo().packageName;

		if (TextUtils.equals(processName, mainProcessName)) {
			DebugLog.logError("MeshowApp", ">>>>>>>>>>>onCreate<<<<<<<<<<<<<");
			DebugLog.logError("MeshowApp", "123====onCreate 1 this = " + this);

			DebugLog.logError("MeshowApp", "123====init 1");
			KKCommonInit.init(this, 2);

			GameSettings.init(this);
			
			AppState.init(this);
			
			ImManager.init(this, GameConfig.buildConfig());
			CommonUtil.setContext(this);
			DebugLog.logError("MeshowApp", "123====init 2");

			CrashHandler handler = CrashHandler.getInstance();
			handler.init(getApplicationContext());

			// A version code or APK source that differs from the saved one marks settings as not
			// up to date; a missing saved source counts as differing.
			int versionCode = CommonUtil.getVersionCode(this);
			if (GameSettings.getInstance().getSavedVersionCode() != versionCode) {
				GameSettings.getInstance().setUpToDate(false);
			}

			String source = CommonUtil.readApkSource(this);
			String skey = GameSettings.getInstance().getApkSource();
			if (skey == null || !skey.equals(source)) {
				GameSettings.getInstance().setUpToDate(false);
			}

			GameSettings.getInstance().setVersionName(UpdateManager.getVersionName(this));

			// copy notification audio
			CommonUtil.copyAssetIfMissing(StoragePaths.soundCacheDir, "notification.aac", this);

			DebugLog.logError("MeshowApp", "123====init 3");
			new Thread(new InitChatRunnable(this, this)).start();

			DebugLog.logError("MeshowApp", "123====onCreate 2 this = " + this);

			// The com.c.a calls receive the negated featureEnabled flag, false, the application
			// context and the saved APK source, in that order.
			com.c.a.f.a(!ChatRoomConfig.featureEnabled);
			com.c.a.f.b(false);
			com.c.a.f.c(this.getApplicationContext());
			com.c.a.a_2.a(GameSettings.getInstance().getApkSource());
		}
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		DebugLog.logError("MeshowApp", ">>>>onTerminate<<<<");
		super.onTerminate();
	}
}
