/*
 * Builds a chat notice that names two room members, a gainer and a setter, followed by a source
 * text, with each name as a clickable span. The constructor writes one version into firstLine for
 * the anchor line and another into detailLine for the holder, each with its own span classes.
 * setterFlag picks a status line. The four span classes call back through the callback field set
 * by setFlywayItem, so that field decides what a name click does.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

public final class NameLinkMessageItem implements ChatItemListener {

	private static final String TAG = UserMessageItem.class.getSimpleName();
	private SpannableStringBuilder firstLine = new SpannableStringBuilder();
	private SpannableStringBuilder statusText = new SpannableStringBuilder();
	private SpannableStringBuilder detailLine = new SpannableStringBuilder();

	/**
	 * Read at click time by the four name span classes; while it is null, they skip the callback.
	 */
	NameClickListener callback;

	public NameLinkMessageItem(Context context, RoomMember setter,
			RoomMember gainer, CharSequence source, int source_id,
			int setterFlag) {
		int pos = 0;
		String gainerName;
		long ownerId = AppState.getInstance().getUserId();
		long gainerUserId = gainer.getUserId();
		// An owner id of 0 never counts as self, so a member with id 0 is shown by nickname.
		if (ownerId != 0 && gainerUserId == ownerId) {
			gainerName = context.getString(ResourceIds.StringIds.selfName);
		} else {
			gainerName = gainer.getNickName();
		}
		firstLine.append(gainerName);
		
		firstLine.setSpan(new TargetNameClickSpan(this, gainerName, gainerUserId,
				gainer), pos, pos + gainerName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
			
		firstLine.append(context.getString(ResourceIds.StringIds.nameSeparator));
		// pos skips the separator as one character, so the setter span lines up only while the
		// separator string is one character long.
		pos = pos + gainerName.length() + 1;

		String setterName;
		long setterUserId = setter.getUserId();
		if (ownerId != 0 && setterUserId == ownerId) {
			setterName = context.getString(ResourceIds.StringIds.selfName);
		} else {
			setterName = setter.getNickName();
		}
		firstLine.append(setterName);
	
		firstLine.setSpan(new SenderNameClickSpan(this, setterName, setterUserId,
				setter), pos, pos + setterName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		pos = pos + setterName.length();
		// Source id 1 replaces the passed source with a fixed string; any other id keeps the
		// source argument.
		if (source_id == 1) {
			source = context.getString(ResourceIds.StringIds.sourceIdOneText);
		}
		firstLine.append(source);
		// Only these two flag values set a status text; any other value leaves statusText empty.
		if (setterFlag == 10010223) {
			statusText.append(context.getString(ResourceIds.StringIds.status10010223Text));
		} else if (setterFlag == 10010224) {
			statusText.append(context.getString(ResourceIds.StringIds.status10010224Text));
		}
		// pos restarts at 0 because detailLine is a new builder; it repeats the firstLine layout
		// with the detail span classes.
		pos = 0;

		long detailOwnerId = AppState.getInstance().getUserId();
		long detailGainerUserId = gainer.getUserId();
		if (detailOwnerId != 0 && detailGainerUserId == detailOwnerId) {
			gainerName = context.getString(ResourceIds.StringIds.selfName);
		} else {
			gainerName = gainer.getNickName();
		}
		detailLine.append(gainerName);
		detailLine.setSpan(new TargetDetailNameClickSpan(this, gainerName, detailGainerUserId, gainer),
				pos, pos + gainerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		detailLine.append(context.getString(ResourceIds.StringIds.nameSeparator));
		pos = pos + gainerName.length() + 1;

		long detailSetterUserId = setter.getUserId();
		if (detailOwnerId != 0 && detailSetterUserId == detailOwnerId) {
			setterName = context.getString(ResourceIds.StringIds.selfName);
		} else {
			setterName = setter.getNickName();
		}
		detailLine.append(setterName);
		detailLine.setSpan(
				new SenderDetailNameClickSpan(this, setterName, detailSetterUserId, setter),
				pos, pos + setterName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pos = pos + setterName.length();
		// source was already replaced above when source_id is 1, so both branches append the same
		// text in that case.
		if (source_id == 1) {
			detailLine.append(context.getString(ResourceIds.StringIds.sourceIdOneText));
		} else {
			detailLine.append(source);
		}

	}

	@Override
	public void stop() {
		firstLine.clear();
		statusText.clear();
		detailLine.clear();

	}

	@Override
	public void setDuration(long duration) {

	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public void setAnchorView(View anchorView) {
		// A non-null anchor must be a ChatItemView, or the cast throws ClassCastException.
		if (anchorView != null) {
			((ChatItemView) anchorView).setText(firstLine);
		}
	}

	@Override
	public void setViewHolder(ChatViewHolder holder) {

		if (holder == null) {
			return;
		}
		holder.avatar.setImageResource(ResourceIds.DrawableIds.noticeAvatar);
		holder.avatarFrame.setVisibility(View.GONE);
		holder.vipBadge.setVisibility(View.GONE);
		// LinkMovementMethod routes taps on nameView to the name spans in detailLine, and
		// highlight colour 0 leaves no tap background.
		holder.nameView.setClickable(true);
		holder.nameView.setHighlightColor(0);
		holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());

		holder.roleIcon.setVisibility(View.GONE);
		holder.levelIcon.setVisibility(View.GONE);

		holder.bubble.setVisibility(View.GONE);
		holder.timeView.setVisibility(View.GONE);
		holder.image1.setVisibility(View.GONE);
		holder.image2.setVisibility(View.GONE);
		holder.image3.setVisibility(View.GONE);
		holder.image4.setVisibility(View.GONE);

		// statusText is empty for any flag other than the two handled ones, which leaves
		// messageView blank.
		holder.messageView.setText(statusText);
		holder.nameView.setText(detailLine);

	}

	@Override
	public void setVisible(boolean visible) {

	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setFlywayItem(NameClickListener item) {
		callback = item;
	}

}
