package com.galmeto.res;

import com.galmeto.game.R;

/** The styleable attribute sets that the project's own views read. */
public final class StyleableAttrs {
	public static final int[] CLEARABLE_EDIT_TEXT = R.styleable.meshowrest_ClearableEditText;
}
