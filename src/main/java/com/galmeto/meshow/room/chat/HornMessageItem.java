/*
 * Builds the styled texts for one horn broadcast in the chat list from a MediaFile and puts them
 * into views. The constructor fills three span builders once: hornText for the anchor line,
 * badgeText for the title and messageText for the body. setAnchorView and setViewHolder only hand
 * those builders to views. setDuration later puts a time in front of hornText. stop clears all
 * three builders and drops the avatar loader, so views bound after stop show empty text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.MediaFile;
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

/**
 * 喇叭消息的显示样式
 */

public final class HornMessageItem implements ChatItemListener {

	/**
	 * Raw value from setDuration, returned unchanged by getDuration even when it is 0 or negative.
	 */
	private long tagValue;
	private ChatItemView itemView;
	private View.OnClickListener clickListener;
	private NameClickListener flywayCallback;
	private Context context;
	private SpannableStringBuilder hornText = new SpannableStringBuilder();
	private SpannableStringBuilder badgeText = new SpannableStringBuilder();
	private SpannableStringBuilder messageText = new SpannableStringBuilder();
	private boolean showOnLook;
	private boolean isSelf = false;

	// 通知接收数据
	private String nickname;
	private String content;
	private long userId;
	private String extraInfo;
	private int rank;
	private int kind;
	@SuppressWarnings("unused")
	private long sendTime;
	
	MediaFile message;
	
	private ImageLoader avatarLoader; // need destroy
	/**
	 * Backing flag for setVisible and isVisible.
	 */
	private boolean checked;

	private HornNumClickListener itemListener;


