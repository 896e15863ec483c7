/*
 * Supplies the content of a menu popup with delete, delete-all and cancel buttons. The view is
 * inflated on the first getContentView call, which also sets the button texts and attaches one
 * shared click listener to all three buttons. The other getters describe a focusable, full-width,
 * content-high popup with no offset, its animation style and background. release drops the view so
 * the next getContentView builds it again.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.PopupContent;

public final class NewsMenuPopup implements PopupContent {

    private Context context;

    private View contentView;
    private Button deleteButton;
    private Button deleteAllRoomButton;
    private Button cancelButton;

    private View.OnClickListener clickListener;

    public NewsMenuPopup(Context c) {
        context = c;
    }

    /**
     * getContentView must have run first, because the button is created there; before that the
     * field is null.
     */
    public final void setDeleteAllText(int resId) {
        deleteAllRoomButton
                .setText(context.getResources().getString(resId));
    }

    /**
     * Takes effect only for views built after this call, since getContentView attaches the
     * listener when it inflates; one listener serves all three buttons, so it must tell them apart
     * by the clicked view.
     */
    public final void setClickListener(View.OnClickListener lis) {
        clickListener = lis;
    }


    @Override
    public final boolean isFocusable() {

        return true;
    }

    @Override
    public final int getOffsetY() {
        return 0;
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.kk_news_menupop,
                    null);
            deleteButton = (Button) contentView
                    .findViewById(R.id.btn_delete);
            deleteAllRoomButton = (Button) contentView.findViewById(R.id.btn_delete_allroom);
            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

            deleteButton.setText(context.getResources().getString(
                    R.string.kk_photo_operation_delete));
            deleteAllRoomButton
                    .setText(context.getResources().getString(R.string.kk_news_delete_allroom));
            cancelButton.setText(context.getResources().getString(
                    R.string.kk_dynamic_news_dialog_false));

            deleteButton.setOnClickListener(clickListener);
            deleteAllRoomButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }

        return contentView;
    }

    @Override
    public final int getAnimationStyle() {

        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources()
                .getDrawable(R.drawable.kk_news_popbg);
    }

    @Override
    public final int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final void release() {
        // The next getContentView re-inflates and attaches the current listener.
        contentView = null;
    }

}
