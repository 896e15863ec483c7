/*
 * Static helpers for an Android plugin: dialogs, toasts, keyboard control, pixel and bar-size
 * lookups, a blocking file download, recursive delete, and formatting of durations, relative times
 * and transfer speeds. They also turn Serializable objects into URL-encoded strings and back, and
 * answer device, network and camera queries. Several methods read settings from the PluginManager
 * singleton, and isFlagEnabled decides whether the flag-specific or the plain level and
 * display-mode values are used. Process-wide static state includes appContext, which setAppContext
 * must fill before getDeviceId can return anything, lastClickTime for click throttling, and the
 * dialogShowing guard.
 */
package com.galmeto.kkplugin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public final class PluginUtil
{
	static Long defaultLong = 0L;
	/**
	 * Sixteen-entry lookup table; getDeviceId indexes it with a running character sum modulo 16 to
	 * pick each of its two check characters.
	 */
	private static byte[] hexDigits = "01239a48bcd567ef".getBytes();
	/**
	 * Time in milliseconds of the last click that isNotRapidClick accepted, shared by every caller
	 * in the process; zero makes the first call pass.
	 */
	private static long lastClickTime = 0;
	/**
	 * Inclusive bounds for setQualityLevel; any level below LEVEL_NONE or above LEVEL_FIVE is
	 * ignored there.
	 */
	public static int LEVEL_NONE = 0;
	public static int LEVEL_ONE = 1;
	public static int LEVEL_TWO = 2;
	public static int LEVEL_THREE = 3;
	public static int LEVEL_FOUR = 4;
	public static int LEVEL_FIVE = 5;

	/**
	 * Measures with the TextView's own Paint, so its current text size and typeface apply; the
	 * result is in pixels.
	 */
	public static float measureTextWidth(TextView textview, String content)
	{
		Paint p = textview.getPaint();
		return p.measureText(content);
	}
	
	/**
	 * First uses the top of the window's visible display frame. That can be 0, for example before
	 * layout or in full screen, and then the height is read reflectively from the internal dimen
	 * resource; if that fails too, 0 is returned.
	 */
	public static int getStatusBarHeight(Activity activity) 
	{  
		Rect frame = new Rect();
		// 测量状态栏高度
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		
		if(statusBarHeight == 0)
		{    
			try 
			{          
				// The internal R$dimen field holds a resource id, which is turned into pixels via
				// getDimensionPixelSize.
				Class<?> c = Class.forName( "com.android.internal.R$dimen");          
				Object o = c.newInstance();
				
				Field field = c.getField("status_bar_height");          
				int x = Integer.parseInt(field.get(o).toString());          
				statusBarHeight = activity.getResources().getDimensionPixelSize(x);      
				
			} catch (Exception e)
			{
				DebugLog.logError("Util", "get status bar height fail");           
				e.printStackTrace();      
			} 
		}   
		
		return statusBarHeight;
	} 

	/**
	 * Synchronized, so only one download runs at a time across all callers. An existing file at
	 * pathStr is left alone and 0 is returned without connecting. Other results are 0 for success,
	 * 93 for a malformed URL, 91 for a socket timeout, 3 for FileNotFoundException, and -1 for any
	 * other failure or for storage unmounting mid-download.
	 */
	public synchronized static int downloadFile(String urlStr, String pathStr)
	{
		int loadResult = 0;
		File zipFile = new File(pathStr);
		if (!zipFile.exists()) 
		{
			InputStream is = null;
			FileOutputStream os = null;
			URL url;
			try 
			{
				url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                // 20 s to connect and 60 s per read; a read that exceeds this throws
                // SocketTimeoutException, which maps to result 91.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(60000);
                conn.connect();
				is = conn.getInputStream();
				String filePath = pathStr;
				File file = new File(filePath);
				// Creates any missing parent directories so the FileOutputStream can open the
				// target path.
				file.getParentFile().mkdirs();
				os = new FileOutputStream(file);
				int length = -1;
				byte[] buf = new byte[4096];
				int totalLen = 0;
				long fileSize = conn.getContentLength();
				DebugLog.logVerbose("Util", "filesize-->" + fileSize);
				while ((length = is.read(buf)) > 0)
				{
					// Storage state is checked before each 4096-byte chunk is written, so
					// unmounting stops the copy at the next chunk.
					boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					if (!isMounted) 
					{
						DebugLog.logError("Util", ">>no_sdcard");
						loadResult = -1;
						break;
					}
					totalLen = totalLen + length;
					os.write(buf, 0, length);
					int percent = 0;
					// getContentLength can report 0, which would divide by zero, so the percent
					// stays 0 then. With 2048 of 8192 bytes written, the percent is 25.
					if (fileSize == 0)
					{
						percent = 0;
					}
					else
					{
						percent = (int) (totalLen * 100 / fileSize);
					}
					DebugLog.logInfo("Util", "downloading..." + percent + "%");
				}
				
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
				loadResult = 93;
			} catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				loadResult = 91;
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				loadResult = 3;
			} catch (Exception e)
			{
				e.printStackTrace();
				loadResult = -1;
			} finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (os != null)
				{
					try 
					{
						os.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			DebugLog.logVerbose("Util", "===>download complete");
			
			// Any non-zero result removes the partial file. Without this, the next call would see
			// the file as present and skip the download.
			if (loadResult != 0 && zipFile.exists())
			{
				boolean del = zipFile.delete();
				DebugLog.logVerbose("Util", ">>>>delete file when download failed-" + del);
			}
		}
		
		return loadResult;
	}
	
	public static Dialog showMessageDialog(Context context, CharSequence msg) 
	{
		// Shows a single confirm button, not cancelable, whose click goes to a CancelCloseListener
		// built from the context.
		return buildAndShowDialog(context, null, String.valueOf(msg), new CancelCloseListener(context), false);
	}

	public static Dialog showConfirmDialog(Context context, CharSequence message,
			DialogInterface.OnClickListener listener, boolean cancelable) 
	{
		return buildAndShowDialog(context, null, String.valueOf(message), listener, cancelable);
	}
	
	/**
	 * Builds a one-button KkDialog. The button sits in the negative slot with the confirm label
	 * and the gray color, and the dialog is shown before it is returned.
	 */
	private static Dialog buildAndShowDialog(Context context, CharSequence title, CharSequence message,
			DialogInterface.OnClickListener listener, boolean cancelable)
	{	
		KkDialog.Builder builder = new KkDialog.Builder(context);
		builder.setTitle((CharSequence) null).setMessage(message);
		
			builder.setNegativeColor(AppResources.ColorRes.gray);
			builder.setNegativeButton(AppResources.StringIds.confirm, listener);
		
		builder.setCancelable(cancelable);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Either button is added only when its text is non-null. When just one button is given, that
	 * button is drawn gray, matching the single-button dialogs above.
	 */
	public static Dialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message,
			 CharSequence positiveButtonText, DialogInterface.OnClickListener positiveButtonListener, 
			 CharSequence negativeButtonText, DialogInterface.OnClickListener negativeButtonListener,
			boolean cancelable) 
	{	
		KkDialog.Builder builder = new KkDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);			
		if (positiveButtonText != null) 
		{
			builder.setPositiveButton(String.valueOf(positiveButtonText),
					positiveButtonListener);
		}
		if (negativeButtonText != null) 
		{
			builder.setNegativeButton(String.valueOf(negativeButtonText),
					negativeButtonListener);
		}
		
		if(positiveButtonText == null && negativeButtonText != null)
		{
			builder.setNegativeColor(AppResources.ColorRes.gray);
		}
		
		if(negativeButtonText == null && positiveButtonText != null)
		{
			builder.setPositiveColor(AppResources.ColorRes.gray);
		}
		
		builder.setCancelable(cancelable);
		Dialog dialog =  builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Guard for showSingleDialog; once it is true, that method returns null instead of building
	 * another dialog.
	 */
	static boolean dialogShowing;
	/**
	 * The flag is set before the dialog is built, so repeated calls never stack dialogs. The one
	 * OK button uses an ExitDialogListener, and the dialog cannot be cancelled with back.
	 */
	public static Dialog showSingleDialog(Context context, CharSequence title, CharSequence message, boolean bTitle) 
	{
		Dialog dialog = null;
		if(!dialogShowing)
		{
			dialogShowing = true;
			KkDialog.Builder builder = new KkDialog.Builder(context);
			builder.setTitle((CharSequence) null);
			builder.setMessage(message);

			builder.setCancelable(false);
			builder.setPositiveButton(AppResources.StringIds.ok, new ExitDialogListener(true, context));
			dialog = builder.create();
			dialog.show();
			
		}	
		return dialog;
	}
	
	/**
	 * Takes seconds. Zero or a negative value gives "0", and hours appear only when non-zero: 3725
	 * becomes "01:02:05", while 125 becomes "02:05".
	 */
	public static String formatDuration(long duration) {
		String durationStr = "0";
		if (duration > 0) {
			long hour = duration / 3600L;
			long minute = (duration % 3600) / 60L;
			long second = (duration % 3600) % 60L;

			if (hour > 0) {
				durationStr = String.format("%02d:%02d:%02d", hour, minute, second);
			} else {
				durationStr = String.format("%02d:%02d", minute, second);
			}
		}
		return durationStr;
	}

	/**
	 * Returns null when time is 0 or later than now. Within the same calendar year, the previous
	 * day of the same month shows the yesterday string, an earlier month or day shows month and
	 * day, and the same day shows hours, minutes or just-now. Other years show only the year.
	 */
	public static String formatRelativeTime(Context context, long time) {

		long currentTime = System.currentTimeMillis();
		String timeStr = null;
		if(time != 0 && (currentTime - time) >= 0) {
			long dt = currentTime - time;
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(new Date(currentTime));
			int currentYear = currentCal.get(Calendar.YEAR);
			int currentMonth = currentCal.get(Calendar.MONTH) + 1;
			int currentDay = currentCal.get(Calendar.DAY_OF_MONTH);

			Calendar targetCal = Calendar.getInstance();
			targetCal.setTime(new Date(time));
			int targetYear = targetCal.get(Calendar.YEAR);
			int targetMonth = targetCal.get(Calendar.MONTH) + 1;
			int targetDay = targetCal.get(Calendar.DAY_OF_MONTH);

			// Hours and minutes come from the elapsed milliseconds, not the clock. For example, dt
			// 5,400,000 gives hours 1 and minutes 30, so "1" plus the hours-ago suffix is shown.
			int hours = (int) (dt / (3600 * 1000));
			int minutes = (int) (dt % (3600 * 1000) / (60 * 1000));
			StringBuilder builder = new StringBuilder();
			if (currentYear == targetYear) {
				if (currentMonth == targetMonth && currentDay - 1 == targetDay) {
					builder.append(context.getString(AppResources.StringIds.yesterday));
				} else if (currentMonth != targetMonth || currentDay > targetDay) {
					// Localized month and day suffix strings are joined into the SimpleDateFormat
					// pattern, with a fixed US locale for the digits.
					builder.append(new SimpleDateFormat("MM" + context.getString(AppResources.StringIds.monthSuffix) + "dd" + context.getString(AppResources.StringIds.daySuffix),
							Locale.US).format(new Date(time)));
				} else {
					if (hours > 0) {
						builder.append(hours)
								.append(context.getString(AppResources.StringIds.hoursAgo));
					} else if (minutes > 0) {
						builder.append(minutes).append(
								context.getString(AppResources.StringIds.minutesAgo));
					} else {
						builder.append(context.getString(AppResources.StringIds.justNow));
					}
				}
			} else {
				builder.append(new SimpleDateFormat("yyyy" + context.getString(AppResources.StringIds.yearSuffix), Locale.US).format(new Date(time)));
			}

			timeStr = builder.toString();
		}

		return timeStr;
	}

	/**
	 * Turns a content Uri into a file-system path by asking MediaStore for the DATA column.
	 * Returns null when no row or column matches.
	 */
	@SuppressLint("NewApi")
	public static String getPathFromUri(Context context, Uri uri)
	{
		String path = null;
		String[] proj = null;

		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri))
		{
			String wholeID = DocumentsContract.getDocumentId(uri);
			// The document id has the form type:id, and the part after the colon is used as the
			// images table _ID. An id without a colon throws ArrayIndexOutOfBoundsException.
			String id = wholeID.split(":")[1];
			proj = new String[]{MediaStore.Images.Media.DATA};
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[]{id}, null);
			int column_index = cursor.getColumnIndex(proj[0]);

			if (cursor.moveToFirst())
			{
				path = cursor.getString(column_index);
			}

			cursor.close();
		}
		else
		{
			proj = new String[]{MediaStore.Images.Media.DATA};
			// This branch casts the context to Activity, so callers must pass one here.
			Cursor cursor = ((Activity) context).getContentResolver().query(uri, proj, null, null, null);

			if (cursor != null)
			{
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				// getColumnIndex returns -1 when the provider has no DATA column; the path then
				// stays null.
				if (column_index < 0) // 如果没有返回-1
				{
					cursor.close();
				}
				else
				{
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					cursor.close();
				}
			}
			else
			{
				// When the resolver returns no cursor, the Uri's own path is used as is.
				path = uri.getPath();
			}
		}

		return path;
	}
	
	/**
	 * Java-serializes the object, then maps each byte to one char through ISO-8859-1 so no byte is
	 * lost. The result is URL-encoded as UTF-8 to give plain text. A null object or any failure
	 * yields the empty string.
	 */
	public static String serializeToString(Serializable obj)
	{
		String str = "";
		if (obj != null)
		{
			try
			{
				ByteArrayOutputStream ba = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(ba);
				oos.writeObject(obj);
				String raw = ba.toString("ISO-8859-1");
                str = new String(URLEncoder.encode(raw, "UTF-8"));
				ba.close();
				oos.close();
			} catch (Exception e){
			    e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * Splits on commas and parses each piece. Null gives null, "1,2,3" gives [1, 2, 3], and an
	 * empty or non-numeric piece throws NumberFormatException.
	 */
	public static List<Long> parseLongList(String ids)
	{
		List<Long> idsList = ids==null? null: new ArrayList<Long>();
		
		if(ids != null)
		{
			String[] idsArray = ids.split(",");
			for(int i=0;i<idsArray.length;i++)
				idsList.add(Long.parseLong(idsArray[i]));
		}
		
		return idsList;
	}

	/**
	 * Out-of-range levels are dropped silently. Valid ones are stored as the flag level when
	 * isFlagEnabled is true, and as the normal level otherwise.
	 */
	public static void setQualityLevel(int level)
	{
		if(level <LEVEL_NONE || level > LEVEL_FIVE)
			return;
		if(isFlagEnabled())
			PluginManager.getInstance().setFlagLevel(level);
		else
			PluginManager.getInstance().setLevel(level);
	}

	public static void toggleSoftInput(Context context) 
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

	public static void showToast(Context context, int resid) 
	{
		Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, String msg) 
	{
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A directory's children are deleted before the directory itself, because File.delete only
	 * removes empty directories. A path that is neither file nor directory, such as a missing one,
	 * is ignored.
	 */
	public static void deleteRecursively(File file)
	{
		if(file.isFile())
		{
			file.delete();
		}
		else if(file.isDirectory())
		{
			File[] files = file.listFiles();
			if(files!=null && files.length !=0)
			{
				for(File innerFile : files)
				{
					deleteRecursively(innerFile);
				}
				file.delete();
			}
			else
			{
				file.delete();
			}
		}
	}
	
	/**
	 * Accepts a click only if more than 1000 ms passed since the last accepted one; rejected
	 * clicks do not move the timestamp. With clicks at 0, 500 and 1500 ms after an accepted click,
	 * only the one at 1500 passes.
	 */
	public static boolean isNotRapidClick() 
	{
		if (System.currentTimeMillis() - lastClickTime > 1000)
		{
			lastClickTime = System.currentTimeMillis();
			return true;
		} 
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns false when the input method is not active or editText is null. Otherwise returns
	 * what hideSoftInputFromWindow reports for that view's window.
	 */
	public static boolean hideKeyboard(Context context, EditText editText) 
	{
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		boolean isOpen = inputMethodManager.isActive();
		if(isOpen && editText != null)
		{
			// 隐藏键盘
			return inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 10 sp at scaledDensity 1.5 gives
	 * 15.5, which truncates to 15.
	 */
	public static int spToPx(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

    /**
     * Same rounding as spToPx but with density: 3 dp at 2.75 gives 8.75, which truncates to 8.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
	/**
	 * 将序列化对象转换为对象存储
	 * 
	 * @param str
	 * @return
	 */
	public static Object deserializeFromString(String str) {
		// Starts as a plain Object rather than null, so callers get that placeholder when str is
		// empty or decoding fails.
		Object obj = new Object();

		if (!TextUtils.isEmpty(str)) {
            try
            {
                // Mirrors serializeToString in reverse order, URL-decoding first and then taking
                // ISO-8859-1 bytes, so the original serialized bytes come back.
                str = URLDecoder.decode(str, "UTF-8");
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                obj = objectInputStream.readObject();
                byteArrayInputStream.close();
                objectInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		return obj;
	}
	
	private static Context appContext;
	/**
	 * Returns null until setAppContext has been called. Uses ANDROID_ID, except when it is null or
	 * equals the listed constant; then a GUID cached by PluginManager is used, generated and saved
	 * the first time. Two check characters are appended to the result.
	 */
	public static String getDeviceId()
	{
		if(appContext == null)
			return null;
		String firstPartId = Settings.Secure.getString(appContext.getContentResolver(), 
			    Settings.Secure.ANDROID_ID);
		if(firstPartId == null || firstPartId.equals("9774d56d682e549c")){
			String guid = PluginManager.getInstance().getCachedDeviceId();
			if(TextUtils.isEmpty(guid))
			{
				guid = UUID.randomUUID().toString();
				PluginManager.getInstance().saveDeviceId(guid);
			}
			firstPartId = guid;
		}
		String ret = null;
		// 追加两位校验字符
		if(firstPartId != null && firstPartId.length()>0){
			// Sums the chars at even positions and picks one table entry with the sum modulo 16.
			// For "ab", the sum is 97, giving index 1; adding 'a' and the char at pos 1 ('b')
			// makes 292, giving index 4.
			int s = 0;
			int len = firstPartId.length();
			for(int i = 0; i < len; i += 2){
				s += (int)firstPartId.charAt(i);
			}
			ret = firstPartId + (char)hexDigits[s%16];
			s += ret.charAt(0);
			int pos = 8;
			if(len <= 8){
			  pos = len-1;
			}
			s += ret.charAt(pos);
			ret += (char)hexDigits[s%16];
		}
		return ret;
	}
	
	/**
	 * Uses binary thresholds of 1024. Bytes and K round to whole numbers, while M and G keep one
	 * decimal: 500 gives "500B/S", and 1572864 gives "1.5M/S".
	 */
	public static String formatSpeed(long num)
	{
		String size = null;
		DecimalFormat format = new DecimalFormat("#");
		if (num < 1024)
			size = format.format(num) + "B/S";
		else if (num < 1024 * 1024)
			size = format.format((double) num / 1024) + "K/S";
		else if (num < 1024 * 1024 * 1024)
		{
			format = new DecimalFormat(".#");
			size = format.format((double) num / (1024 * 1024)) + "M/S";
		}
		else
		{
			format = new DecimalFormat(".#");
			size = format.format((double) num / (1024 * 1024 * 1024)) + "G/S";
		}

		return size;
	}
	
	/**
	 * Reads the whole asset in one read sized by available(). On failure it returns "Exception:"
	 * plus the message instead of throwing.
	 */
	public static String readApkSource(Context context)
	{
		DebugLog.logVerbose("Util", "parseApkSource");
		String apkSource;
		try
		{
			InputStream is = context.getResources().getAssets().open("kktv/apksource.dat");

			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			apkSource = new String(buffer);
			DebugLog.logInfo("Util", "apkSource ->" + apkSource);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logError("Util", "eee-" + e.getMessage());
			apkSource = "Exception:" + e.getMessage();
		}

		return apkSource;
	}
	
	/**
	 * 建立请求地址
	 * 
	 * @param url
	 *            the url which provides data interface
	 * @return
	 */
	public static String buildUrl(String url, String urlSuffix)
	{
		if (url == null || url.length() <= 0)
			url = "";
		else
		{
			String hostAddress = PluginManager.getInstance().getUrlConfig().getAudiencePrefix();
			
			if(urlSuffix == null)
				urlSuffix = PluginManager.getInstance().getUrlConfig().getAudienceSuffix();
			
			if (!url.startsWith(hostAddress))
				url = hostAddress + url+ urlSuffix;
		}
		
		return url;
	}
	
	/**
	 * Creates a one-shot Timer per call that runs a SoftInputToggleTask after delay milliseconds.
	 * Cancelling the timer in finally ends its background thread even if the task throws.
	 */
	public static void runDelayed(Context context, int delay)
	{
		final Timer timer = new Timer();                                 
		final TimerTask task = new SoftInputToggleTask(context);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					task.run();
				}
				finally
				{
					timer.cancel();
				}
			}
		}, delay); 
	}
	
	public static void showLongToast(Context context, String text) 
	{
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns 0 when PluginManager reports a login, and 1 otherwise.
	 */
	public static int getLoginState()
	{
		int state = 0;
		if(!PluginManager.getInstance().isLoggedIn())
		{
			state = 1;
		}
		return state;
	}
	
	/**
	 * Looks up the name in a GBK-encoded JSON array asset by linear search on "id". Returns null
	 * for cityId 0 or below, read or parse failure, or no match.
	 */
	public static String getCityName(Context context, int cityId)
	{
		String cityName = null;
		if(cityId > 0)
		{
			DebugLog.logDebug("Util", "=================1");
			StringBuilder sb = new StringBuilder();  
			try
			{

				InputStream is = context.getResources().getAssets().open("kktv/city.dat");
				int length = is.available();
				byte[] buffer = new byte[length];
				is.read(buffer);
				is.close();
				sb.append(new String(buffer, "gbk"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return cityName;
			}

			JSONArray cityArrays;
			try {
				cityArrays = new JSONArray(sb.toString());
				int length = cityArrays.length();
				for(int i = 0;i< length;i++)
				{
					JSONObject object = (JSONObject) cityArrays.get(i);
					if(object.getInt("id") == cityId)
					{
						cityName = object.getString("name");
						break;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return cityName;
			}
			DebugLog.logDebug("Util", "=================2");
		}
		return cityName;
	}
	public static String abbreviate(String str) {  
		if(str == null || str.length()<=4)
			return str;
		String head = str.substring(0,2);
		String  ellipsis = "...";
		String  tail = (String) str.subSequence(str.length()-2, str.length());
        return head + ellipsis +tail;  
	}  
	/** The plugin's package and version, which the broadcast's chat shows on request. */
	public static String getPluginInfo(Context context) {
		try {
			android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.packageName + " " + info.versionName + " (" + info.versionCode + ")";
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return context.getPackageName();
		}
	}

	public static void setAppContext(Context context){
		appContext = context;
	}
	/**
	 * Unlike showMessageDialog, the confirm click goes to a ConfirmCloseListener.
	 */
	public static Dialog showMessageDialogByResId(Context context, int resId)
	{
		return buildAndShowDialog(context, null, context.getString(resId), new ConfirmCloseListener(context), false);
	}
	public static String currentTimeString(){
		return System.currentTimeMillis() + "";
	}
    private static Context hostContext;
    public static void setHostContext(Context context){
    	hostContext = context;
    }
    
	/*
     * 当前网络类型(3G无线 wifi 无网络)的显示
     */
    public static int getNetworkType(Context context){
    	int netType = 0;
    	if(context != null){
    		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		if(wifiNetInfo != null){
    			DebugLog.logDebug("Util", "wifiNetInfo.............. state="+wifiNetInfo.getState());
    			if(wifiNetInfo.getState() == NetworkInfo.State.CONNECTED){
    				netType = 1;
        		}
    		}
    		if(mobNetInfo != null && netType == 0){
    			DebugLog.logDebug("Util", "mobNetInfo.............. state="+mobNetInfo.getState());
    			if(mobNetInfo.getState() == NetworkInfo.State.CONNECTED){
    				netType = 2;
        		}
    		}
    	}
    	return netType;
    }
    
    /**
     * Calls a static hasSmartBar method on Build through reflection. If that throws, only
     * Build.DEVICE "mx2" counts as true.
     */
    public static boolean isSmartBarDevice()
	{
        boolean smartBar = false;
        try {
            Class buildClass = Class.forName("android.os.Build");
			Method hasSmartBarMethod = buildClass.getMethod("hasSmartBar", new Class[0]);
			Object[] noArgs = new Object[0];
			smartBar = ((Boolean)hasSmartBarMethod.invoke(null, noArgs)).booleanValue();
        }
        catch(Exception e)
        {
            if(Build.DEVICE.equals("mx2")){
               smartBar = true;
            }else if(Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")){
               smartBar = false;
            }
         }
		return smartBar;
	}
    
    /**
     * Uses the same flag routing as setQualityLevel, returning the flag display mode when
     * isFlagEnabled is true.
     */
    public static int getDisplayMode()
    {
    	if(isFlagEnabled())
    		return PluginManager.getInstance().getFlagDisplayMode();
    	else
    		return PluginManager.getInstance().getDisplayModeValue();
    }
    
    /**
     * 判断当前移动网络是否为 GPRS、EDGE 或 CDMA
     * @param context
     * @return 是这几种网络类型时返回true
     */
    public static boolean isFastMobileNetwork(Context context) {
        // Wi-Fi, other transports or no active network all give false.
        NetworkInfo activeNetInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            return activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                    || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE;
        }
        
        return false;
    }
	/**
	 * isFlagActive chooses which counter is tested, the flag count or the plain count; a non-zero
	 * value means enabled.
	 */
	public static boolean isFlagEnabled() {
		boolean result;

		if (PluginManager.getInstance().isFlagActive()) {
			if (PluginManager.getInstance().getFlagCount() != 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (PluginManager.getInstance().getCount() != 0) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
	/*
     * 理论判断摄像头是否有闪光灯
     */
	public static boolean hasFlashFeature(Context context){
	    // Reflects only what the platform declares as a feature; no camera is opened.
	    FeatureInfo[] packageFeature = context.getPackageManager().getSystemAvailableFeatures();
	    boolean hasFlash = false;
	    for (FeatureInfo feature : packageFeature) {
	        if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
	               hasFlash = true;
	               break;
	        }
	    }
	    return hasFlash;
	 }
	/**
	 * 摄像头数目
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int getCameraCount(Context context){
	   int num = 0;
	   // On API 8 and below, the feature list can only tell whether any camera exists, so the
	   // count is 0 or 1.
	   if(Build.VERSION.SDK_INT <= 8){
	     FeatureInfo[] packageFeature = context.getPackageManager().getSystemAvailableFeatures();
	     for (FeatureInfo feature : packageFeature) {
	          if (PackageManager.FEATURE_CAMERA_ANY.equals(feature.name)) {
	               num = 1;
	               break;
	          }
	     }
	    }else{
	    	num = Camera.getNumberOfCameras();
	    }
	    return num;
	}
	
	/**
     * 判断设备是否有虚拟按键。
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar","bool","android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
            	hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
            	hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
    
    /**
     * 获取状态栏的高度，没有即获取默认的高度ret
     * @return
     */
    public static int getStatusBarHeightOrDefault(Context context) {
		// Fallback of 25 scaled and rounded up: a scale of 1.5 gives ceil(37.5), which is 38. It
		// is replaced by the system dimen whenever that is positive.
		int ret = (int) Math.ceil(25 * StudioPaths.scale);
		if (context != null) {
			Resources res = context.getResources();
			int resid = res.getIdentifier("status_bar_height", "dimen", "android");
			int statusbar = res.getDimensionPixelSize(resid);
			DebugLog.logVerbose("dbw", "Status height:" + ret);
			if (statusbar > 0)
				ret = statusbar;
		}
		return ret;
	}
    
    /**
     * 获取虚拟键盘的高度 
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Reads the internal navigation_bar_height dimen through reflection; any failure silently
        // leaves 0.
        int navigationBarHeight = 0;
        Class c = null;
        try {
                c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("navigation_bar_height");
                int resourceId = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }
        return navigationBarHeight;
    }
    
    /**
     * Compares the base activity of the first of at most three running tasks with this package. A
     * null context gives false.
     */
    public static boolean isAppInForeground(Context context){
    	boolean isTop= false;
		// check if in foreground
		if (context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo cn = activityManager.getRunningTasks(3).get(0);
			if (cn != null && cn.baseActivity.getPackageName().equals(context.getPackageName())) {
				isTop = true;
				DebugLog.logInfo("Util", "界面正在运行KKlive");
			} else {
				isTop = false;
				DebugLog.logInfo("Util", "界面没有运行KKlive");
			}
		}
		return isTop;
    }
    
    public static String buildClientInfo(Context context)
    {
    	// Joins version code, version name and the build tag with colons, in that order.
    	return CommonUtil.getVersionCode(context) + ":" + CommonUtil.getVersionName(context) + ":" + PluginManager.getInstance().getBuildTag();
    }
}
