/*
 * Runs when the record request answers. Success and emptiness are decided from the parser, and
 * every screen change goes through the activity's handler codes.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Message;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RedPacketListParser;
import com.galmeto.kkcommon.request.ResultCallback;

import java.util.ArrayList;

/**
 * Fills the record list from the server reply. A failed reply shows the error with a retry.
 */
final class RecordListCallback implements ResultCallback
{
	final RedPacketActivity activity;

	RecordListCallback(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(final JsonParser response)
	{
		final RedPacketListParser parser = (RedPacketListParser) response;
		if (parser.isSuccess())
		{
			ArrayList<VideoInfo> items = parser.getRecords();
			if (items == null || items.size() == 0)
			{
				if (activity.handler != null)
				{
					// Code 6 is queued, while code 4 below is dispatched at once. For an empty
					// list the list state therefore runs first, and the empty state replaces it
					// afterwards.
					Message msg = activity.handler.obtainMessage(6);
					activity.handler.sendMessage(msg);
				}
			}

			if (activity.recordAdapter != null)
			{
				activity.recordAdapter.setItems(items);
				if (activity.handler != null)
				{
					Message msg = activity.handler.obtainMessage(4);
					msg.what = 4;
					activity.handler.dispatchMessage(msg);
				}
				if (items != null)
					items.clear();
			}
		}
		else
		{
			// The load-failed string id is passed on so the error state can show it.
			RedPacketActivity.dispatchHandlerMessage(activity, ResourceIds.StringIds.kk_load_failed);
		}
	}
}
