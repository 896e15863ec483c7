/*
 * Item click listener for the group chat list. It only logs the clicked position under MulChat.TAG
 * and changes nothing else.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

final class MulChatItemClickListener implements AdapterView.OnItemClickListener {
    final MulChat chat;

    MulChatItemClickListener(MulChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.logVerbose(MulChat.TAG, "onItemClick:" + position);
    }
}
