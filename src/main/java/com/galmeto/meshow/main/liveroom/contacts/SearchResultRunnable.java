/*
 * Applies a group search reply to the GroupSearch screen. It always dismisses the progress dialog
 * first. Then, by result code, it opens the result page, shows the no-result dialog, or shows an
 * error toast for any other code.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;

final class SearchResultRunnable
    implements Runnable
{
    final int resultCode;
    final Object results[];
    final GroupSearch owner;

    SearchResultRunnable(GroupSearch groupSearch, int code, Object data[])
    {
        owner = groupSearch;
        resultCode = code;
        results = data;
    }

    @Override
    public final void run()
    {
        owner.progressDialog.dismiss();
        switch (resultCode)
        {
        default:
            DebugLog.logError(GroupSearch.TAG, (new StringBuilder("search error rc=")).append(resultCode).toString());
            CommonUtil.showToastResId(owner, R.string.payment_get_order_failed_network);
            return;

        case 0:
            // Code 0 with no data and code 404 both count as no result. Otherwise the first
            // element must be the HashMap handed to GroupSearchResultPage.
            if (results == null || results.length == 0)
            {
                GroupSearch.showSearchNoneDialog(owner);
                return;
            }
            Intent intent = new Intent(owner, GroupSearchResultPage.class);
            // The title is the field's text when the reply is applied, which can differ from the
            // query that was sent.
            intent.putExtra("title", owner.searchEdit.getText().toString());
            intent.putExtra("map", (HashMap)results[0]);
            owner.startActivity(intent);
            return;

        case 404: 
            GroupSearch.showSearchNoneDialog(owner);
            return;
        }
    }
}
