/*
 * Builds one chat-list entry announcing that a room member entered, from a RoomMember and an
 * optional Car. The constructor composes three styled texts up front: mainText (prefix icon or
 * host label, clickable nickname, entry phrases), subText (optional host label plus clickable
 * nickname) and actionText (one phrase chosen from member attributes). The list binds the entry
 * through setAnchorView, which hands mainText to a ChatItemView, and setViewHolder, which fills
 * avatar, tags, frame, badge and car icon on a ChatViewHolder. The car photo arrives later through
 * onLoaded, which splices an image into mainText and refreshes whichever view or holder is
 * attached; stop clears the texts and image caches.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class ChatMessageItem implements ChatItemListener, RoomDialogUtils.ImageLoadCallback {
    private static final String logTag = ChatMessageItem.class.getSimpleName();
    /**
     * Avatar edge in dp, converted to pixels once in the constructor to set iconLoader's decode
     * size.
     */
    private static final int iconSize = 40;
    /**
     * Amber text color applied to the host label in both mainText and subText.
     */
    private static final int highlightColor = Color.parseColor("#FFC240");

    /**
     * Backs setVisible and isVisible; nothing else in this class reads it.
     */
    private boolean selected;
    /**
     * Holds whatever setDuration received, which getDuration returns; setDuration also treats that
     * value as the message time.
     */
    private long userId;

    private String mavatarUrl;

    /**
     * Built once in the constructor and later edited in place by setDuration (time prefix) and
     * onLoaded (car image), so an attached view is handed it again after each edit.
     */
    private SpannableStringBuilder mainText = new SpannableStringBuilder();
    /**
     * Shown in holder.messageView; carries only the star and host prefix plus the nickname, never
     * the mystery or VIP icons.
     */
    private SpannableStringBuilder subText = new SpannableStringBuilder();
    /**
     * Single phrase shown in holder.nameView, chosen once in the constructor.
     */
    private SpannableStringBuilder actionText = new SpannableStringBuilder();
    
    private int mlevel;
    private int mrichLevel;
    private int mvipType;
    private boolean misMystery = false;
    /**
     * roomSource and tagType are copied raw from RoomMember and matched against fixed codes in
     * both the constructor and setViewHolder, so the two code lists must be kept in step.
     */
    private int mroomSource = 0;
    private int mroomTheme = 0;
    private int misCar = 0;
    /**
     * Non-null means the entry mentions a car: mainText gets the car phrase and name, a photo is
     * fetched, and setViewHolder shows levelIcon.
     */
    private Car car;
    private ArrayList<CategoryItem> mitemCategoryList;
    /**
     * Package-private so NameClickListener and SubTextNameClickListener can read it at click time;
     * set through setFlywayItem and may stay null.
     */
    com.galmeto.kkcommon.room.flyway.NameClickListener nameClickListener;
    private Context context;
    private ChatViewHolder itemHolder;
    private ChatItemView itemView;
    /**
     * Avatar loader decoding at 40 dp square.
     */
    private ImageLoader iconLoader;
    /**
     * Decodes at 26x30 dp; setViewHolder also uses it for badge images, not only car pictures.
     */
    private ImageLoader carLoader;
    /**
     * Last car photo from onLoaded, kept so a holder bound after the download finishes can still
     * show it.
     */
    private Bitmap carBitmap;
  
    /**
     * Reads the display attributes from the member once, so later changes to item do not reach
     * this entry, except through the nickname spans, which keep item and read it on click. from ==
     * 1 switches the wording to the enter_from_label variant; star puts the host prefix first and
     * skips the mystery and VIP icons.
     */
    public ChatMessageItem(Context context, RoomMember item, Car car, boolean star, int from) {
        this.context = context;
        this.mavatarUrl = item.getAvatarUrl();
        this.mlevel = item.getLevel();
        this.mrichLevel = item.getRichLevel();
        this.mvipType = item.getVipLevel();
        this.misMystery = item.isMystery();
        this.mroomSource = item.roomSource;
        this.mroomTheme = item.getLuckyIdType();
        this.misCar = item.tagType;
        this.mitemCategoryList = item.getCategoryList();
        
        // The loading drawable shows in the avatar until the network image arrives.
        int size = CommonUtil.dpToPx(this.context, iconSize);
        iconLoader = new ImageLoader(this.context, size, size);
        iconLoader.setImageFadeIn(false);
        iconLoader.setLoadingDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableIds.default_avatar));
        carLoader = new ImageLoader(this.context, CommonUtil.dpToPx(this.context, 26), CommonUtil.dpToPx(this.context, 30));
        carLoader.setImageFadeIn(false);
        
        this.car = car;
        // Tracks where the nickname will start in mainText so its click span covers exactly the
        // name.
        int index = 0;
        if (star) {
            // Placeholder characters that the ImageSpan below draws over; the span end of 4 must
            // match their length. At density 2 the star is 38x34 px.
            mainText.append("star");
            BitmapDrawable starDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_star);
            starDraw.setBounds(0, 0, (int) (19 * StoragePaths.density), (int) (17 * StoragePaths.density));
            mainText.setSpan(new ImageSpan(starDraw), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 主持标识
            String hostLabel = context.getString(ResourceIds.StringIds.host_label);
            mainText.append(hostLabel);
            // Example: a two-character host label sits at 4..6 and gets the highlight color, and
            // index ends at 6, where the nickname begins.
            index = hostLabel.length();
            mainText.setSpan(new ForegroundColorSpan(highlightColor), 4, 4 + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += 4;
        } else {
            if (item.isMystery()) {
                // Five placeholder characters for the mystery icon, so the name starts at 5.
                mainText.append("isMys");
                BitmapDrawable mysDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_mystery);
                mysDraw.setGravity(Gravity.CENTER);
                mysDraw.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));
                mainText.setSpan(new ImageSpan(mysDraw), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = 5;
            } else {
                // Only the four listed VIP codes get an icon, each on a three-character
                // placeholder; any other positive value leaves index at 0 and adds no prefix.
                if(item.getVipLevel() > 0){
                    switch (item.getVipLevel()) {
                    case 100001:
                        mainText.append("vip");
                        BitmapDrawable gDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_vip_100001);
                        gDraw.setGravity(Gravity.CENTER);
                        gDraw.setBounds(0, 0, (int) (13 * StoragePaths.density), (int) (18 * StoragePaths.density));
                        mainText.setSpan(new ImageSpan(gDraw), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = 3;
                        break;
                    case 100002:
                        mainText.append("vip");
                        BitmapDrawable vDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_vip_100002);
                        vDraw.setGravity(Gravity.CENTER);
                        vDraw.setBounds(0, 0, (int) (13 * StoragePaths.density), (int) (18 * StoragePaths.density));
                        mainText.setSpan(new ImageSpan(vDraw), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = 3;
                        break;
                    case 100003:
                        mainText.append("vip");
                        BitmapDrawable bDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_vip_100003);
                        bDraw.setGravity(Gravity.CENTER);
                        bDraw.setBounds(0, 0, (int) (13 * StoragePaths.density), (int) (18 * StoragePaths.density));
                        mainText.setSpan(new ImageSpan(bDraw), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = 3;
                        break;
                    case 100004:
                        mainText.append("vip");
                        BitmapDrawable sDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_vip_100004);
                        sDraw.setGravity(Gravity.CENTER);
                        sDraw.setBounds(0, 0, (int) (13 * StoragePaths.density), (int) (18 * StoragePaths.density));
                        mainText.setSpan(new ImageSpan(sDraw), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = 3;
                        break;
                    }                    
                }
            }
        }
        // A missing nickname is replaced on the RoomMember itself with the user id, so later
        // clicks report that string too.
        if (item.getNickname() == null) {
            item.setNickname(String.valueOf(item.getUserId()));
        }
        int length = item.getNickname().length();
        mainText.append(item.getNickname());
        // Example: with a VIP prefix index is 3, so a six-character name gets the click span over
        // 3..9.
        mainText.setSpan(new NameClickListener(this, item), index, index + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Entry-source wording goes right after the name and before any car phrase.
        if (from == 1) {
            String text = context.getString(ResourceIds.StringIds.enter_from_label);
            mainText.append(text);
            length = text.length();
        }

        // 是否是座驾相关的聊天
        if (car != null) {
            // The trailing space separates the phrase from the car name, which onLoaded later
            // searches for.
            String carMenu = context.getString(ResourceIds.StringIds.enter_by_car) + " ";
            mainText.append(carMenu);
            length = carMenu.length();

            mainText.append(car.name);
            length = car.name.length();

            // The download runs asynchronously and reports back to this item's onLoaded or
            // onLoadFailed.
            RoomDialogUtils.loadImageAsync(car.carPhotoUrl, this);
        }

        // The closing phrase is appended in every case, so mainText always ends with enter_room.
        String che = context.getString(ResourceIds.StringIds.enter_room);
        mainText.append(che);

        // subText is built with its own index; only the star prefix is repeated here, and mystery
        // and VIP show up only as holder images.
        index = 0;
        if (star) {
            subText.append("star");
            BitmapDrawable starDraw = (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.icon_star);
            starDraw.setBounds(0, 0, (int) (19 * StoragePaths.density), (int) (17 * StoragePaths.density));
            subText.setSpan(new ImageSpan(starDraw), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 主持标识
            String hostLabel = context.getString(ResourceIds.StringIds.host_label);
            subText.append(hostLabel);
            length = hostLabel.length();
            subText.setSpan(new ForegroundColorSpan(highlightColor), 4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = length + 4;
        }
        if (item.getNickname() == null) {
            item.setNickname(String.valueOf(item.getUserId()));
        }
        length = item.getNickname().length();
        subText.append(item.getNickname());
        // A separate span class from the mainText one, though both call the same listener.
        subText.setSpan(new SubTextNameClickListener(this, item), index, index + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Priority order: from == 1 wins; otherwise mystery or the listed room sources, then tag
        // types 2, 3 or 10, then level 11 and up, then any positive VIP value, else the default.
        // Example: level 12, VIP 100001 and tag 0 picks the high-level phrase.
        if (from == 1) {
            actionText.append(context.getString(ResourceIds.StringIds.enter_from_label) + context.getString(ResourceIds.StringIds.enter_room));
        } else {
            if (misMystery || mroomSource == 2 
                    || mroomSource == 40 
                    || mroomSource == 41 
                    || mroomSource == 42 
                    || mroomSource == 43 
                    || mroomSource == 44
                    || mroomSource == 45) {
                actionText.append(context.getString(ResourceIds.StringIds.action_special_room));
            } else if (misCar == 3 || misCar == 2 || misCar == 10){
                actionText.append(context.getString(ResourceIds.StringIds.action_tagged_user));
            } else if (mlevel >= 11) {
                actionText.append(context.getString(ResourceIds.StringIds.action_high_level));
            } else if (mvipType > 0)  {
                actionText.append(context.getString(ResourceIds.StringIds.action_vip));
            } else {
                actionText.append(context.getString(ResourceIds.StringIds.action_default));
            }
        }
    }

    /**
     * Releases the text content and loader caches and nulls both loaders; setViewHolder calls
     * iconLoader whenever an avatar URL is set, so stop must come after the last binding.
     */
    @Override
    public final void stop() {
        mainText.clear();
        subText.clear();
        actionText.clear();
        if (iconLoader != null) {
            if (iconLoader.getImageCache() != null)
                iconLoader.getImageCache().clearCache();
            iconLoader = null;
        }
        if (carLoader != null) {
            if (carLoader.getImageCache() != null)
                carLoader.getImageCache().clearCache();
            carLoader = null;
        }
    }

    /**
     * Only logs; mainText keeps no car icon and levelIcon stays empty.
     */
    @Override
    public final void onLoadFailed(int code) {
        DebugLog.logError(logTag, "onDownlodError " + code);
    }

    /**
     * Stores time for getDuration and, when positive, prepends its hour-minute form to mainText.
     * The insert moves existing spans along with their text, and onLoaded finds the car name by
     * search, so it still lands correctly after the prefix. Each positive call prepends again.
     */
    @Override
    public final void setDuration(long time) {
        userId = time;
        if (mainText != null && time > 0) {
            mainText.insert(0, TimeFormatter.formatHourMinute(time));
        }
    }

    /**
     * Inserts the photo right after the last occurrence of the car name, then stores it for
     * holders. lastIndexOf picks the final match, so the same text appearing earlier, for example
     * in the nickname, is passed over.
     */
    @Override
    public final void onLoaded(Bitmap icon) {
        DebugLog.logVerbose(logTag, "onDownlodComplete " + icon);
        if (icon != null) {
            // 更新文本框
            String text = mainText.toString();
            int index = text.lastIndexOf(car.name);
            if (index != -1) {
                // Example: the name at 10 with length 3 gives i = 13; three placeholder characters
                // at 13..16 carry the ImageSpan.
                int i = index + car.name.length();
                mainText.insert(i, "car");
                BitmapDrawable drawable = new BitmapDrawable(icon);
                // Scaled to two thirds of the bitmap size times density: a 90x60 px bitmap at
                // density 2 becomes 120x80.
                drawable.setBounds(0, 0, (int) (icon.getWidth() / 1.5f * StoragePaths.density),
                        (int) (icon.getHeight() / 1.5f * StoragePaths.density));
                mainText.setSpan(new ImageSpan(drawable), i, i + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // Refreshes an attached view so it shows the updated builder.
                if (itemView != null)
                    itemView.setText(mainText);
            }
            // 更新图标
            carBitmap = icon;
            // A holder bound earlier gets the photo directly; otherwise setViewHolder picks up
            // carBitmap later.
            if (itemHolder != null) {
                itemHolder.levelIcon.setImageBitmap(icon);
            }
        }
    }

    /**
     * Only a ChatItemView becomes the anchor; any other view or null detaches it, so onLoaded
     * stops refreshing it.
     */
    @Override
    public final void setAnchorView(View view) {
        if (view != null && view instanceof ChatItemView) {
            itemView = (ChatItemView) view;
            itemView.setText(mainText);
        } else
            itemView = null;
    }

    /**
     * Rewrites every holder widget it touches, because holders are reused across entries; each
     * branch sets visibility explicitly so nothing from a previous entry remains. A null holder
     * only detaches, so onLoaded stops updating it.
     */
    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        this.itemHolder = holder;
        int levelRid = AppUtils.getActorLevelIcon(mlevel);
        int roleRid = AppUtils.getRichLevelIcon(mrichLevel);
        // Resource lookups run before the null check; -1 from the icon lookups means no frame
        // image.
        int itemSize = RoomDialogUtils.getItemSizeForLevel(mlevel);

        if(holder != null){
            // Resets to the default avatar first so a reused holder does not keep the previous
            // user's picture while loading.
            holder.avatar.setImageResource(ResourceIds.DrawableIds.default_avatar);
            if (!TextUtils.isEmpty(mavatarUrl))
                iconLoader.loadImage(mavatarUrl, holder.avatar);
            
            // 都隐藏
            holder.bubble.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.image2.setVisibility( View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            // Same mystery and room-source test as for actionText, here choosing the timeView
            // label.
            if (misMystery
                    || mroomSource == 2 
                    || mroomSource == 40 
                    || mroomSource == 41 
                    || mroomSource == 42 
                    || mroomSource == 43 
                    || mroomSource == 44 
                    || mroomSource == 45) {
                holder.timeView.setText(context.getString(ResourceIds.StringIds.time_label_special));
            } else {
                holder.timeView.setText(context.getString(ResourceIds.StringIds.time_label_normal));
            }
            // Mystery members show only image4; the room tag image1 and the user tag image2 are
            // hidden.
            if (misMystery) {
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.image4.setVisibility((View.VISIBLE));
            } else {
                // Room-source codes pick the image1 tag; source 2 further splits on the lucky-id
                // type copied into mroomTheme.
                switch(mroomSource){
                case 1:
                case 3:
                case 4:
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image1.setBackgroundResource(ResourceIds.DrawableIds.room_tag_trial);
                    break;
                case 2:
                    holder.image1.setVisibility(View.VISIBLE);
                    if(mroomTheme == 1){
                        holder.image1.setBackgroundResource(ResourceIds.DrawableIds.room_tag_number_themed);
                    }else{
                        holder.image1.setBackgroundResource(ResourceIds.DrawableIds.room_tag_number);
                    }
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image1.setBackgroundResource(ResourceIds.DrawableIds.room_tag_normal);
                    break;
                default:
                    holder.image1.setVisibility(View.GONE);
                }
                
                // Tag types 1 and 6 and any unlisted value hide image2; the others each have their
                // own drawable.
                switch(misCar) {
                case 1:
                    holder.image2.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_2);
                    break;
                case 3:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_3);
                    break;
                case 4:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_4);
                    break;
                case 5:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_5);
                    break;
                case 6:
                    holder.image2.setVisibility(View.GONE);
                    break;
                case 7:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_7);
                    break;
                case 8:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_8);
                    break;
                case 9:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_9);
                    break;
                case 10:
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image2.setBackgroundResource(ResourceIds.DrawableIds.user_tag_10);
                    break;
                default:
                    holder.image2.setVisibility(View.GONE);
                    break;
                }
                holder.image4.setVisibility(View.GONE);
            }
            
            // Tag type 3 shows the rich-level icon in the frame instead of the actor-level one,
            // keeping the frame's current layout size.
            if (misCar == 3) {
                if (roleRid != -1) {
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setImageResource(roleRid);
                } else {
                    holder.avatarFrame.setVisibility(View.GONE);
                }
            } else if (levelRid != -1 && (mlevel != 0 || misMystery)) {
                // The level frame shows for a nonzero level or a mystery member; itemSize 0 means
                // wrap content, and any other value is a pixel width.
                holder.avatarFrame.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) holder.avatarFrame
                        .getLayoutParams();
                
                if (itemSize == 0)
                    frameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                else
                    frameParams.width = itemSize;
                holder.avatarFrame.setLayoutParams(frameParams);
                holder.avatarFrame.setImageResource(levelRid);
            } else {
                holder.avatarFrame.setVisibility(View.GONE);
            }
            
            // VIP标志
            if (mvipType > 0) {
                holder.vipBadge.setVisibility(View.VISIBLE);
                // Same four VIP codes as in the constructor; any other positive value hides the
                // badge.
                switch (mvipType) {
                case 100001:
                    holder.vipBadge.setImageResource(ResourceIds.DrawableIds.icon_vip_100001);
                    break;
                case 100002:
                    holder.vipBadge.setImageResource(ResourceIds.DrawableIds.icon_vip_100002);
                    break;
                case 100003:
                    holder.vipBadge.setImageResource(ResourceIds.DrawableIds.icon_vip_100003);
                    break;
                case 100004:
                    holder.vipBadge.setImageResource(ResourceIds.DrawableIds.icon_vip_100004);
                    break;
                default:
                    holder.vipBadge.setVisibility(View.GONE);
                    break;
                }
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
            
            // 徽章
            if (mitemCategoryList != null && mitemCategoryList.size() > 0) {
                // Walks the categories until the first type-2 entry, which alone decides the
                // badge; entries before it hide image3, and if none has type 2 it ends hidden.
                for (int j = 0; j < mitemCategoryList.size(); j++) {
                    if (mitemCategoryList.get(j).getType() == 2) {  
                        holder.image3.setVisibility(View.VISIBLE);
                        
                        String imgUrl = null;
                        
                        if (mitemCategoryList.get(j) != null) {
                            imgUrl = mitemCategoryList.get(j).getImageUrl();
                        }
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(mitemCategoryList.get(j).getName())) {
                            // The cached file is named by the URL's hashCode under avatarCacheDir;
                            // a hit is shown straight from disk, and a miss loads through
                            // carLoader with a placeholder.
                            String path = StoragePaths.avatarCacheDir + imgUrl.hashCode();
                            File file = new File(path);
                            
                            if (file.exists()) {
                            	holder.image3.setImageURI(Uri.parse(path));
                            	break;
                            } else {
                                carLoader.setLoadingDrawable(this.context.getResources().getDrawable(ResourceIds.DrawableIds.badge_placeholder));
                                carLoader.loadImage(imgUrl, holder.image3);
                                break;
                            }
                        } else {
                        	holder.image3.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        
                    	holder.image3.setVisibility(View.GONE);
                    }
                }
            } else {
            	holder.image3.setVisibility(View.GONE);
            }
            
            // 聊天内容
            holder.messageView.setText(subText); 
            // messageView gets the nickname text and nameView the action phrase; nameView is made
            // non-clickable.
            holder.nameView.setClickable(false);
            holder.nameView.setText(actionText);
            holder.roleIcon.setVisibility(View.GONE);
            
            // With a car, levelIcon is widened to 63 dp and shows the stored photo, or nothing
            // until onLoaded delivers it; without one it is hidden and carBitmap is dropped.
            if (car != null) {
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                frameParams.width = (int) (63 * StoragePaths.density);
                frameParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.levelIcon.setLayoutParams(frameParams);
                
                holder.levelIcon.setVisibility(View.VISIBLE); 
                if(carBitmap != null)
                    holder.levelIcon.setImageBitmap(carBitmap);
                else
                    holder.levelIcon.setImageDrawable(null);
                
            } else {
                holder.levelIcon.setVisibility(View.GONE);
                carBitmap = null;
            }
        }
    }
    
    /**
     * Stores the listener that both nickname spans call on click; null disables that callback.
     */
    @Override
    public final void setFlywayItem(com.galmeto.kkcommon.room.flyway.NameClickListener listener){
        this.nameClickListener = listener;
    }
    
    /**
     * Only stores the flag that isVisible returns.
     */
    @Override
    public final void setVisible(boolean visible) {
        selected = visible;
    }
    
    /**
     * Returns the value last passed to setDuration, or 0 if it was never called.
     */
    @Override
    public final long getDuration() {
        return userId;
    }
    
    @Override
    public final boolean isVisible() {
        return selected;
    }
}
