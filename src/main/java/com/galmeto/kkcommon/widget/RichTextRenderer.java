/*
 * Renders one chat message string into a TextView. JSON messages that start with an actor or rich
 * key become a label followed by a level icon. A nickName message becomes the actor alias, a label
 * and the nickname. Any other text goes through EmoManager so that bracketed emo tags become
 * images. setRichText returns true only in the actor or rich case, so callers can tell level
 * labels from ordinary messages.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RichTextRenderer {
	private final String richKey = "rich";
	private final String actorKey = "actor";
	private final String nickNameKey = "nickName";

	private final int defaultMode = 0;
	private final int iconMode = 1;
	private EmoManager emoManager;
	private UserProfile actorInfo;
	private Context context;
	private float emoSizeDp;

	private static final String TAG = RichTextRenderer.class.getSimpleName();

	public RichTextRenderer(Context context, EmoManager emoManager,
			float emoSizeDp, UserProfile actorInfo) {
		this.context = context;
		this.emoManager = emoManager;
		this.actorInfo = actorInfo;
		this.emoSizeDp = emoSizeDp;
	}

	/**
	 * Sets the text to content and appends the icon as an ImageSpan over the placeholder word
	 * pics; mode 1 picks the icon resource and mode 0 the label resource for the same id.
	 */
	private static void setTextWithIcon(Context context, int userRichId,
			TextView gv, String content, int mode) {
		Drawable icon = null;
		switch (mode) {
		case 1:
			icon = context.getResources().getDrawable(
					CommonUtil.getIconRes(userRichId));
			break;

		case 0:
			icon = context.getResources().getDrawable(
					CommonUtil.getLabelRes(userRichId));
			break;

		}
		// Bounds must be set before the drawable goes into an ImageSpan, since a drawable's
		// default bounds are empty.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		SpannableString spannable = new SpannableString("pics");
		spannable.setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE),
				0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		gv.setText(content);
		gv.append(spannable);
	}

	/**
	 * @return true if the content was an actor or rich level label
	 */
	public final boolean setRichText(TextView tv, String content) {
		boolean result = true;
		String actor = this.context.getString(R.string.at_room_msg_usertype)
				+ "  ";
		String rich = this.context
				.getString(R.string.at_room_msg_userrichtype) + "  ";
		String nickName = this.context
				.getString(R.string.at_room_msg_nickname_label);
		try {
			// Only a whole string that starts with {"actor" or {"rich" and ends with } counts; for
			// example, {"rich":3} takes this branch.
			if (Pattern.matches("^\\{(\"actor\"|\"rich\").*\\}$", content)) {
				// actor or rich level
				JSONObject richObj = new JSONObject(content);
				if (richObj.has(actorKey)) {
					int actorId = richObj.getInt(actorKey);
					// finally, write label to list msg
					setTextWithIcon(context, actorId, tv, actor, iconMode);
				} else if (richObj.has(richKey)) {
					// add relative id to list msg,spanId
					int richId = richObj.getInt(richKey);
					setTextWithIcon(context, richId, tv, rich, defaultMode);
				}
			} else {
				// For example, {"nickName":"abc"} shows the actor alias, then the nickname label,
				// then abc.
				if (Pattern.matches("^\\{\"nickName\".*\\}$", content)) {
					JSONObject nickNameObj = new JSONObject(content);
					String nickNameString = nickNameObj.getString(nickNameKey);
					tv.setText(this.actorInfo.getAlias() + nickName
							+ nickNameString);
				} else {
					if (emoManager != null) {
						DebugLog.logInfo(TAG, "Global.densit==" + StoragePaths.density);
						// emoSizeDp is converted to pixels; 20 dp at density 2 passes 40 px, which
						// buildEmoText shrinks by another 10 dp to 20 px.
						tv.setText(emoManager.buildEmoText(
								(int) (emoSizeDp * StoragePaths.density), content));

					} else {
						DebugLog.logError(TAG,
								"please init emomanager please..");
					}
				}
				// Every non-level message, including the nickName case, reports false.
				result = false;
			}
		} catch (Exception e) {
			// JSON parse errors and missing keys are logged and also report false.
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
