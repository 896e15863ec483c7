/*
 * Turns push-SDK broadcasts into status-bar notifications and client-id registrations, branching
 * on the integer "action" extra. Action 10001 passes a push-enabled and quiet-time gate, then
 * decodes the byte payload with MessageParser into a SongInfo. The value of that SongInfo's
 * getArtist() selects the message kind. The code drops messages meant for another user, and
 * "launch" messages while the app is in front. It cancels the notification the new one supersedes
 * and posts the new one under a tag from types. Action 10002 stores the client id and uploads it
 * when the stored id-and-user pair differs. The request-code counter and the list of posted im ids
 * are static, so every receiver instance in the process shares them.
 */
package com.galmeto.meshow.main;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.parser.MessageParser;
import com.galmeto.kkcommon.model.SongInfo;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 *  收到消息
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver
{  
    /**
     * Both system services are fetched again at the start of every onReceive, so they belong to
     * the current call's context.
     */
    private NotificationManager mNotificationManager;
    private AudioManager mAudioManager;
    /**
     * Doubles as the list of known message kinds and as the notification tags: index 0 activity, 1
     * private, 2 playing, 3 immsg. Any other kind is posted under the index-0 tag.
     */
    private final String[] types = { "activity", "private", "playing", "immsg" };
    /**
     * Overwritten by the parsed payload before it is read in onReceive.
     */
    private SongInfo mMessage = new SongInfo();
    private String mPayloadKey = "payload";
    private String mCidKey = "clientid";
    /**
     * Fixed notification id for private messages, so a new private message replaces the previous
     * one instead of stacking.
     */
    private int mPrivateId = 2536;
    /**
     * PendingIntent request code, static so it keeps counting across receiver instances; it cycles
     * through 0 to 100 because of the reset before each use.
     */
    private static int id = 0;
    /**
     * Ids of posted immsg notifications in posting order, oldest at index 0; trimmed so that no
     * more than five are tracked.
     */
    private static ArrayList<Integer> newImMsgIdList = new ArrayList<Integer>();

    /**
     * Finds this process by pid among the running app processes and returns true only when its
     * importance is IMPORTANCE_FOREGROUND; a null process list or a pid that is not found yields
     * false.
     */
    private static boolean isProcessInForeground(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null)
            return false;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (p.pid == pid)
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager  = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        Bundle bundle = intent.getExtras();

        DebugLog.logInfo("GexinSdkMsgReceiver", "onReceive() action=" + bundle.getInt("action"));

        // A missing action extra reads as 0 and, like any other unlisted value, does nothing.
        switch (bundle.getInt("action")) 
        {            
            //透传消息
            case 10001:
            {
                //当前时间是否可以发通知
                int enable = 0;
                // enable becomes 1 only when push is on and either quiet time is off or the
                // current time lies outside the quiet window; with push off it stays 0 and the
                // message is dropped.
                if (GameSettings.getInstance().isPushEnabled()) {
                    if (GameSettings.getInstance().isQuietTimeEnabled()) {
                        int nHour, nMin, nSH, nSM, nEH, nEM;
                        // The current hour and minute in the device's default time zone are
                        // compared with the quiet window's start nSH:nSM and end nEH:nEM.
                        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                        nHour = cal.get(Calendar.HOUR_OF_DAY);
                        nMin = cal.get(Calendar.MINUTE);
                        nSH = GameSettings.getInstance().getQuietStartHour();
                        nSM = GameSettings.getInstance().getQuietStartMinute();
                        nEH = GameSettings.getInstance().getQuietEndHour();
                        nEM = GameSettings.getInstance().getQuietEndMinute();

                        if (nSH == nEH && nSM == nEM) {		// 禁用
                        } else if (nSH > nEH || nSH == nEH && nSM > nEM) {	// 跨天
                            // Same hour with the start minute after the end minute, e.g. 08:50 to
                            // 08:10, leaves only hour 8 between minutes 11 and 49 open; every
                            // other hour is quiet.
                            if (nSH == nEH) {
                                if (nHour == nSH && nMin > nEM && nMin < nSM)
                                    enable = 1;
                            } else {
                                if (nHour == nSH && nMin < nSM)
                                    enable = 1;
                                else if (nHour == nEH && nMin > nEM)
                                    enable = 1;
                                else if (nHour > nEH && nHour < nSH)
                                    enable = 1;
                            }
                        } else {		// 同一天
                            // Window inside one day, e.g. 13:00 to 14:30: posting is allowed
                            // before 13:00 or after 14:30, so 14:45 passes while 13:40 and 14:30
                            // are quiet.
                            if (nHour < nSH)
                                enable = 1;
                            else if (nHour == nSH && nMin < nSM)
                                enable = 1;
                            else if (nHour > nEH)
                                enable = 1;
                            else if (nHour == nEH && nMin > nEM)
                                enable = 1;
                        }
                    } else
                        enable = 1;
                }

                // Leaving the switch here drops the message without reading its payload.
                if (enable == 0) {
                    DebugLog.logInfo("GexinSdkMsgReceiver", "can't notify.");
                    break;
                }
                byte[] payload = bundle.getByteArray(mPayloadKey);
                if (payload != null) 
                {
                    // Decoded with the platform default charset, as the String(byte[]) constructor
                    // does.
                    String data = new String(payload);
                    DebugLog.logInfo("GexinSdkMsgReceiver", "onReceive data:" + data);
                    MessageParser messageParser = new MessageParser();
                    messageParser.parse(data);
                    mMessage = messageParser.getMessage();
                    // When the parser yields no message, nothing is posted.
                    if (mMessage == null) {
                        DebugLog.logError("GexinSdkMsgReceiver", "can't notify..data has error");
                        break;
                    }
                    // getArtist() holds the message kind that drives cancellation, text, title and
                    // tag below; an empty kind is only logged.
                    if (!TextUtils.isEmpty(mMessage.getArtist())) 
                    {
                        //判断私信用户id是否匹配
                        if (mMessage.getDurationMs() != GameSettings.getInstance().getUserId()
                                && mMessage.getArtist().equals("private")) {
                            break;
                        }
                        // The incoming intent is replaced by one that opens TransActivity carrying
                        // the whole message under "mesObject"; the notification's PendingIntent
                        // launches this intent.
                        intent = new Intent(context, TransActivity.class);
                        intent.putExtra("mesObject", mMessage);
                        //构造需要展示的信息
                        String musicGenre = mMessage.getArtist();
                        if (null != mNotificationManager && null != musicGenre) {
                            // The superseded notification is cancelled with the same tag and id
                            // used for posting below. Private uses the single fixed id and playing
                            // uses (int)getFileSize(). Activity uses getGenre().hashCode(), which
                            // matches the posted id because the activity text is getGenre().
                            if (musicGenre.equals(this.types[1])) {
                                mNotificationManager.cancel(types[1], mPrivateId);
                            }
                            else if (musicGenre.equals(this.types[2]) && mMessage != null){
                                mNotificationManager.cancel(types[2],(int)mMessage.getFileSize());
                            }else if(musicGenre.equals(this.types[0]) && mMessage != null)
                            {
                                //通告ID是 通告内容的hashcode
                               mNotificationManager.cancel(types[0], mMessage.getGenre().hashCode());
                            } else if (this.types[3].equals(musicGenre)) {
                                //取消PendingIds中的第一个最旧的消息
                                if (newImMsgIdList.size() >= 5) {
                                    mNotificationManager.cancel(types[3], newImMsgIdList.get(0));
                                    newImMsgIdList.remove(0);
                                }
                            }
                        }
                        String actionCrilla = mMessage.getArtist();
                        boolean isRunning = false;
                        if (context != null) {
                            //launch类型的消息在应用处于前台时不显示
                            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                            // Only the first entry, the foreground task, is inspected; if its base
                            // activity belongs to this package and this process is in the
                            // foreground, the app counts as running.
                            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(3);
                            ActivityManager.RunningTaskInfo taskinfo = list.isEmpty() ? null : list.get(0);
                            if (taskinfo != null
                                    && taskinfo.baseActivity.getPackageName().equals(context.getPackageName())
                                    && isProcessInForeground(am)) {
                                DebugLog.logInfo("GexinSdkMsgReceiver","界面正在运行KKlive");
                                isRunning = true;
                            } else
                                DebugLog.logInfo("GexinSdkMsgReceiver","界面没有运行KKlive");
                        }
                        // Other kinds are posted even while the app is in front.
                        if (actionCrilla.equals("launch") && isRunning) {
                            break;
                        }

                        String contentText;
                        // An im message shows getAlbum(), a colon, and getSubtitle() with special
                        // characters replaced by EmoManager, titled with getCoverUrl(). Other
                        // kinds show getGenre(), titled with getMimeType().
                        if(this.types[3].equals(mMessage.getArtist()))
                            contentText = mMessage.getAlbum() + ":" + EmoManager.getInstance(context).replaceSpecialChars((CharSequence)mMessage.getSubtitle());
                        else
                            contentText = mMessage.getGenre();
                        String conTitle;
                        if(this.types[3].equals(mMessage.getArtist())){
                            conTitle = mMessage.getCoverUrl();
                        }else{
                            conTitle = mMessage.getMimeType();
                        }

                        // Request codes run 0 to 100: id 100 is used and becomes 101, which resets
                        // to 0 on the next message. Distinct codes keep earlier PendingIntents
                        // separate, since FLAG_UPDATE_CURRENT would otherwise overwrite the extras
                        // of an earlier notification whose intent matches.
                        if(id > 100){
                            id = 0;
                        }

                        // An empty title falls back to the application name.
                        if(TextUtils.isEmpty(conTitle))
                        	conTitle = ResourceHelper.getAppName();
                        final PendingIntent contentIntent = PendingIntent.getActivity(context, id++, intent,PendingIntent.FLAG_UPDATE_CURRENT);

                        //创建notification对象
                        Notification notification = new Notification(R.drawable.app_icon, contentText,
                                System.currentTimeMillis());
                        notification.setLatestEventInfo(context, conTitle, contentText, contentIntent);
                        int mode = mAudioManager.getRingerMode();
                        // Sound needs normal ringer mode, so silent and vibrate modes suppress it;
                        // vibration depends only on the setting.
                        int but_mirror = mode == AudioManager.RINGER_MODE_NORMAL ? 1:0;

                        if(GameSettings.getInstance().isVibrateEnabled())
                            notification.vibrate = new long[] {
                                100, 250, 100, 500
                        };
                        
                        if(GameSettings.getInstance().isSoundEnabled() && but_mirror == 1)
                             notification.sound = Uri.fromFile(new File((StoragePaths.soundCacheDir + "notification.aac")));

                        // The assignment replaces all flags with auto-cancel, so a tap dismisses
                        // the notification.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        if (mMessage.getArtist().equals(types[1])) {
                            mNotificationManager.notify(types[1], mPrivateId, notification);
                        } else if (mMessage.getArtist().equals(types[2])) {
                            mNotificationManager.notify(types[2],(int) mMessage.getFileSize(), notification);
                        } else if (this.types[3].equals(mMessage.getArtist())) {
                            // An im message is posted only for the signed-in user. Its id is the
                            // hash of getUpdatedAt() as a decimal string (e.g. 42 gives
                            // "42".hashCode() = 1662), and it is tracked for later trimming.
                            if (mMessage.getDurationMs() == GameSettings.getInstance().getUserId()) {
                                String uid = String.valueOf(mMessage.getUpdatedAt());
                                DebugLog.logInfo("GexinSdkMsgReceiver", "idstr = " + uid);
                                int mImSystemMsgId = uid.hashCode();
                                DebugLog.logInfo("GexinSdkMsgReceiver", "id = " + mImSystemMsgId);
                                mNotificationManager.notify(types[3], mImSystemMsgId, notification);
                                newImMsgIdList.add(mImSystemMsgId);
                            }
                        } else {
                            // Any other kind, activity included, is tagged activity with the text
                            // hash, matching the earlier cancel for activity messages.
                            mNotificationManager.notify(types[0], contentText.hashCode(), notification);
                        }
                    } else
                        DebugLog.logError("GexinSdkMsgReceiver", "message type is empty");
                }
            }
                break;
            //得到cid信息
            case 10002:
            {
                String cid = bundle.getString(mCidKey);
                DebugLog.logInfo("GexinSdkMsgReceiver", "client id=" + cid);
                // The client id is stored only while isClientIdState() is false. The upload marker
                // is compared with roomIdentifier + "_" + userId, e.g. cid abc and user 42 give
                // abc_42. The id is sent again when the stored marker is empty or differs, as it
                // will after the user id changes.
                if (!GameSettings.getInstance().isClientIdState()) {
                    GameSettings.getInstance().setRoomIdentifier(cid);
                    String value = GameSettings.getInstance().getRoomIdentifier() + "_"
                            + GameSettings.getInstance().getUserId();

                    if (TextUtils.isEmpty(GameSettings.getInstance().getClientIdData())
                            || !TextUtils.equals(GameSettings.getInstance().getClientIdData(), value)) {
                        HttpManager.getInstance().enqueueSendClient(cid);
                    }
                }
            }
                break;
        }
    }
}
