package com.galmeto.meshow.news;

import android.view.View;

/**
 * The copy popup's action closes it through the activity's popupController.
 */
final class PopupDismissListener implements View.OnClickListener {

    final NewsLongClickListener parent;

    PopupDismissListener(NewsLongClickListener act) {
        parent = act;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.popupController.dismiss();
    }
}
