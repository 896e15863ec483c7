/*
 * Builds a full-window dimmed dialog that shows a gesture: a moving icon slides up and left over a
 * static icon and a halo. When that slide ends, AnimatedHintAnimationListener starts looping
 * animations on the static icon and on the two halo views. Clicking the background hands the same
 * three views to CancelAnimationListener. Cancelling the dialog, by touch outside or back, clears
 * the animated-hint flag in AppState through AnimatedHintDialogCancelListener. All views are
 * created in code inside the constructor, which also sizes the window from the host Activity's
 * display.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

public final class AnimatedHintDialog extends Dialog {

    private Context context;
    /**
     * AnimatedHintAnimationListener sets this to true when the entry slide finishes; it is
     * package-private so the listeners in this package can reach it.
     */
    boolean animationEnded = false;

    public AnimatedHintDialog(Context context) {
        super(context, ResourceIds.StyleIds.animatedHintDialogTheme);
        this.context = context;
        // Touching outside cancels rather than dismisses, so the cancel listener runs and the hint
        // flag is switched off in AppState.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new AnimatedHintDialogCancelListener(this));

        RelativeLayout rl = new RelativeLayout(this.context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.setBackgroundResource(ResourceIds.ColorIds.hintDimBackground);

        // One square box, iconSize on each side, holds all the icon views, and the slide distance
        // below is derived from it.
        int iconSize = CommonUtil.dpToPx(context, 100);

        RelativeLayout iconLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the box at the horizontal middle of the screen's short side, shifted left by 30
        // dp, and lifts it 75 dp from the bottom.
        layoutParams.leftMargin = StoragePaths.screenShortSide / 2
                - CommonUtil.dpToPx(context, 30);
        layoutParams.bottomMargin = CommonUtil.dpToPx(context, 75);

        // On devices with a smart bar, the bottom margin grows by the navigation bar height so the
        // box stays above the bar.
        if (CommonUtil.hasSmartBar()) {
            layoutParams.bottomMargin += CommonUtil
                    .getNavigationBarHeight(context);
        }
        iconLayout.setLayoutParams(layoutParams);
        rl.addView(iconLayout);

        // The intro text is optional. It sits 125 dp from the bottom, 50 dp above the icon box's
        // margin, with the same navigation bar adjustment.
        if (AppState.getInstance().shouldShowIntroText()) {
            TextView introduceTextView = new TextView(this.context);
            introduceTextView.setText(ResourceIds.StringIds.introduceText);
            introduceTextView.setTextColor(context.getResources().getColor(
                    ResourceIds.ColorIds.popupText));
            introduceTextView.setTextSize(14);
            introduceTextView.setGravity(Gravity.CENTER);
            introduceTextView
                    .setBackgroundResource(ResourceIds.DrawableIds.introduceTextBackground);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            textParams.leftMargin = CommonUtil.dpToPx(context, 30);
            textParams.bottomMargin = CommonUtil.dpToPx(context, 125);

            if (CommonUtil.hasSmartBar()) {
                textParams.bottomMargin += CommonUtil
                        .getNavigationBarHeight(context);
            }
            introduceTextView.setLayoutParams(textParams);
            rl.addView(introduceTextView);
        }

        // 静态
        ImageView staticImageView = new ImageView(this.context);
        staticImageView.setImageResource(ResourceIds.DrawableIds.staticIcon);
        RelativeLayout.LayoutParams staticParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        staticParams.leftMargin = CommonUtil.dpToPx(context, 20);
        staticParams.topMargin = CommonUtil.dpToPx(context, 20);
        staticImageView.setLayoutParams(staticParams);
        iconLayout.addView(staticImageView);

        final ImageView backImageView = new ImageView(this.context);
        backImageView.setImageResource(ResourceIds.DrawableIds.haloIcon);
        // The halo reuses the static icon's LayoutParams object, so it and the second halo below
        // share one position; editing staticParams moves all three.
        backImageView.setLayoutParams(staticParams);
        iconLayout.addView(backImageView);

        final ImageView backWeirdImageView = new ImageView(this.context);
        backWeirdImageView.setImageResource(ResourceIds.DrawableIds.haloIcon);
        backWeirdImageView.setLayoutParams(staticParams); // 与staticImageView位置相同
        iconLayout.addView(backWeirdImageView);
        // The second halo starts as GONE: it takes no space and is not drawn until it is made
        // visible.
        backWeirdImageView.setVisibility(View.GONE);

        final ImageView movingImageView = new ImageView(this.context);
        movingImageView
                .setImageResource(ResourceIds.DrawableIds.movingIcon);
        RelativeLayout.LayoutParams movingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom-right corner of the box, which is where the slide starts.
        movingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        movingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        movingImageView.setLayoutParams(movingParams);
        iconLayout.addView(movingImageView);

        // 移动图标向左上平移
        int transOffset = iconSize - CommonUtil.dpToPx(context, 59);
        TranslateAnimation transan = new TranslateAnimation(0, -transOffset, 0,
                -transOffset);
        transan.setDuration(800);
        transan.setInterpolator(new LinearInterpolator());
        transan.setFillAfter(true);
        transan.setStartOffset(100);
        movingImageView.startAnimation(transan);

        // The listener is attached after startAnimation, but no frame is drawn while the
        // constructor runs, so the end callback still reaches it.
        transan.setAnimationListener(new AnimatedHintAnimationListener(this, staticImageView,
                backImageView, backWeirdImageView));
        // Clicks on the dim background reach CancelAnimationListener, which gets the same three
        // views the end listener animates.
        rl.setOnClickListener(new CancelAnimationListener(this, staticImageView,
                backImageView, backWeirdImageView));
        // The window takes the full display width and the display height minus the status bar,
        // read as the top of the Activity's visible frame. For example, 1920 px with frame.top 60
        // gives 1860 px. The context must be an Activity, or these casts throw ClassCastException.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) (context)).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        Rect frame = new Rect();
        ((Activity) (context)).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        params.height = dm.heightPixels - statusBarHeight;
        params.width = dm.widthPixels;

        this.setContentView(rl);
    }

}
