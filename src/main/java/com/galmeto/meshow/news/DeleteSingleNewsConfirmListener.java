/*
 * Runs when the user confirms deleting one message. For newsType 3, 2 or 4 it calls the matching
 * client's deleteMessage with the current user id and the record's getUserId. It then removes the
 * row from the list right away, without waiting for the server. pendingNews is set only when the
 * first row is deleted.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.GameSettings;

/**
 * Confirms a single delete. Setting deleteMode first lets NewsHandler message 6 pick the matching
 * follow-up once the server answers.
 */
final class DeleteSingleNewsConfirmListener implements View.OnClickListener{
    final DeleteDialogClickListener mParent;
    
    DeleteSingleNewsConfirmListener(DeleteDialogClickListener parent)
    {
        mParent = parent;
    }

    @Override
    public final void onClick(View v)
    {
        // 8: a single message is being deleted
        mParent.mParent.mActivity.deleteMode = 8;
        mParent.mParent.mActivity.dialog.dismiss();
        switch (mParent.mParent.mActivity.newsType) {
            case 3:
                // Deleting row 0 saves the item below it before removal: with rows A, B, C,
                // deleting A stores B, which removeItem then moves to position 0.
                if(mParent.mPosition == 0)
                    mParent.mParent.mActivity.pendingNews = mParent.mParent.mActivity.adapter.getNewsAt(mParent.mPosition + 1);
                mParent.mParent.mActivity.dynamicClient.deleteMessage(mParent.mParent.mActivity, GameSettings.getInstance().getUserId(), mParent.mItem.getUserId());
                // removeItem runs after the request is sent, so the row disappears before the
                // server answers with NewsHandler message 6.
                mParent.mParent.mActivity.adapter.removeItem(mParent.mPosition);
                break;
            case 2:
                if(mParent.mPosition == 0)
                    mParent.mParent.mActivity.pendingNews = mParent.mParent.mActivity.adapter.getNewsAt(mParent.mPosition + 1);
                mParent.mParent.mActivity.secretaryClient.deleteMessage(mParent.mParent.mActivity, GameSettings.getInstance().getUserId(), mParent.mItem.getUserId());
                mParent.mParent.mActivity.adapter.removeItem(mParent.mPosition);
                break;
            case 4:
                if(mParent.mPosition == 0)
                    mParent.mParent.mActivity.pendingNews = mParent.mParent.mActivity.systemAdapter.getNewsItem(mParent.mPosition + 1);
                mParent.mParent.mActivity.sysMsgClient.deleteMessage(mParent.mParent.mActivity, GameSettings.getInstance().getUserId(), mParent.mItem.getUserId());
                mParent.mParent.mActivity.systemAdapter.removeItem(mParent.mPosition);
                break;
            default:
                break;
        }
    }
}
