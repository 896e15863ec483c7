/*
 * Clickable span whose tap does nothing, laid over the whole text of a message that carries extra
 * data.
 */
package com.galmeto.meshow.news.chat;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableNoOpSpan extends ClickableSpan {
    final ChatItemTxtLeft owner;

    ClickableNoOpSpan(ChatItemTxtLeft owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
