/*
 * Turns a list of RoomPost segments into styled text for one chat entry: contentText for the
 * anchor ChatItemView, plus a fixed highlighted title and bodyText for a ChatViewHolder row. Each
 * non-empty segment is appended in order, and a running offset makes every span cover exactly that
 * segment's characters. Link segments get click spans whose callbacks reach the LinkClickListener,
 * and in the body every other segment is still coloured. All text is built once in the
 * constructor; stop empties it, and the duration and visibility methods keep no state.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.ResourceIds;

import java.util.ArrayList;

/**
 * 多文字颜色消息
 */
public class RichTextChatItem implements ChatItemListener {

	private static final String TAG = RichTextChatItem.class.getSimpleName();
	/**
	 * Also used for the title and as the forced or fallback colour of non-link body segments.
	 */
	public static final int HIGHLIGHT_COLOR = Color.parseColor("#7CB945");
	private Context context;
	private ArrayList<RoomPost> segments;
	private int type;

	/**
	 * Text for the anchor view. Only link segments carry spans here, and those spans hold the
	 * listener passed to the constructor.
	 */
	private SpannableStringBuilder contentText = new SpannableStringBuilder();
	private SpannableStringBuilder titleText = new SpannableStringBuilder();
	/**
	 * Text for the holder's name view. Every kept segment carries either a link span or a colour
	 * span.
	 */
	private SpannableStringBuilder bodyText = new SpannableStringBuilder();
	private ChatItemView chatItemView;
	/**
	 * Package-private so LinkSegmentSpan can read it when clicked.
	 */
	LinkClickListener clickListener;

	public RichTextChatItem(Context context, ArrayList<RoomPost> segments, int type, LinkClickListener clickListener) {
		this.context = context;
		this.segments = segments;
		this.clickListener = clickListener;
		this.type = type;

		// With no segments, title and body stay empty because buildSpans is never reached.
		if (null == segments || segments.size() == 0) {
			contentText.append("");
		} else {
			//富文本中的可点击文字
			int start = 0;
			for (RoomPost segment : segments) {
				if (segment == null)
					continue;
				String text = segment.getContent();
				// Null or empty segments are skipped without advancing start, so offsets count
				// only appended text.
				if (text == null || TextUtils.isEmpty(text))
					continue;
				String colorStr = segment.getColor();
				int urlType = segment.getType();
				String mobileUrl = segment.getMobileUrl();
				contentText.append(text);
				// A segment is a link when its type is 1 with a mobile URL, or type 2 with or
				// without one; for type 2 a null or empty URL is handed on unchanged.
				if ((urlType == 1 && !TextUtils.isEmpty(mobileUrl)) || urlType == 2) {
					// Stays 0 when the colour string is missing or fails to parse.
					int colorInt = 0;
					if (!TextUtils.isEmpty(colorStr)) {
						try {
							colorInt = Color.parseColor(colorStr);
						} catch (Exception ignored) {
						}
					}
					contentText.setSpan(new ClickableSegmentSpan(this, colorInt, clickListener, mobileUrl, urlType), start, text.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Example: segments "Hi " then a link "go" give a link span over 3 to 5, after
				// which start is 5.
				start += text.length();
			}
			contentText.append("");

			//普通文字
			titleText.append(context.getString(ResourceIds.StringIds.kk_rich_text_title));
			titleText.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			// Rebuilds the same segments into bodyText under different colouring rules.
			buildSpans(segments);


		}
	}


	private void buildSpans(ArrayList<RoomPost> segments) {
		if (null == segments || segments.size() == 0) {
			bodyText.append("");
			return;
		}

		int start = 0;
		for (RoomPost segment : segments) {
			if (segment == null)
				continue;
			String text = segment.getContent();
			if (text == null || TextUtils.isEmpty(text))
				continue;

			String colorStr = segment.getColor();
			int urlType = segment.getType();
			String mobileUrl = segment.getMobileUrl();
			bodyText.append(text);
			if ((urlType == 1 && !TextUtils.isEmpty(mobileUrl)) || urlType == 2) {
				int colorInt;
				// Type 3 forces the fixed link colour. Otherwise the segment colour is used,
				// falling back to that same fixed colour when it is empty or unparseable.
				if (type == 3) {
					colorInt = Color.parseColor("#0303EE");
				} else {
					if (!TextUtils.isEmpty(colorStr)) {
						try {
							colorInt = Color.parseColor(colorStr);
						} catch (Exception e) {
							colorInt = Color.parseColor("#0303EE");
						}
					} else {
						colorInt = Color.parseColor("#0303EE");
					}
				}
				LinkSegmentSpan span = new LinkSegmentSpan(this, colorInt, mobileUrl, urlType);
				bodyText.setSpan(span, start, text.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Non-link segments follow the same choice, with HIGHLIGHT_COLOR as both the
				// forced and the fallback colour.
				int colorInt;
				if (type == 3) {
					colorInt = HIGHLIGHT_COLOR;
				} else {
					if (!TextUtils.isEmpty(colorStr)) {
						try {
							colorInt = Color.parseColor(colorStr);
						} catch (Exception e) {
							colorInt = HIGHLIGHT_COLOR;
						}
					} else {
						colorInt = HIGHLIGHT_COLOR;
					}
				}
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorInt);
				bodyText.setSpan(colorSpan, start, text.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start += text.length();
		}
	}

	@Override
	public final void stop() {
		contentText.clear();
		titleText.clear();
		bodyText.clear();
	}

	/**
	 * Duration is ignored, and getDuration always returns 0.
	 */
	@Override
	public final void setDuration(long duration) {
	}

	/**
	 * Only a ChatItemView anchor receives contentText; any other view, or null, drops the stored
	 * reference.
	 */
	@Override
	public final void setAnchorView(View anchorView) {
		if (null != anchorView && anchorView instanceof ChatItemView) {
			chatItemView = (ChatItemView) anchorView;
			chatItemView.setText(contentText);
		} else {
			chatItemView = null;
		}
	}

	/**
	 * Resets a recycled row: the avatar goes back to the default image, most decorations are
	 * hidden, the title goes into the message view and the coloured body into the name view.
	 */
	@Override
	public final void setViewHolder(final ChatViewHolder holder) {
		if (holder != null) {
			holder.avatar.setImageResource(ResourceIds.DrawableIds.kk_head_avatar_nosex);
			holder.avatarFrame.setVisibility(View.GONE);
			holder.vipBadge.setVisibility(View.GONE);
			holder.nameView.setClickable(false);
			holder.nameView.setHighlightColor(Color.TRANSPARENT);
			// LinkMovementMethod lets taps on the LinkSegmentSpans in bodyText reach their
			// onClick, and the transparent highlight hides the pressed-link colour.
			holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.roleIcon.setVisibility(View.GONE);
			holder.levelIcon.setVisibility(View.GONE);
			holder.bubble.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);

			holder.messageView.setText(titleText);
			holder.nameView.setText(bodyText);
		}

	}

	@Override
	public final void setFlywayItem(NameClickListener flywayItem) {
	}

	@Override
	public final void setVisible(boolean visible) {
	}

	@Override
	public final long getDuration() {
		return 0;
	}

	/**
	 * Always false; setVisible stores nothing.
	 */
	@Override
	public final boolean isVisible() {
		return false;
	}

}
