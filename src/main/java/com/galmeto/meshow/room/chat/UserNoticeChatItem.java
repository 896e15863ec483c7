/*
 * Builds a gift or spend notice laid out as sender, send-to text, receiver, count, action and
 * suffix. It produces messageText for the anchor ChatItemView, and nameText plus plainText for a
 * ChatViewHolder row. Placeholder words covered by ImageSpans stand in for mystery icons, and each
 * name carries a span that forwards clicks to the listener from setFlywayItem. The constructor
 * starts an async image load; onLoaded covers the trailing suffix of messageText with that image
 * and shows it in the row's level icon, whether the holder was bound before or after the load.
 * setDuration prepends a time to messageText only.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class UserNoticeChatItem implements ChatItemListener, RoomDialogUtils.ImageLoadCallback {
    private static final String TAG = UserNoticeChatItem.class.getSimpleName();

    private Context context;
    private SpannableStringBuilder nameText = new SpannableStringBuilder();
    private SpannableStringBuilder plainText = new SpannableStringBuilder();
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private long timestamp;

    /**
     * The image from onLoaded, kept so a later setViewHolder can show it in the level icon.
     */
    private Bitmap avatarBitmap;
    private ChatItemView chatItemView;

    private boolean checked;
    /**
     * avatarLoader becomes null in stop.
     */
    private ImageLoader avatarLoader, badgeLoader;
    /**
     * Its length is how many trailing characters of messageText the loaded image covers.
     */
    private String suffix;

    private int level;
    /**
     * The last bound row, used by onLoaded to update the level icon after the load finishes.
     */
    private ChatViewHolder holder;
    /**
     * Read at click time by the four name spans; null until setFlywayItem is called.
     */
    NameClickListener listener;
    private boolean isMystery;
    private String avatarUrl;
    /**
     * Only the first entry of type 2 is shown, in image3.
     */
    private ArrayList<CategoryItem> badges;
    private long userId;

    /**
     * sender and receiver must be non-null, and so must the sender nickname, because its length
     * sets span bounds. A null receiver nickname falls back to the receiver id.
     */
    public UserNoticeChatItem(Context context, RoomMember sender, RoomMember receiver, int spendCount,
                              String action, String suffix, String imageUrl) {
        this.context = context;
        this.suffix = suffix;
        this.avatarUrl = sender.getAvatarUrl();
        this.userId = sender.getUserId();
        this.level = sender.getLevel();
        this.isMystery = sender.isMystery();
        this.badges = sender.getBadges();
        int avatarSize = CommonUtil.dpToPx(this.context, 40);
        avatarLoader = new ImageLoader(this.context, avatarSize, avatarSize);
        avatarLoader.setCircle(false);
        avatarLoader.setDefaultDrawable(this.context.getResources().getDrawable(ResourceHelper.getDrawableId("kk_head_avatar_nosex")));

        // The badge loader is 26 by 30 dp.
        badgeLoader = new ImageLoader(this.context, CommonUtil.dpToPx(this.context, 26), CommonUtil.dpToPx(this.context, 30));
        badgeLoader.setCircle(false);

        String senderName = sender.getNickname();
        final long senderId = sender.getUserIdLong();
        // start tracks the current end of messageText, so each span covers exactly the text just
        // appended.
        int start = 0;
        if (sender.isMystery()) {
            start += "isMys".length();
            messageText.append("isMys");
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_list_icon_mys);
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

            ImageSpan span = new ImageSpan(drawable);

            //将ImageSpan放到位置start位置
            messageText.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageText.append(senderName);
        messageText.setSpan(new SenderNameSpan(this, senderName, senderId, sender), start, start + senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span
        start += senderName.length();

        messageText.append(context.getString(ResourceIds.StringIds.kk_send_to));
        // Adds 2 for the send-to text, so that string must be exactly two characters long, or the
        // receiver icon and name spans shift.
        start += 2;

        // Example: a non-mystery sender "Ann" and a mystery receiver "Bob" give a sender span of 0
        // to 3, start 5 after send-to, an icon span of 5 to 10 and a receiver span of 10 to 13.
        if (receiver.isMystery()) {
            start += "isMys".length();
            messageText.append("isMys");
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_list_icon_mys);
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

            ImageSpan span = new ImageSpan(drawable);

            //将ImageSpan放到位置start位置
            messageText.setSpan(span, start - "isMys".length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String receiverName = receiver.getNickname() == null ? String.valueOf(receiver.getUserIdLong()) : receiver.getNickname();
        final long receiverId = receiver.getUserIdLong();
        messageText.append(receiverName);
        messageText.setSpan(new ReceiverNameSpan(this, receiverName, receiverId, receiver), start, start + receiverName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span
        // The suffix is appended last, so onLoaded can find it by counting back from the end.
        messageText.append(spendCount + action + suffix);

        // The result arrives in onLoaded or onLoadFailed.
        RoomDialogUtils.loadImageAsync(imageUrl, this);

        // nameText repeats the same layout with its own offset and the plain span classes, for the
        // row's message view.
        int nameStart = 0;

        String senderPlainName = sender.getNickname();
        final long senderPlainId = sender.getUserIdLong();
        if (sender.isMystery()) {
            nameStart += "isMys".length();
            nameText.append("isMys");
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_list_icon_mys);
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

            ImageSpan span = new ImageSpan(drawable);

            //将ImageSpan放到位置start位置
            nameText.setSpan(span, 0, nameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameText.append(senderPlainName);
        nameText.setSpan(new SenderPlainNameSpan(this, senderPlainName, senderPlainId, sender), nameStart, nameStart + senderPlainName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span
        nameStart += senderPlainName.length();

        nameText.append(context.getString(ResourceIds.StringIds.kk_send_to));
        nameStart += 2;

        if (receiver.isMystery()) {
            nameStart += "isMys".length();
            nameText.append("isMys");
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_list_icon_mys);
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

            ImageSpan span = new ImageSpan(drawable);

            //将ImageSpan放到位置nameStart位置
            nameText.setSpan(span, nameStart - "isMys".length(), nameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String receiverPlainName = receiver.getNickname() == null ? String.valueOf(receiver.getUserIdLong()) : receiver.getNickname();
        final long receiverPlainId = receiver.getUserIdLong();
        nameText.append(receiverPlainName);
        nameText.setSpan(new ReceiverPlainNameSpan(this, receiverPlainName, receiverPlainId, receiver), nameStart, nameStart + receiverPlainName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //添加span

        // plainText holds only the spend text and never receives the gift image.
        plainText.append(spendCount + action + suffix);

    }

    /**
     * Only messageText is emptied; nameText and plainText keep their content. Once messageText is
     * empty, onLoaded skips because its length is 0.
     */
    @Override
    public final void stop() {
        messageText.clear();
        if (null != avatarLoader) {
            if (null != avatarLoader.getRequest()) {
                avatarLoader.getRequest().cancel();
            }
            avatarLoader = null;
        }
    }

    /**
     * A failed load is only logged, so the level icon stays hidden and the suffix stays as text.
     */
    @Override
    public final void onLoadFailed(int resultCode) {
        int cancelCode = resultCode;
        DebugLog.logError(TAG, "onDownlodError : " + cancelCode);
    }

    /**
     * A positive duration prepends a formatted time, and each further call prepends again.
     * onLoaded still finds the suffix because it counts from the end of the text.
     */
    @Override
    public final void setDuration(long duration) {
        this.timestamp = duration;
        if (null != messageText) {
            if (duration > 0) {
                messageText.insert(0, RoomDialogUtils.formatTime(duration));
            }
        }

    }

    /**
     * Only a ChatItemView anchor receives messageText; any other view, or null, clears the
     * reference.
     */
    @Override
    public final void setAnchorView(View anchorView) {
        if (null != anchorView && anchorView instanceof ChatItemView) {
            chatItemView = (ChatItemView) anchorView;
            chatItemView.setText(messageText);
        } else {
            chatItemView = null;
        }
    }

    /**
     * Keeps the holder for onLoaded, loads the avatar over the default image, picks a badge, fills
     * the name and spend text, and shows the gift image if it has already loaded. Must not run
     * after stop with an avatar URL, because avatarLoader is then null.
     */
    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        this.holder = holder;
        CommonUtil.getLabelRes(level);
        RoomDialogUtils.getItemSizeForLevel(level);
        if (holder != null) {
            holder.avatar.setImageResource(ResourceHelper.getDrawableId("kk_head_avatar_nosex"));
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarLoader.loadImage(avatarUrl, holder.avatar);
            }
            holder.avatarFrame.setVisibility(View.GONE);
            holder.vipBadge.setVisibility(View.GONE);

            //勋章
            if (isMystery) {
                holder.avatarFrame.setVisibility(View.GONE);
                holder.vipBadge.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
            } else if (badges != null && badges.size() > 0) {
                // The first type 2 badge decides image3: it is hidden when that badge's URL or
                // name is empty, and otherwise shown from the cache file or loaded. Earlier badges
                // of other types hide it, and if no badge has type 2 it stays hidden.
                for (int i = 0; i < badges.size(); i++) {
                    if (badges.get(i).getType() == 2) {
                        holder.image3.setVisibility(View.VISIBLE);
                        String imageUrl = badges.get(i) != null ? badges.get(i).getImageUrl() : null;
                        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(badges.get(i).getName())) {
                            holder.image3.setVisibility(View.GONE);
                            break;
                        }
                        String imagePath = StoragePaths.avatarCacheDir + imageUrl.hashCode();
                        File imageFile = new File(imagePath);
                        //图片是否存在
                        if (imageFile.exists()) {
                            // Cached badges are looked up by the URL's hash code under the avatar
                            // cache directory and set directly, without the loader.
                            holder.image3.setImageURI(Uri.parse(imagePath));

                        } else {
                            //加载勋章图片
                            badgeLoader.setDefaultDrawable(context.getResources().getDrawable(ResourceIds.DrawableIds.kk_def_badge));
                            // When no cache file exists, the badge loads from the URL, with a
                            // default badge shown meanwhile.
                            badgeLoader.loadImage(imageUrl, holder.image3);
                        }
                        break;
                    } else {
                        holder.image3.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.image3.setVisibility(View.GONE);
            }

            holder.bubble.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);

            holder.messageView.setText(nameText);

            holder.nameView.setClickable(false);
            holder.nameView.setText(plainText);


            holder.roleIcon.setVisibility(View.GONE);
            // Covers a load that finished before this holder was bound; the image is shown at 27dp
            // square.
            if (null != avatarBitmap) {
                LinearLayout.LayoutParams levelP = (LinearLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                levelP.width = (int) (27 * StoragePaths.density);
                levelP.height = (int) (27 * StoragePaths.density);
                holder.levelIcon.setLayoutParams(levelP);
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.levelIcon.setImageBitmap(avatarBitmap);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Until this is called, the name spans skip their callback.
     */
    @Override
    public final void setFlywayItem(NameClickListener flywayItem) {
        this.listener = flywayItem;
    }

    /**
     * checked is only stored here and returned by isVisible.
     */
    @Override
    public final void setVisible(boolean visible) {
        checked = visible;
    }

    /**
     * Returns the last value passed to setDuration, or 0.
     */
    @Override
    public final long getDuration() {
        return timestamp;
    }

    @Override
    public final boolean isVisible() {
        return checked;
    }

    /**
     * Acts only with a bitmap, a non-null suffix and non-empty messageText; the last condition
     * fails after stop.
     */
    @Override
    public final void onLoaded(Bitmap bitmap) {
        DebugLog.logVerbose(TAG, "onDownlodComplete : " + bitmap);
        int index = messageText.length();
        if (null != bitmap && null != suffix && index != 0) {
            BitmapDrawable giftDrawable = new BitmapDrawable(bitmap);
            // Size example: a 60 px wide bitmap at density 2 becomes 60 / 1.5 * 2 * 1.3 = 104 px
            // wide, and the height scales the same way.
            giftDrawable.setBounds(0, 0, (int) ((bitmap.getWidth() / 1.5f) * StoragePaths.density * 1.3f), (int) ((bitmap.getHeight() / 1.5f) * StoragePaths.density * 1.3f));
            ImageSpan imageSpan = new ImageSpan(giftDrawable);
            // The image covers the final suffix.length() characters, which hold the suffix
            // appended in the constructor.
            messageText.setSpan(imageSpan, index - suffix.length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Pushes the updated text again if an anchor view is attached.
            if ( null != chatItemView ) {
                chatItemView.setText(messageText);
            }

            // Stored for later setViewHolder calls, then shown now if a row is already bound.
            avatarBitmap = bitmap;
            if (holder != null) {
                LinearLayout.LayoutParams levelP = (LinearLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                levelP.width = (int) (27 * StoragePaths.density);
                levelP.height = (int) (27 * StoragePaths.density);
                holder.levelIcon.setLayoutParams(levelP);
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.levelIcon.setImageBitmap(bitmap);
            }

        }
    }
}
