/*
 * Manages the client's group chats over an XMPP connection: joining and leaving rooms, sending
 * messages, kicking members, changing room settings, and querying joined, recommended or searched
 * groups. The constructor attaches four packet listeners to the connection, each behind its own
 * filter; removeListeners detaches them again. Room operations that block on a MultiUserChat run
 * as tasks on a TaskQueue. Lookup-style requests register a reply listener keyed by packet ID
 * before sending the IQ. The chats map of joined rooms is shared by all of these: tasks that need
 * a room look it up and report -101 when it is absent. clearAll leaves every room and empties all
 * caches.
 */
package com.galmeto.kkcommon.im.group;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupCache;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.packet.AlterPushTypeIQ;
import com.galmeto.kkcommon.group.packet.GroupJoinApplyIQ;
import com.galmeto.kkcommon.group.packet.GroupJoinDenyIQ;
import com.galmeto.kkcommon.group.packet.ApplyGroupIQ;
import com.galmeto.kkcommon.group.packet.GroupQuitIQ;
import com.galmeto.kkcommon.group.packet.GroupSearchPageIQ;
import com.galmeto.kkcommon.group.packet.MucAdminExtension;
import com.galmeto.kkcommon.group.packet.ReceivedMessageIQ;
import com.galmeto.kkcommon.group.packet.RecommendPageIQ;
import com.galmeto.kkcommon.group.packet.RefreshMessageIQ;
import com.galmeto.kkcommon.group.packet.RoomInfoQueryIQ;
import com.galmeto.kkcommon.group.packet.RoomMembersIQ;
import com.galmeto.kkcommon.group.packet.SearchGroupIQ;
import com.galmeto.kkcommon.group.packet.SetNickIQ;
import com.galmeto.kkcommon.group.packet.UniqueRoomIQ;
import com.galmeto.kkcommon.group.packet.UserDiscoverIQ;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.TaskQueue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * <li>创建/修改群</li>
 * <li>退出/加入群</li>
 * <li>获取群信息</li>
 */
public class GroupManager {
    static final String TAG = GroupManager.class.getSimpleName();
    /**
     * 通知栏 PendingIntent 顺序增长的请求码
     */
    static int notificationId;
    Context context;

    /**
     * Rebuilt on every showNotification call that decodes the app icon; RGB_565 halves per-pixel
     * memory compared with ARGB_8888.
     */
    BitmapFactory.Options decodeOptions;

    XMPPConnection connection;

    /**
     * Join, send, kick, config-form and settings tasks are enqueued here. enterGroup also consults
     * it through hasTask, so a group's join is not queued twice.
     */
    private TaskQueue taskQueue = new TaskQueue();

    /**
     * Group id to joined room. A key is present only after MultiUserChat.join succeeded in
     * joinGroup. removeChat, clearAll and any code holding this map can take it out again. Tasks
     * treat a missing key as "not joined".
     */
    Map<Long, MultiUserChat> chats = new ConcurrentHashMap<Long, MultiUserChat>();

    /**
     * Local group cache. joinGroup writes the user's affiliation into a cached GroupInfo, and
     * showNotification reads the group name from it.
     */
    GroupCache groupDao = new GroupCache();

    /**
     * Only cleared in this class, by clearAll.
     */
    ConcurrentHashMap<Long, GroupInfoHolder> groupInfos = new ConcurrentHashMap<Long, GroupInfoHolder>();

    /**
     * resultCode is 0 on success. It is -100 when sending failed with IllegalStateException, and
     * -101 when the room is not in chats. For XMPP errors it is the error code, or -1 when the
     * exception carries no error. The objs contents depend on the action, for example the kicked
     * userId or the submitted GroupInfo.
     */
    public static interface GroupCallback {
        public void onResult(GroupAction action, int resultCode, Object... objs);
    }

    /**
     * Added to each room in joinGroup, so one instance serves all joined rooms.
     */
    private UserStatusListener userStatusListener = new UserStatusChangeListener(this);

    ParticipantStatusListener participantStatusListener = new ParticipantListener(this);

    private PacketListener kickedListener = new GroupNickChangedListener(this);

    private PacketListener groupMessageListener = new GroupInfoChangedListener(this);

    private PacketListener adminListener = new DismissFromAdminListener(this);

