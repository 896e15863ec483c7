/*
 * Collapses and reveals a header and footer as the user drags vertically, by setting the margins
 * of three views in a FrameLayout. waitForLayout() must run first: its pre-draw listeners record
 * both heights and set layoutReady, and until then touches are ignored. Each vertical move shifts
 * the header's top margin by half the finger's travel, within [-headerHeight, 0]. updateMargins()
 * derives the content's top margin and the footer's bottom margin from the header's. On release, a
 * 200 ms animation finishes hiding or showing a partly hidden header, depending on the last move's
 * direction, and touches are dropped while it runs.
 */
package com.galmeto.meshow.main.liveroom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.main.meshow.ScrollViewPager;

public class ScrollHeaderController implements ScrollViewPager.OnTouchEventListener {

    String tag = ScrollHeaderController.class.getSimpleName();
    /**
     * Previous touch Y, in content-adjusted coordinates; 0 means the next move starts a new
     * gesture.
     */
    private float lastY = 0.0f;
    private final int animationDuration = 200;
    /**
     * Y change of the last accepted move; its sign picks the snap direction on release.
     */
    private float moveY = 0.0f;
    /**
     * X at the start of the gesture, kept until the next move compares horizontal and vertical
     * travel, then cleared to 0.
     */
    private float downX = 0.0f;

    View headerView;
    View footerView;
    private View contentView;

    /**
     * Measured heights; both stay 0 until the pre-draw listeners run.
     */
    float headerHeight = 0.0f;
    float footerHeight = 0.0f;
    boolean animating = false;
    boolean layoutReady = false;
    /**
     * Cleared when a gesture is mostly horizontal, so the rest of that gesture leaves the header
     * alone; it is reset on release.
     */
    private boolean canShowFull = true;

    private Animator.AnimatorListener animatorListener = new AnimationStateListener(this);

    public ScrollHeaderController(View headerView, View footerView, View contentView){
        this.headerView = headerView;
        this.footerView = footerView;
        this.contentView = contentView;
    }

    /**
     * Sets the header's top margin to mov and derives the other two margins from it. The content
     * margin moves twice as fast as the header: a header margin of 0 gives headerHeight, and
     * -headerHeight/2 or less gives 0. For example, with headerHeight 100, a header margin of -20
     * gives content 60. The footer's bottom margin is footerHeight * header / headerHeight,
     * clamped to [-footerHeight, 0], so footerHeight 50 gives -10.
     */
    void updateMargins(float mov) {
        FrameLayout.LayoutParams headerParams =
                (FrameLayout.LayoutParams) headerView.getLayoutParams();
        headerParams.topMargin = (int) mov;
        headerView.setLayoutParams(headerParams);
        float marginNow = getContentMargin();
        float marginHeader = getHeaderMargin();
        float marginChanged;
        if (marginHeader <= -headerHeight / 2) {
            marginChanged = 0;
        } else if (marginHeader >= 0) {
            marginChanged = headerHeight;
        } else {
            marginChanged = marginHeader * 2 + headerHeight;
        }
        Log.d(tag, "updateItemView changed [marginHeader : " + marginHeader + "]" +
                        "[marginChanged : " + marginChanged + "]" +
                        "[mHeadHeight : " + headerHeight + "]" +
                        "[top : " + (marginHeader <= -headerHeight / 2) + "]" +
                        "[bottom : "+(marginHeader >= 0)+"]"
        );
        // Params are reassigned only when the value changes, since setLayoutParams requests a new
        // layout.
        if(marginNow!=marginChanged){
            setContentTopMargin(marginChanged);
        }
        //footerView
        marginNow = ((FrameLayout.LayoutParams) footerView.getLayoutParams()).bottomMargin;
        marginHeader = getHeaderMargin();
        float cal = footerHeight;
        marginChanged = cal * marginHeader / headerHeight;

        Log.d(tag, "updateFooterView changed [cal : " + footerHeight + " * (" + marginHeader + ") / " + headerHeight + "=" + cal * marginHeader / headerHeight + " ]" +
                        "[marginNow : " + marginNow + "]" +
                        "[marginChanged : " + marginChanged + "]" +
                        "[ top : " + (marginChanged < 0) + "]" +
                        "[ end : " + (marginChanged > footerHeight) + "]"
        );

        if (marginChanged < -footerHeight) {
            marginChanged = -footerHeight;
        } else if (marginChanged > 0) {
            marginChanged = 0;
        }

        if(marginNow!=marginChanged){
            FrameLayout.LayoutParams footerParams =
                    (FrameLayout.LayoutParams) footerView.getLayoutParams();
            footerParams.bottomMargin = (int) marginChanged;
            footerView.setLayoutParams(footerParams);
        }

    }

    /**
     * Also fixes the content height to StoragePaths.screenLongSide minus statusBarHeight, so the
     * content keeps that height however far down it is shifted.
     */
    final void setContentTopMargin(float top) {
        FrameLayout.LayoutParams contentParams =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.topMargin = (int)top;
        contentParams.height = StoragePaths.screenLongSide - StoragePaths.statusBarHeight;
        contentView.setLayoutParams(contentParams);
    }

