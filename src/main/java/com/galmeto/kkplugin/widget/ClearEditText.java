/*
 * Text field that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when a touch ends on that icon. The view listens to its own focus
 * and text changes to toggle the icon, and the focused flag lets text changes show the icon only
 * while focused.
 */
package com.galmeto.kkplugin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkplugin.AppResources;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {

    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the setup is skipped, so no icon or listeners are attached.
        if (isInEditMode()) {
            return;
        }

        // A right drawable given in the layout is reused as the icon; otherwise a default one is
        // loaded.
        this.clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = this.getResources().getDrawable(AppResources.DrawableRes.editClear);
        }
        // setCompoundDrawables does not size its drawables, so the bounds are set once here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    //设置清除图标的显示与隐藏
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 获取焦点发生变化时的操作
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {//说明获得焦点
            setClearIconVisible(getText().length() > 0);
        } else {
            //失去焦点
            setClearIconVisible(false);
        }
    }

    /**
     * 输入框里面的内容发生变化时，会调用此方法
     */
    @Override
    public void onTextChanged(CharSequence txt, int start, int before, int count) {
        // Text changes while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            setClearIconVisible(txt.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 手指抬起时若落在右侧清除图标区域内，则清空输入内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // With width 300, paddingRight 10 and a 24-pixel icon with no drawable padding,
                // totalPaddingRight is 34, so x must lie between 266 and 290.
                boolean clear = event.getX() > getWidth() - getTotalPaddingRight()
                        && event.getX() < getWidth() - getPaddingRight();
                if (clear) {
                    setText("");
                }
            }
        }

        // The event still goes to EditText, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

}
