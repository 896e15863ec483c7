/*
 * Toggles the member card's action menu from the more button. The first tap finds the menu overlay
 * inside the card's root view and stores it in the host's mMenuView field. That same first tap
 * wires the overlay to hide itself and the report, admin, kick and gag items to actions 3, 1, 2
 * and 4. Every tap then flips the menu's visibility. It requires the host's root view to exist,
 * which holds because getContentView attaches this listener after inflating it.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.R;

final class ToggleMenuListener implements View.OnClickListener { 
	
	final RoomMemberPopMenu host;
	ToggleMenuListener(RoomMemberPopMenu host) {
		this.host  = host;
	}

	@Override
	public final void onClick(View v) {
		// 首次点击时才初始化操作菜单
		if (host.mMenuView == null) {
			host.mMenuView = host.mRootView.findViewById(R.id.kk_view_dialog_bg);
            host.mMenuView.setOnClickListener(new OverlayDismissListener( host));
            View mBlock = host.mMenuView.findViewById(R.id.kk_dialog_action_report);
            mBlock.setOnClickListener(new NotifyAction3AndHideListener(host));
            View mAdmin = host.mMenuView.findViewById(R.id.kk_dialog_action_admin);
            mAdmin.setOnClickListener(new NotifyAction1AndHideListener(host));
            View mKick = host.mMenuView.findViewById(R.id.kk_dialog_action_kick);
            mKick.setOnClickListener(new NotifyAction2AndHideListener(host));
            host.mMenuView.findViewById(R.id.kk_btn_gag).setOnClickListener(new NotifyAction4AndHideListener(host));
            
            // Managers see only the gag item: report, admin and kick are hidden along with their
            // labels.
            if (host.mIsManager) {
                mBlock.setVisibility(View.GONE);
                mAdmin.setVisibility(View.GONE);
                mKick.setVisibility(View.GONE);

                host.mMenuView.findViewById(R.id.kk_dialog_action_report_label).setVisibility(
                        View.GONE);
                host.mMenuView.findViewById(R.id.kk_dialog_action_admin_label).setVisibility(
                        View.GONE);
                host.mMenuView.findViewById(R.id.kk_dialog_action_kick_label).setVisibility(
                        View.GONE);
            }
		}
		
		// isShown also checks the view's ancestors, so a menu hidden by a parent counts as not
		// showing and is made visible.
		host.mMenuView.setVisibility(host.mMenuView.isShown()?View.GONE:View.VISIBLE);
	}
}
