/*
 * Dialog button handler that dismisses the dialog that raised the click, whichever button it was.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class DismissClickListener implements
        DialogInterface.OnClickListener {
    ChoiceSongLayout mLayout;

    DismissClickListener(ChoiceSongLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
