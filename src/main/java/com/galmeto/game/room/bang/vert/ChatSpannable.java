/*
 * Chat line type that the adapter casts its items to; the constructor copies the given text
 * together with any spans.
 */
package com.galmeto.game.room.bang.vert;

import android.text.SpannableStringBuilder;

public final class ChatSpannable extends SpannableStringBuilder {

    public ChatSpannable(CharSequence msgString) {
        super(msgString);
    }
}
