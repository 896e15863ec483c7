/*
 * Builds the chat entry that announces a user's shine count: a title line for the anchor
 * ChatItemView, and a name part and a count part for a ChatViewHolder row. Literal placeholder
 * words are appended and then fully covered by ImageSpans so icons render in their place, which is
 * why offsets advance by the placeholder lengths. All text is built in the constructor.
 * setDuration may later prepend a time to the title, setFlywayItem supplies the click listener,
 * and stop clears the text and cancels any pending avatar request.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

/**
 * 亮粉
 */
public final class ShineBadgeChatItem implements ChatItemListener {
	private Context context;
	/**
	 * True when userId matches the current app user; the nickname is then replaced by the kk_me
	 * string.
	 */
	private boolean isSelf = false;
	private long timestamp;
	private int count;
	private String avatarUrl;
	private int level;
	private int rank;
	/**
	 * Becomes null in stop.
	 */
	private ImageLoader avatarLoader;
	long userId;
	String nickname;
	/**
	 * Controls the mystery icon in the row's name part only; the title never gets it.
	 */
	boolean isMystery;

	private SpannableStringBuilder nameText = new SpannableStringBuilder();
	private SpannableStringBuilder plainText = new SpannableStringBuilder();

	private SpannableStringBuilder titleText = new SpannableStringBuilder();
	private ChatItemView chatItemView;

	/**
	 * Only stored by setVisible and returned by isVisible.
	 */
	private boolean checked;
	/**
	 * Null until setFlywayItem is called.
	 */
	NameClickListener listener;

