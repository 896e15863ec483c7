package com.galmeto.meshow.family;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.R;

/**
 * 1 shows the loading progress, 2 the loaded rooms, 3 the error in arg1 with a retry, 7 the
 * family without rooms; 16 the join button while a request waits, 17 the button again after a
 * failure.
 */
final class FamilyInfoHandler extends Handler {
	private final FamilyInfoActivity activity;

	FamilyInfoHandler(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.loadingProgress.setVisibility(View.VISIBLE);
				activity.loadingProgress.showLoading();
				break;
			case 2:
				activity.loadingProgress.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 3:
				activity.loadingProgress.setVisibility(View.VISIBLE);
				activity.loadingProgress.showFailed(msg.arg1);
				activity.loadingProgress.setRetryListener(new RoomsRetryListener(activity));
				break;
			case 7:
				activity.loadingProgress.setVisibility(View.GONE);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 16:
				activity.rightButton.setText(R.string.kk_family_join_wait);
				activity.rightButton.setEnabled(false);
				break;
			case 17:
				activity.rightButton.setText(R.string.kk_family_join);
				activity.rightButton.setEnabled(true);
				break;
			default:
				break;
		}
	}

	static final class RoomsRetryListener implements View.OnClickListener {
		private final FamilyInfoActivity activity;

		RoomsRetryListener(FamilyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadFamilyRooms();
		}
	}
}
