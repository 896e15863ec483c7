/*
 * Opens the details screen for a record row. A user who must log in is sent to login instead.
 * Otherwise the VideoInfo stored as the row's tag is passed as the "redPacketDetail" extra, which
 * RedPacketDetailsActivity reads; that activity finishes itself if the extra is missing.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.model.VideoInfo;

final class DetailClickListener implements View.OnClickListener
{
	final RedPacketActivity.RecordAdapter host;

	DetailClickListener(final RedPacketActivity.RecordAdapter host)
	{
		this.host = host;
	}

	@Override
	public final void onClick(final View v)
	{
		if (CommonSetting.getInstance().isLoginNeeded())
		{
			((RedPacketActivity) host.context).openLogin();
			return;
		}
		VideoInfo info = (VideoInfo) v.getTag(ResourceIds.StringIds.kk_red_packet_detail_tag);
		Intent intent = new Intent(host.context, RedPacketDetailsActivity.class);
		intent.putExtra("redPacketDetail", info);
		host.context.startActivity(intent);
	}
}
