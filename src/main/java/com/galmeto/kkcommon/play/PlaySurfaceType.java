/*
 * Lists the surface layouts by orientation, type id, layout mode and aspect ratio, each with a
 * mutable width and height. Because every enum constant is a single instance, those sizes are
 * shared process-wide: PlaySurface writes them from video dimensions and reads them back when the
 * type is applied again. find looks a constant up by its three keys with a chat-mode-dependent
 * fallback, and fromTypeCode maps integer codes onto find.
 */
package com.galmeto.kkcommon.play;

import com.galmeto.kkcommon.config.ChatRoomConfig;

/**
 * 播放View媒体类型
 * 
 */
public enum PlaySurfaceType {
    
    /** 横屏 4:3 */
    COMMON_HORI_4_3(true, 1, 1, 4, 3),
    /** 横屏 16:9 */
    COMMON_HORI_16_9(true, 2, 1, 16, 9),
    /** 竖屏 4:3 */
    COMMON_VERT_4_3(false, 1, 1, 4, 3),
    /** 竖屏 16:9 */
    COMMON_VERT_16_9(false, 2, 1, 16, 9),
    
    /** 手机直播间竖屏*/
    MOBILE_VERT_16_9(false, 10, 2, 16, 9),
    /** 手机直播间横屏 */
    MOBILE_HORI_16_9(true, 10, 1, 16, 9);
    
    /** 横屏模式*/
    public boolean landscape;
    /** 类型 */
    public int typeId;
    /** view布局方式 */
    public int layoutMode;
    /** 布局宽高比例中的宽 */
    public int ratioWidth;
    /** 布局宽高比例中的高 */
    public int ratioHeight;
    /** view宽度 */
    public int width;
    /** view高度 */
    public int height;
    
    private PlaySurfaceType(boolean landscape, int typeId, int layoutMode, int ratioWidth, int ratioHeight) {
        this.landscape = landscape;
        this.typeId = typeId;
        this.layoutMode = layoutMode;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }
    
    /**
     * The first argument goes to find as the type id; codes 1 and 4 select portrait with layout
     * modes 1 and 2, codes 2 and 8 both select landscape with layout mode 1, and any other code
     * throws. E.g. (10, 4) yields MOBILE_VERT_16_9.
     */
    public static PlaySurfaceType fromTypeCode(int layoutMode, int typeCode) {
        PlaySurfaceType ret = null;

        switch (typeCode) {
            case 1: {
                ret = find(layoutMode, false, 1);
                break;
            }
            case 2: {
                ret = find(layoutMode, true, 1);
                break;
            }
            case 4: {
                ret = find(layoutMode, false, 2);
                break;
            }
            case 8: {
                ret = find(layoutMode, true, 1);
                break;
            }
            default: {
                throw new RuntimeException("Error PlaySurfaceType [type=" + typeCode + "]");
            }
        }

        return ret;
    }
    
    /**
     * 查找匹配的类型
     * @param typeId 类型
     * @param landscape 是否是横屏
     * @param layoutMode 布局方式
     * @return 匹配的值，找不到时返回默认值
     */
    public static PlaySurfaceType find(int typeId, boolean landscape, int layoutMode) {        
        final PlaySurfaceType[] allTypes = values();
        
        final int allCount = allTypes.length;
        
        // The first constant matching all three keys wins; a miss gives a default instead of null,
        // e.g. find(3, true, 1) returns COMMON_VERT_4_3 unless chat mode is 2.
        for (int i = 0; i < allCount; i++) {
            PlaySurfaceType st = allTypes[i];
            if (st.landscape == landscape && st.typeId == typeId && st.layoutMode == layoutMode) {
                return st;
            }
        }
        
        // 手机直播默认16/9
        if (ChatRoomConfig.chatMode == 2) {
            return PlaySurfaceType.MOBILE_VERT_16_9;
        }
        
        return PlaySurfaceType.COMMON_VERT_4_3;
    }
    
    /**
     * Layout mode 1 marks the fixed-ratio layouts that PlaySurface fits or centres.
     */
    public final boolean isLayoutFixed() {
        return layoutMode == 1;
    }
   
}