	/**
	 * The fields are copied out of the MediaFile as stored there: name is the nickname, path the
	 * content, sizeBytes the user id, mimeType the extra info, width the rank field and height the
	 * kind field. The special-horn checks below read message.rank, the MediaFile field, not the
	 * rank field filled from width.
	 */
	public HornMessageItem(Context context, MediaFile message, boolean showOnLook) {
		this.context = context;
		this.showOnLook = showOnLook;
		this.nickname = message.name;
		this.content = message.path;
		this.userId = message.sizeBytes;
		this.extraInfo = message.mimeType;
		this.rank = message.width;
		this.kind = message.height;
		this.sendTime = message.timestamp;
		this.message = message;

		// 当前用户自己发的喇叭
		if (userId == AppState.getInstance().getUserId()) {
			isSelf = true;
		}

		// The loader targets a 40dp square and shows the no-sex avatar placeholder while loading.
		int size = CommonUtil.dpToPx(context, 40.0f);
		avatarLoader = new ImageLoader(this.context, size, size);
		avatarLoader.setImageFadeIn(false);
		avatarLoader.setLoadingImage(this.context.getResources().getDrawable(
				ResourceHelper.getDrawableId("kk_head_avatar_nosex")));

		// Four placeholder characters are appended so the icon ImageSpan below can cover indexes 0
		// to 4; the span draws the icon in place of that text.
		hornText.append("horn");
		BitmapDrawable hornIcon = (BitmapDrawable) this.context.getResources().getDrawable(message.rank == 2 ? 
				ResourceIds.DrawableIds.specialHornIcon : ResourceIds.DrawableIds.hornIcon);
		hornIcon.setGravity(Gravity.CENTER);
		// The icon is 22dp square, converted to pixels with the density factor.
		hornIcon.setBounds(0, 0, (int) (22 * StoragePaths.density), (int) (22 * StoragePaths.density));
		hornText.setSpan(new ImageSpan(hornIcon), 0, 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With empty content, hornText holds only the icon.
		if (!TextUtils.isEmpty(content)) {
			hornText.append(content);
		}

		// pos is still 0 here, so the badge colour spans the whole title.
		int pos = 0;
		badgeText.append(this.context.getString(message.rank == 2 ? 
				ResourceIds.StringIds.specialHornTitle : ResourceIds.StringIds.hornTitle));
		badgeText.setSpan(new ForegroundColorSpan(
				this.context.getResources().getColor(
						ResourceIds.ColorIds.hornMessage)), pos,
				pos + badgeText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// messageText is built only when there is content; otherwise it stays empty and
		// setViewHolder shows a blank name line.
		if (!TextUtils.isEmpty(content)) {
			String user = "";
			if (isSelf) {
				user = this.context.getString(ResourceIds.StringIds.selfName);
			} else {
				user = nickname;
			}
			// A special horn (message.rank 2) shows the content alone, without the sender prefix.
			if (message.rank == 2){
				messageText.append(content);
				pos += content.length();
			}
			else{
				messageText.append(user + ":" + content);
				// pos now equals messageText.length(); for user "Ann" and content "hi" the text is
				// "Ann:hi" and pos is 6.
				pos += user.length() + 1 + content.length();
			}
			messageText.setSpan(new ForegroundColorSpan(
					this.context.getResources().getColor(
							ResourceIds.ColorIds.hornMessage)), 0,
							messageText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (showOnLook) {
				messageText.append("   ");
				// Continuing that example, pos becomes 9 after the three spaces, so the on-look
				// text is coloured from index 9 to the end.
				pos += 3;
				messageText.append(this.context
						.getString(ResourceIds.StringIds.onLookText));
				messageText
						.setSpan(new ForegroundColorSpan(this.context
								.getResources().getColor(
										ResourceIds.ColorIds.onLookText)), pos,
								messageText.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// pos now points at the six-character "onLook" placeholder appended next, which
				// the look icon ImageSpan covers from pos to pos + 6.
				pos += this.context.getString(ResourceIds.StringIds.onLookText).length();
				messageText.append("onLook");
				BitmapDrawable lookIcon = (BitmapDrawable) this.context
						.getResources().getDrawable(ResourceIds.DrawableIds.onLookIcon);
				lookIcon.setGravity(Gravity.CENTER);
				// The bounds run from -4dp to 14dp vertically, so the 13dp-wide icon reaches 4dp
				// above its normal top.
				lookIcon.setBounds(0, (int) (-4f * StoragePaths.density),
						(int) (13f * StoragePaths.density),
						(int) (14f * StoragePaths.density));
				messageText.setSpan(new ImageSpan(lookIcon), pos, pos + 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}
	}

	@Override
	public void stop() {
		hornText.clear();
		badgeText.clear();
		messageText.clear();

		// Clearing the cache and nulling the loader makes a later stop call skip this block.
		if (avatarLoader != null) {
			if (avatarLoader.getImageCache() != null) {
				avatarLoader.getImageCache().clearCache();
			}
			avatarLoader = null;
		}

	}

	@Override
	public void setDuration(long duration) {
		tagValue = duration;
		// Only positive durations add the time; because the icon span is exclusive at its start,
		// it moves right behind the inserted time text. The value is stored even when nothing is
		// inserted.
		if (hornText != null && duration > 0) {
			CharSequence timeStr = TimeFormatter.formatHourMinute(duration);
			hornText.insert(0, timeStr);
		}
	}

	@Override
	public long getDuration() {
		return tagValue;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void setAnchorView(View anchorView) {

		// Only a ChatItemView receives the horn text and anchor colour; any other view, or null,
		// clears itemView.
		if (anchorView != null && anchorView instanceof ChatItemView) {
			itemView = (ChatItemView) anchorView;
			itemView.setText(hornText);
			((ChatItemView) anchorView).setTextColor(context.getResources().getColor(
					ResourceIds.ColorIds.hornAnchorText));
		} else {
			itemView = null;
		}
	}

	@Override
	public void setViewHolder(ChatViewHolder holder) {

		if (holder == null) {
			return;
		}

		// Special horns use the special horn icon as avatar; all other holder parts except the two
		// text views are hidden.
		holder.avatar.setImageResource(message.rank == 2 ? 
				ResourceIds.DrawableIds.specialHornIcon : ResourceIds.DrawableIds.hornAvatar);
		holder.avatarFrame.setVisibility(View.GONE);
		holder.vipBadge.setVisibility(View.GONE);
		holder.bubble.setVisibility(View.GONE);
		holder.timeView.setVisibility(View.GONE);
		holder.image1.setVisibility(View.GONE);
		holder.image2.setVisibility(View.GONE);
		holder.image3.setVisibility(View.GONE);
		holder.image4.setVisibility(View.GONE);

		holder.messageView.setText(badgeText);
		// Clickability and movement method are reset so that link handling set by another item
		// type, such as NameLinkMessageItem, on the same holder does not stay active.
		holder.messageView.setClickable(false);
		holder.messageView.setMovementMethod(null);
		holder.nameView.setClickable(false);
		holder.nameView.setMovementMethod(null);
		holder.nameView.setText(messageText);
		holder.roleIcon.setVisibility(View.GONE);
		holder.levelIcon.setVisibility(View.GONE);

		// The root carries the MediaFile as its tag and gets the click listener only when on-look
		// is shown; without on-look no listener is set here.
		holder.root.setTag(message);
		if (this.showOnLook) {
			holder.root.setOnClickListener(clickListener);
		}

	}

	@Override
	public void setFlywayItem(NameClickListener item) {
		flywayCallback  = item;
	}

	public void setItemListener(HornNumClickListener listener) {
		itemListener = listener;
	}

	@Override
	public void setVisible(boolean visible) {
		this.checked = visible;
	}

	@Override
	public boolean isVisible() {
		return this.checked;
	}

}
