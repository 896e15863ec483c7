/*
 * Close button handler that finishes the NamecardRankInfo activity it was created with.
 */
package com.galmeto.game.namecard;

import android.view.View;

final class RankInfoCloseListener
  implements View.OnClickListener
{
  final NamecardRankInfo rankInfo;

  RankInfoCloseListener(NamecardRankInfo rankInfo)
  {
    this.rankInfo = rankInfo;
  }

  @Override
  public final void onClick(View view)
  {
    this.rankInfo.finish();
  }
}
