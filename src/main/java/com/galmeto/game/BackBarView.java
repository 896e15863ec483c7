/*
 * A title bar that inflates its own layout into this view, hands the left button a
 * BackButtonClickListener built with this view, and starts with the title text hidden. The title
 * appears only after a setTitle call. The right image button is shown once an image is set for it.
 */
package com.galmeto.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;

public class BackBarView extends LinearLayout {
    /**
     * Null until setBackListener is called.
     */
    OnBackClickListener backListener;

    private TextView titleText;
    private ImageView rightButton;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public BackBarView(Context context) {
        super(context);
        initView();
    }

    public BackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setBackListener(OnBackClickListener l) {
        this.backListener = l;
    }

    private void initView() {
        // Passing this with attachToRoot true puts the inflated views inside this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.kk_bang_title_bar, this, true);
        
        findViewById(ResourceIds.ViewIds.left_bt).setOnClickListener(new BackButtonClickListener(this));
        titleText = (TextView) findViewById(ResourceIds.ViewIds.kk_title_text);
        titleText.setVisibility(View.GONE);
        this.rightButton = (ImageView)findViewById(ResourceIds.ViewIds.right_bt);
    }

    public void setRightBtnRes(int res) {
        // Setting an image also shows the button; setRightBtnVisibility can hide it again.
        this.rightButton.setImageResource(res);
        this.rightButton.setVisibility(VISIBLE);
    }

    public void setRightBtnClick(View.OnClickListener l) {
        this.rightButton.setOnClickListener(l);
    }

    public void setTitle(int resId) {
        // A resId of zero or less keeps the previous text, but the title is still made visible
        // below.
        if (resId > 0 && titleText != null) {
            this.titleText.setText(resId);
        }
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        if(this.titleText != null) {
            this.titleText.setText(title);
        }
        titleText.setVisibility(View.VISIBLE);
    }

    public void setRightBtnVisibility(int visibility) {
        this.rightButton.setVisibility(visibility);
    }
}
