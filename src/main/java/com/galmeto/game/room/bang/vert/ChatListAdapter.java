/*
 * Keeps the chat list's lines as ChatSpannable items. appendUserMessage and appendColoredMessage
 * build the styled text on the calling thread and post it to a main-looper handler, where
 * appendMessage drops the oldest line past the cap and adds the new one. ScrollStateListener,
 * attached in the constructor, switches the list's transcript mode as the user drags and releases.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

public final class ChatListAdapter extends ArrayAdapter {
    Handler handler;
    private Context context;
    private int maxItems;
    ListView listView;

    public ChatListAdapter(Context context, ListView listView, int textViewResourceId, int resource) {
        // ArrayAdapter takes the first int as the item layout and the second as the TextView id
        // inside it.
        super(context, textViewResourceId, resource);
        this.maxItems = 100;
        this.handler = new Handler(context.getMainLooper());
        this.listView = listView;
        this.context = context;
        listView.setOnScrollListener(new ScrollStateListener(this));
    }

    @Override
    public final void add(Object message) {
        // Every add goes through the cap; items must be ChatSpannable, or the cast throws
        // ClassCastException.
        appendMessage((ChatSpannable) message);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    public final void appendUserMessage(RoomMember from, RoomMember to, String text) {
        if (from == null || from.getNickname() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(from.getNickname());
        // The sender's name gets a MemberSpan from 0 to its length, for example 0..3 for "Ann".
        builder.setSpan(new MemberSpan(from), 0, from.getNickname().length(), 33);
        if (to != null && to.getNickname() != null) {
            builder.append(context.getString(ResourceIds.StringRes.chat_to)).append(to.getNickname());
            // The recipient span covers the name just appended, whatever the length of chat_to.
            int start = builder.length() - to.getNickname().length();
            builder.setSpan(new MemberSpan(to), start, to.getNickname().length() + start, 33);
        }
        builder.append(":" + EmoManager.getStaticInstance(this.context).replaceSpecialChars((CharSequence) text));
        ChatSpannable chatSpan = new ChatSpannable(builder);
        // Posted rather than added directly, so the adapter only changes on the main thread.
        this.handler.post(new AppendUserTask(this, chatSpan));
    }

    public final void appendColoredMessage(String msg, int color) {
        ChatSpannable chatSpan = new ChatSpannable(msg);
        chatSpan.setSpan(new ForegroundColorSpan(color), 0, msg.length(), 33);
        this.handler.post(new AppendColoredTask(this, chatSpan));
    }

    public final void appendMessage(ChatSpannable message) {
        Log.i("jdoe", "112 " + this.getCount());
        // At most one line is trimmed per call: at 101 lines one is removed and one added, so the
        // list holds at most 101.
        if (this.getCount() > maxItems) {
            ChatSpannable first = (ChatSpannable) this.getItem(0);
            // Notifications are off during the removal, so the list redraws once, on the add
            // below.
            this.setNotifyOnChange(false);
            this.remove(first);
            this.setNotifyOnChange(true);
        }
        // super.add, not this.add, so the call doesn't loop back into appendMessage.
        super.add(message);
    }

    final class MemberSpan extends LinkSpan {
        private RoomMember member;
        private int defaultColor;
        private int highlightColor;

        MemberSpan(RoomMember member) {
            this.defaultColor = Color.parseColor("#b5c8d2");
            this.highlightColor = Color.parseColor("#f27979");
            // The user id held by GameSettings marks the viewer's own name with the highlight
            // color; every other member gets the default color.
            if (member.getUserId() == GameSettings.getInstance().getUserId()) {
                this.setColor(highlightColor);
            } else {
                this.setColor(defaultColor);
            }
            this.member = member;
        }

        @Override
        public final void onClick(View widget) {
            super.onClick(widget);
            Log.v("MemberSpan", "member " + member.getUserId() + " click");
        }
    }
}
