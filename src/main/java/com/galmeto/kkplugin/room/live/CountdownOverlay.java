/*
 * Drives a live-start countdown overlay inside rootView. show resets any running state, restarts
 * the count at 3 and optionally shows the avatar, the label and the shrinking count number. It
 * then calls startAnimations, which shows overlayView and runs two identical expanding, fading
 * rings; the second starts one second later through AnimationStarter, so the two pulse half a
 * cycle apart. reset cancels all of this. The chat bar callbacks only record highlighted, which
 * updateBackground reads when called.
 */
package com.galmeto.kkplugin.room.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.room.ChatRoom;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.widget.CircleDownloadImageView;

public final class CountdownOverlay
  implements ChatRoom.ChatBarListener
{
  private int countdown = 3;
  private Context context;
  private UserProfile info;
  private View rootView;
  private View hiddenView;
  private View badgeView;
  private TextView labelView;
  private TextView countText;
  private CircleDownloadImageView avatarView;
  private View overlayView;
  private ImageView iconView;
  private ImageView ringView;
  /**
   * Package-visible so AnimationStarter can start secondAnimSet on it.
   */
  ImageView ringImageView;
  private AnimationSet firstAnimSet;
  AnimationSet secondAnimSet;
  private boolean shown;
  private boolean highlighted;
  /**
   * The same instance is posted and removed, so reset can cancel a pending start.
   */
  private Runnable delayedStarter = new AnimationStarter(this);
  private ScaleAnimation pulseAnimation;

  public CountdownOverlay(Context context, View rootView)
  {
    this.context = context;
    this.rootView = rootView;
    // With a null rootView every view field stays null, and the other methods dereference them, so
    // they need a non-null rootView.
    if (this.rootView == null)
      return;

    this.hiddenView = this.rootView.findViewById(AppResources.ViewIds.hiddenView);
    this.badgeView = this.rootView.findViewById(AppResources.ViewIds.badgeView);
    this.labelView = ((TextView) this.rootView.findViewById(AppResources.ViewIds.labelView));
    this.hiddenView.setVisibility(View.GONE);
    this.countText = ((TextView) this.rootView.findViewById(AppResources.ViewIds.countText));
    this.countText.setText(String.valueOf(this.countdown));
    this.countText.setTextSize(30.0F * StudioPaths.scale);
    this.countText.setVisibility(View.GONE);
    this.avatarView = ((CircleDownloadImageView) this.rootView.findViewById(AppResources.ViewIds.avatarView));
    this.avatarView.clearPlaceholder(false);
    this.avatarView.setBorderColor(Color.WHITE);
    this.avatarView.setBorderWidth(PluginUtil.dpToPx(this.context, 2.0F));
    this.avatarView.setVisibility(View.GONE);
    this.overlayView = this.rootView.findViewById(AppResources.ViewIds.overlayView);
    this.iconView = ((ImageView) this.rootView.findViewById(AppResources.ViewIds.iconView));
    this.ringView = ((ImageView) this.rootView.findViewById(AppResources.ViewIds.ringView));
    this.ringImageView = ((ImageView) this.rootView.findViewById(AppResources.ViewIds.ringImageView));
    this.overlayView.setVisibility(View.GONE);
    applyBackground();
  }

  /**
   * Whatever the arguments, this builds a fade from opaque to transparent over 2000 ms that
   * repeats indefinitely (-1).
   */
  private static AlphaAnimation createFadeAnimation(int durationMs, float fromAlpha, float toAlpha)
  {
    AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
    animation.setDuration(2000L);
    animation.setRepeatCount(-1);
    return animation;
  }

  private static ScaleAnimation createScaleAnimation(int durationMs, float fromX, float toX, float fromY, float toY)
  {
    // Always starts at scale 1 and grows or shrinks to toX/toY around the view's centre
    // (relative-to-self pivot 0.5). It repeats indefinitely unless the caller changes the repeat
    // count.
    ScaleAnimation animation = new ScaleAnimation(1.0F, toX, 1.0F, toY, 1, 0.5F, 1, 0.5F);
    animation.setDuration(durationMs);
    animation.setRepeatCount(-1);
    return animation;
  }

  private static AnimationSet newAnimationSet() {
    // false lets each child animation keep its own interpolator.
    return new AnimationSet(false);
  }

  private void startAnimations()
  {
    this.hiddenView.setVisibility(View.GONE);
    this.badgeView.setVisibility(View.GONE);
    this.overlayView.setVisibility(View.VISIBLE);
    // Each ring grows to twice its size while fading out over the same 2000 ms cycle.
    ScaleAnimation scaleAnimation1 = createScaleAnimation(2000, 1.0F, 2, 1.0F, 2);
    AlphaAnimation alphaAnimation1 = createFadeAnimation(2000, 1.0F, 0.0F);
    this.firstAnimSet = newAnimationSet();
    this.firstAnimSet.addAnimation(scaleAnimation1);
    this.firstAnimSet.addAnimation(alphaAnimation1);

    ScaleAnimation scaleAnimation2 = createScaleAnimation(2000, 1.0F, 2, 1.0F, 2);
    AlphaAnimation alphaAnimation2 = createFadeAnimation(2000, 1.0F, 0.0F);
    this.secondAnimSet = newAnimationSet();
    this.secondAnimSet.addAnimation(scaleAnimation2);
    this.secondAnimSet.addAnimation(alphaAnimation2);
    this.ringView.startAnimation(this.firstAnimSet);
    // A 1000 ms delay is half the 2000 ms cycle, so one ring is mid-pulse when the other restarts.
    this.ringImageView.postDelayed(this.delayedStarter, 1000L);
  }

  @Override
  public final void onChatBarShown()
  {
    // Only stored. The background changes when updateBackground is next called.
    this.highlighted = true;
  }

  public final void setInfo(UserProfile userProfile) {
    this.info = userProfile;
  }

  public final void show(boolean labelFlag, boolean countFlag, boolean showAvatar)
  {
    // Clears earlier animations and any pending delayed start, so repeated calls don't stack rings
    // or starters.
    reset();
    this.countdown = 3;
    this.countText.setText(String.valueOf(this.countdown));
    this.avatarView.setVisibility(View.GONE);
    this.hiddenView.setVisibility(View.VISIBLE);
    this.badgeView.setVisibility(View.GONE);
    this.labelView.setVisibility(View.GONE);
    this.countText.setVisibility(View.GONE);
    this.overlayView.setVisibility(View.GONE);
    if ((this.info != null) && (showAvatar)) {
      String bgImage = PluginUtil.buildUrl(info.getBgImage(), "!256");
      this.info.getStatus();
      // The default avatar stays visible when the URL is empty or until the load replaces it.
      this.avatarView.setImageResource(AppResources.DrawableRes.defaultAvatar);
      if (!TextUtils.isEmpty(bgImage))
        this.avatarView.loadUrl(bgImage, 0, false, false);

    }

    // Shrinks the number from full size to nothing in 1000 ms. With countdown 3 it repeats 2 more
    // times, so it plays three times over about 3 s, and fillAfter leaves it at scale 0.
    this.pulseAnimation = createScaleAnimation(1000, 1.0F, 0.0F, 1.0F, 0.0F);
    this.pulseAnimation.setRepeatCount(this.countdown - 1);
    this.pulseAnimation.setFillAfter(true);
    if (showAvatar)
      this.avatarView.setVisibility(View.VISIBLE);
    if (labelFlag)
      this.labelView.setVisibility(View.VISIBLE);
    if (countFlag) {
      this.countText.setVisibility(View.VISIBLE);
      this.countText.startAnimation(this.pulseAnimation);
    }
    startAnimations();
    // Stays true until reset clears it.
    this.shown = true;
  }

  @Override
  public final void onChatBarHidden()
  {
    this.highlighted = false;
  }

  public final void updateBackground()
  {
    if (this.highlighted)
      this.rootView.setBackgroundResource(AppResources.DrawableRes.backgroundHighlighted);
    else
      this.rootView.setBackgroundResource(AppResources.DrawableRes.backgroundNormal);

  }

  public final void applyBackground()
  {
    // Replaces any background chosen by updateBackground. The constructor calls it so the overlay
    // starts with this colour.
    this.rootView.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.overlayBackground));
  }

  public final void hideAvatar() {
    this.avatarView.setVisibility(View.GONE);
  }

  /**
   * Stops both rings, cancels the delayed second start and hides the overlay, the label and the
   * countdown number. It does not restore the visibility of hiddenView or the avatar.
   */
  public final void reset()
  {
    this.shown = false;
    this.ringView.clearAnimation();
    this.ringImageView.removeCallbacks(this.delayedStarter);
    this.ringImageView.clearAnimation();
    this.countText.clearAnimation();
    this.labelView.setVisibility(View.GONE);
    this.countText.setVisibility(View.GONE);
    this.overlayView.setVisibility(View.GONE);
  }

  public final boolean isShown() {
    return this.shown;
  }
}
