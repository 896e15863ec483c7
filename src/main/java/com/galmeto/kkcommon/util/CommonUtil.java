/*
 * Collects static helpers shared across the app: dialog and toast builders, navigation to room,
 * login, register, payment and name-card screens through activity classes loaded by name, network
 * and device queries, file download, unzip and asset copy, string and time formatting, and
 * status-to-drawable lookups. Room entry runs through enterRoomChecked or startRoomIntent, which
 * throttle with isAllowedInterval, check getConnectionType, may show the mobile-network dialog,
 * and then hand an intent to launchRoomIntent. Static state is shared across calls: appContext
 * must be set by setContext before getDeviceId2, getMacAddress2 or adjustIndexForLocale run;
 * lastTapTarget and lastGuardTime drop repeated toasts; lastThrottleTime spaces out room entries.
 * Much of the behaviour switches on ChatRoomConfig.chatMode, where 1 and 2 pick different activity
 * classes, app ids and share titles.
 */
package com.galmeto.kkcommon.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RankedItem;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助类
 */
@SuppressLint("ResourceAsColor")
public class CommonUtil {
    /**
     * Set only by setContext and read directly by getDeviceId2, getMacAddress2 and
     * adjustIndexForLocale, so those three throw a NullPointerException if setContext has not run
     * first.
     */
    private static Context appContext;
    /**
     * Last message or resource id that passed isRepeatedTap; compared with equals, so two equal
     * strings count as the same target.
     */
    static Object lastTapTarget;

    /**
     * Time in milliseconds of the most recent isRepeatedTap call, rewritten on every call whether
     * or not the toast was shown.
     */
    static Long lastGuardTime = Long.valueOf(0);
    /**
     * Sixteen-entry lookup table indexed by a checksum modulo 16 in getDeviceUniqueId; any change
     * to its contents changes every device id that method builds.
     */
    private static byte[] saltTable = "01239a48bcd567ef".getBytes();
    /**
     * The NET_ values are the return scale of getDetailedNetworkType only; getConnectionType uses
     * its own 0/1/2 scale, so the two results must not be compared with each other.
     */
    public static int NET_NONE = 0;
    public static int NET_2G = 1;
    public static int NET_3G = 2;
    public static int NET_4G = 3;
    public static int NET_WIFI = 4;
    public static int NET_UNKNOWN = 5;
    /**
     * Read and written only by isAllowedInterval, which updates it only when a call is let
     * through.
     */
    private static long lastThrottleTime;    // 避免频繁响应同一个点击事件

