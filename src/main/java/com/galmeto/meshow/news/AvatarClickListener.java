/*
 * Click listener that opens the name card for one fixed user id, using the context held by the
 * given NewsListAdapter at click time, with both flags false.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class AvatarClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final long userId;
    AvatarClickListener(NewsListAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.openNameCard(adapter.context, userId, false, false);
    }
}
