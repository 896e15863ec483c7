/*
 * Consumes every group click of the followed expandable list.
 */
package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.ExpandableListView;

final class FollowedGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MainFollowedListView owner;

    FollowedGroupClickListener(MainFollowedListView owner) {
      this.owner = owner;
    }

    /**
     * Returning true marks the click as handled, so the list never expands or collapses a group on
     * tap.
     */
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v,
        int groupPosition, long id) {
      // Group is not clickable
      return true;
    }
  }
