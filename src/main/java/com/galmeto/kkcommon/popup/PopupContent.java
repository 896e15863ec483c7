/*
 * Describes what PopupController needs to build, place, animate and tear down a popup window;
 * ShareSheetPopup and RedPacketResultPopup implement it.
 */
package com.galmeto.kkcommon.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 弹出PopupWindow之内容
 */
public interface PopupContent {
	/**
	 * 取内容视图
	 */
	public View getContentView();
	
	/**
	 * 取X坐标
	 */
	public int getOffsetX();
	
	/**
	 * 取Y坐标
	 */
    public int getOffsetY();
    
    /**
     * 宽度
     */
    public int getWidth();

    /**
     * 高度
     */
    public int getHeight();

    /**
     * 动画
     * @return 动画资源
     */
    public int getAnimationStyle();
    
    /**
     * Passed to PopupWindow.setBackgroundDrawable when the window is built.
     */
    public Drawable getBackground();
    
    public boolean isFocusable();
    
    /**
     * 资源释放
     */
    public void release();
}
