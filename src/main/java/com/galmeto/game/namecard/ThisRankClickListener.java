package com.galmeto.game.namecard;

import android.content.Intent;
import android.view.View;

/**
 * Opens the NamecardRankInfo screen when the this-rank block is tapped, passing the fragment's
 * thisRankList as "rank" and 1 as "ranktype", read at click time.
 */
final class ThisRankClickListener implements View.OnClickListener {
    final NamecardRankFragment fragment;

    ThisRankClickListener(NamecardRankFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.context.getApplicationContext(), NamecardRankInfo.class);
        intent.putExtra("rank", fragment.thisRankList);
        intent.putExtra("ranktype", 1);
        fragment.startActivity(intent);
    }
}
