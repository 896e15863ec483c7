/*
 * Defers adapter redraws to the looper of the thread that created it: message 1 calls
 * notifyDataSetChanged and any other code is ignored.
 */
package com.galmeto.meshow.news;

import android.os.Handler;
import android.os.Message;

final class NewsGroupAdapterHandler extends Handler {
    final NewsGroupAdapter adapter;

    NewsGroupAdapterHandler(NewsGroupAdapter a) {
        adapter = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }

}
