/*
 * Save button of the name card editor: reports the save event and applies the edits through
 * commitChanges. Only then does it finish the activity, so the changes are applied while the
 * activity is still alive.
 */
package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class NameCardEditSaveListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;

  NameCardEditSaveListener(MyNameCardEdit activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    StatsEvents.reportPage(StatsEvents.PAGE_NAME_CARD_EDIT, StatsEvents.EVENT_SAVE);
    this.activity.commitChanges();
    this.activity.finish();
  }
}
