/*
 * Starts the full game list activity from the game grid's context when the section's "more" link
 * is tapped.
 */
package com.galmeto.meshow.main.find;

import android.content.Intent;

final class FollowedMoreClickListener implements TitleMoreView.MoreClickListener {
    final GameGridController owner;

    FollowedMoreClickListener(GameGridController owner) {
      this.owner = owner;
    }

    @Override
    public final void onMoreClick() {
      Intent intent = new Intent(owner.context,
          MainGameActivity.class);
      owner.context.startActivity(intent);
    }
  }
