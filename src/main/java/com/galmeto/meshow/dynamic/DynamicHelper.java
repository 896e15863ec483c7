package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.widget.EmoManager;

/**
 * The dynamic pages' emoticon table: turns the "[name]" emoticons of a dynamic's text into
 * pictures (see EmoManager). One per page, shared by its rows.
 */
public class DynamicHelper extends EmoManager {

	public DynamicHelper(Context context) {
		super(context);
	}

	/** The page is closing. The table holds no pictures of its own, so nothing is to be freed. */
	public final void release() {
	}
}
