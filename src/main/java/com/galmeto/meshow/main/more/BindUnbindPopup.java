/*
 * Builds the content of the account unbind popup for the kind chosen by popupType: 1 for QQ, 2 for
 * Weibo and -4 for a phone number. Callers set the type, the bind state and the listeners first.
 * getContentView then inflates the layout once, fills the hint and confirm texts, and wires the
 * buttons to small click listeners that call back into the listeners stored here. The other
 * PopupContent methods give the popup host its size, background, animation and vertical offset,
 * and release drops the cached views.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.StoragePaths;

/**
 *  弹出框的内容
 *
 */

public final class BindUnbindPopup implements PopupContent {
    /**
     * Read only when getContentView inflates the layout, so a later change has no effect until
     * release clears the cached view.
     */
    private int popupType;
    private View contentView;
    private TextView hintText, confirmText, authButton;
    private Context context;
    /**
     * False puts the re-authorize button in place of the hint for the QQ and Weibo types; the
     * phone type ignores it.
     */
    private boolean bindState;
    /**
     * Package-private so the BindPopup click listeners can read these directly; every confirm and
     * auth click calls cancelListener after its own action.
     */
    View.OnClickListener cancelListener;
    AuthListener authListener;
    PhoneUnbindListener phoneUnbindListener;
    QqUnbindListener qqUnbindListener;
    WeiboUnbindListener weiboUnbindListener;

    public interface AuthListener {
        void onAuthClick();
    }

    public interface PhoneUnbindListener {
        void onPhoneUnbind();
    }

    public interface WeiboUnbindListener {
        void onWeiboUnbind();
    }

    public interface QqUnbindListener {
        void onQqUnbind();
    }

    public BindUnbindPopup(Context context) {
        this.context = context;
    }

    // 设置提示文字和确认按钮
    private void showHint(String hint, String confirm) {
        // In the unbound state the hint is hidden and re-authorization is offered, so the auth
        // button is wired here rather than in getContentView.
        if (!bindState) {
            hintText.setVisibility(View.GONE);
            authButton.setVisibility(View.VISIBLE);
            authButton.setOnClickListener(new BindPopupAuthClickListener(this));
        } else {
            authButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        hintText.setText(hint);
        confirmText.setText(confirm);
    }

    public final void setPopupType(int type, boolean bind) {
        popupType = type;
        bindState = bind;
    }

    public final void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public final void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    public final void setPhoneUnbindListener(PhoneUnbindListener listener) {
        phoneUnbindListener = listener;
    }

    public final void setQqUnbindListener(QqUnbindListener listener) {
        qqUnbindListener = listener;
    }

    public final void setWeiboUnbindListener(WeiboUnbindListener listener) {
        weiboUnbindListener = listener;
    }

    @Override
    public final View getContentView() {

        // Inflated once and cached; later calls return the same view unchanged until release sets
        // it to null.
        if (null != contentView) {
            return contentView;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.kk_disbind_pop_layout, null);
        hintText = (TextView) contentView.findViewById(R.id.root_top_text);
        confirmText = (TextView) contentView.findViewById(R.id.disbind_btn);
        authButton = (TextView) contentView.findViewById(R.id.auth_btn);
        // The cancel button takes the listener held at this moment, so one set afterwards does not
        // reach it, though the confirm listeners read the field at click time.
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(cancelListener);

        // qq解除绑定
        if (popupType == 1) {
            String hint = context
                    .getString(R.string.more_count_qq_un_bind_hint);
            String confirm = context.getString(R.string.more_count_qq_un_bind);
            confirmText.setOnClickListener(new BindPopupQqClickListener(this));
            showHint(hint, confirm);
        }
        // 微博解除绑定
        else if (popupType == 2) {
            String hint = context
                    .getString(R.string.more_count_weibo_un_bind_hint);
            String confirm = context
                    .getString(R.string.more_count_weibo_un_bind);
            confirmText
                    .setOnClickListener(new BindPopupWeiboClickListener(this));
            showHint(hint, confirm);
        }
        // 手机号码解除绑定
        else if (popupType == -4) {
            String hint = context
                    .getString(R.string.more_count_phone_un_bind_hint);
            String confirm = context.getString(R.string.more_count_phone_un_bind);
            confirmText.setOnClickListener(new BindPopupPhoneClickListener(this));
            // The phone type bypasses showHint, so bindState is ignored here: the auth button is
            // hidden and the hint keeps its layout visibility.
            authButton.setVisibility(View.GONE);
            confirmText.setText(confirm);
            hintText.setText(hint);
        }

        // Any type other than 1, 2 or -4 returns the layout's own texts with no listener on the
        // confirm button.
        return contentView;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_news_popbg);
    }

    @Override
    public final int getOffsetX() {
        return 0;
    }

    @Override
    public final int getOffsetY() {
        // Needs getContentView to have run, and release not to have run since, because contentView
        // is dereferenced. Width is scaled by density before the subtraction: a long side of 1920,
        // width 300 and density 2 give 1920 - 600 = 1320, cast to int after subtracting.
        return (int) (StoragePaths.screenLongSide - contentView.getWidth()
                * StoragePaths.density);
    }

    @Override
    public final void release() {
        // After this, getContentView inflates anew, so the cancel listener has to be set again
        // before that call.
        contentView = null;
        confirmText = null;
        hintText = null;
        cancelListener = null;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public final int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }
}
