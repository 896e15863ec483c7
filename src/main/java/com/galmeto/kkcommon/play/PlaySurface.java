/*
 * A SurfaceView that sizes and places the video according to the current PlaySurfaceType and tells
 * the room fragment registered for that type's layout mode about each size change. setPlayType
 * chooses the type, and setVideoSize then rewrites that type's width and height from the decoded
 * video, also adjusting the opposite-orientation type so a later switch already fits. Each size
 * goes to the holder through setFixedSize and is cached for onMeasure, which falls back to a 9:16
 * box until then. Surface lifecycle events update surfaceReady and are forwarded to callback when
 * it is set.
 */
package com.galmeto.kkcommon.play;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 播放Surface
 */
public class PlaySurface extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "PlaySurface";

    private SurfaceHolder.Callback callback;
    private boolean surfaceReady;

    /**
     * Type whose width and height drive layout; null until the first setPlayType, so setVideoSize
     * must not be called before it.
     */
    PlaySurfaceType currentType;
    
    private int width;
    private int height;
    
    private Context context;
    SurfaceListener listener;

    public PlaySurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }
        
        this.context = context;

        SurfaceHolder sh = getHolder();
        // RGBX_8888 gives an opaque 32-bit surface; registering this view as the holder callback
        // keeps surfaceReady in step with the surface.
        sh.setFormat(PixelFormat.RGBX_8888);
        sh.addCallback(this);
        setKeepScreenOn(true);
    }

    public PlaySurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        SurfaceHolder sh = getHolder();
        sh.setFormat(PixelFormat.RGBX_8888);
        sh.addCallback(this);
        setKeepScreenOn(true);
    }

    public PlaySurface(Context context) {
        super(context);
        SurfaceHolder sh = getHolder();
        sh.setFormat(PixelFormat.RGBX_8888);
        sh.addCallback(this);
        setKeepScreenOn(true);
    }

    private void setSurfaceSize(int width, int height) {
        this.height = height;
        this.width = width;
        SurfaceHolder sh = getHolder();
        sh.setFixedSize(width, height);
    }

    /**
     * Zeroes all four margins and returns the same params object for the caller to fill; the cast
     * throws ClassCastException unless the parent is a RelativeLayout.
     */
    private RelativeLayout.LayoutParams clearMargins() {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
        rp.topMargin = 0;
        rp.bottomMargin = 0;
        rp.rightMargin = 0;
        rp.leftMargin = 0;
        setLayoutParams(rp);
        return rp;
    }
    
    /**
     * 按当前类型的尺寸更新Surface并通知房间
     */
    private void updateRoomLayout() {
        int width = currentType.width;
        int height = currentType.height;
        setSurfaceSize(width, height);
        // 通知房间布局改变
        RoomFragment rf = RoomFragmentRegistry.getInstance().get(currentType.layoutMode);
        if (rf != null) {
            rf.onRoomSizeChanged(width, height);
        }
    }
    
    /**
     * 按当前类型的尺寸居中布局并通知房间
     */
    private void centerLayout() {
        final int width = currentType.width;
        final int height = currentType.height;
        
        // 宽度
        int allBar = CommonUtil.getNavigationBarHeightReflect(context) + width;
        // The horizontal margin splits what remains of the long side after the navigation bar and
        // the video width, e.g. long side 1920, bar 120 and width 1440 give (1920 - 1560) / 2 =
        // 180 on each side.
        int margin = (StoragePaths.screenLongSide - allBar) / 2;
        RelativeLayout.LayoutParams rp = clearMargins();
        rp.rightMargin = margin;
        rp.leftMargin = margin;  
        
        // 高度
        int yOffset = StoragePaths.screenShortSide - height;
        // Vertical margins apply only when the video is shorter than the short side, e.g. short
        // side 1080 and height 810 give 135 above and below; a taller video keeps the zero margins
        // from clearMargins.
        if (yOffset > 0) {
            yOffset /= 2;
            rp.bottomMargin = yOffset;
            rp.topMargin = yOffset;
        }
        
        setLayoutParams(rp);
        setSurfaceSize(currentType.width, currentType.height);

        RoomFragment rf = RoomFragmentRegistry.getInstance().get(currentType.layoutMode);
        if (rf != null) {
            rf.onRoomSizeChanged(width, height);
        }
    }
    
    public final void clearCallback() {
        callback = null;
    }

    /**
     * Fixed layouts (layout mode 1) are fitted or centred, other layouts keep the video's own size
     * and are offset. Except in the non-fixed portrait branch, the opposite-orientation type with
     * the same type id and layout mode is rewritten too, so a later setPlayType to it already
     * matches the video.
     */
    public final void setVideoSize(final int videoWidth, final int videoHeight) {
        if (currentType.isLayoutFixed()) {
            if (currentType.landscape) {
                currentType.height = videoHeight;
                currentType.width = videoWidth;

                // 修改竖屏配置为跟视频匹配
                PlaySurfaceType pt = PlaySurfaceType.find(currentType.typeId, false, currentType.layoutMode);
                if (pt != null) {
                    // 宽度不变，高度变化
                    pt.width = StoragePaths.screenShortSide;
                    // Portrait width is the short side and height keeps the video aspect; the +1
                    // stops truncation from dropping below the exact height, e.g. 1080 wide for
                    // 1280x720 gives 607.5 + 1 = 608.5, stored as 608.
                    pt.height = (int) ((pt.width * 1.0f / videoWidth * videoHeight) + 1);
                }
                
                centerLayout();
            } else {
                // 宽度不变，高度为视频自适应
                currentType.width = StoragePaths.screenShortSide;
                currentType.height = (int) ((currentType.width * 1.0f / videoWidth * videoHeight) + 1);

                // 修改横屏配置为跟视频匹配
                PlaySurfaceType pt = PlaySurfaceType.find(currentType.typeId, true, currentType.layoutMode);
                if (pt != null) {
                    pt.width = videoWidth;
                    pt.height = videoHeight;
                }
                
                updateRoomLayout();
            }
        } else {
            if (currentType.landscape) {
                currentType.height = videoHeight;
                currentType.width = videoWidth;

                PlaySurfaceType pt = PlaySurfaceType.find(currentType.typeId, false, currentType.layoutMode);
                // 宽度不变，高度变化
                pt.width = StoragePaths.screenShortSide;
                pt.height = (int) ((pt.width * 1.0f / videoWidth * videoHeight) + 1);
                
                centerLayout();
            } else {
                // Non-fixed portrait keeps the native video size and shifts it with negative
                // margins so its centre lines up with the visible area.
                currentType.height = videoHeight;
                currentType.width = videoWidth;

                // 修改大小
                setSurfaceSize(currentType.width, currentType.height);
                // 根据偏移修改位置
                int navigationBarGap = StoragePaths.screenLongSide - StoragePaths.statusBarHeight
                        - CommonUtil.getNavigationBarHeightReflect(context);
                // Visible height is the long side minus status and navigation bars, e.g. 1920 - 60
                // - 120 = 1740; a 1920-high video then gives yOffset (1920 - 1740) / 2 = 90 and
                // topMargin -90.
                int yOffset = (currentType.height - navigationBarGap) / 2;
                int xOffset = currentType.width - StoragePaths.screenShortSide;
                RelativeLayout.LayoutParams rp = clearMargins();
                rp.topMargin = -yOffset;
                // A 1280-wide video on a 1080 short side gives xOffset 200 and leftMargin -100,
                // cutting 100 pixels off each side; a narrower video gets a positive margin.
                rp.leftMargin = -xOffset / 2;    // 减去多余的宽度居中
                setLayoutParams(rp);
                
                // 通知Fragment更新
                RoomFragment rf = RoomFragmentRegistry.getInstance().get(currentType.layoutMode);
                if (rf != null) {
                    rf.onRoomSizeChanged(currentType.width, currentType.height);
                }
            }
        }
    }
    
    /**
     * The first call zeroes the type's size and, only if no size is cached, sets a default: for
     * fixed layouts a ratio box as tall as the short side, e.g. 4:3 at 1080 gives 1440x1080,
     * otherwise the full portrait screen. Later calls lay out from the new type's stored size, and
     * only for fixed layouts.
     */
    public final void setPlayType(PlaySurfaceType pt) {
        // 清除边距
        clearMargins();
        
        // 首次设置时先给默认尺寸
        if (currentType == null) {
            pt.width = 0;
            pt.height = 0;
            if (pt.isLayoutFixed()) {
                int wr = pt.ratioWidth;
                int hr = pt.ratioHeight;

                // 默认布局 - 根据比例布局
                if (height == 0) {
                    setSurfaceSize(StoragePaths.screenShortSide * wr / hr, StoragePaths.screenShortSide);
                }
            } else {
                // 默认布局 - 竖屏布局
                if (height == 0) {
                    setSurfaceSize(StoragePaths.screenShortSide, StoragePaths.screenLongSide);
                }
            }
            // 赋值
            currentType = pt;
        } else {
            currentType = pt;
            
            if (pt.isLayoutFixed()) {
            	if(pt.landscape){
            		centerLayout();
            	}else{
            		updateRoomLayout();
            	}
            }
        }
    }
    
    public final boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * Ignores the measure specs: once both cached sides are positive they are used, otherwise a
     * 9:16 portrait box at the short side's width, e.g. 1080 gives 1080x1920.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int baseWidth = StoragePaths.screenShortSide;
        int baseHeight = baseWidth * 16 / 9;

        DebugLog.logVerbose(TAG, "onMeasure2 w = " + width + ",h=" + height);

        if (height > 0 && width > 0) {
            // 设置过尺寸了，直接用
            DebugLog.logVerbose(TAG, "---onMeasure " + width + " x " + height);
            setMeasuredDimension(width, height);
        } else {
            // 未设置过尺寸，使用默认尺寸
            DebugLog.logVerbose(TAG, "onMeasure " + baseWidth + " x " + baseHeight);
            setMeasuredDimension(baseWidth, baseHeight);
        }
    }
    
    @Override
    public void setVisibility(int visibility) {
        if (listener != null) {
            SurfaceListener current = listener;
        }
        
        super.setVisibility(visibility);
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,  int width, int height) {
        DebugLog.logVerbose(TAG, "------------------------>surfaceChanged");
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logVerbose(TAG, ">>surfaceCreated");
        // Set before forwarding, so the callback already sees isSurfaceReady as true.
        surfaceReady = true;
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logVerbose(TAG, ">>surfaceDestroyed");

        surfaceReady = false;
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
    
    interface SurfaceListener {
    }
}
