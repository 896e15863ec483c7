/*
 * Wraps a PreviewRenderer bound to a GLSurfaceView and forwards camera, rotation and push-engine
 * settings to it, while choosing the preview filter from an integer type. setEffectType builds the
 * filter, remembers its type and hands it to the renderer. setParameter later switches on that
 * remembered type and casts the stored filter, so a filter type must be chosen before its
 * parameters are set. Before any setEffectType call the type is 0 and parameters are ignored.
 */
package com.galmeto.engine.live;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.galmeto.engine.live.lib.PreviewRenderer;
import com.galmeto.engine.live.lib.ColorFilter;
import com.galmeto.engine.push.lib.BeautyFilter;
import com.galmeto.engine.live.lib.GrayscaleFilter;
import com.galmeto.engine.live.lib.BaseFilter;
import com.galmeto.engine.live.lib.InvertFilter;
import com.galmeto.engine.live.lib.SketchFilter;
import com.galmeto.engine.live.lib.EmbossFilter;
import com.galmeto.engine.live.lib.CartoonFilter;
import com.galmeto.engine.live.lib.MosaicFilter;
import com.galmeto.engine.live.lib.VignetteFilter;
import com.galmeto.engine.live.lib.PixelateFilter;
import com.galmeto.engine.live.lib.FisheyeFilter;
import com.galmeto.engine.live.lib.ImageRotation;
import com.galmeto.engine.push.PushEngine;

/**
 * Description 预览渲染器
 */

public class PreviewEngine {
    private static String TAG = "PreviewEngine";

    private Context mContext;

    private PreviewRenderer mPreview;

    private BaseFilter mFilter;
    /**
     * Kept in step with mFilter so that setParameter knows which cast is valid.
     */
    private int mEffectType;

    /**
     * Rotation values in degrees, as passed to setRotation and setCamera.
     */
    public static int PREVIEW_ROTATION_0 = 0;
    public static int PREVIEW_ROTATION_90 = 90;
    public static int PREVIEW_ROTATION_180 = 180;
    public static int PREVIEW_ROTATION_270 = 270;

    /**
     * 创建预览渲染器
     * @param context 应用上下文
     * @param glSurfaceView 绘制预览图像的{@link GLSurfaceView}
     */
    public PreviewEngine(Context context, GLSurfaceView glSurfaceView){
        mPreview = new PreviewRenderer(context);
        mPreview.setGLSurfaceView(glSurfaceView);
        mContext = context;
    }

    /**
     * 设置摄像头
     * @param camera 当前正在使用的摄像头
     * @param cameraId 未使用
     * @param rotation 应用当前的旋转角度
     * @param mirror 是否做翻转
     */
    public void setCamera(Camera camera, int cameraId, int rotation, boolean mirror){
        // cameraId is not forwarded; the renderer gets rotation and mirror plus a fixed false
        // flag.
        mPreview.setUpCamera(camera, rotation, mirror, false);
    }

    /**
     * 设置指定的滤镜
     * @param effectType 滤镜类型
     */
    public void setEffectType(int effectType){
        mEffectType = effectType;
        // Types outside 0 to 11 throw here, after mEffectType already holds the new value.
        mFilter = createFilterForType(mEffectType);
        if (null != mFilter){
            mPreview.setFilter(mFilter);
        }
    }

    /**
     * 设置滤镜参数
     * @param effectParam 滤镜参数
     */
    public void setParameter(EffectParam effectParam){
        if(effectParam == null){
            Log.e(TAG, "param is null!");
            return;
        }
        // Only type 1 accepts parameters; for any other type, or a parameter object of another
        // class, the call does nothing.
        switch (mEffectType) {
            case 1:
                if(effectParam instanceof EffectParam.BeautyParam){
                    // mFilter is a BeautyFilter here because setEffectType(1) built it; bright,
                    // red and strength are copied across one by one.
                    EffectParam.BeautyParam beautyParam = (EffectParam.BeautyParam) effectParam;
                    ((com.galmeto.engine.push.lib.BeautyFilter) mFilter).setBright(beautyParam.bright);
                    ((com.galmeto.engine.push.lib.BeautyFilter) mFilter).setRed(beautyParam.red);
                    ((BeautyFilter) mFilter).setStrength(beautyParam.strength);
                }
                break;
        }
    }

    /**
     * 设置推流引擎
     * @param pushEngine 推流引擎
     */
    public void setPushEngine(PushEngine pushEngine){
        mPreview.setPushEngine(pushEngine);
    }

    /**
     * 设置预览图像方向
     * @param rotation 应用当前的旋转角度
     * @param mirror 是否做翻转
     */
    public void setRotation(int rotation, boolean mirror){
        if(mPreview != null) {
            // Converts the degree value to an ImageRotation before passing it on.
            mPreview.setRotation(ImageRotation.fromInt(rotation), mirror, false);
        }
    }

    /**
     * Builds a new instance on every call, so choosing type 1 again replaces the BeautyFilter, and
     * values set on the old one stay with the old one.
     */
    private BaseFilter createFilterForType(final int type) {
        switch (type) {
            case 0:
                return new BaseFilter();
            case 1:
                return new com.galmeto.engine.push.lib.BeautyFilter(2F);
            case 2:
                return new SketchFilter();
            case 3:
                return new InvertFilter();
            case 4:
                return new ColorFilter();
            case 5:
                return new GrayscaleFilter();
            case 6:
                return new MosaicFilter();
            case 7:
                return new PixelateFilter();
            case 8:
                return new VignetteFilter();
            case 9:
                return new EmbossFilter();
            case 10:
                return new CartoonFilter();
            case 11:
                return new FisheyeFilter();
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }
}