	public ShineBadgeChatItem(Context context, long userId, String nickname,String avatarUrl, int level, int rank, int count, boolean isMystery) {
		this.context = context;
		this.userId = userId;
		this.nickname = nickname;
		this.count = count;
		this.avatarUrl = avatarUrl;
		this.level = level;
		this.rank = rank;
		this.isMystery = isMystery;

		if (userId == AppState.getInstance().getUserId())
			isSelf = true;

		// The avatar loader is 40dp square and falls back to the generic avatar drawable.
		int avatarSize = RoomDialogUtils.dpToPx(this.context, 40);
		avatarLoader = new ImageLoader(this.context, avatarSize, avatarSize);
		avatarLoader.setCircle(false);
		avatarLoader.setDefaultDrawable(this.context.getResources().getDrawable(ResourceHelper
				.getDrawableId("kk_head_avatar_nosex")));

		if (isSelf) {
			this.nickname = this.context.getString(ResourceIds.StringIds.kk_me);
		}

		int start = 0;
		int end = 0;
		// The nickname must be non-null here, because its length sets the span bounds.
		titleText.append(this.nickname);
		titleText.setSpan(new ChatNameClickListener(this), start, end + this.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span
		end += this.nickname.length();

		String title = this.context.getString(ResourceIds.StringIds.kk_shine_count_prefix) + count + this.context.getString(ResourceIds.StringIds.kk_shine_count_suffix);
		titleText.append(title);
		end += title.length();
		// Example: a 3-character nickname and a 6-character count text give end 9, so the icon
		// span covers 9 to 14, exactly over the placeholder.
		start += end;
		titleText.append("shine");
		BitmapDrawable drawable = (BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.kk_shine_icon);
		drawable.setGravity(Gravity.CENTER);
		// The shine icon is 22dp square, scaled by the stored density.
		drawable.setBounds(0, 0, (int) (22 * StoragePaths.density), (int) (22 * StoragePaths.density));

		ImageSpan span = new ImageSpan(drawable);

		//将ImageSpan放到位置start位置
		titleText.setSpan(span, start, start + "shine".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Offsets restart because nameText is a separate builder.
		end = 0;
		start = 0;

		if (isMystery) {
			// The 5-character placeholder at 0 to 5 is covered by the mystery icon, so the name
			// span starts at 5.
			start += "isMys".length();
			nameText.append("isMys");
			BitmapDrawable mysDrawable = (BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.kk_list_icon_mys);
			mysDrawable.setGravity(Gravity.CENTER);
			mysDrawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

			ImageSpan mysSpan = new ImageSpan(mysDrawable);

			//将ImageSpan放到位置start位置
			nameText.setSpan(mysSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (isSelf) {
			this.nickname = this.context.getString(ResourceIds.StringIds.kk_me);
		}

		nameText.append(this.nickname);
		// end is 0 here, so the span starts right after the optional icon.
		nameText.setSpan(new SecondaryNameClickListener(this), start + end, start + end + this.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span

		// The count phrase is split across the row: the prefix ends the name part, and the count
		// with its suffix begins plainText.
		nameText.append(this.context.getString(ResourceIds.StringIds.kk_shine_count_prefix));
		end = 0;
		start = 0;
		plainText.append(count + this.context.getString(ResourceIds.StringIds.kk_shine_count_suffix));
		end += (count + this.context.getString(ResourceIds.StringIds.kk_shine_count_suffix)).length();
		// The icon span in plainText starts right after the count text. For example, "12" with a
		// 2-character suffix puts it at 4 to 9.
		start += end;
		plainText.append("shine");
		drawable = (BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.kk_shine_icon);
		drawable.setGravity(Gravity.CENTER);
		drawable.setBounds(0, 0, (int) (22 * StoragePaths.density), (int) (22 * StoragePaths.density));

		span = new ImageSpan(drawable);

		//将ImageSpan放到位置start位置
		plainText.setSpan(span, start, start + "shine".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Clears all three texts and cancels any avatar request. setViewHolder must not run afterwards
	 * with an avatar URL, because the loader is then null.
	 */
	@Override
	public final void stop() {
		titleText.clear();
		nameText.clear();
		plainText.clear();

		if (null != avatarLoader) {
			if (null != avatarLoader.getRequest()) {
				avatarLoader.getRequest().cancel();
			}
			avatarLoader = null;
		}
	}

	/**
	 * Each call with a positive duration prepends another formatted time and shifts the existing
	 * spans right by its length. setAnchorView shows titleText as it stands when that call is
	 * made.
	 */
	@Override
	public final void setDuration(long duration) {
		this.timestamp = duration;
		if (null != titleText) {
			if (duration > 0) {
				titleText.insert(0, TimeFormatter.formatHourMinute(duration));
			}
		}

	}

	/**
	 * Anchor views other than ChatItemView, or null, clear the stored view.
	 */
	@Override
	public final void setAnchorView(View anchorView) {
		if (null != anchorView && anchorView instanceof ChatItemView) {
			chatItemView = (ChatItemView) anchorView;
			chatItemView.setText(titleText);
		} else {
			chatItemView = null;
		}
	}

	/**
	 * Fills a recycled row: the default avatar is replaced by the URL image when one is set,
	 * decorations are hidden, the name part goes into the message view, and the count part with
	 * its icon goes into the name view.
	 */
	@Override
	public final void setViewHolder(ChatViewHolder holder) {
		CommonUtil.getLabelRes(level);
		RoomDialogUtils.getItemSizeForLevel(level);
		if (holder != null) {
			holder.avatar.setImageResource(ResourceHelper.getDrawableId("kk_head_avatar_nosex"));
			if (!TextUtils.isEmpty(avatarUrl)) {
				avatarLoader.loadImage(avatarUrl, holder.avatar);
			}
			holder.avatarFrame.setVisibility(View.GONE);
			holder.vipBadge.setVisibility(View.GONE);
			holder.bubble.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.roleIcon.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);

			holder.messageView.setText(nameText);

			holder.nameView.setClickable(false);
			holder.nameView.setText(plainText);

			holder.levelIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Until this is called the listener stays null.
	 */
	@Override
	public final void setFlywayItem(NameClickListener flywayItem) {
		this.listener = flywayItem;
	}


	@Override
	public final void setVisible(boolean visible) {
		checked = visible;
	}

	/**
	 * Returns the value last passed to setDuration, or 0.
	 */
	@Override
	public final long getDuration() {
		return timestamp;
	}

	@Override
	public final boolean isVisible() {
		return checked;
	}

}
