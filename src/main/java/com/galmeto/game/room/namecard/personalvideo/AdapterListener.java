/*
 * Reacts to the list adapter's node events by reading and writing the PersonalVideoPanel's fields
 * directly. A load-more event asks the server for the current work's video list, keyed by the
 * panel's page index and message tag. A node click switches playback: the surface must stop first,
 * and then the pending resource queue is flushed and the surface is reset, pointed at the node's
 * media URL and prepared. The panel's shared videoNode is then overwritten from the clicked node
 * before detail and danmaku reloads are requested.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;

final class AdapterListener implements VideoNodeAdapter.NodeListener {
    final PersonalVideoPanel owner;

    AdapterListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadMore() {
        // enqueueGameVideoList may return null, and then nothing is queued; pageIndex is only read
        // here, not advanced.
        ServerTask task = HttpManager.getInstance().enqueueGameVideoList(owner.videoNode.getWorkId(), owner.pageIndex, owner.msgTag);
        if (task != null) {
            owner.resourceLoader.enqueue(task);
        }
    }

    @Override
    public final void onNodeClick(WorksNode worksNode) {
        DebugLog.logVerbose(owner.tag, "AdapterListener : " + worksNode);
        // If the surface refuses to stop, the click is dropped and nothing in the panel changes.
        if (!owner.surface.stop()) {
            return;
        }
        owner.resourceLoader.flush();
        owner.controlsView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        // The surface is reset before the new URL is set, then prepared with that URL.
        owner.surface.reset();
        owner.surface.setUrl(worksNode.getMediaUrl());
        owner.surface.prepare();

        if (owner.controlsView.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(owner.activity, ResourceIds.Anim.controlsAnim);
            owner.controlsView.startAnimation(anim);
        }
        // Copying these fields makes later reads of videoNode, such as the detail request, the
        // danmaku load and the like button, use the clicked video's newId.
        owner.videoNode.setMediaUrl(worksNode.getMediaUrl());
        owner.videoNode.setContent(worksNode.getContent());
        owner.videoNode.setTitle(worksNode.getTitle());
        owner.videoNode.setNewId(worksNode.getNewId());
        owner.videoNode.setPublicTime(worksNode.getPublicTime());
        owner.attentionIcon.setVisibility(View.INVISIBLE);
        owner.attentionCount.setVisibility(View.INVISIBLE);
        // As the code assigns them, authorText shows the title and dateText shows the content,
        // which ExpandClickListener expands or collapses.
        owner.authorText.setText(owner.videoNode.getTitle());
        owner.dateText.setText(owner.videoNode.getContent());
        ServerTask task = HttpManager.getInstance().enqueueGameVideoInfo(owner.videoNode.getNewId());
        if (task != null) {
            owner.resourceLoader.enqueue(task);
        }
        // progressCallback may be null; when it is set, danmaku is reloaded for the new newId.
        if (owner.progressCallback != null) {
            owner.progressCallback.loadDanmaku(owner.videoNode.getNewId());
        }
        // The view count is bumped locally on both the list node and videoNode (41 becomes 42),
        // without a count from the server.
        int viewTimes = worksNode.getViewTimes() + 1;
        worksNode.setViewTimes(viewTimes);
        owner.videoNode.setViewTimes(viewTimes);
        owner.worksAdapter.setSelectedNode(owner.videoNode);
    }
}
