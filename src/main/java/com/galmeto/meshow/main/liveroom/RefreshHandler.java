/*
 * Drives a FlexibleLiveRoomFragment's loading, list and error views from messages, picking the
 * action by msg.what and ignoring unlisted codes. Codes 1 to 3 switch between the loading
 * indicator, the list and the error screen. Codes 4 and 5 redraw the adapter, 8 reloads rooms, 9
 * handles the outcome of a room request and 16 shows msg.obj as a toast. Code 9 can post code 2
 * back through the fragment's handler to reveal the list.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.text.SimpleDateFormat;

final class RefreshHandler
  extends Handler
{
  final FlexibleLiveRoomFragment fragment;

  RefreshHandler(FlexibleLiveRoomFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void dispatchMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      this.fragment.loadingView.setVisibility(View.VISIBLE);
      this.fragment.loadingProgress.showLoading();
      String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
      this.fragment.getContext().getString(R.string.last_update, new Object[] { lastUpdate });
      this.fragment.refreshLayout.finishRefresh();
      return;
    case 2: 
      this.fragment.loadingView.setVisibility(View.GONE);
      this.fragment.loadingProgress.hide();
      this.fragment.listView.setVisibility(View.VISIBLE);
      return;
    case 3: 
      this.fragment.loadingView.setVisibility(View.VISIBLE);
      this.fragment.loadingProgress.showError(msg.arg1);
      this.fragment.loadingProgress.setOnClickListener(this.fragment.clickListener);
      this.fragment.listView.setVisibility(View.GONE);
      return;
    case 4: 
      // Redraws the rows only while the fragment is visible and has an adapter.
      if ((this.fragment.visible) && (this.fragment.adapter != null))
      {
        this.fragment.adapter.notifyDataSetChanged();
      }
      return;
    case 16: 
      // msg.obj must be a String here, or the cast throws ClassCastException.
      CommonUtil.showToast(this.fragment.getContext(), (String)msg.obj);
      return;
    case 9: 
      String lastUpdateTime = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
      this.fragment.getContext().getString(R.string.last_update, new Object[] { lastUpdateTime });
      this.fragment.refreshLayout.finishRefresh();
      // An arg1 of 0 means the request succeeded; any other value is handled as a failure.
      if (msg.arg1 == 0)
      {
        this.fragment.updateLoadState(false);
        // A list still hidden behind the loading view is revealed by posting code 2.
        if (this.fragment.listView.getVisibility() == View.GONE) {
          this.fragment.handler.sendEmptyMessage(2);
        }
        return;
      }
      DebugLog.logError(this.fragment.tag, "get hotLiveList data failed");
      // With rooms already on screen, a failure only shows a toast and keeps the list; otherwise
      // the error view replaces the list.
      if (this.fragment.listView.getVisibility() == View.VISIBLE)
      {
        CommonUtil.showToastResId(this.fragment.getContext(), R.string.kk_load_failed);
        return;
      }
      this.fragment.showLoadError(R.string.kk_load_failed);
      return;
    case 8: 
      this.fragment.loadRooms(true);
      return;
    case 5: 
      DebugLog.logDebug(this.fragment.tag, "seeFollow UI_ITEM_CHANGED run > " + this.fragment.adapter);
      if (this.fragment.adapter != null)
      {
        this.fragment.adapter.notifyDataSetChanged();
      }
      return;
    }
  }
}
