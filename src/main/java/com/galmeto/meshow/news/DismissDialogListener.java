/*
 * Closes the activity's current dialog when the attached view is tapped; it keeps no state of its
 * own.
 */
package com.galmeto.meshow.news;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener{
    final NewsNotification mActivity;

    DismissDialogListener(NewsNotification parent)
    {
        mActivity = parent;
    }

    @Override
    public final void onClick(View v)
    {
        mActivity.dialog.dismiss();
    }
}
