/*
 * Opens the NamecardRankInfo screen when the fragment's all-rank block is tapped. It passes the
 * fragment's allRankList as extra "rank" and 2 as "ranktype", reading the list at click time so it
 * holds whatever onMsg has loaded.
 */
package com.galmeto.game.namecard;

import android.content.Intent;
import android.view.View;

final class AllRankClickListener implements View.OnClickListener {
    final NamecardRankFragment fragment;

    AllRankClickListener(NamecardRankFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.context.getApplicationContext(), NamecardRankInfo.class);
        intent.putExtra("rank", fragment.allRankList);
        intent.putExtra("ranktype", 2);
        fragment.startActivity(intent);
    }
}
