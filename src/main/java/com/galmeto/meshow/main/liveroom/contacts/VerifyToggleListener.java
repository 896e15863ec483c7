package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.R;

/**
 * Toggles the member list between manager mode and normal mode and relabels the right header text
 * to match.
 */
final class VerifyToggleListener implements View.OnClickListener
{
    final GroupMembers owner;

    VerifyToggleListener(GroupMembers groupMembers)
    {
        owner = groupMembers;
    }

    @Override
    public final void onClick(View view)
    {
        // The label follows the value setManagerMode returns, not the value that was asked for.
        boolean managerMode = owner.adapter.setManagerMode(!owner.adapter.isManagerMode());
        owner.adapter.notifyDataSetChanged();
        if (managerMode)
        {
            owner.rightText.setText(owner.getString(R.string.task_verify_complete));
            return;
        } else
        {
            owner.rightText.setText(owner.getString(R.string.kk_group_members_manager_str));
            return;
        }
    }
}
