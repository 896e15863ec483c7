/*
 * Runs when the user confirms clearing every message. It closes the confirm dialog, then asks the
 * client matching newsType (3, 2 or 4) to delete all of the current user's messages. It empties
 * the matching list at once, before any server reply. Any other newsType only sets deleteMode and
 * closes the dialog.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.GameSettings;

/**
 * Confirms deleting every message. Setting deleteMode first lets NewsHandler message 6 send the
 * delete-all follow-up.
 */
final class DeleteAllConfirmListener implements View.OnClickListener{
    /**
     * The delete-menu listener that opened this dialog; the activity is reached through its own
     * parent.
     */
    final DeleteDialogClickListener mParent;
    
    DeleteAllConfirmListener(DeleteDialogClickListener parent)
    {
        mParent = parent;
    }

    @Override
    public final void onClick(View v)
    {  
        // 7: all messages are being deleted
        mParent.mParent.mActivity.deleteMode = 7;
        mParent.mParent.mActivity.dialog.dismiss();
        switch (mParent.mParent.mActivity.newsType) {
            case 3:
                mParent.mParent.mActivity.dynamicClient.deleteAccount(mParent.mParent.mActivity, GameSettings.getInstance().getUserId());
                mParent.mParent.mActivity.adapter.clearItems();
                mParent.mParent.mActivity.adapter.notifyDataSetChanged();
                break;
            case 2:
                mParent.mParent.mActivity.secretaryClient.deleteAccount(mParent.mParent.mActivity, GameSettings.getInstance().getUserId());
                mParent.mParent.mActivity.adapter.clearItems();
                mParent.mParent.mActivity.adapter.notifyDataSetChanged();
                break;
            case 4:
                mParent.mParent.mActivity.sysMsgClient.deleteAccount(mParent.mParent.mActivity, GameSettings.getInstance().getUserId());
                // clear() is followed by notifyDataSetChanged so that the emptied list is redrawn.
                mParent.mParent.mActivity.systemAdapter.clear();
                mParent.mParent.mActivity.systemAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
