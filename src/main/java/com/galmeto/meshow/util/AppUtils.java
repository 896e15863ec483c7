package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.UserSession;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.NumberFormat;

/**
 * The meshow pages' name for CommonUtil, with the names these pages call its members by.
 */
public class AppUtils extends CommonUtil {

	/** Length of the clickable word ("Retry") that ends the kk_please_retry text. */
	private static final int RETRY_WORD_LENGTH = 5;

	// Network: 0 none, 1 wifi, 2 mobile.
	public static int getNetworkType(Context context) {
		return getConnectionType(context);
	}

	public static int getNetworkState(Context context) {
		return getConnectionType(context);
	}

	public static boolean isWifi(Context context) {
		return getConnectionType(context) == 1;
	}

	public static boolean isMobileNetwork(Context context) {
		return getConnectionType(context) == 2;
	}

	// Page hooks, the same hook as CommonUtil.addTimedTask.
	public static void initActivity(Activity activity) {
		addTimedTask();
	}

	public static void onActivityCreated(Activity activity) {
		addTimedTask();
	}

	public static void onActivityResume(Activity activity) {
		addTimedTask();
	}

	public static void onResume(Activity activity) {
		addTimedTask();
	}

	public static void onPageCreated(Activity activity) {
		addTimedTask();
	}

	public static void onPageOpened(Activity activity) {
		addTimedTask();
	}

	public static void updateStatusBar(Activity activity) {
		addTimedTask();
	}

	public static void checkNetwork(Activity activity) {
		addTimedTask();
	}

	// Toasts and dialogs.
	public static void showToast(Context context, int textId) {
		showToastResId(context, textId);
	}

	public static void showMessage(Context context, int textId) {
		showToastResId(context, textId);
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showErrorToast(Context context, int textId) {
		showToastResId(context, textId);
	}

	public static void showErrorToast(Context context, String text) {
		showToast(context, text);
	}

	public static void showTextToast(Context context, String text) {
		showToast(context, text);
	}

	public static void showToastMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showFatalError(Context context, int textId) {
		createDialogFromRes(context, textId);
	}

	public static void showAlert(Activity activity, String title, String message, boolean finish) {
		RoomDialogUtil.showConfirmDialog(activity, title, message, finish);
	}

	public static void showAlertDialog(Activity activity, String title, String message, boolean finish) {
		RoomDialogUtil.showConfirmDialog(activity, title, message, finish);
	}

	public static void showMessageDialog(Activity activity, String title, String message, boolean finish) {
		RoomDialogUtil.showConfirmDialog(activity, title, message, finish);
	}

	public static void showMobileNetworkDialog(Context context, DialogInterface.OnClickListener deny,
			DialogInterface.OnClickListener confirm) {
		showTwoButtonDialog(context, deny, confirm);
	}

	public static void showConfirmDialog(Context context, DialogInterface.OnClickListener deny,
			DialogInterface.OnClickListener confirm) {
		showTwoButtonDialog(context, deny, confirm);
	}

	public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable) {
		return showProgressDialog(context, null, message, false, cancelable);
	}

	public static void hideSoftInput(Context context, EditText edit) {
		hideKeyboard(context, edit);
	}

	// Formatting.
	public static String formatNumber(double value) {
		return NumberFormat.getNumberInstance().format(value);
	}

	public static String formatLargeNumber(long count) {
		return formatNumber(count);
	}

	public static String formatMoney(long money) {
		return formatNumber(money);
	}

	public static String formatTime(Context context, long time) {
		return formatChatTime(context, time);
	}

	public static String formatDate(Context context, long time) {
		return formatChatTime(context, time);
	}

	public static String formatDuration(long seconds) {
		return formatVoiceDuration(seconds);
	}

	/** Start of the clickable "Retry" at the end of a text of the given length. */
	public static int getSpanStart(int length) {
		return Math.max(0, length - RETRY_WORD_LENGTH);
	}

	public static int getClickableStart(int length) {
		return getSpanStart(length);
	}

	public static void setGray(Drawable drawable) {
		applyGrayFilter(drawable);
	}

	// Levels: the actor icon and the rich label.
	public static int getActorLevelIcon(int level) {
		return getIconRes(level);
	}

	public static int getRichLevelIcon(int level) {
		return getLabelRes(level);
	}

	public static int getQlGradeResId(int level) {
		return getIconRes(level);
	}

	public static int getDwGradeResId(int level) {
		return getLabelRes(level);
	}

	// Device and account.
	public static String getCityName(Context context, int cityId) {
		return getCityNameFromFile(context, cityId);
	}

	public static String getChannelId(Context context) {
		return getApkSourceCached(context);
	}

	public static int getClientVersion(Context context) {
		return getVersionCode(context);
	}

	public static String getToken(Context context) {
		return UserSession.getInstance().getToken();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getImagePath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getFilePath(Context context, String url) {
		return cachePicture(context, url);
	}

	public static boolean isForeground(Context context) {
		return isAppForeground(context);
	}

	public static boolean isSdcardReady() {
		return isSdCardMounted();
	}

	public static boolean isSdcardAvailable() {
		return isSdCardMounted();
	}

	public static boolean isStorageAvailable() {
		return isSdCardMounted();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static boolean isFlashSupported(Context context) {
		return hasCameraFlash(context);
	}

	/** Devices before API 11 draw views without hardware acceleration. */
	public static boolean isSoftwareRenderDevice() {
		return Build.VERSION.SDK_INT < 11;
	}

	/** True when /proc/cpuinfo lists NEON (asimd on 64-bit ARM). */
	public static boolean isNeonSupported() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("Features") && (line.contains("neon") || line.contains("asimd"))) {
						return true;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
