/*
 * Connects GameVideoAdapter's actions to NamecardWorksFragment. A load-more request queues the
 * next video page on the fragment's dataLoader, using its userId, pageNo and msgToken, and queues
 * nothing when HttpManager returns null. A video click copies the WorksNode into a VideoInfo and
 * opens PersonalVideo with it under the extra key videoNode.
 */
package com.galmeto.game.namecard;

import android.content.Intent;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.namecard.personalvideo.PersonalVideo;
import com.galmeto.game.room.namecard.personalvideo.VideoInfo;
import com.galmeto.game.room.namecard.personalvideo.WorksNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;

final class WorksVideoListener
  implements GameVideoAdapter.VideoActionListener
{
  final NamecardWorksFragment fragment;

  WorksVideoListener(NamecardWorksFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onLoadMore()
  {
    // pageNo is read as it stands; this listener does not advance it.
    ServerTask task = HttpManager.getInstance().enqueueGameVideoList(this.fragment.userId, this.fragment.pageNo, this.fragment.msgToken);
    if (task != null)
      this.fragment.dataLoader.enqueue(task);
  }

  @Override
  public final void onVideoClick(WorksNode node)
  {
    DebugLog.logVerbose("WorksFragment", "mGameVideoAdapter onClick");
    Intent intent = new Intent(this.fragment.getActivity(), PersonalVideo.class);
    VideoInfo videoInfo = new VideoInfo();
    videoInfo.copyFrom(node);
    // When worksSource (the card's user) is set, the author's id, portrait, nickname and fans
    // count go with the video.
    if (this.fragment.worksSource != null)
    {
      videoInfo.setWorkId(this.fragment.worksSource.getLastActive());
      videoInfo.setAvatarUrl(this.fragment.worksSource.getAvatar());
      videoInfo.setUrl(this.fragment.worksSource.getAlias());
      videoInfo.setCount(this.fragment.worksSource.getFansCount());
    }
    intent.putExtra("videoNode", videoInfo);
    this.fragment.startActivity(intent);
  }
}
