/*
 * Click span for one rich-text segment. It reads the owner's clickListener at click time instead
 * of keeping a copy, so a listener set or cleared later takes effect.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class LinkSegmentSpan extends LinkSpan {
	final RichTextChatItem owner;
	final String text;
	final int type;

	LinkSegmentSpan(RichTextChatItem owner, int color, String text, int type) {
		super(color);
		this.owner = owner;
		this.text = text;
		this.type = type;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		if ( null != owner.clickListener ) {
			owner.clickListener.onLinkClick(text, type);
		}
	}
}
