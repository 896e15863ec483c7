/*
 * Forwards ListView item clicks to the adapter's VideoActionListener, passing the WorksNode at
 * that position. A click on the load-more row passes null, because getItem returns null past the
 * video list; with no listener the click is ignored.
 */
package com.galmeto.game.namecard;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.namecard.personalvideo.WorksNode;
import com.galmeto.kkcommon.util.DebugLog;

final class GameVideoItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GameVideoAdapter adapter;

  GameVideoItemClickListener(GameVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    DebugLog.logVerbose("GameVideoAdapter", "mListView onItemClick ");
    if (this.adapter.listener != null)
      this.adapter.listener.onVideoClick((WorksNode)this.adapter.getItem(position));
  }
}
