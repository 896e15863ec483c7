package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.text.SimpleDateFormat;

/**
 * Drives the fragment's status view, pull-to-refresh and room list from the message's what code;
 * unknown codes are ignored. Because this overrides dispatchMessage, Runnables posted to this
 * handler are not run.
 */
final class RefreshHandler
  extends Handler
{
  final FlexibleLiveRoomFragment fragment;

  RefreshHandler(FlexibleLiveRoomFragment paramFlexibleLiveRoomFragment)
  {
    this.fragment = paramFlexibleLiveRoomFragment;
  }
  
  @Override
  public final void dispatchMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    // Code 1 shows the loading view and ends any pull-to-refresh still running.
    case 1: 
      this.fragment.statusLayout.setVisibility(0);
      this.fragment.statusView.showLoading();
      String str1 = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
      PullToRefresh localPullToRefresh1 = this.fragment.pullToRefresh;
      this.fragment.getContext().getString(R.string.last_update, new Object[] { str1 });
      localPullToRefresh1.finishRefresh();
      return;
    case 2: 
      this.fragment.statusLayout.setVisibility(8);
      this.fragment.statusView.hide();
      this.fragment.listLayout.setVisibility(0);
      return;
    // Code 3 reads arg1 as a string resource id for the error text; a tap on the status view then
    // retries.
    case 3: 
      this.fragment.statusLayout.setVisibility(0);
      this.fragment.statusView.showError(this.fragment.getContext().getString(paramMessage.arg1));
      this.fragment.statusView.setOnClickListener(this.fragment.retryListener);
      this.fragment.listLayout.setVisibility(8);
      return;
    case 4: 
      // Forwards the update only while the fragment is visible to the user and a listener is set.
      if ((this.fragment.userVisible) && (this.fragment.updateListener != null))
      {
        this.fragment.updateListener.onUpdate();
      }
      return;
    case 16: 
      // Code 16 expects obj to be a String; any other type fails the cast.
      String str2 = (String)paramMessage.obj;
      CommonUtil.showToast(this.fragment.getContext(), str2);
      return;
    case 9: 
      String str3 = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
      PullToRefresh localPullToRefresh2 = this.fragment.pullToRefresh;
      this.fragment.getContext().getString(R.string.last_update, new Object[] { str3 });
      localPullToRefresh2.finishRefresh();
      // Code 9 ends a load: arg1 0 is success, any other value failure. On success the list is
      // revealed via code 2 only if it is still GONE.
      if (paramMessage.arg1 == 0)
      {
        this.fragment.updateLoadState(false);
        if (this.fragment.listLayout.getVisibility() == 8) {
          this.fragment.handler.sendEmptyMessage(2);
        }
        return;
      }
      DebugLog.logError(this.fragment.TAG, "get hotLiveList data failed");
      // A list that already shows rows keeps them and only gets a toast; an empty screen gets the
      // full error view.
      if (this.fragment.listLayout.getVisibility() == 0)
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
      DebugLog.logDebug(this.fragment.TAG, "seeFollow UI_ITEM_CHANGED run > " + this.fragment.adapter);
      if (this.fragment.adapter != null)
      {
        this.fragment.adapter.notifyDataSetChanged();
      }
      return;
    }
  }
}
