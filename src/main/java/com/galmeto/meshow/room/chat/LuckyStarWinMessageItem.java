/*
 * Builds a lucky-star win notice for the chat list and binds it to views. The constructor puts the
 * same highlighted sentence together twice: fullMessage for the anchor line and copyMessage for
 * the holder's name line. A short highlighted notice goes to the message line. The item keeps no
 * duration or visibility state, and stop clears all three texts.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

/**
 * 幸运星中奖提示
 */
public class LuckyStarWinMessageItem implements ChatItemListener {


	private static final String TAG = LuckyStarWinMessageItem.class.getSimpleName();
	
	private SpannableStringBuilder fullMessage = new SpannableStringBuilder();
	private SpannableStringBuilder shortMessage = new SpannableStringBuilder();
	private SpannableStringBuilder copyMessage = new SpannableStringBuilder();

	public LuckyStarWinMessageItem(Context context, String userName,
			String luckyStarName) {

		// The sentence reads: bracketed title, prefix, user name, after-name text, won text, star
		// name and an exclamation mark, all in the highlight colour taken from
		// VipBadgeMessageItem.
		fullMessage.append("【" + context.getResources().getString(ResourceIds.StringIds.luckyStarTitle) + "】");
		fullMessage.append(context.getResources().getString(ResourceIds.StringIds.luckyStarPrefix));
		fullMessage.append(userName);
		fullMessage.append(context.getResources().getString(ResourceIds.StringIds.luckyStarAfterName) + 
				context.getResources().getString(ResourceIds.StringIds.luckyStarWon));
		fullMessage.append(luckyStarName);
		fullMessage.append("!");
		fullMessage.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR),
				0, fullMessage.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Logs the assembled text at info level.
		DebugLog.logInfo(TAG,"LuckyStar MessageLuckyStarWin str = "+fullMessage);
	
		shortMessage.append(context.getString(ResourceIds.StringIds.luckyStarNotice));
		shortMessage.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0, shortMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		// copyMessage is built with the same steps as fullMessage, so a change to the sentence
		// must be made in both places.
		copyMessage.append("【" + context.getResources().getString(ResourceIds.StringIds.luckyStarTitle) + "】");
		copyMessage.append(context.getResources().getString(ResourceIds.StringIds.luckyStarPrefix));
		copyMessage.append(userName);
		copyMessage.append(context.getResources().getString(ResourceIds.StringIds.luckyStarAfterName) + 
				context.getResources().getString(ResourceIds.StringIds.luckyStarWon));
		copyMessage.append(luckyStarName);
		copyMessage.append("!");
		copyMessage.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR),
				0, copyMessage.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	
	
	@Override
	public void stop() {
		fullMessage.clear();
		shortMessage.clear();
		copyMessage.clear();
	}

	/**
	 * Duration is ignored, and getDuration always returns 0.
	 */
	@Override
	public void setDuration(long duration) {

	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public void setAnchorView(View anchorView) {

		// A non-null anchor must be a TextView; any other type throws ClassCastException on the
		// cast.
		if (anchorView != null) {
			((TextView) anchorView).setText(fullMessage);
		}

	}

	@Override
	public void setViewHolder(ChatViewHolder holder) {
		if (holder == null) {
			return;
		}
		
		// Uses the notice avatar and hides every other holder part except the two text views.
		holder.avatar.setImageResource(ResourceIds.DrawableIds.noticeAvatar);
		holder.avatarFrame.setVisibility(View.GONE);
		holder.vipBadge.setVisibility(View.GONE);
		holder.nameView.setClickable(false);

		holder.roleIcon.setVisibility(View.GONE);
		holder.levelIcon.setVisibility(View.GONE);
		
		holder.bubble.setVisibility(View.GONE);
		holder.timeView.setVisibility(View.GONE);
		holder.image1.setVisibility(View.GONE);
		holder.image2.setVisibility(View.GONE);
		holder.image3.setVisibility(View.GONE);
		holder.image4.setVisibility(View.GONE);

		// The short notice goes in messageView and the full sentence in nameView.
		holder.messageView.setText(shortMessage);
		holder.nameView.setText(copyMessage);

	}

	/**
	 * Visibility is not stored; isVisible always returns false.
	 */
	@Override
	public void setVisible(boolean visible) {
		
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * The name click callback is ignored, so this item offers no name click handling.
	 */
	@Override
	public void setFlywayItem(NameClickListener item) {
	}

}