    private PacketListener messageListener = new ChatMessageListener(this);

    /**
     * Filters decide routing: any Message with a body goes to messageListener; groupchat messages
     * whose muc#user status is "104" go to groupMessageListener; status "112" goes to
     * kickedListener; packets with a jabber:x:muc#admin MucAdminExtension go to adminListener. A
     * packet can match more than one filter and then reaches each matching listener.
     */
    public GroupManager(Context context, XMPPConnection connection) {
        this.context = context;
        this.connection = connection;
        this.connection.addPacketListener(messageListener, new MessageBodyFilter());
        this.connection.addPacketListener(groupMessageListener, new AndFilter(
                new MessageTypeFilter(Message.Type.groupchat), new KickedFilter()));
        this.connection.addPacketListener(kickedListener, new ClosedRoomFilter());
        this.connection.addPacketListener(adminListener, new AdminExtensionFilter());

    }

    /**
     * 应用不在前台时，在通知栏显示群消息
     */
    void showNotification(ChatMessage message) {
        DebugLog.logInfo(TAG, "showNotification");
        // Only logged; the value does not influence whether a notification is shown.
        long currentChatId = ImManager.getInstance().getLastActiveTime();
        DebugLog.logInfo(TAG, "curchat = " + currentChatId);
        // When the app is in the foreground nothing is posted at all.
        if (!CommonUtil.isAppForeground(context)) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            StringBuilder text = new StringBuilder();
            // The branches cast by type: 10 as SystemMessage, 21 as TextMessage, 24 as
            // FaceMessage. The other listed types only use the sender name plus a fixed string. An
            // unlisted type leaves content empty, but the notification is still posted.
            switch (message.getMsgType()) {
                case 10: {
                    SystemMessage notifyMessage = (SystemMessage) message;
                    // The reason string selects the wording. A null, empty or unrecognised reason
                    // produces empty text. "in", "kick" and "promptToAdmin" use a different string
                    // when the affected user is the logged-in profile.
                    String action = notifyMessage.getReason();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("destroy")) {
                            text.append(context.getString(R.string.group_notify_destroy));
                        } else if (action.equals("in")) {
                            if (message.getUserId() == CommonSetting.getInstance().getProfileUserId()) {
                                text.append(context.getString(R.string.group_notify_self_join));
                            } else {
                                text.append(context.getString(R.string.group_notify_user_join,
                                        getUserName(message.getUserId(), message.getGroupId())));
                            }
                        } else if (action.equals("kick")) {
                            if (message.getUserId() == CommonSetting.getInstance().getProfileUserId()) {
                                text.append(context.getString(R.string.group_notify_self_kicked));
                            } else {
                                // Two names are passed: the actor who kicked, then the kicked
                                // user, both resolved against this group's nicknames.
                                text.append(context.getString(R.string.group_notify_user_kicked,
                                        getUserName(notifyMessage.getActor(), message.getGroupId()),
                                        getUserName(message.getUserId(), message.getGroupId())));
                            }
                        } else if (action.equals("quit")) {
                            text.append(context.getString(R.string.group_notify_user_quit,
                                    getUserName(message.getUserId(), message.getGroupId())));
                        } else if (action.equals("promptToAdmin")) {
                            if (message.getUserId() == CommonSetting.getInstance().getProfileUserId()) {
                                text.append(context.getString(R.string.group_notify_self_admin));
                            } else {
                                text.append(context.getString(R.string.group_notify_user_admin,
                                        getUserName(message.getUserId(), message.getGroupId())));
                            }
                        } else if (action.equals("dismissFromAdmin")) {
                            text.append(context.getString(R.string.group_notify_dismiss_admin));
                        }
                    }
                    break;
                }
                case 21: {
                    TextMessage textMessage = (TextMessage) message;
                    text.append(getUserName(message.getUserId(), message.getGroupId()) + ":"
                            + EmoManager.getInstance(context).replaceSpecialChars((CharSequence) textMessage.getText()));
                    break;
                }
                case 22: {
                    text.append(getUserName(message.getUserId(), message.getGroupId()) + ":"
                            + context.getString(R.string.group_message_image));
                    break;
                }
                case 23: {
                    text.append(getUserName(message.getUserId(), message.getGroupId()) + ":"
                            + context.getString(R.string.group_message_voice));
                    break;
                }
                case 24: {
                    FaceMessage emotionMessage = (FaceMessage) message;
                    text.append(getUserName(message.getUserId(), message.getGroupId()) + ": ["
                            + emotionMessage.getGifName() + "]");
                    break;
                }
                case 25: {
                    text.append(getUserName(message.getUserId(), message.getGroupId()) + ":"
                            + context.getString(R.string.group_message_share));
                    break;
                }
                default:
                    break;
            }
            String content = text.toString();
            GroupInfo groupInfo = groupDao.getGroup(message.getGroupId());
            String groupName;
            // Falls back to the numeric group id as the title when the group is not cached.
            if (groupInfo != null) {
                groupName = groupInfo.getGroupName();
            } else {
                groupName = String.valueOf(message.getGroupId());
            }
            Intent intent;
            try {
                // The target activity is looked up by name at run time. If it cannot be loaded,
                // the method returns before any notification is built.
                intent = new Intent(context, Class.forName("com.galmeto.meshow.news.chat.MulChat"));
                intent.putExtra("id", message.getGroupId());
                intent.putExtra("name", (CharSequence) groupName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Each call takes a new request code, so PendingIntents for different groups stay
            // distinct. FLAG_UPDATE_CURRENT then cannot overwrite the extras of an earlier one.
            // The static counter is shared by all instances and only grows.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String idStr = String.valueOf(message.getGroupId());
            DebugLog.logInfo(TAG, "idstr = " + idStr);
            // The notification id is the hash of the decimal group id. For group 123 that is
            // "123".hashCode() = 49*961 + 50*31 + 51 = 48690. Together with the fixed tag "immsg",
            // a new message replaces the previous notification of the same group instead of
            // stacking.
            int id = idStr.hashCode();
            DebugLog.logInfo(TAG, "id = " + id);
            int iconId = ResourceHelper.getDrawableId("notice_icon");
            Notification notification = new Notification(iconId, content, System.currentTimeMillis());
            notification.setLatestEventInfo(context, groupName, content, pendingIntent);
            try {
                // 用应用图标替换系统通知布局中的图标
                Field field = Class.forName("com.android.internal.R$id").getField("icon");
                field.setAccessible(true);
                int iconViewId = field.getInt(null);
                // contentView is set by setLatestEventInfo above, so the icon swap must come after
                // that call.
                if (notification.contentView != null) {
                    decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    decodeOptions.inPurgeable = true;
                    decodeOptions.inInputShareable = true;
                    int appIconId = ResourceHelper.getDrawableId("app_icon");
                    InputStream iconStream = context.getResources().openRawResource(appIconId);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(iconStream, null, decodeOptions);
                    } finally {
                        try {
                            iconStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notification.contentView.setImageViewBitmap(iconViewId, bitmap);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Vibration follows only the app setting. The sound additionally requires the ringer
            // to be in normal mode, so silent and vibrate modes stay quiet.
            boolean ringerNormal = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
            if (CommonSetting.getInstance().isVibrateState()) {
                // Android vibration pattern: wait 100 ms, vibrate 250, pause 100, vibrate 500.
                notification.vibrate = new long[]{100L, 250L, 100L, 500L};
            }
            if (CommonSetting.getInstance().isVoiceState() && ringerNormal) {
                notification.sound = Uri.fromFile(new File(StoragePaths.soundCacheDir + "notification.aac"));
            }
            // Assigning replaces any flags set earlier, leaving only auto-cancel, so tapping
            // removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify("immsg", id, notification);
        }
    }

    /**
     * Returns the contact's nickname for this group, or the user id as text when the contact is
     * unknown, so notification text never has a null name.
     */
    private static String getUserName(long userId, long groupId) {
        UserProfile up = ContactManager.getInstance().getContact(userId, null);

        if (up != null) {
            return up.getGroupNick(groupId);
        } else {
            return String.valueOf(userId);
        }
    }

    /**
     * 查询某用户已加入的群
     */
    private void requestJoinedGroups(long userId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "getJoinedGroups:" + userId);
        // The same request pattern is used by all IQ lookups in this class. The reply listener is
        // registered with a filter on the query's packet ID before sending, so a fast reply cannot
        // be missed. If sendPacket throws IllegalStateException, the listener is removed again and
        // the callback gets -100.
        final UserDiscoverIQ query = new UserDiscoverIQ(connection, userId);
        PacketListener listener = new JoinedGroupsPacketListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(query.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(query);
        } catch (IllegalStateException e){
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                // The failure is reported with the receivedMessage action, not a joined-groups
                // action, whichever callback was passed.
                callback.onResult(GroupAction.receivedMessage, -100);
            }
        }
    }

    /**
     * The value stored in userId is the lastTime argument of enterGroup. execute hands it to
     * joinGroup as the history start time.
     */
    final class EnterGroupTask extends TaskQueue.Task {
        private long groupId;

        private long userId;

        private GroupCallback callback;

        EnterGroupTask(long groupId, long userId, GroupCallback callback) {
            this.groupId = groupId;
            this.callback = callback;
            this.userId = userId;
        }

        @Override
        public void execute() {
            int resultCode = joinGroup(groupId, userId);
            if (callback != null) {
                callback.onResult(GroupAction.enterGroup, resultCode);
            }
        }

        /**
         * Equality is by groupId only, so enterGroup's hasTask check treats any pending join for
         * the same group as a duplicate, whatever its time or callback.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof EnterGroupTask) {
                EnterGroupTask e = (EnterGroupTask) o;

                return e.groupId == groupId;
            }

            return false;
        }
    }

    /**
     * Returns 0 immediately, without contacting the server, when the group is already in chats.
     * Otherwise it joins synchronously, waiting up to the Smack reply timeout, and adds the room
     * to chats only on success.
     */
    final int joinGroup(long groupId, long lastTime) {
        DebugLog.logInfo(TAG, "enterGroup:" + groupId);
        int resultCode = 0;
        MultiUserChat chat = chats.get(groupId);
        if (chat == null) {
            // The nickname is the logged-in user's numeric id. GroupKickTask relies on this
            // convention when it kicks by String.valueOf(userId).
            String roomJid = GroupMessageParser.mucJid(groupId);
            String nickname = String.valueOf(CommonSetting.getInstance().getProfileUserId());
            chat = new MultiUserChat(connection, roomJid, nickname);
            try {
                DiscussionHistory history = new DiscussionHistory();
                //只取最近1条历史消息
                history.setMaxStanzas(1);
                // lastTime is taken as epoch milliseconds; the server is asked for history since
                // then, capped at one stanza.
                history.setSince(new Date(lastTime));
                chat.join(nickname, null,
                        history,
                        SmackConfiguration.getPacketReplyTimeout());
                int message = chat.getUnreadMessage();
                DebugLog.logInfo(TAG, "join ok,unreadMessage:" + message);
                // The affiliation (for example owner or member) is stored as the cached
                // GroupInfo's extra. Nothing is stored when the group is not cached.
                String role = chat.getAffiliation();
                if (groupDao != null) {

                    GroupInfo member = groupDao.getGroup(groupId);
                    if (member != null) {
                        member.setExtra(role);
                    }

                }

                ImManager.getInstance().getDbHelper().getGroupMessageDatabase(groupId)
                        .setUnreadCounts(message, Math.min(1, message));
                // Listeners are attached only after a successful join, and before the room becomes
                // visible in chats.
                chat.addUserStatusListener(userStatusListener);
                chat.addParticipantStatusListener(participantStatusListener);
                chats.put(groupId, chat);
                resultCode = 0;
            } catch (XMPPException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, "join XMPPException:" + e.getXMPPError());
                resultCode = -1;
                if (e.getXMPPError() != null) {
                    resultCode = e.getXMPPError().getCode();
                }

            } catch (IllegalStateException e) {
                DebugLog.logError(TAG, "join Exception:" + e.getMessage());
                resultCode = -100;
            }
        }
        return resultCode;
    }

    /**
     * Reports success at once when already joined. Otherwise it queues a join task, and the
     * callback fires when that task runs. If an equal task is already queued, this call's callback
     * is dropped and never invoked.
     */
    public final void enterGroup(long groupId, long lastTime, GroupCallback callback) {
        DebugLog.logInfo(TAG, "enterGroup:" + groupId);
        if (chats.get(groupId) != null) {
            if (callback != null) {
                callback.onResult(GroupAction.enterGroup, 0);
            }
        } else {
            EnterGroupTask task = new EnterGroupTask(groupId, lastTime, callback);
            if (!taskQueue.hasTask(task)) {
                taskQueue.enqueue(task);
            } else {
                DebugLog.logInfo(TAG, "already has EnterGroupTask");
            }
        }
    }

    /**
     * Unlike the listener-based lookups, this blocks the calling thread until the reply arrives or
     * the Smack reply timeout passes. A missing reply and a send failure are both raised as
     * remote_server_timeout. A server error is rethrown as its own XMPPError.
     */
    public final GroupSearchPageIQ getMessageBefore(long groupId, long postDate, int pageBarLen)
            throws XMPPException {
        DebugLog.logInfo(TAG, "getMessageBefore:" + groupId + " date:" + postDate);
        RefreshMessageIQ iq = new RefreshMessageIQ(connection, groupId, postDate, pageBarLen);

        PacketFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        PacketCollector collector = null;
        GroupSearchPageIQ response = null;
        try {
            collector = connection.createPacketCollector(packetFilter);
            connection.sendPacket(iq);
            response = (GroupSearchPageIQ) collector
                    .nextResult(SmackConfiguration.getPacketReplyTimeout());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new XMPPException(new XMPPError(XMPPError.Condition.remote_server_timeout));

        } finally {
            if (collector != null) {
                // The collector is cancelled in every path so it stops buffering packets on the
                // connection.
                collector.cancel();
            }

        }
        if (response == null) {
            throw new XMPPException(new XMPPError(XMPPError.Condition.remote_server_timeout));

        } else if (response.getError() != null) {
            throw new XMPPException(response.getError());
        }
        return response;

    }

    /**
     * Logs the message XML, so chatMessage must not be null. The send itself happens later, when
     * the queued task runs.
     */
    public final void sendMessage(final long groupId, final ChatMessage chatMessage,
                                  final GroupCallback callback) {
        DebugLog.logInfo(TAG, "sendMessage:" + groupId + " " + chatMessage.toXml());
        SendGroupMessageTask task = new SendGroupMessageTask(this, groupId, chatMessage, callback);
        taskQueue.enqueue(task);
    }

    /**
     * Returns null when the group has not been joined through joinGroup or has since been removed.
     */
    public final MultiUserChat getChat(long groupId) {
        return chats.get(groupId);
    }

    /**
     * Detaches only the four connection-level listeners added in the constructor. Per-room
     * listeners attached in joinGroup are not touched here.
     */
    final void removeListeners() {
        if (connection != null) {
            connection.removePacketListener(this.groupMessageListener);
            connection.removePacketListener(this.messageListener);
            connection.removePacketListener(this.kickedListener);
            connection.removePacketListener(this.adminListener);
        }

    }

    final class GroupKickTask extends TaskQueue.Task {
        private GroupCallback callback;

        private long groupId;

        private long userId;

        GroupKickTask(long groupId, long userId, GroupCallback callback) {
            this.groupId = groupId;
            this.userId = userId;
            this.callback = callback;
        }

        @Override
        public void execute() {
            DebugLog.logInfo(TAG, "GroupKickTask doInBackGround");
            int resultCode = 0;
            // The room is looked up when the task runs, not when it was queued, so a room removed
            // in between yields -101.
            MultiUserChat chat = chats.get(groupId);
            if (chat == null) {
                if (callback != null) {
                    callback.onResult(GroupAction.kickUser, -101);
                }
            } else {
                try {
                    // The reason string sent to the server is the fixed text "kick".
                    chat.kickParticipant(String.valueOf(userId), "kick");
                    resultCode = 0;
                } catch (XMPPException e) {
                    e.printStackTrace();
                    resultCode = -1;
                    if (e.getXMPPError() != null) {
                        resultCode = e.getXMPPError().getCode();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    resultCode = -100;
                }
                if (callback != null) {
                    callback.onResult(GroupAction.kickUser, resultCode, userId);
                }
            }
        }

    }

    /**
     * userId is an int here and is widened to long for the task.
     */
    public final void kickUser(long groupId, int userId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "kickParticipant,groupid:" + groupId + ",userid:" + userId);
        GroupKickTask task = new GroupKickTask(groupId, userId, callback);
        taskQueue.enqueue(task);
    }

    final class SetGroupInfoTask extends TaskQueue.Task {
        /**
         * Holds only the submitted values, not the room's full current settings. This same object
         * is handed back to the callback.
         */
        private GroupInfo groupInfo = new GroupInfo();

        private GroupCallback callback;

        SetGroupInfoTask(long groupId, String groupName, String groupIconUrl, String desc,
                         GroupCallback callback) {
            this.groupInfo.setId(groupId);
            this.groupInfo.setGroupName(groupName);
            this.groupInfo.setDesc(desc);
            this.groupInfo.setIconUrl(groupIconUrl);
            this.callback = callback;
        }

        @Override
        public void execute() {
            int resultCode = 0;
            MultiUserChat chat = chats.get(groupInfo.getId());
            if (chat == null) {
                if (callback != null) {
                    callback.onResult(GroupAction.setGroupInfo, -101);
                }
            } else {
                try {
                    // Fetches the room's current configuration form from the server and fills only
                    // the non-empty fields. Fields left empty keep whatever default the answer
                    // form carries.
                    Form answerForm = chat.getConfigurationForm().createAnswerForm();
                    if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
                        // Name and description are XML-escaped before being set. The portrait URL
                        // below is set as given.
                        answerForm.setAnswer("muc#roomconfig_roomname",
                                StringUtils.escapeForXML(groupInfo.getGroupName()));
                    }

                    if (!TextUtils.isEmpty(groupInfo.getDesc())) {
                        answerForm.setAnswer("muc#roomconfig_roomdesc",
                                StringUtils.escapeForXML(groupInfo.getDesc()));
                    }

                    if (!TextUtils.isEmpty(groupInfo.getIconUrl())) {
                        answerForm.setAnswer("muc#roomconfig_roomportrait", groupInfo.getIconUrl());
                    }

                    chat.sendConfigurationForm(answerForm);
                    resultCode = 0;
                } catch (XMPPException e) {
                    e.printStackTrace();
                    resultCode = -1;
                    if (e.getXMPPError() != null) {
                        resultCode = e.getXMPPError().getCode();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    resultCode = -100;
                }
                if (callback != null) {
                    callback.onResult(GroupAction.setGroupInfo, resultCode, groupInfo);
                }
            }
        }

    }

    public final void changeGroupInfo(long groupId, String groupName, String groupIconUrl,
                                      String desc, GroupCallback callback) {
        DebugLog.logInfo(TAG, "changeGroupInfo,groupid:" + groupId + ",name:" + groupName
                + ",groupIconUrl:" + groupIconUrl + ",desc:" + desc);
        SetGroupInfoTask task = new SetGroupInfoTask(groupId, groupName, groupIconUrl, desc,
                callback);
        taskQueue.enqueue(task);
    }

    /**
     * Queues a DestroyGroupTask for the group with this callback.
     */
    public final void getGroupSetting(long groupId, GroupCallback callback) {
        DestroyGroupTask task = new DestroyGroupTask(this, groupId, callback);
        taskQueue.enqueue(task);
    }

    public final void getMyJoinedGroup(GroupCallback callback) {
        DebugLog.logInfo(TAG, ">>getMyJoinedGroup");
        long uid = CommonSetting.getInstance().getProfileUserId();
        // The caller's callback is wrapped in a JoinedGroupsCallback. getUserJoinedGroups below
        // wraps it in a DiscoveredGroupsListener instead, over the same query path.
        requestJoinedGroups(uid, new JoinedGroupsCallback(this, callback));

    }

    public final void getUserJoinedGroups(long userId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "getUserJoinedGroups:" + userId);
        requestJoinedGroups(userId, new DiscoveredGroupsListener(this, callback));
    }

    /**
     * lastOrder is passed into the page request, so callers can page by supplying the last order
     * value they received.
     */
    public final void getRecommendGroups(GroupCallback callback, int lastOrder) {
        DebugLog.logInfo(TAG, "getRecommendGroups");
        RecommendPageIQ iq = new RecommendPageIQ(connection, lastOrder);
        PacketListener listener = new RecommendGroupsListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.recommemdGroup, -100);
            }
        }
    }

    public final void setGroupNotify(GroupCallback callback, long groupId, int notify) {
        DebugLog.logInfo(TAG, "getRecommendGroups");
        AlterPushTypeIQ iq = new AlterPushTypeIQ(connection, groupId, notify);
        PacketListener listener = new SetGroupNotifyListener(this, groupId, notify, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                // The failure callback carries the requested notify value so the caller can tell
                // which setting failed.
                callback.onResult(GroupAction.setGroupNotofy, -100, notify);
            }
        }
    }

    public final void searchGroup(String keyword, GroupCallback callback) {
        DebugLog.logInfo(TAG, "searchGroup:" + keyword);
        SearchGroupIQ iq = new SearchGroupIQ(keyword, connection);
        PacketListener listener = new SearchGroupListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.searchGroup, -100);
            }
        }
    }

    /**
     * Entries are only ever removed here, by clearAll.
     */
    final class GroupInfoHolder {
        @SuppressWarnings("unused")
        long groupId;

        @SuppressWarnings("unused")
        int notifySetting;

        @SuppressWarnings("unused")
        long ownerId;
    }

    /**
     * 离开所有群并清空缓存
     */
    final void clearAll() {
        // leave is called only while the connection is up, but the per-group databases are closed
        // and the caches cleared either way. The key loop must run before chats.clear().
        for (MultiUserChat mc : chats.values()) {
            if (connection.isConnected()) {
                mc.leave();
            }
        }
        for (long groupId : chats.keySet()) {
            ImManager.getInstance().getDbHelper().getGroupMessageDatabase(groupId).close();
        }
        chats.clear();
        groupDao.clear();
        groupInfos.clear();

    }

    /**
     * Only forgets the room locally: it does not leave it or detach its listeners. A later
     * enterGroup will join it again.
     */
    public final void removeChat(long groupId) {
        chats.remove(groupId);
    }

    public final void getGroupCardInfo(long groupId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "getGroupCardInfo:" + groupId);
        RoomInfoQueryIQ iq = new RoomInfoQueryIQ();
        iq.setTo(GroupMessageParser.mucJid(groupId));
        // The sender is set to the connection's full user JID, and the recipient to the room's MUC
        // JID.
        iq.setFrom(connection.getUser());
        PacketListener listener = new GroupCardInfoListener(this, callback, groupId);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.getGroupCardInfo, -100);
            }
        }
    }

    public final void changeGroupNick(long groupId, String nickname, GroupCallback callback) {
        DebugLog.logInfo(TAG, "changeGroupNick:" + groupId + " -> " + nickname);
        SetNickIQ iq = new SetNickIQ(connection, groupId, nickname);
        PacketListener listener = new ChangeNickListener(this, callback, nickname);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                // The failure callback carries the requested nickname.
                callback.onResult(GroupAction.changeGroupNick, -100, nickname);
            }
        }
    }

    final class MessageBodyFilter implements PacketFilter {
        public MessageBodyFilter() {
        }

        /**
         * Accepts a Message of any type, including group and one-to-one chat, as long as it has a
         * body.
         */
        public final boolean accept(final Packet packet) {
            return packet instanceof Message && ((Message) packet).getBody() != null;
        }
    }

    final class KickedFilter implements PacketFilter {

        KickedFilter() {
        }

        public final boolean accept(Packet packet) {
            // Matches the muc#user extension with status code "104". The constructor combines it
            // with a groupchat type filter.
            PacketExtension ext = packet.getExtension("x",
                    "http://jabber.org/protocol/muc#user");
            if (ext != null && ext instanceof MUCUser) {
                MUCUser m = (MUCUser) ext;
                return m.getStatus() != null && "104".equals(m.getStatus().getCode());
            }
            return false;
        }
    }

    final class ClosedRoomFilter implements PacketFilter {

        ClosedRoomFilter() {
        }

        /**
         * Matches the muc#user extension with status code "112", with no restriction on packet
         * type.
         */
        public final boolean accept(Packet packet) {
            PacketExtension ext = packet.getExtension("x",
                    "http://jabber.org/protocol/muc#user");
            if (ext != null && ext instanceof MUCUser) {
                MUCUser m = (MUCUser) ext;
                if (m.getStatus() != null && "112".equals(m.getStatus().getCode())) {
                    return true;
                }
            }
            return false;
        }
    }

    final class AdminExtensionFilter implements PacketFilter {

        AdminExtensionFilter() {
        }

        public final boolean accept(final Packet packet) {
            // The extension must both be present under this namespace and be parsed as a
            // MucAdminExtension, which requires a provider registered for it.
            PacketExtension exten = packet.getExtension("x", "jabber:x:muc#admin");
            return exten != null && exten instanceof MucAdminExtension;
        }
    }

    public final GroupCache getGroupDao() {
        return groupDao;
    }

    /**
     * synchronized on this instance, as is applyGroup, so concurrent create or apply calls
     * register and send one at a time. No other method uses this lock.
     */
    public synchronized void createGroup(String groupName, String descriptionInfo, String groupIcon,
                                  GroupCallback callback) {
        DebugLog.logInfo(TAG, "createGroup: " + groupName + "," + descriptionInfo + ","
                + groupIcon);
        UniqueRoomIQ iq = new UniqueRoomIQ();
        iq.setFrom(connection.getUser());

        iq.setName(groupName);
        iq.setDesc(descriptionInfo);
        iq.setPortrait(groupIcon);
        PacketListener listener = new CreateGroupListener(this, groupName, descriptionInfo,
                groupIcon, callback);

        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                // The failure callback carries -1 as an extra value alongside the -100 result.
                callback.onResult(GroupAction.createGroup, -100, -1);
            }
        }
    }

    /**
     * 申请加入一个群
     */
    public final synchronized void applyGroup(long groupId, String reason, GroupCallback callback) {
        DebugLog.logInfo(TAG, "applyGroup: " + groupId + ",reason = " + reason);

        ApplyGroupIQ iq = new ApplyGroupIQ(groupId, reason, this.connection);

        PacketListener listener = new ApplyGroupListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);

        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.applyJoinGroup, -100);
            }
        }
    }

    /**
     * 同意入群申请
     */
    public final void agreeGroupJoin(long groupId, long userId, String message,
                                     GroupCallback callback) {
        GroupJoinApplyIQ iq = new GroupJoinApplyIQ(groupId, userId, message, this.connection);
        PacketListener listener = new AgreeJoinListener(this, callback, userId, groupId);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                // The failure callback passes userId then groupId, the same objects order used for
                // agree and deny.
                callback.onResult(GroupAction.agreeGroupJoin, -100, userId, groupId);
            }
        }
    }

    /**
     * 拒绝入群申请
     */
    public final void denyGroupJoin(long groupId, long userId, String message,
                                    GroupCallback callback) {
        GroupJoinDenyIQ iq = new GroupJoinDenyIQ(groupId, userId, message, this.connection);
        PacketListener listener = new DenyJoinListener(this, callback, userId, groupId);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.denyGroupJoin, -100, userId, groupId);
            }
        }
    }

    /**
     * 获取群成员列表
     */
    public final void getGroupMembers(long groupId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "getGroupMembers:" + groupId);
        RoomMembersIQ iq = new RoomMembersIQ(connection, groupId);
        PacketListener listener = new GetGroupMembersListener(this, callback);

        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.getGroupMembers, -100);
            }
        }
    }

    /**
     * 离开一个群
     */
    public final void quitGroup(long groupId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "quitGroup:" + groupId);
        GroupQuitIQ iq = new GroupQuitIQ(connection, groupId);
        PacketListener listener = new QuitGroupListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
            if (callback != null) {
                callback.onResult(GroupAction.quitGroup, -100);
            }
        }
    }

    /**
     * 通知消息接收
     */
    public final void notifyMessageReceived(long groupId, GroupCallback callback) {
        DebugLog.logInfo(TAG, "notifyMessageReceived:" + groupId);
        ReceivedMessageIQ iq = new ReceivedMessageIQ(connection, groupId);
        PacketListener listener = new MessageReceivedListener(this, callback);
        PacketIDFilter packetFilter = new PacketIDFilter(iq.getPacketID());
        connection.addPacketListener(listener, packetFilter);
        try {
            connection.sendPacket(iq);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            connection.removePacketListener(listener);
        }
    }
}
