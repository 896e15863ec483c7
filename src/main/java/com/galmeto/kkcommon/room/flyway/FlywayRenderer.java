/*
 * GLSurfaceView renderer that also holds the marquee items: it can add, sort, clear and list them,
 * and it takes a MarqueeView.MarqueeListener.
 */
package com.galmeto.kkcommon.room.flyway;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

/**
 * 轨道渲染器接口
 */
public interface FlywayRenderer extends GLSurfaceView.Renderer {
    public abstract void addItem(MarqueeItem item);
    
    public abstract void sort();
    
    public abstract void clear();

    public abstract ArrayList<MarqueeItem> getItems();

    public abstract void setListener(MarqueeView.MarqueeListener listener);
}
