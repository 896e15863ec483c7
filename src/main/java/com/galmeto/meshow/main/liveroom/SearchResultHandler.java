/*
 * Switches the search screen's visible state from messages, and every handled case dismisses the
 * loading dialog. Message 2 hides the results and empty view, may show a toast, then falls through
 * to 5, which shows the history popup. Message 3 shows the empty view, and message 4 shows the
 * results scrolled to the top.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

final class SearchResultHandler extends Handler {
    final RoomSearch search;

    SearchResultHandler(RoomSearch search) {
        this.search = search;
    }

    public final void dispatchMessage(Message message) {
        switch (message.what) {
            case 2:
                this.search.resultListView.setVisibility(View.GONE);
                this.search.loadingDialog.dismiss();
                this.search.emptyView.setVisibility(View.GONE);
                // arg1 is passed as a string resource id; 0 or less shows no toast.
                if (message.arg1 > 0) {
                    CommonUtil.showToastResId(search, message.arg1);
                }
                // falls through to show the history popup
            case 5:
                this.search.loadingDialog.dismiss();
                // The popup is re-anchored under the search bar and sized to the screen's short
                // side on every call, before it is shown.
                this.search.historyPopup.setAnchorView(this.search.searchBar);
                this.search.historyPopup.setWidth(StoragePaths.screenShortSide);
                // With no history entries, the popup is not shown.
                if (this.search.historyAdapter.getCount() > 0) {
                    this.search.historyPopup.show();
                    // The popup's list exists only after show(), so the dividers are removed
                    // afterwards.
                    if (this.search.historyPopup.getListView() != null) {
                        this.search.historyPopup.getListView().setDivider(null);
                        this.search.historyPopup.getListView().setFooterDividersEnabled(false);
                        this.search.historyPopup.getListView().setHeaderDividersEnabled(false);
                    }
                }
                break;
            case 3:
                this.search.resultListView.setVisibility(View.GONE);
                this.search.loadingDialog.dismiss();
                this.search.emptyView.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.search.resultListView.setSelection(0);
                this.search.resultListView.setVisibility(View.VISIBLE);
                this.search.loadingDialog.dismiss();
                this.search.emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
