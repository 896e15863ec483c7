package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.widget.TextView;

import com.galmeto.kkcommon.model.UserProfile;

/**
 * Shows a dynamic's text in a TextView with its emoticons drawn at the given size (dp).
 */
public class EmoTextHelper {
	private final DynamicHelper helper;
	private final int emoHeight;

	public EmoTextHelper(Context context, DynamicHelper helper, float emoSizeDp, UserProfile author) {
		this.helper = helper;
		this.emoHeight = (int) (emoSizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Sets the text, emoticons drawn. Returns whether the text is a level-update notice, whose
	 * picture the callers replace; the text gives no such mark here, so this is always false.
	 */
	public final boolean setEmoText(TextView view, String content) {
		if (content == null) {
			view.setText("");
		} else {
			view.setText(helper.buildEmoText(emoHeight, content));
		}
		return false;
	}

	public final boolean setDynamicText(TextView view, String content) {
		return setEmoText(view, content);
	}

	/** Whether the text stands alone, without its picture or media; none does. */
	public static boolean shouldHideMedia(String content) {
		return false;
	}
}
