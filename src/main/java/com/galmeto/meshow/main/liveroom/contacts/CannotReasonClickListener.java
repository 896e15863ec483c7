/*
 * Shows a one-button dialog explaining why an action is refused, with the string resource given at
 * construction as its message. JoinApplyClickListener calls onClick directly to show it without
 * any real click.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;

final class CannotReasonClickListener implements android.view.View.OnClickListener {

    CannotReasonClickListener(final GroupCard groupcard, final int reasonText) {
        this.card = groupcard;
        this.reasonText = reasonText;
    }

    @Override
    public final void onClick(View view) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(card);
        builder.setTitle(R.string.kk_apply_why_cannot_title);
        builder.setMessage(reasonText);
        builder.setPositiveButton(R.string.kk_know, null);
        builder.create().show();
    }

    final GroupCard card;
    final int reasonText;
}
