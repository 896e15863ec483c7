package com.galmeto.meshow.room.redpacket;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.widget.SegmentedRadioGroup;

/**
 * The second segment gives the packet out later: only then is its delay shown, and sent.
 */
final class SegmentCheckedListener implements SegmentedRadioGroup.OnSegmentCheckedListener {
	final RedPacketSendActivity activity;

	SegmentCheckedListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSegmentChecked(int checkedId) {
		activity.delayLine.setVisibility(checkedId == R.id.segment_later ? View.VISIBLE : View.GONE);
	}
}
