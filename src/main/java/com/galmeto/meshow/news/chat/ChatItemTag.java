/*
 * Renders a system notice row from a SystemMessage, such as a group being destroyed or a member
 * joining, being kicked or quitting. applyMessage picks a string resource by the message's reason
 * and fills in member names through resolveName, which looks them up in ContactManager for the
 * message source. It shows the sort time only when the message has one and is sent. Any
 * unrecognised reason is shown as raw text. createView must run first, because once the reason is
 * non-empty applyMessage writes to textView with no null check.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class ChatItemTag extends ChatMessageItem {

    private final static String tag = ChatItemTag.class.getSimpleName();

    private TextView textView;
    private TextView tagTimeView;

    public ChatItemTag(Context context, long ownerId, ContactManager.ContactCallback contactCallback) {
        super(context, ownerId, null, contactCallback);
    }

    /**
     * When a contact is found, the passed name is replaced by its getGroupNick value for groupId,
     * or else by getNickname. When no contact is found, the passed name is kept. If the result is
     * still null, the id is used as text, so with no contact, name null and userId 1234 the result
     * is "1234".
     */
    private String resolveName(long userId, long groupId, String name) {
        UserProfile user = ContactManager.getInstance().getContact(userId, msgSource);
        if (user != null) {
            name = user.getGroupNick(groupId);
            if (name == null) {
                name = user.getNickname();
            }
        }
        if (name == null) {
            name = String.valueOf(userId);
        }
        return name;
    }

    @Override
    public final View createView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_tag, null);
        textView = (TextView) view.findViewById(R.id.txt);
        tagTimeView = (TextView) view.findViewById(R.id.time);
        return view;
    }

    @Override
    public final void applyMessage(ChatMessage msg) {
        DebugLog.logInfo(tag, "ChatItemLoading:apply " + msg);
        if (msg != null && msg instanceof SystemMessage) {
            SystemMessage sysMsg = (SystemMessage) msg;
            long userId = msg.getUserId();
            String reason = sysMsg.getReason();
            DebugLog.logInfo(tag, "reason = " + reason);
            // An empty reason hides the text and the time view and returns early.
            if(TextUtils.isEmpty(reason)) {
                if(textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (tagTimeView != null) {
                    tagTimeView.setVisibility(View.GONE);
                }
                return;
            }
            String name = sysMsg.getName();
            // Shown again because an earlier message with an empty reason may have hidden this
            // same view.
            textView.setVisibility(View.VISIBLE);
            if (reason.equals("destroy")) {
                textView.setText(R.string.kk_group_destroyed);
            } else if (reason.equals("kick")) {
                // When the affected user id equals getStartTime(), a first-person string is used
                // with no name lookup. The "in" and "quit" cases make the same test.
                if (userId == GameSettings.getInstance().getStartTime()) {
                    textView.setText(R.string.kk_group_mem_out_kicked);
                } else {
                    // The actor is resolved with no fallback name, so an actor with no stored
                    // contact shows as its numeric id. Both lookups pass ownerId as the group id.
                    String actorName = resolveName(sysMsg.getActor(), ownerId, null);
                    String kickout = context.getString(R.string.kk_group_mem_out_kick,
                            resolveName(userId, ownerId, name), actorName);
                    textView.setText(kickout);
                }
            } else if (reason.equals("in")) {
                if (userId == GameSettings.getInstance().getStartTime()) {
                    textView.setText(R.string.kk_group_mem_in_me);
                } else {
                    String join = context.getString(R.string.kk_group_mem_in, resolveName(userId, ownerId, name));
                    textView.setText(join);
                }

            } else if (reason.equals("quit")) {
                if (userId == GameSettings.getInstance().getStartTime()) {
                    textView.setText(R.string.kk_group_me_quit);
                } else {
                    String quit = context.getString(R.string.kk_group_mem_quit, resolveName(userId, ownerId, name));
                    textView.setText(quit);
                }
            }else if(reason.equals("createTip")) {
                textView.setText(R.string.kk_group_created_tip);
            } else {
                textView.setText(reason);
            }
            if (tagTimeView != null) {
                // A sort time of 0 or an unsent message hides the time, so only sent, timestamped
                // notices show one.
                if (msg.getSortTime() == 0 || !msg.isSent()) {
                    tagTimeView.setVisibility(View.GONE);
                } else {
                    tagTimeView.setVisibility(View.VISIBLE);
                    CharSequence sec = CommonUtil.formatChatTime(context, msg.getSortTime());
                    tagTimeView.setText(sec);
                }
            }
        }
    }

    @Override
    protected final boolean hasMessageState() {
        return false;
    }

}
