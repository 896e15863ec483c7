/*
 * Opens the full hot rooms activity from the hot section's context when the header's "more" link
 * is tapped.
 */
package com.galmeto.meshow.main.find;

import android.content.Intent;

final class HotMoreClickListener implements TitleMoreView.MoreClickListener {
    final HotRoomSection owner;

    HotMoreClickListener(HotRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final void onMoreClick() {
      Intent intent = new Intent(owner.context,
          MainHotActivity.class);
      owner.context.startActivity(intent);
    }
  }
