/*
 * Supplies the bottom popup that offers a resend. It inflates kk_im_resend_pop and wires its two
 * FrameLayout areas to listeners set beforehand. It reports full width, content height, zero
 * offsets, focusability, a white background and a fixed animation style to the popup host.
 * Listeners must be set before getContentView runs, because they are copied onto the views only
 * there.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.PopupContent;

public final class ResendPopup implements PopupContent {

    private View view;
    private FrameLayout firstRoot, secondRoot;
    private View.OnClickListener secondClickListener, firstClickListener;
    private Context context;

    public ResendPopup(Context context) {
        this.context = context;
    }

    public final void setSecondClickListener(
            View.OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public final void setFirstClickListener(
            View.OnClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }

    @Override
    public final View getContentView() {
        // Inflated with no parent, so each call builds a fresh view tree and the host decides its
        // layout params.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.kk_im_resend_pop, null);
        firstRoot = (FrameLayout) contentView.findViewById(R.id.rootfirst);
        secondRoot = (FrameLayout) contentView.findViewById(R.id.rootsecond);
        // A listener that was never set is null here, which leaves that area without a click
        // handler.
        firstRoot.setOnClickListener(firstClickListener);
        secondRoot.setOnClickListener(secondClickListener);
        return contentView;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final void release() {
        view = null;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @Override
    public final int getWidth() {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the popup spans the full width.
        return -1;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                R.color.kk_background_white);
    }

    @Override
    public final int getHeight() {
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the inflated
        // layout.
        return -2;
    }

    @Override
    public final boolean isFocusable() {
        // Focusable, so the popup window receives key events such as back while shown.
        return true;
    }
}
