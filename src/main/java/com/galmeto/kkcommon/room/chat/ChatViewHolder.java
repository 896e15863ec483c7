/*
 * Plain holder for the views that make up one chat row, filled and read by other code. nameView
 * and messageView are ChatItemView, so they can carry clickable spans and animated emo spans.
 */
package com.galmeto.kkcommon.room.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.CircleImageView;

public final class ChatViewHolder {
    public LinearLayout root;

    public ImageView leftIcon;
    public ImageView roleIcon;
    public ImageView vipBadge;
    public TextView  timeView;
    public ImageView avatarFrame;
    public CircleImageView avatar;

    public ChatItemView nameView;
    public LinearLayout bubble;
    public ChatItemView messageView;
    public ImageView decorIcon;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
    public ImageView rightIcon;
    public ImageView levelIcon;
}