    /**
     * Picks the web-view activity class by chatMode: 2 gives the game class and 1 the meshow
     * class. Any other mode, or a class missing from the build, returns null, so callers must
     * check before starting the intent.
     */
    public static Intent getActionWebviewIntent(Context context) {
        Intent intent = null;
        try {
            if(ChatRoomConfig.chatMode == 2){
                intent = new Intent(context, Class.forName("com.galmeto.game.main.ActionWebview"));
            }else if(ChatRoomConfig.chatMode == 1){
                intent = new Intent(context, Class.forName("com.galmeto.meshow.ActionWebview"));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Reads the status bar height as the top of the window's visible display frame. That top is 0
     * before the window is laid out, and only then is the internal dimen resource read by
     * reflection. Returns 0 when both ways fail.
     */
    public static int getStatusBarHeight(Activity context) {
        int statusBarHeight = 0;

        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        // 取不到时通过反射读取系统的 status_bar_height
        if (statusBarHeight == 0) {
            try {
                // The internal R$dimen field holds a resource id as an int; it is read through
                // toString and parsed, then turned into pixels by the activity's own resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            }catch (Exception e1){
                DebugLog.logError("Util", "get status bar height fail");
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取数据库列中的整数
     */
    public static int getIntColumn(Cursor cur, String columnName) {
        // A missing column gives -1, which callers cannot tell apart from a stored value of -1.
        int index = cur.getColumnIndex(columnName);// 得到列索引
        return (index >= 0) ? cur.getInt(index) : -1;// 获取int值
    }

    // 状态优先级: 100004 > 100003 > 100001 > 100002
    public static int getHighestStatus(JSONArray statusArray) {
        int maxStatus = 0;
        try {
            if (statusArray != null) {
                for (int i = 0, length = statusArray.length(); i < length; ++i) {
                    // Each element must be a boxed Integer; any other type throws
                    // ClassCastException, which the outer catch turns into the value collected so
                    // far.
                    switch ((Integer) statusArray.get(i)) {
                        case 100001:
                            if (maxStatus != 100004 && maxStatus != 100003) {
                                maxStatus = 100001;
                            }
                            break;
                        case 100002:
                            if (maxStatus != 100004 && maxStatus != 100003
                                    && maxStatus != 100001) {
                                maxStatus = 100002;
                            }
                            break;
                        case 100003:
                            if (maxStatus != 100004) {
                                maxStatus = 100003;
                            }
                            break;
                        case 100004:
                            maxStatus = 100004;
                            break;
                    }

                }
            }
            return maxStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return maxStatus;
        }
    }

    /**
     * Single-button dialog whose button runs a FinishOnClickListener bound to the same context;
     * appending "" turns a null text into the string "null".
     */
    public static Dialog createMessageDialog(Context context, CharSequence text) {
        return buildDialog(context, null, text + "", new FinishOnClickListener(
                context), false);
    }

    /**
     * Shows a single-button, non-cancelable dialog whose button runs the caller's listener; it
     * returns null, like buildDialog, when the activity is finishing.
     */
    public static Dialog createConfirmDialog(Context context, CharSequence text,
                                             DialogInterface.OnClickListener lis, boolean noCloseRoom) {
        return buildDialog(context, null, text + "", lis, false);
    }

    /**
     * Builds and shows a dialog at once with one button on the negative side, labelled with
     * dialog_confirm and coloured with dialog_button_color. The title is always set to null.
     * Returns null without showing anything when the context is a finishing Activity, so every
     * caller must allow for null.
     */
    private static Dialog buildDialog(Context context, CharSequence title,
                                      CharSequence text, DialogInterface.OnClickListener lis,
                                      boolean cancel) {
        // A finishing activity's window is being torn down, and showing a dialog on it would fail.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        } else {
            KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(
                    context);
            kkDialogBuilder.setTitle(null).setMessage(text);
            kkDialogBuilder.setNegativeColor(ResourceIds.ColorIds.dialog_button_color);
            kkDialogBuilder.setNegativeButton(
                    ResourceIds.StringIds.dialog_confirm, lis);
            kkDialogBuilder.setCancelable(cancel);
            Dialog alertDialog = kkDialogBuilder.create();
            alertDialog.show();
            return alertDialog;
        }

    }

    /**
     * Cancels the first queued "kkroom" task before building the intent, even if the caller never
     * launches it. roomSource and screenType are added only when non-zero and enterFrom only when
     * non-empty. Since launchRoomIntent reads a missing roomSource as 1, passing 0 here gives the
     * same launch path as passing 1.
     */
    public static Intent buildRoomIntent(Context context, long roomId, int roomSource, int screenType, String reportFrom) throws ClassNotFoundException {
        TaskManager.getInstance().cancelFirstTask("kkroom");
        Intent intent = new Intent(context, Class.forName("com.galmeto.kkroom.KKRoomActivity"));
        intent.putExtra("roomId", roomId);
        if (roomSource != 0) {
            intent.putExtra("roomSource", roomSource);
        }
        if (screenType != 0) {
            intent.putExtra("screenType", screenType);
        }
        if (!TextUtils.isEmpty(reportFrom)) {
            intent.putExtra("enterFrom", reportFrom);
        }
        return intent;
    }

    /**
     * Shows the mobile-network warning as a non-cancelable dialog, so the user must press one of
     * the two buttons: the negative one runs goSettingListener and the positive one
     * continuePlayListener. It returns the builder, not the Dialog that is shown.
     */
    public static KkDialog.KkDialogBuilder showTwoButtonDialog(Context mContext, DialogInterface.OnClickListener goSettingListener, DialogInterface.OnClickListener continuePlayListener) {
        //弹出对话框
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(mContext);
        builder.setMessage(ResourceIds.StringIds.mobile_network_tip);
        builder.setCancelable(false);
        builder.setNegativeButton(ResourceIds.StringIds.go_setting, goSettingListener);
        builder.setPositiveButton(ResourceIds.StringIds.continue_play, continuePlayListener);
        final Dialog dialog = builder.create();
        dialog.show();
        return builder;

    }

    /**
     * Shows a LoadingDialog at once with the given message and cancel flag; the title is cleared,
     * and the caller owns the returned dialog and must dismiss it.
     */
    public static LoadingDialog showProgressDialog(Context context,
                                                   CharSequence title, CharSequence message, boolean dim,
                                                   boolean cancel) {
        LoadingDialog progressDialog = new LoadingDialog(context);
        progressDialog.setTitle(null);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(cancel);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * App id for the Tencent SDK, chosen by chatMode; any mode other than 1 or 2 yields null,
     * which is passed straight to Tencent.createInstance.
     */
    private static String getQqAppId() {
        return ChatRoomConfig.chatMode == 1 ? "YOUR_QQ_APP_ID" :
                ChatRoomConfig.chatMode == 2 ? "YOUR_QQ_GAME_APP_ID" :
                        null;
    }

    /**
     * Uses the default locale's grouping, so 1234567 formats as "1,234,567" under a US locale and
     * differently under others.
     */
    public static String formatNumber(long count) {
        return NumberFormat.getNumberInstance().format(count);
    }

    /**
     * Reads the whole kktv/city.dat asset as GBK text holding a JSON array of {id, parent_id,
     * name}. Entries with parent_id 0 go into the province map and the rest into the city map. The
     * name is returned only when cityId is a city whose parent province is present, so a province
     * id gives null. Example: {id 5, parent_id 1} with province 1 present gives the name of entry
     * 5. The file is parsed again on every call.
     */
    public static String getCityNameById(Context context, int cityId, boolean resetStore) {
        DebugLog.logInfo("Util", "getCityNameById");
        long parseStartT = System.currentTimeMillis();
        if (cityId <= 0)
            return null;// 没有所在城市

        StringBuilder cityJsonStr = new StringBuilder();
        try {
            InputStream is = context.getResources().getAssets()
                    .open("kktv/city.dat");
            // The buffer is sized by available() and filled by one read call, and the stream is
            // closed before decoding.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            cityJsonStr.append(new String(buffer, "gbk"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Map<Integer, RankedItem> provinceMap = new HashMap<Integer, RankedItem>();
        Map<Integer, RankedItem> cityMap = new HashMap<Integer, RankedItem>();

        try {
            JSONArray cities = new JSONArray(cityJsonStr.toString());
            for (int i = 0, size = cities.length(); i < size; ++i) {
                JSONObject city = (JSONObject) cities.get(i);
                int currentId = city.getInt("id");
                int countId = city.getInt("parent_id");
                String name = city.getString("name");
                // RankedItem keeps parent_id in its count slot, which is why getCount is used
                // below as the parent province id.
                RankedItem cityItem = new RankedItem(currentId, countId, name);
                if (countId != 0) {
                    cityMap.put(currentId, cityItem);
                } else {
                    provinceMap.put(currentId, cityItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        RankedItem item = cityMap.get(cityId);
        if (item == null)
            return null;

        // A city whose parent province is missing from the file yields null even though the city
        // was found.
        RankedItem province = provinceMap.get(item.getCount());
        if (province == null)
            return null;

        DebugLog.logVerbose("Util",
                "parse and getName==>" + (System.currentTimeMillis() - parseStartT));
        return item.getName();
    }

    /**
     * Turns a content URI into a file path by two routes. On API 19 and later, a document URI's id
     * after the ':' is used as a MediaStore image _ID against the external images table. Every
     * other URI is queried directly for the DATA column, and that branch casts the context to
     * Activity, so a non-Activity context fails there. A null cursor means a plain file URI, whose
     * path is returned as is.
     */
    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {// api
            // >=19||4.4以上的系统使用以下方法
            String wholeID = DocumentsContract.getDocumentId(uri);
            // For a document id such as "image:42" this gives "42"; with no ':' indexOf returns -1
            // and the whole id is used.
            String id = wholeID.substring(wholeID.indexOf(':') + 1);
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {// api<19||4.4以下的手机使用以下代码
            // ，前面开启一个Activity传过来的Uri应该是content://xxxx，不是file://xxxx，用以下方法就能拿到文件的绝对路径
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = ((Activity) context).getContentResolver().query(
                    uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0) {// 这个判断另外有用，例如有时获取到头像的uri为Uri::
                    // //content://com.android.contacts/contacts/43/display_photo，这个时候getColumnIndex()为负
                    cursor.close();
                    return null;
                }
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            } else {// uri可能直接是file://路径，这个时候获取不到cursor对像，需要Uri.getPath()
                path = uri.getPath();
            }
        }

        return path;
    }

    /**
     * readLine strips line endings and nothing is added back, so "a\nb" becomes "ab". Bytes are
     * decoded with the platform default charset. The stream is always closed here, and on an
     * IOException partway through the text read so far is returned.
     */
    public static String readStreamToString(InputStream is) {
        BufferedReader breader = new BufferedReader(new InputStreamReader(is));
        StringBuilder strBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = breader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strBuilder.toString();
    }

    /**
     * Formats in the default time zone with the pattern yyyy.MM.dd HH:mm:ss; time must not be
     * null, because unboxing a null Long throws.
     */
    public static String formatDateTime(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date d = new Date(time);
        return sdf.format(d);
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns 32 lowercase hex characters, two per digest
     * byte.
     */
    public static String md5(String string) {

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = md.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Integer.toHexString gives one character for byte values below 16, so a '0' is added;
            // byte 0x0a becomes "0a" and not "a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    /**
     * regex follows String.replaceFirst rules, so '$' and '\' in replacement are special and must
     * be escaped to appear literally.
     */
    public static String replaceFirstMatch(String str, String regex, String replacement) {
        return str.replaceFirst(regex, replacement);
    }

    /**
     * Joins with commas and no spaces, as parseIdList expects: [3, 7] gives "3,7", an empty list
     * gives "", a null list gives null, and a null element is written as "null".
     */
    public static String joinIds(List<Long> ids) {
        if (ids == null)
            return null;

        StringBuilder ret = new StringBuilder();
        boolean first = true;
        for (Long id : ids) {
            if (!first) {
                ret.append(",");
            } else {
                first = false;
            }
            ret.append(id);
        }
        return ret.toString();
    }

    /**
     * Same checked room entry as enterRoomChecked, with no report source.
     */
    public static void openRoom(Context context, long roomId, int roomSource, int screenType) {
        enterRoomChecked(context, roomId, roomSource, screenType, null);
    }

    /**
     * Opens the name-card activity chosen by chatMode with extras userId, isRoomIn and isTask.
     * Other modes do nothing, and a missing class is only logged.
     */
    public static void openNameCard(Context context, long toId, boolean isRoom, boolean istask) {
        String nameCardClassName = null;
        if (ChatRoomConfig.chatMode == 1) {
            nameCardClassName = "com.galmeto.meshow.main.NameCard";
        } else if (ChatRoomConfig.chatMode == 2) {
            nameCardClassName = "com.galmeto.game.namecard.NameCard";
        }
        if (!TextUtils.isEmpty(nameCardClassName)) {
            try {
                Intent intnet = new Intent(context, Class.forName(nameCardClassName));
                intnet.putExtra("userId", toId);
                intnet.putExtra("isRoomIn", isRoom);
                intnet.putExtra("isTask", istask);
                context.startActivity(intnet);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Room entry for an intent the caller has already built. Calls that come within a second of
     * the last one are dropped by isAllowedInterval. No network shows a toast. On mobile data, if
     * WirelessPlanManager says no plan tip is needed, the two-button dialog is shown and its
     * continue button launches the intent later. Otherwise the pending "kkroom" task is cancelled
     * and the intent is launched at once. Wi-Fi, and any other value, launches at once.
     */
    public static void startRoomIntent(final Context context, final Intent sIntent) {
        if (!isAllowedInterval()) {
            return;
        }

        if (getConnectionType(context) == 0) {
            CommonUtil.showToastResId(context, ResourceIds.StringIds.network_unavailable);
        } else if (getConnectionType(context) == 2) {

            // 省流量计划特殊处理, 非WIFI
            if (!WirelessPlanManager.getInstance(context).shouldShowPlanTip()) {
                // Returns here so that launching waits for the user's choice in the dialog; only
                // LaunchOnClickListener goes on to start the room.
                CommonUtil.showTwoButtonDialog(context, new ConfirmOnClickListener(null), new LaunchOnClickListener(context, sIntent, null));
                return;
            }

            TaskManager.getInstance().cancelFirstTask("kkroom");
            launchRoomIntent(context, sIntent);
        } else {// 是WIFI
            TaskManager.getInstance().cancelFirstTask("kkroom");
            launchRoomIntent(context, sIntent);
        }
    }

    /**
     * Shows through the application context so the toast outlives the calling activity; the same
     * text passed again within one second of the previous attempt is dropped by isRepeatedTap.
     */
    public static void showToast(Context context, String text) {
        if (isRepeatedTap(text)) {
            Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts an activity through an implicit action rather than sending a broadcast.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one, and with
     * no matching activity startActivity throws ActivityNotFoundException to the caller.
     */
    public static void broadcastRoomAction(Context context, String action, Long roomId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction(action);
        DebugLog.logInfo("Util", "roomId=" + roomId);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    //qq
    public static void shareToQQ(Context context, String title, String summary, String shareUrl, String imageUrl, ShareContent shareContent) {
        Tencent tencent = Tencent.createInstance(getQqAppId(), context);
        tencent.isSupportSSOLogin((Activity)context);
        Bundle bundle = new Bundle();
        bundle.putInt( "req_type", 1);
        if (TextUtils.isEmpty(title))
            title = ConfigManager.getInstance().getMeshowConfig().getShareTitle();
        if(ChatRoomConfig.chatMode == 2) {
            if(isDigitsOnly(String.valueOf(shareContent.getTargetId())))
                title = context.getString(ResourceIds.StringIds.share_room_title);
            else
                title = context.getString(ResourceIds.StringIds.share_title_format,shareContent.getTitle());
        }
        bundle.putString("title", title);
        bundle.putString( "summary",  TextUtils.isEmpty(summary) ? ConfigManager.getInstance().getMeshowConfig().getShareQqDesc() : summary);
        DebugLog.logDebug("Util", "======0419 shareUrl = " + shareUrl);
        bundle.putString( "targetUrl",  shareUrl);
        if (!TextUtils.isEmpty(imageUrl))
            bundle.putString( "imageUrl", imageUrl);
        else bundle.putString( "imageUrl", "http://cdn.example/share/default.png");

        tencent.shareToQQ((Activity)context, bundle , new QQShareListener(shareContent));
    }

    /**
     * mutate gives this drawable its own state, so the filter does not spread to other drawables
     * loaded from the same resource. Each of the first three matrix rows sets R, G and B to 0.308R
     * + 0.609G + 0.082B and alpha passes through unchanged. The weights add up to 0.999, so pure
     * white (255) comes out at about 254.7.
     */
    public static void applyGrayFilter(Drawable imageDrawable) {
        imageDrawable.mutate();
        imageDrawable.clearColorFilter();
        imageDrawable.setColorFilter(new ColorMatrixColorFilter(new float[] {0.308f, 0.609f,
                0.082f, 0, 0,
                0.308f, 0.609f, 0.082f, 0, 0,
                0.308f, 0.609f, 0.082f, 0, 0,
                0, 0, 0, 1, 0 }));
    }

    /**
     * Starts chmod as a separate process and returns at once; it neither waits for the process nor
     * checks its exit status, and only a failure to start is logged.
     */
    public static void chmodFile(String permission, String path){
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies asset kktv/<soName> to fileUrl + soName once. No separator is added, so fileUrl must
     * end with one. The directory is created if needed, and the copy is skipped when the target
     * already exists with a non-zero length. Errors are logged and never reported to the caller.
     */
    public static void copyAssetIfMissing(String fileUrl, String soName, Context context) {
        if (context == null || TextUtils.isEmpty(soName)) {
            return;
        }
        try {
            File mResultFiles = new File(fileUrl);

            if (!mResultFiles.isDirectory()) {
                mResultFiles.mkdirs();
            }
            File temp = new File(fileUrl + soName);
            if (temp.exists()) {
                if (temp.length() > 0) {
                    return;
                }
            }
            InputStream is = context.getAssets().open("kktv/" + soName);
            // Opens in append mode; since a non-empty file returned earlier, only a missing or
            // zero-length file reaches here.
            FileOutputStream fos = new FileOutputStream(fileUrl + soName, true);
            // The whole asset is read in one call into a buffer sized by available(); an asset
            // that reports 0 still creates the target file, left empty.
            int available = is.available();
            if (available > 0) {
                byte[] buf = new byte[available];
                is.read(buf);
                fos.write(buf);
                fos.flush();
            }
            is.close();
            fos.close();
        } catch (Exception e1) {
            DebugLog.logError("Util", e1.toString());
            e1.printStackTrace();
        }
    }

    /**
     * Finds a range for data in sourceText and reports it through span. data may take the form
     * "text,n" to choose the n-th occurrence; otherwise the first is used. Each pass searches from
     * pos and moves pos past the match. Example: sourceText "ab ab ab" with data "ab,2" gives
     * start 0, pos 2 on the first pass, then start 3, pos 5, so the callback gets (3, 5). An empty
     * data leaves pos equal to start, so nothing is reported, and a non-numeric n throws
     * NumberFormatException.
     */
    public static void selectNthOccurrence(String sourceText, String data, RangeCallback span) {
        int srcSpanIndex = 1; // 要匹配的是第几个

        int maxLen = sourceText.length();
        int start = 0;
        int pos = 0;

        // 判断是否需要匹配第n个字符串,默认第一个
        String[] keywords = data.split(",");
        if (keywords.length > 1) {
            data = keywords[0];
            srcSpanIndex = Integer.parseInt(keywords[1]);
        }

        for (int i = 0; i < srcSpanIndex; ++i) {
            String rest = sourceText.substring(pos, sourceText.length());
            start = rest.indexOf(data) + pos;
            pos = start + data.length();
        }

        if (span != null && pos>start && pos<=maxLen)
            span.onRangeMatched(start, pos);
    }

    /**
     * Receives a half-open range [start, end) of character indices into the searched text.
     */
    public interface RangeCallback {
        public void onRangeMatched(int start, int end);
    }

    /**
     * Returns false when the input method is not active or edt is null; otherwise returns the
     * result of hiding the keyboard from edt's window with the HIDE_NOT_ALWAYS flag.
     */
    public static boolean hideKeyboard(Context context, EditText edt) {
        InputMethodManager inputMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMgr.isActive() || edt == null)
            return false;

        else
            return inputMgr.hideSoftInputFromWindow(edt.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Writes bitmap to filePath in the given format and quality and creates the parent directories
     * first. Returns false for a null or recycled bitmap, a null path, or a file that cannot be
     * opened. It also returns false when flush or close throws, and true otherwise.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath,
                                     Bitmap.CompressFormat format, int quality) {
        DebugLog.logInfo("Util", "saveBitmaptoFile filePath=" + filePath);
        if (null == bitmap || bitmap.isRecycled() || null == filePath)
            return false;

        File f = new File(filePath);
        DebugLog.logInfo("Util", "f=" + f);
        DebugLog.logInfo("Util", "f.getParentFile()=" + f.getParentFile());
        f.getParentFile().mkdirs();
        FileOutputStream fos = null;
        boolean success = true;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugLog.logInfo("Util", "f=" + f);
            return false;
        }
        bitmap.compress(format, quality, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public static interface Marker {
    }

    /**
     * 过滤一秒内重复的提示
     */
    private static boolean isRepeatedTap(Object target) {
        long lastTime = lastGuardTime;
        long currentTime = System.currentTimeMillis();
        long offset = currentTime - lastTime;
        lastGuardTime = System.currentTimeMillis();
        if ((lastTapTarget == null || !target.equals(lastTapTarget))
                || offset > 1000) {
            lastTapTarget = target;
            return true;
        }
        return false;

    }

    /**
     * Rejects a password made only of digits, only of uppercase letters, or only of lowercase
     * letters, and toasts the matching message; anything else returns true. The digit pattern uses
     * '*', so an empty string also counts as all digits and is rejected. "Abc" passes because it
     * mixes case.
     */
    public static boolean checkPasswordStrength(String pwd, Context context) {
        if (pwd.matches("^[0-9]*$")) {
            CommonUtil.showToastResId(context, ResourceIds.StringIds.password_all_digits);
        } else if (pwd.matches("^[A-Z]+$")) {
            CommonUtil.showToastResId(context, ResourceIds.StringIds.password_letters_only);
        } else if (pwd.matches("^[a-z]+$")) {
            CommonUtil.showToastResId(context, ResourceIds.StringIds.password_letters_only);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Adds 0.5 before truncating, which rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
     * px. With no context or resources the dp value is returned truncated.
     */
    public static int dpToPx(Context context, float dp) {
        return (null == context || null == context.getResources()) ?
                (int) dp :
                (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * synchronized on the class, so only one download runs at a time across all callers. An
     * existing file returns 0 at once with no network access. Result codes are 0 for success, 93
     * for a malformed URL, 91 for a socket timeout, 3 for FileNotFoundException (which
     * HttpURLConnection throws for 404 and similar responses), and -1 for a storage unmount or any
     * other error. On any non-zero result the partly written file is deleted.
     */
    public synchronized static int downloadFile(String urlPath, String filepath) {
        // 下载的urlPath下载路径
        // filepath文件路径
        int result = 0; // 默认下载成功

        File f = new File(filepath);

        //没有文件则下载
        if (!(f.exists())) {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                URL u = new URL(urlPath);

                URLConnection ucon = u.openConnection();
                // Waits 20 s at most to connect and 60 s at most between reads before
                // SocketTimeoutException gives 91.
                ucon.setConnectTimeout(20000);
                ucon.setReadTimeout(60000);
                ucon.connect();
                in = ucon.getInputStream();

                f.getParentFile().mkdirs();
                fos = new FileOutputStream(f);

                long filesize = ucon.getContentLength();
                DebugLog.logVerbose("Util", "filesize-->" + filesize);
                int downLoadFileSize = 0;
                byte[] bytes = new byte[4 * 1024];

                int len = 0;
                while ((len = in.read(bytes)) > 0) {
                    // External storage is checked before each 4 KB chunk; if it is unmounted the
                    // loop stops with -1 and the partial file is deleted below.
                    if (!isSdCardMounted()) {
                        DebugLog.logError("Util", ">>no_sdcard");
                        result = -1;
                        break;// SD卡拔出，停止下载
                    }

                    downLoadFileSize += len;
                    fos.write(bytes, 0, len);

                    int percent = 0;
                    // The percentage is used only for logging; a content length of 0 is guarded
                    // here to avoid division by zero.
                    if (filesize == 0) {
                        percent = 0;
                    } else {
                        percent = (int) ((downLoadFileSize * 100) / filesize);
                    }
                    DebugLog.logInfo("Util", "downloading..." + percent + "%");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = 93;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                result = 91;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = 3;
            } catch (Exception e1) {
                e1.printStackTrace();
                result = -1;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            DebugLog.logVerbose("Util", "===>download complete");

            // 异常或者下载地址不存在时，下载会生成0kb的文件，所以下载失败时删除文件
            if (result != 0 && f.exists()) {
                boolean delResult = f.delete();
                DebugLog.logVerbose("Util", ">>>>delete file when download failed" + "-" + delResult);
            }
        }
        return result;
    }

    /**
     * Turns milliseconds into whole days, rounding up. -1 and 0 pass through unchanged, and any
     * other value gives at least 1. Example: 90,000,000 ms is one 86,400,000 ms day plus 3,600,000
     * ms, so the result is 2. Another negative input such as -5 gives 0 days and no positive
     * remainder, and so returns 1.
     */
    public static long ceilDays(long timeInMs) {
        if (-1 == timeInMs)
            return -1;

        if (0 == timeInMs)
            return 0;

        int days = (int) (timeInMs / (1000 * 60 * 60 * 24));
        if (timeInMs % (1000 * 60 * 60 * 24) > 0)
            days++;

        DebugLog.logInfo("Util", "day=" + days);

        return days > 0 ? days : 1;
    }

    /**
     * 获取数据库列中的long值
     */
    public static long getLongColumn(Cursor cur, String columnName) {
        int index = cur.getColumnIndex(columnName);// 得到列索引
        return (index >= 0) ? cur.getLong(index) : -1;// 获取long值
    }

    /**
     * 对话框 显示title, message, 1~2 个buttons.
     * buttons参数可以都为null, 表示两个都没有, 其实这时候可以直接new Dialog.
     */
    public static Dialog createDialogWithButtons(Context context,
                                                 CharSequence title,
                                                 CharSequence message,
                                                 CharSequence positiveBtnName,
                                                 DialogInterface.OnClickListener positiveBtnListener,
                                                 CharSequence negativeBtnName,
                                                 DialogInterface.OnClickListener negativeBtnListener,
                                                 boolean cancelable) {

        KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(context);
        kkDialogBuilder.setTitle(title);
        kkDialogBuilder.setMessage(message);
        if (positiveBtnName != null)
            kkDialogBuilder.setPositiveButton(String.valueOf(positiveBtnName), positiveBtnListener);

        if (negativeBtnName != null)
            kkDialogBuilder.setNegativeButton(String.valueOf(negativeBtnName), negativeBtnListener);

        if (positiveBtnName == null && negativeBtnName != null) {
            kkDialogBuilder.setNegativeColor(ResourceIds.ColorIds.dialog_button_color);
        }
        if (negativeBtnName == null && positiveBtnName != null) {
            kkDialogBuilder.setPositiveColor(ResourceIds.ColorIds.dialog_button_color);
        }

        kkDialogBuilder.setCancelable(cancelable);

        Dialog dialog = kkDialogBuilder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 解析当前登陆用户信息
     *
     * @return {"userId":userId, "password":password}
     */
    public static JSONObject decodeUserCredentials(String loginMsg) throws Exception {
        JSONObject json = new JSONObject();
        StringBuffer chStr = new StringBuffer();
        String base64value = new String(Base64.decode(loginMsg.getBytes(), Base64.DEFAULT));
        int cnt = 0;
        while (base64value.length() > 0) {
            String tmp = base64value.substring(0, 3);
            int val = Integer.parseInt(tmp);
            if (cnt % 2 == 0) {
                val -= 117;
                chStr.append((char) val);
            } else {
                val -= 112;
                chStr.append((char) val);
            }
            // Drops the three digits just used; the loop ends when the string is used up, which is
            // why its length must be a multiple of three.
            base64value = base64value.substring(3, base64value.length());
            ++cnt;
        }

        // Only the first two parts are used, so a password that itself contains ':' is cut off at
        // that colon.
        String[] userMsg = chStr.toString().split(":");
        json.put("userId", Integer.valueOf(userMsg[0]));
        json.put("password", userMsg[1]);

        return json;
    }

    /**
     * Flips the soft keyboard between shown and hidden; it does not force either state.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Same one-second drop as showToast, keyed by the boxed resource id; Integer.equals compares
     * values, so the same id counts as a repeat.
     */
    public static void showToastResId(Context context, int textId) {
        if (isRepeatedTap(textId)) {
            Toast.makeText(context.getApplicationContext(), textId,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checked room entry from raw room fields. It throttles, needs a connection, and on mobile
     * data may show the plan dialog; there ActivityLaunchListener keeps the fields and
     * DismissClickListener only closes the dialog. On the direct paths buildRoomIntent also
     * cancels the pending "kkroom" task. A missing room activity class is only logged.
     */
    public static void enterRoomChecked(final Context context, final long roomId, final int roomSource, final int screenType, final String reportFrom) {
        if (!isAllowedInterval()) {
            return;
        }

        if (getConnectionType(context) == 0) {
            CommonUtil.showToastResId(context, ResourceIds.StringIds.network_unavailable);
        } else if (getConnectionType(context) == 2) {

            // 省流量计划特殊处理, 非WIFI
            if (!WirelessPlanManager.getInstance(context).shouldShowPlanTip()) {
                CommonUtil.showTwoButtonDialog(context, new DismissClickListener(), new ActivityLaunchListener(context, roomId, roomSource, screenType, reportFrom));
                return;
            }

            try {
                launchRoomIntent(context, buildRoomIntent(context, roomId, roomSource, screenType, reportFrom));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {// 是WIFI
            try {
                launchRoomIntent(context, buildRoomIntent(context, roomId, roomSource, screenType, reportFrom));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //新浪微博
    public static void shareToWeibo(Context context, RequestListener listener, String filePaths, String shareText) {
        try {
            if (isFeatureEnabled())
                throw new WeiboException();
            String pSource = getWeiboAppKey();
            String accessToken = CommonSetting.getInstance().getWeiboToken();
            if (context != null && !TextUtils.isEmpty(accessToken)) {
                WeiboParameters parameters = new WeiboParameters();
                parameters.add("source", pSource);
                parameters.add("pic", filePaths);
                parameters.add("access_token", accessToken);
                parameters.add("status", TextUtils.isEmpty(shareText) ? ConfigManager.getInstance().getMeshowConfig().getShareWeiboTitle() : shareText);
                AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload.json", parameters, "POST", listener);
            }
        } catch (WeiboException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the one-second drop state with showToast and showToastResId, so a long and a short
     * toast with the same text within a second show only once.
     */
    public static void showToastLong(Context context, String text) {
        if (isRepeatedTap(text)) {
            Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same bundle rules as shareToQQ, but the summary falls back to the Qzone description and
     * imageUrl is sent as a one-item string list, as shareToQzone requires. The result goes to a
     * QZoneShareListener. context must be an Activity.
     */
    public static void shareToQzone(Context context, String title, String summary, String shareUrl, String imageUrl, ShareContent shareContent) {
        Tencent tencent = Tencent.createInstance(getQqAppId(), context);
        tencent.isSupportSSOLogin((Activity)context);
        Bundle bundle = new Bundle();
        bundle.putInt( "req_type", 1);
        if (TextUtils.isEmpty(title))
            title = ConfigManager.getInstance().getMeshowConfig().getShareTitle();//必填
        if(ChatRoomConfig.chatMode == 2) {
            if(isDigitsOnly(String.valueOf(shareContent.getTargetId())))
                title = context.getString(ResourceIds.StringIds.share_room_title);
            else
                title = context.getString(ResourceIds.StringIds.share_title_format,shareContent.getTitle());
        }
        bundle.putString("title", title);
        bundle.putString( "summary",  TextUtils.isEmpty(summary) ? ConfigManager.getInstance().getMeshowConfig().getShareQzoneDesc() : summary); // 选填
        bundle.putString( "targetUrl",  shareUrl);//必填
        ArrayList<String> imgUrlList = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrl))
            imgUrlList.add(imageUrl);
        else imgUrlList.add("http://cdn.example/share/default.png");
        bundle.putStringArrayList( "imageUrl", imgUrlList);
        tencent.shareToQzone( (Activity)context,bundle ,new QZoneShareListener(shareContent));
    }

    /**
     * Compares the top activity of the most recent task with the given activity's class name; the
     * code assumes getRunningTasks returns at least one entry.
     */
    public static boolean isActivityOnTop(Activity activity) {

        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);

        // 用ActivityManager获得栈，之后用list来装取。

        // 这个栈的最顶端属性就是最近一个打开的activity的信息。
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;

        DebugLog.logError("Util", "=======isActivityOnTop  cn = " + cn.getClassName());
        return cn.getClassName().equals(activity.getClass().getName());
    }

    /**
     * Returns -1 when the package info cannot be read.
     */
    public static int getVersionCode(Context context)// 获取版本号
    {
        int verCode = -1;
        try {
            String pkName = context.getPackageName();
            DebugLog.logInfo("Util","packageName =" + pkName);
            verCode = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionCode;
            DebugLog.logVerbose("Util","verCode =" + verCode);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("Util","getVerCode error ");
        }
        return verCode;
    }

    /**
     * Divides by scaledDensity and rounds to nearest: 31 px at scaledDensity 2 gives 15.5 + 0.5,
     * so 16 sp.
     */
    public static int pxToSp(Context context, float pxValue) {
        if (null == context || null == context.getResources()) {
            return (int) pxValue;
        } else {
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (pxValue / fontScale + 0.5f);
        }

    }

    /**
     * Under a minute shows seconds with '"', whole minutes show just minutes with ', and other
     * values show both: 45 gives 45", 120 gives 2', and 125 gives 2'5". The seconds part has no
     * zero padding.
     */
    public static String formatVoiceDuration(long seconds) {
        return seconds < 60 ? seconds + "\"" : seconds % 60 == 0 ? (int) (Math
                .floor(seconds / 60)) + "'" : (int) (Math.floor(seconds / 60)) + "'"
                + seconds % 60 + "\"";
    }

    /**
     * Parses the same GBK city asset as getCityNameById but returns the name of the first entry
     * with a matching id, whether province or city, with no parent check; null when no entry
     * matches.
     */
    public static String getCityNameFromFile(Context context, int cityId) {
        if (cityId <= 0)
            return null;// 没有所在城市
        DebugLog.logDebug("Util","=================1");

        StringBuilder cityJsonStr = new StringBuilder();
        try {
            InputStream is = context.getResources().getAssets().open("kktv/city.dat");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            cityJsonStr.append(new String(buffer, "gbk"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String cityName = null;
        try {
            JSONArray jsonArray = new JSONArray(cityJsonStr.toString());

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int id = jsonObject.getInt("id");
                if (id == cityId) {
                    cityName = jsonObject.getString("name");
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        DebugLog.logDebug("Util","=================2");
        return cityName;
    }

    /**
     * Opens the "picture" disk cache with a 10 MiB limit (10 × 1024 × 1024 = 10,485,760 bytes) on
     * each call and returns the path DiskCache gives for url; a null url returns null before the
     * cache is touched.
     */
    public static String cachePicture(Context mContext, String url) {
        if (url == null)
            return null;
        return DiskCache.open(DiskCache.getCacheDir(mContext, "picture"), 10 * 1024 * 1024L).getFilePath(url);
    }

    /**
     * A missing column gives null.
     */
    public static String getStringColumn(Cursor cur, String columnName) {
        int index = cur.getColumnIndex(columnName);// 得到列索引
        return (index >= 0) ? cur.getString(index) : null;// 获取String值
    }

    /**
     * 用户名密码编码
     */
    public static String encodeCredentials(String userName, String loginPassword) {
        String username = null, password = null;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginPassword))
            return null;
        try {
            username = URLEncoder.encode(userName, "UTF-8");
            password = URLEncoder.encode(loginPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        String loginMsg = "u=" + username + "&p=" + password;
        return EncodeString.EncodeUserNameAndPassword(loginMsg);
    }

    /**
     * Starts a room unless the intent is null or KKCommonApplication reports isStarted, in which
     * case nothing happens. Room sources 1, 2 and 10 start the explicit intent at once. Every
     * other source is resent as an implicit intent whose action depends on the source. If no
     * activity takes it, the room opens in a browser at a source-specific base URL plus the room
     * id. Each successful start, but not the browser one, records roomId in
     * StoragePaths.lastUpdateTime.
     */
    static void launchRoomIntent(Context context, Intent intent) {
        if ((intent != null) && !KKCommonApplication.getInstance().isStarted()) {
            // The original extras are copied onto the implicit intent so the receiving activity
            // still gets roomId and the other fields.
            Bundle bundle = intent.getExtras();
            long roomId = intent.getLongExtra("roomId", 0);
            // A missing roomSource reads as 1, so an intent built with roomSource 0 takes the
            // direct path.
            int roomSource = intent.getIntExtra("roomSource", 1);
            if (roomSource == 2 || roomSource == 1 || roomSource == 10) {
                context.startActivity(intent);
                StoragePaths.lastUpdateTime = roomId;
                return;
            }

            String action;
            // Sources 4 and 5 get their own actions; 3 and any unlisted value use
            // "meshow.chatroom".
            switch (roomSource) {
                case 1:
                case 3:
                    action = "meshow.chatroom";
                    break;
                case 2:
                    action = "game.chatroom";
                    break;
                case 4:
                    action = "studio.chatroom";
                    break;
                case 5:
                    action = "talk.chatroom";
                    break;
                default:
                    action = "meshow.chatroom";
                    break;
            }

            String sshomePage;
            switch (roomSource) {
                case 1:
                case 3:
                    sshomePage = "http://m.live.example/";
                    break;
                case 2:
                    sshomePage = "http://m.live.example/";
                    break;
                case 4:
                    sshomePage = "http://www.social.example/social/";
                    break;
                case 5:
                    sshomePage = "http://talk.social.example/social/";
                    break;
                default:
                    sshomePage = "http://m.live.example/";
                    break;
            }

            // This implicit intent can resolve to an activity in another installed app that
            // declares the action.
            try {
                Intent launcHIntent = new Intent();
                launcHIntent.putExtras(bundle);
                launcHIntent.setAction(action);
                context.startActivity(launcHIntent);
                StoragePaths.lastUpdateTime = roomId;
            } catch (ActivityNotFoundException e) {
                // 没有可响应的Activity时改用网页打开房间
                try {
                    Intent intnet = new Intent();
                    intnet.setAction("android.intent.action.VIEW");
                    // For room 12345 the opened address is the base URL chosen above followed by
                    // "12345".
                    intnet.setData(Uri.parse(sshomePage + roomId));
                    context.startActivity(intnet);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

    }


    /**
     * 判断是否包含7个或7个以上的数字字符
     */
    public static boolean containsLongNumber(String content) {
        if (!TextUtils.isEmpty(content)) {
            int cnt = 0;
            for (int i = 0; i < content.length(); ++i) {
                if (Character.isDigit(content.charAt(i)))
                    cnt++;
            }
            if (cnt > 6)
                return true;
        }
        return false;
    }

    /**
     * Rounds to nearest: 14 sp at scaledDensity 2.0 gives 28.5, which truncates to 28 px; with no
     * context or resources the value is returned truncated.
     */
    public static int spToPx(Context context, float spValue) {
        return (null == context || null == context.getResources()) ? (int) spValue : (int) (spValue * context.getResources()
                .getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Its button runs a CloseRoomOnClickListener bound to context; getString throws if stringID is
     * not a string resource.
     */
    public static Dialog createDialogFromRes(Context context,
                                             int stringID) {
        return buildDialog(context, null,
                context.getString(stringID), new CloseRoomOnClickListener(context), false);
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context)// 获取版本号
    {
        String verName = "";
        try {
            String pkName = context.getPackageName();
            DebugLog.logInfo("Util","packageName =" + pkName);
            verName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            DebugLog.logInfo("Util","verName =" + verName);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("Util","getVerName error ");
        }
        return verName;
    }

    /**
     * Its button runs a DismissOnClickListener, which only closes the dialog.
     */
    public static Dialog createSimpleDialogRes(Context context, int stringID) {
        return buildDialog(context, null,
                context.getString(stringID), new DismissOnClickListener(),
                false);
    }

    /**
     * 是否为当前用户
     *
     * @param userId 判断的用户ID
     */
    public static boolean isCurrentUser(long userId) {
        // Compares with the profile user id stored in CommonSetting.
        long loginId = CommonSetting.getInstance().getProfileUserId();
        return loginId == userId;
    }

    /**
     * 是否纯数字
     */
    public static boolean isDigitsOnly(String content) {
        // Accepts only ASCII 0-9 over the whole string; null or empty returns false, and fullwidth
        // or other Unicode digits fail.
        if (TextUtils.isEmpty(content))
            return false;

        Pattern pattern = Pattern.compile("[0-9]*");

        return pattern.matcher(content).matches();
    }

    /**
     * Extracts the archive at fileUrl/soName into fileUrl. Directory entries are created, file
     * entries are written, and entries that would resolve outside fileUrl are skipped. Returns
     * false on any exception and true otherwise; a skipped entry does not count as a failure.
     */
    public static boolean unzipFile(String fileUrl, String soName) {
        DebugLog.logInfo("Util", "unpackZip:" + fileUrl + "/" + soName);
        long startT = System.currentTimeMillis();
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(fileUrl + "/" + soName);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zentry = null;
            byte[] buffer = new byte[1024];
            // The trailing separator keeps a sibling such as /data/x2 from passing the prefix test
            // for the root /data/x.
            String rootPath = new File(fileUrl).getCanonicalPath() + File.separator;

            while ((zentry = zis.getNextEntry()) != null) {
                String fileName = zentry.getName();
                File outFile = new File(fileUrl + "/" + fileName);
                // 跳过会写到解压目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (zentry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    // Each output file is closed in its own finally, so a failed write does not
                    // leave it open while the exception ends the whole extraction.
                    FileOutputStream outputStream = new FileOutputStream(outFile);
                    try {
                        int length;
                        while ((length = zis.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    } finally {
                        outputStream.close();
                    }
                    zis.closeEntry();
                }
            }
            zis.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed again on every path, including after an exception;
            // closeQuietly only logs any error.
            closeQuietly(zis);
            closeQuietly(fis);
        }
        DebugLog.logInfo("Util", "unzip " + soName + " need " + (System.currentTimeMillis() - startT));
        return true;
    }

    /**
     * Accepts null and logs an IOException from close instead of throwing it.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String formatTwoDigits(int value) {
        // Pads single-digit values: 7 gives "07" and 12 gives "12".
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * Opens the login activity by class name. With roomId > 0 it also passes backClass from
     * StoragePaths.chatRoomName and roomId. A missing class shows a toast with a fixed message.
     */
    public static void openLogin(Context context, long roomId) {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.galmeto.meshow.account.UserLogin");
            Intent loginIntent = new Intent(context, cls);
            if (roomId > 0L) {
                loginIntent.putExtra("backClass",
                        StoragePaths.chatRoomName);
                loginIntent.putExtra("roomId", roomId);
            }
            context.startActivity(loginIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            showToast(context, "UserLogin not found");
        }
    }

    // 只保留最后两位，其余以*代替后保存
    public static void saveMaskedText(String text) {
        // Keeps only the last two characters, so "abcdef" is stored as "****ef". Text that is
        // empty or no longer than two characters stores nothing, and the earlier value stays.
        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            if (length > 2) {
                StringBuffer masked = new StringBuffer();
                int maskCount = length - 2;
                for (int i = 0; i < maskCount; i++) {
                    masked.append("*");
                }
                CommonSetting.getInstance().setMaskedText(masked.toString() + text.substring(maskCount, length));
            }
        }
    }

    // 两次调用间隔超过1秒才放行
    public static boolean isAllowedInterval() {
        if (System.currentTimeMillis() - lastThrottleTime > 1000) {
            lastThrottleTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public static void scheduleDelayedTask(Context context) {
        // SoftInputToggleTask runs 500 ms later on a Timer thread, not on the main thread.
        scheduleOnce(new SoftInputToggleTask(context), 500);
    }

    // runs task once after delay ms on its own Timer thread, which ends with it
    private static void scheduleOnce(final TimerTask task, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelling in finally ends the Timer's thread even when the task throws, so
                    // each call's thread ends after its one task.
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Like openLogin, but any failure to load the class shows a toast and returns before anything
     * starts.
     */
    public static void openRegister(Context context, long roomId) {
        Intent registerIntent = null;
        try {
            registerIntent = new Intent(context, Class.forName("com.galmeto.meshow.account.UserRegister"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "UserRegister not found");
            return;
        }
        if (roomId > 0L) {
            registerIntent.putExtra("backClass", StoragePaths.chatRoomName);
            registerIntent.putExtra("roomId", roomId);
        }
        context.startActivity(registerIntent);
    }

    /**
     * Reads the device id through appContext, so setContext must have run, and the phone-state
     * permission is needed.
     */
    public static String getDeviceId2() {
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        return manager.getDeviceId();
    }

    public static void scheduleDelayedCheck(Context context) {
        // HideKeyboardTask runs 10 ms later on its own Timer thread.
        scheduleOnce(new HideKeyboardTask(context), 10);
    }

    /**
     * Returns false when the payment activity class cannot be loaded, and true once it is started
     * with the room id under "PaymentMethods.roomid".
     */
    public static boolean openPaymentMethods(Context context, long roomId) {
        Intent intent = null;
        try {
            intent = new Intent(context, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        intent.putExtra("PaymentMethods.roomid", roomId);
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns the first non-loopback IPv4 address found, going through interfaces and their
     * addresses in enumeration order, so which interface wins depends on the system's order.
     * Returns null when there is none or a SocketException occurs.
     */
    public static String getLocalIpAddress() {
        try {
            for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                NetworkInterface ni = (NetworkInterface) it.next();
                for (Iterator en = Collections.list(ni.getInetAddresses()).iterator(); en.hasNext(); ) {
                    InetAddress intf = (InetAddress) en.next();
                    if (!intf.isLoopbackAddress()) {
                        String hostAddress = intf.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(hostAddress))
                            return hostAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            DebugLog.logError("WifiPreference IpAddress", ex.toString());
        }

        return null;
    }

    /**
     * Reads the kktv/apksource.dat asset with the default charset. On any failure it returns
     * "Exception:" plus the message rather than null, so callers always get text.
     */
    public static String readApkSource(Context mContext) {
        DebugLog.logVerbose("Util", "parseApkSource");
        String apkSource;
        try {
            InputStream is = mContext.getResources().getAssets()
                    .open("kktv/apksource.dat");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            apkSource = new String(buffer);
            DebugLog.logInfo("Util", "apkSource ->" + apkSource);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("Util", "eee-" + e.getMessage());
            apkSource = "Exception:" + e.getMessage();
        }

        return apkSource;
    }

    /**
     * Formats a chat timestamp against the device clock: the same calendar day shows "HH:mm"; the
     * same year and month with the day number one lower shows the yesterday string and the time;
     * anything else shows month and day with the localized suffixes and the time. A message from
     * the last day of the previous month, viewed on the 1st, fails the same-month test and gets
     * the third form.
     */
    public static String formatChatTime(Context cxt, long createdAt) {
        String chatTime;
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        Date createDate = new Date(createdAt);

        int today = currentDate.getDate();
        int createdDay = createDate.getDate();

        int currentMonth = currentDate.getMonth();
        int createdMonth = createDate.getMonth();

        int currentYear = currentDate.getYear();
        int createdYear = createDate.getYear();

        if ((currentYear == createdYear) && (currentMonth == createdMonth) && (today == createdDay)) {
            chatTime = new SimpleDateFormat("HH:mm", Locale.US).format(createdAt);
        } else if ((currentYear == createdYear) && (currentMonth == createdMonth) && (today - createdDay == 1)) {
            String yesterday = cxt.getString(ResourceIds.StringIds.yesterday);
            chatTime = new SimpleDateFormat(yesterday + " HH:mm", Locale.CHINA).format(createdAt);
        } else {
            String dateFmt = cxt.getString(ResourceIds.StringIds.month_suffix);
            String unitFmt = cxt.getString(ResourceIds.StringIds.day_suffix);
            String format = "MM" + dateFmt + "dd" + unitFmt + " HH:mm";
            chatTime = new SimpleDateFormat(format, Locale.CHINA).format(createdAt);
        }
        return chatTime;
    }

    static void postAppMessage(int type) {
        // Dispatches an AppMessage built only from fixed values through the MessageDispatcher
        // singleton.
        MessageDispatcher.getInstance().send(new AppMessage(10086, -1, 0, null, null, null));
    }

    /**
     * Reads the Wi-Fi MAC through appContext, so setContext must have run first.
     */
    public static String getMacAddress2() {

        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Stores the context as given for the helpers that take no context argument; call it before
     * any of them.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Uses the context passed in, not appContext; the phone-state permission is needed.
     */
    public static String getSimSerialNumber2(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return manager.getSimSerialNumber();
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or shared storage returns false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

    }

    /**
     * Drops a leading "+86" from the line number and returns other values unchanged, including
     * null or empty when the SIM gives none.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephonyManager.getLine1Number();
        if(!TextUtils.isEmpty(number) && number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    public static boolean isFeatureEnabled() {
        // Always false; shareToWeibo reads it before sending.
        return false;
    }

    /**
     * Returns 0 for no connection or a null context, 1 when Wi-Fi is connected, and 2 when only
     * mobile data is connected. Wi-Fi is checked first and wins when both are up. Room entry
     * compares the result only with 0 and 2, so 1 takes the immediate-launch branch.
     */
    public static int getConnectionType(Context context) {
        int netState = 0;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiNetInfo != null) {
                DebugLog.logDebug("Util", "wifiNetInfo.............. state=" + wifiNetInfo.getState());
                netState = wifiNetInfo.getState() == NetworkInfo.State.CONNECTED ? 1 : 0;// WIFI已连接
            }
            // Mobile is checked only when Wi-Fi did not set a state.
            if (mobNetInfo != null && netState == 0) {
                DebugLog.logDebug("Util", "mobNetInfo.............. state=" + mobNetInfo.getState());
                netState = mobNetInfo.getState() == NetworkInfo.State.CONNECTED ? 2 : 0;
            }

        }
        return netState;
    }

    public static String getCurrentTimeString() {
        // Current time in milliseconds as a decimal string.
        return "" + System.currentTimeMillis();
    }

    /**
     * Tries a hasSmartBar method on Build by reflection, which only some builds provide. If the
     * call fails, the device name decides: "mx2" returns true and every other device false.
     */
    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // 反射不到Build.hasSmartBar(),则用Build.DEVICE判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
    }

    /**
     * True when the top activity of the most recent task belongs to this app's package; an empty
     * task list returns false.
     */
    public static boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (topActivity.getPackageName().equals(ctx.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans /proc/cpuinfo for lines of the form "name : value" and returns the trimmed value of
     * the first one named Hardware, ignoring case. Lines that do not split into exactly two parts,
     * including values that contain ':', are skipped. Returns null when nothing matches or reading
     * fails.
     */
    public static String getCpuHardware() {
        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String data = null;

            try {
                while ((data = br.readLine()) != null) {
                    String[] nodes = data.split(":");
                    if (nodes.length != 2)
                        continue;

                    String name = nodes[0].trim();
                    String val = nodes[1].trim();
                    if (name.compareToIgnoreCase("Hardware") == 0) {
                        return val;
                    }
                }
            } finally {
                br.close();
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches the system feature list for the camera-flash feature and stops at the first match.
     */
    public static boolean hasCameraFlash(Context context) {
        boolean hasFlash = false;
        FeatureInfo[] fs = context.getPackageManager()
                .getSystemAvailableFeatures();
        for (FeatureInfo fi : fs) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(fi.name)) {
                hasFlash = true;
                break;
            }
        }
        return hasFlash;
    }

    /**
     * 获取设置的flag
     */
    public static int getSettingFlag() {
        // Returns 1 when CommonSetting says login is not needed and 0 otherwise.
        int flag;
        if (!CommonSetting.getInstance().isLoginNeeded()) {
            flag = 1;
        } else {
            flag = 0;
        }
        return flag;
    }

    /**
     * Camera.getNumberOfCameras exists from API 9, so on API 8 and below the count can only be 0
     * or 1, based on whether any camera feature is listed.
     */
    @SuppressLint("NewApi")
    public static int getCameraCount(Context context) {
        int count = 0;
        if (Build.VERSION.SDK_INT <= 8) {
            FeatureInfo[] fs = context.getPackageManager()
                    .getSystemAvailableFeatures();
            for (FeatureInfo fi : fs) {
                if (PackageManager.FEATURE_CAMERA_ANY.equals(fi.name)) {
                    count = 1;
                    break;
                }
            }
        } else {
            count = Camera.getNumberOfCameras();
        }
        return count;
    }

    /**
     * Returns a NET_ code. Connected Wi-Fi gives NET_WIFI first; otherwise a connected mobile
     * network is graded by subtype: UMTS, the HSPA family, EVDO and EHRPD give NET_3G; CDMA, GPRS,
     * EDGE, 1xRTT and IDEN give NET_2G; LTE gives NET_4G; and any other connected subtype gives
     * NET_UNKNOWN. No connection or a null context gives NET_NONE.
     */
    public static int getDetailedNetworkType(Context context) {
        int netState = NET_NONE;
        if (context == null) {
            return netState;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetInfo != null) {
            DebugLog.logDebug("Util", "wifiNetInfo.............. state="
                    + wifiNetInfo.getState());

            if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED)// WIFI已连接
            {
                netState = NET_WIFI;
            }

        }
        if (mobNetInfo != null && netState == NET_NONE) {
            DebugLog.logDebug("Util", "mobNetInfo.............. state="
                    + mobNetInfo.getState());

            if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                switch (mobNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netState = NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netState = NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netState = NET_4G;
                        break;
                    default:
                        netState = NET_UNKNOWN;
                }
            }
        }
        return netState;
    }

    public static boolean isMeshowApp() {
        // True only for chatMode 1, the mode that also picks the meshow classes and keys elsewhere
        // in this class.
        return ChatRoomConfig.chatMode == 1;
    }

    public static boolean isGameApp() {
        // True only for chatMode 2, which also changes share titles in shareToQQ and shareToQzone.
        return ChatRoomConfig.chatMode == 2;
    }

    /**
     * True only when getSimOperator returns exactly "46001"; null or any other code returns false.
     */
    public static boolean isChinaMobileSim(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String numeric = tm.getSimOperator();
        // 460 00 ==中国移动 460 01 ==中国联通 460 02 ==中国移动
        return (numeric != null && numeric.equals("46001")) ? true : false;
    }

    /**
     * Finds this process by pid among the running app processes and returns its name, or null when
     * it is not listed.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Reads the navigation bar height by reflection only when hasSmartBar is true; otherwise, or
     * on any failure, returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (hasSmartBar()) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("navigation_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
            }
        }
        return navigationBarHeight;
    }

    /**
     * Flattens the gifts of every category, in the order the manager returns them, into a new list
     * the caller owns.
     */
    public static ArrayList<Gift> collectRoomItems() {
        ArrayList<Gift> items = new ArrayList<Gift>();
        java.util.Collection<GiftCategory> categories = GiftCategoryManager.getInstance().getCategories();
        for (GiftCategory category : categories) {
            items.addAll(category.getGifts());
        }
        return items;
    }

    /**
     * Falls back to ceil(density × 25) px, so density 2.75 gives ceil(68.75) = 69. The platform
     * status_bar_height dimen is tried first when a context is given, and a result of 0 or less
     * falls back to the default.
     */
    public static int getStatusBarHeightOrDefault(Context context) {
        int defaultHeight = (int) Math.ceil(StoragePaths.density * 25);
        int statusHeight = defaultHeight;
        if (context != null) {
            Resources res = context.getResources();
            int resourceID = res.getIdentifier("status_bar_height", "dimen", "android");
            statusHeight = res.getDimensionPixelSize(resourceID);
            DebugLog.logVerbose("dbw", "Status height:" + defaultHeight);
            if (statusHeight <= 0) {
                statusHeight = defaultHeight;
            }
        }

        return statusHeight;
    }

    /**
     * Weibo app key chosen by chatMode and sent as the "source" parameter in shareToWeibo; null
     * for any other mode.
     */
    public static String getWeiboAppKey() {
        return ChatRoomConfig.chatMode == 1 ? "YOUR_WEIBO_APP_KEY" :
                ChatRoomConfig.chatMode == 2 ? "YOUR_GAME_WEIBO_APP_KEY" :
                        null;
    }

    /**
     * Same reflection read as getNavigationBarHeight but with no hasSmartBar check; returns 0 on
     * any failure.
     */
    public static int getNavigationBarHeightReflect(Context context) {
        int navigationBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("navigation_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            navigationBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {

        }
        return navigationBarHeight;
    }

    public static void addTimedTask() {

    }

    //缓存apksource
    public static String getApkSourceCached(Context ctx) {
        String apkSource;
        if (TextUtils.isEmpty(CommonSetting.getInstance().getDeviceInfo())) {
            apkSource = readApkSource(ctx);
            CommonSetting.getInstance().setDeviceInfo(apkSource);
        } else {
            apkSource = CommonSetting.getInstance().getDeviceInfo();
        }
        return apkSource;
    }

    /**
     * Scans all installed packages for com.galmeto.kkplugin; returns 1 when it is absent, so
     * absent and version 1 look the same.
     */
    public static int getPluginVersionCode(Context ctx) {
        List<PackageInfo> packs = ctx.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            String pkName = pi.packageName;
            if ("com.galmeto.kkplugin".equals(pkName)) {
                return pi.versionCode;
            }
        }
        return 1;
    }

    /**
     * Same scan as getPluginVersionCode; returns null when the package is absent.
     */
    public static String getPluginVersionName(Context ctx) {
        List<PackageInfo> packs = ctx.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            String pkName = pi.packageName;
            if ("com.galmeto.kkplugin".equals(pkName)) {
                return pi.versionName;
            }
        }
        return null;
    }

    /**
     * 获取不重复的设备码
     */
    public static String getDeviceUniqueId(Context ctx) {
        String androidIMEI2 = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An id equal to this fixed string is handled like a missing one; the UUID is made once
        // and reused on later calls.
        if (androidIMEI2 == null || androidIMEI2.equals("9774d56d682e549c")) {
            androidIMEI2 = CommonSetting.getInstance().getDeviceUuid();
            if (TextUtils.isEmpty(androidIMEI2)) {
                androidIMEI2 = UUID.randomUUID().toString();
                CommonSetting.getInstance().setDeviceUuid(androidIMEI2);
            }
        }
        if (androidIMEI2 != null && androidIMEI2.length() > 0) {
            // 在设备码末尾追加两位校验字符
            StringBuilder androidIMEI = new StringBuilder();
            int checkNo = 0;
            int uniqueIdLength = androidIMEI2.length();
            for (int i = 0; i < uniqueIdLength; ++i) {
                if (i % 2 == 0)
                    checkNo += androidIMEI2.charAt(i);
            }
            androidIMEI.append(androidIMEI2).append((char) saltTable[checkNo % 16]);
            checkNo = checkNo + androidIMEI.charAt(0);
            // Uses the length before the first check character was appended, so for ids longer
            // than eight characters index 8 of the original id is read.
            checkNo = checkNo + androidIMEI.charAt(uniqueIdLength <= 8 ? (uniqueIdLength - 1) : 8);
            androidIMEI.append((char) saltTable[checkNo % 16]);
            return androidIMEI.toString();
        }
        return null;
    }

    public static void openLoginDefault(Context context) {
        // roomId 0 sends no backClass or roomId extras to the login screen.
        CommonUtil.openLogin(context, 0L);
    }

    /**
     * Subtracts 5 when the app's UI language is "en" and 2 otherwise, so 20 gives 15 or 18; needs
     * setContext first.
     */
    public static int adjustIndexForLocale(int index) {
        // 英文subStr与其他不同
        String cc = appContext.getResources().getConfiguration().locale.getLanguage();
        boolean isEN = cc.equals("en");
        return isEN ? index - 5 : index - 2;
    }

    /**
     * Reverses joinIds: "3,7" gives [3, 7] and null gives null. An empty string or a part with
     * spaces such as " 7" throws NumberFormatException, because the parts are not trimmed.
     */
    public static List<Long> parseIdList(String idStr) {
        if (idStr == null)
            return null;

        List<Long> idList = new ArrayList<Long>();
        String[] temp = idStr.split(",");
        for (int i = 0; i < temp.length; ++i) {
            idList.add(Long.parseLong(temp[i]));
        }
        return idList;
    }

    /**
     * Starts a DownloadIfMissingTask for a non-empty URL; the constructor takes the path first and
     * the URL second, the reverse of this method's parameters.
     */
    public static void startAsyncTask(String fileURL, String filePath) {
        if (!TextUtils.isEmpty(fileURL)) {
            DownloadIfMissingTask fileTask = new DownloadIfMissingTask(filePath, fileURL);
            fileTask.execute();
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // True only in SIM_STATE_READY; absent, locked or unknown SIMs return false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Maps status 0 to 34 to status_label_N one to one; negatives and values above 34 reuse
     * status_label_34.
     */
    public static int getLabelRes(int status) {
        int strResId;
        switch (status) {
            case 0:
                strResId = ResourceIds.DrawableIds.status_label_0;
                break;
            case 1:
                strResId = ResourceIds.DrawableIds.status_label_1;
                break;
            case 2:
                strResId = ResourceIds.DrawableIds.status_label_2;
                break;
            case 3:
                strResId = ResourceIds.DrawableIds.status_label_3;
                break;
            case 4:
                strResId = ResourceIds.DrawableIds.status_label_4;
                break;
            case 5:
                strResId = ResourceIds.DrawableIds.status_label_5;
                break;
            case 6:
                strResId = ResourceIds.DrawableIds.status_label_6;
                break;
            case 7:
                strResId = ResourceIds.DrawableIds.status_label_7;
                break;
            case 8:
                strResId = ResourceIds.DrawableIds.status_label_8;
                break;
            case 9:
                strResId = ResourceIds.DrawableIds.status_label_9;
                break;
            case 10:
                strResId = ResourceIds.DrawableIds.status_label_10;
                break;
            case 11:
                strResId = ResourceIds.DrawableIds.status_label_11;
                break;
            case 12:
                strResId = ResourceIds.DrawableIds.status_label_12;
                break;
            case 13:
                strResId = ResourceIds.DrawableIds.status_label_13;
                break;
            case 14:
                strResId = ResourceIds.DrawableIds.status_label_14;
                break;
            case 15:
                strResId = ResourceIds.DrawableIds.status_label_15;
                break;
            case 16:
                strResId = ResourceIds.DrawableIds.status_label_16;
                break;
            case 17:
                strResId = ResourceIds.DrawableIds.status_label_17;
                break;
            case 18:
                strResId = ResourceIds.DrawableIds.status_label_18;
                break;
            case 19:
                strResId = ResourceIds.DrawableIds.status_label_19;
                break;
            case 20:
                strResId = ResourceIds.DrawableIds.status_label_20;
                break;
            case 21:
                strResId = ResourceIds.DrawableIds.status_label_21;
                break;
            case 22:
                strResId = ResourceIds.DrawableIds.status_label_22;
                break;
            case 23:
                strResId = ResourceIds.DrawableIds.status_label_23;
                break;
            case 24:
                strResId = ResourceIds.DrawableIds.status_label_24;
                break;
            case 25:
                strResId = ResourceIds.DrawableIds.status_label_25;
                break;
            case 26:
                strResId = ResourceIds.DrawableIds.status_label_26;
                break;
            case 27:
                strResId = ResourceIds.DrawableIds.status_label_27;
                break;
            case 28:
                strResId = ResourceIds.DrawableIds.status_label_28;
                break;
            case 29:
                strResId = ResourceIds.DrawableIds.status_label_29;
                break;
            case 30:
                strResId = ResourceIds.DrawableIds.status_label_30;
                break;
            case 31:
                strResId = ResourceIds.DrawableIds.status_label_31;
                break;
            case 32:
                strResId = ResourceIds.DrawableIds.status_label_32;
                break;
            case 33:
                strResId = ResourceIds.DrawableIds.status_label_33;
                break;
            case 34:
                strResId = ResourceIds.DrawableIds.status_label_34;
                break;
            default:
                strResId = ResourceIds.DrawableIds.status_label_34;
                break;
        }

        return strResId;

    }

    /**
     * Maps status 2 to 55 to status_icon_N, while 0 and 1 share status_icon_0; any other value,
     * negatives included, uses status_icon_55.
     */
    public static int getIconRes(int status) {

        int iconResId;
        switch (status) {
            case 0:
            case 1:
                iconResId = ResourceIds.DrawableIds.status_icon_0;
                break;
            case 2:
                iconResId = ResourceIds.DrawableIds.status_icon_2;
                break;
            case 3:
                iconResId = ResourceIds.DrawableIds.status_icon_3;
                break;
            case 4:
                iconResId = ResourceIds.DrawableIds.status_icon_4;
                break;
            case 5:
                iconResId = ResourceIds.DrawableIds.status_icon_5;
                break;
            case 6:
                iconResId = ResourceIds.DrawableIds.status_icon_6;
                break;
            case 7:
                iconResId = ResourceIds.DrawableIds.status_icon_7;
                break;
            case 8:
                iconResId = ResourceIds.DrawableIds.status_icon_8;
                break;
            case 9:
                iconResId = ResourceIds.DrawableIds.status_icon_9;
                break;
            case 10:
                iconResId = ResourceIds.DrawableIds.status_icon_10;
                break;
            case 11:
                iconResId = ResourceIds.DrawableIds.status_icon_11;
                break;
            case 12:
                iconResId = ResourceIds.DrawableIds.status_icon_12;
                break;
            case 13:
                iconResId = ResourceIds.DrawableIds.status_icon_13;
                break;
            case 14:
                iconResId = ResourceIds.DrawableIds.status_icon_14;
                break;
            case 15:
                iconResId = ResourceIds.DrawableIds.status_icon_15;
                break;
            case 16:
                iconResId = ResourceIds.DrawableIds.status_icon_16;
                break;
            case 17:
                iconResId = ResourceIds.DrawableIds.status_icon_17;
                break;
            case 18:
                iconResId = ResourceIds.DrawableIds.status_icon_18;
                break;
            case 19:
                iconResId = ResourceIds.DrawableIds.status_icon_19;
                break;
            case 20:
                iconResId = ResourceIds.DrawableIds.status_icon_20;
                break;
            case 21:
                iconResId = ResourceIds.DrawableIds.status_icon_21;
                break;
            case 22:
                iconResId = ResourceIds.DrawableIds.status_icon_22;
                break;
            case 23:
                iconResId = ResourceIds.DrawableIds.status_icon_23;
                break;
            case 24:
                iconResId = ResourceIds.DrawableIds.status_icon_24;
                break;
            case 25:
                iconResId = ResourceIds.DrawableIds.status_icon_25;
                break;
            case 26:
                iconResId = ResourceIds.DrawableIds.status_icon_26;
                break;
            case 27:
                iconResId = ResourceIds.DrawableIds.status_icon_27;
                break;
            case 28:
                iconResId = ResourceIds.DrawableIds.status_icon_28;
                break;
            case 29:
                iconResId = ResourceIds.DrawableIds.status_icon_29;
                break;
            case 30:
                iconResId = ResourceIds.DrawableIds.status_icon_30;
                break;
            case 31:
                iconResId = ResourceIds.DrawableIds.status_icon_31;
                break;
            case 32:
                iconResId = ResourceIds.DrawableIds.status_icon_32;
                break;
            case 33:
                iconResId = ResourceIds.DrawableIds.status_icon_33;
                break;
            case 34:
                iconResId = ResourceIds.DrawableIds.status_icon_34;
                break;
            case 35:
                iconResId = ResourceIds.DrawableIds.status_icon_35;
                break;
            case 36:
                iconResId = ResourceIds.DrawableIds.status_icon_36;
                break;
            case 37:
                iconResId = ResourceIds.DrawableIds.status_icon_37;
                break;
            case 38:
                iconResId = ResourceIds.DrawableIds.status_icon_38;
                break;
            case 39:
                iconResId = ResourceIds.DrawableIds.status_icon_39;
                break;
            case 40:
                iconResId = ResourceIds.DrawableIds.status_icon_40;
                break;
            case 41:
                iconResId = ResourceIds.DrawableIds.status_icon_41;
                break;
            case 42:
                iconResId = ResourceIds.DrawableIds.status_icon_42;
                break;
            case 43:
                iconResId = ResourceIds.DrawableIds.status_icon_43;
                break;
            case 44:
                iconResId = ResourceIds.DrawableIds.status_icon_44;
                break;
            case 45:
                iconResId = ResourceIds.DrawableIds.status_icon_45;
                break;
            case 46:
                iconResId = ResourceIds.DrawableIds.status_icon_46;
                break;
            case 47:
                iconResId = ResourceIds.DrawableIds.status_icon_47;
                break;
            case 48:
                iconResId = ResourceIds.DrawableIds.status_icon_48;
                break;
            case 49:
                iconResId = ResourceIds.DrawableIds.status_icon_49;
                break;
            case 50:
                iconResId = ResourceIds.DrawableIds.status_icon_50;
                break;
            case 51:
                iconResId = ResourceIds.DrawableIds.status_icon_51;
                break;
            case 52:
                iconResId = ResourceIds.DrawableIds.status_icon_52;
                break;
            case 53:
                iconResId = ResourceIds.DrawableIds.status_icon_53;
                break;
            case 54:
                iconResId = ResourceIds.DrawableIds.status_icon_54;
                break;
            case 55:
                iconResId = ResourceIds.DrawableIds.status_icon_55;
                break;
            default:
                iconResId = ResourceIds.DrawableIds.status_icon_55;
                break;
        }
        return iconResId;
    }

}
