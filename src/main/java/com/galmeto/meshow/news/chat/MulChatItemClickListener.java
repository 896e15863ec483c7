package com.galmeto.meshow.news.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Only logs the clicked position. Item taps trigger no other action.
 */
final class MulChatItemClickListener implements AdapterView.OnItemClickListener {
    final MulChat chat;

    MulChatItemClickListener(MulChat paramMulChat) {
        this.chat = paramMulChat;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        DebugLog.logVerbose(MulChat.TAG, "onItemClick:" + paramInt);
    }
}