    private float getHeaderMargin() {
        return ((FrameLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private float getContentMargin() {
        return ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin;
    }

    /**
     * add listener
     */
    public final void waitForLayout() {
        // Installs the one-shot listeners only while the heights are unknown; postInvalidate
        // forces a draw pass so the listeners fire.
        if (!layoutReady) {
            headerView.getViewTreeObserver()
                    .addOnPreDrawListener(new HeaderPreDrawListener(this));
            footerView.getViewTreeObserver()
                    .addOnPreDrawListener(new FooterPreDrawListener(this));
            contentView.postInvalidate();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (animating) {
            return;
        }
        if(!layoutReady){
            return;
        }

        // Adds the content's current top margin to the event Y, truncated to int, so positions
        // stay comparable while the content view shifts under the finger.
        float newY = (int) (event.getY() + getContentMargin());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL: {
                Log.d(tag, "in up");
                Log.d(tag,"onUp moveY : " + moveY + " | preY : " + lastY);

                float marginNow = getHeaderMargin();
                // A header that is already fully shown or fully hidden needs no snap.
                if(marginNow == 0  || marginNow == -headerHeight ){
                    // do nothing
                }else if (moveY <= 0) {
                    // moveY <= 0 means the last move went up or did not move, so the header
                    // finishes hiding.
                    Log.d(tag, "onUp startHideAnim");
                    float topMargin = getHeaderMargin();
                    if(topMargin!=-headerHeight) {
                        ValueAnimator anim = ValueAnimator.ofFloat(topMargin, -headerHeight);
                        anim.setDuration(animationDuration);
                        anim.addUpdateListener(new HideAnimatorUpdateListener(this));
                        anim.addListener(animatorListener);
                        anim.start();
                    }
                }else {
                    animateHeaderShow();
                }
                // Resets the gesture state so the next move is treated as a new start.
                lastY = 0.0f;
                downX = 0.0f;
                canShowFull = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                Log.d(tag,"start move  preY "+lastY + " | newY "+newY+ " | canShowFull "+canShowFull);

                // An unchanged Y, or a gesture already marked horizontal, changes nothing.
                if(lastY != newY && canShowFull) {
                    moveY = newY - lastY;
                    //down
                    if(lastY==0){// down
                        // ACTION_DOWN is not handled, so the first move of a gesture only records
                        // the start point.
                        Log.d(tag,"in down start");
                        lastY = newY;
                        downX = event.getX();
                        moveY = 0.0f;
                    }else if(downX!=0.0f){// move
                        // On the next move, more horizontal than vertical travel stops header
                        // tracking until release. A start X of exactly 0 skips this check.
                        Log.d(tag,"in move checked");
                        float deltaX = event.getX() - downX;
                        downX = 0.0f;

                        Log.d(tag,"checked  - "+deltaX+" | moveY - "+moveY);
                        if(Math.abs(deltaX)>Math.abs(moveY)){
                            Log.d(tag,"in canShowFull false");

                            canShowFull = false;
                            break;
                        }
                    }
                    Log.d(tag,"move :  y " + newY + " | preY " + lastY+ " | move y : "+moveY);
                    float marginNow = getHeaderMargin();
                    // The header moves half the finger travel; for example, 40 px up shifts its
                    // margin by -20, clamped in the move's direction to -headerHeight or 0.
                    float mov = moveY / 2;
                    float marginChanged = marginNow + mov;
                    Log.d(tag, "updateHeaderView changed " +
                            "[move : " + moveY + "]" +
                            "[marginNow : " + marginNow + "]" +
                            "[marginChanged : " + marginChanged + "]" +
                            "[ top : " + (moveY < 0 && marginChanged < 0) + "]" +
                            "[ end : " + (moveY > 0 && marginChanged > headerHeight) + "]"
                    );
                    if (moveY < 0 && marginChanged < -headerHeight) {
                        marginChanged = -headerHeight;
                    } else if (moveY > 0 && marginChanged > 0) {
                        marginChanged = 0;
                    }

                    if (marginNow != marginChanged) {
                        updateMargins(marginChanged);
                    }

                    lastY = newY;
                }else{
                    Log.d(tag,"canShowFull return");
                }
                break;
            }
        }
    }

    /**
     * Animates the header's top margin from its current value to 0 over 200 ms, updating the
     * content and footer each frame. Does nothing if the margin is already 0.
     */
    public final void animateHeaderShow() {
        // do show anim
        Log.d(tag, "onUp startShowAnim");
        float topMargin = getHeaderMargin();
        if (topMargin != 0) {
            ValueAnimator anim = ValueAnimator.ofFloat(topMargin, 0);
            anim.setDuration(animationDuration);
            anim.addUpdateListener(new ShowAnimatorUpdateListener(this));
            anim.addListener(animatorListener);
            anim.start();
        }
    }
}
