/*
 * Hooks an identity-card capture screen into the ApplyPhotoActivity base. initViews loads the
 * layout, wires the two buttons to one shared click listener, binds the camera surface, and then
 * sizes the preview and overlay from the screen width. A captured bitmap is stored in the shared
 * GameDataManager singleton before a message is posted to ScanHandler; a null capture goes
 * straight to processPhoto. The lifecycle overrides report to the tracing agent before delegating
 * to super.
 */
package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.game.GameDataManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkplugin.AppResources.DrawableRes;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.StudioPaths;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 扫描身份证
 */
@NBSInstrumented
public class ApplyIdentityScanActivity extends ApplyPhotoActivity implements TraceFieldInterface {

    //预览区域高度与宽度之比
    private final float surfaceHeightRatio = 1.5728477f;

    //按钮
    private ImageButton takePhotoButton;
    /**
     * The back button shares clickListener with the shutter button, which tells the two apart.
     */
    private Button backButton;

    @Override
    protected int getPhotoMode() {
        return 0;
    }

    //初始化
    @Override
    protected void initViews() {
        // initViews must load the layout before any findViewById call, and the fields must be set
        // before adjustLayout reads them.
        setContentView(LayoutIds.kk_apply_card_scan_activity);
        takePhotoButton = findViewById(ViewIds.take_photo);
        backButton = findViewById(ViewIds.btn_back);
        surfaceParent = findViewById(ViewIds.layout_surface_parent);
        surfacePool = findViewById(ViewIds.layout_surface_pool);
        iconTopRight = findViewById(ViewIds.scan_icon_top_right);
        iconBottomLeft = findViewById(ViewIds.scan_icon_buttom_left);
        iconBottomRight = findViewById(ViewIds.scan_icon_buttom_right);
        avatarIcon = findViewById(ViewIds.scan_icon_avator);

        //点击事件
        backButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);

        //相机父布局绑定SurfaceView
        bindSurfaceView(ViewIds.surface_view);

        /** 调整布局参数 */
        adjustLayout();
    }



    /**
     * 调整布局
     */
    private int surfaceHeight = 0;
    /**
     * One corner image is rotated for the other three corners. The preview height is derived from
     * the screen width, and the avatar box is sized from that height. For example, a width of 1080
     * with dpToPx(72.5f) giving 218 yields (1080-218)*1.5728477 = 1355.79, stored as 1355.
     */
    private void adjustLayout(){
        //显示角标图片
        setRotatedBitmap(90, iconTopRight);
        setRotatedBitmap(180, iconBottomRight);
        setRotatedBitmap(270, iconBottomLeft);

        //高度
        surfaceHeight = (int)((float)(StudioPaths.widthPx-CommonUtil.dpToPx(this, 72.5f))*surfaceHeightRatio);

        //调整surface容器高度
        LinearLayout.LayoutParams lp_surface_parent = (LinearLayout.LayoutParams) surfaceParent.getLayoutParams();
        lp_surface_parent.height = surfaceHeight;
        surfaceParent.setLayoutParams(lp_surface_parent);

        //surface容器绘制前进行调整
        surfacePool.getViewTreeObserver().addOnPreDrawListener(new SurfaceDrawListener(this));

        //计算头像位置和大小
        final float avatarTopRatio = 0.5726316f;
        final float avatarSizeRatio = 0.37263158f;
        final float avatarWidthRatio = 0.9717514f;
        // With surfaceHeight 1355, the top margin is 775, avatarSize is 504.92, the height is 504
        // and the width is (int)(0.9717514*504.92) = 490.
        final int avatarTop = (int)(avatarTopRatio*surfaceHeight);
        final float avatarSize = avatarSizeRatio*surfaceHeight;
        final int avatarHeight = (int)avatarSize;
        final int avatarWidth = (int)(avatarWidthRatio*avatarSize);

        //调整头像布局margin、图片大小
        RelativeLayout.LayoutParams lp_avatar = (RelativeLayout.LayoutParams) avatarIcon.getLayoutParams();
        lp_avatar.setMargins(0, avatarTop, 0, 0);
        lp_avatar.width = avatarWidth;
        lp_avatar.height = avatarHeight;
        avatarIcon.setLayoutParams(lp_avatar);
    }

    private LinearLayout surfaceParent;
    RelativeLayout surfacePool;
    private ImageView iconTopRight;
    private ImageView iconBottomLeft;
    private ImageView iconBottomRight;
    private ImageView avatarIcon;

    /**
     * 显示旋转后的角标图片
     */
    private void setRotatedBitmap(int rotate, ImageView targetImageView) {
        // The drawable must be a BitmapDrawable or the cast throws. Each call creates a new
        // rotated copy, so the three corners each hold their own bitmap.
        Drawable db= this.getResources().getDrawable(DrawableRes.bg_apply_scan);
        Bitmap sourceBitmap = ((BitmapDrawable) db).getBitmap();
        Matrix m = new Matrix();
        m.setRotate(rotate);
        Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),m,true);
        targetImageView.setImageBitmap(targetBitmap);
    }


    /**
     * 拍照完成
     * */
    @Override
    public void onPhotoCaptured(final Bitmap bitmap) {
        // The bitmap is handed over through GameDataManager, where the confirm screen reads it
        // back with getIdentityBitmap.
        if(bitmap != null){
            GameDataManager.getInstance().setIdentityBitmap(bitmap);
            handler.sendEmptyMessage(2);
        }else{
            processPhoto(null, null);
        }
    }

    /**
     * @return 预览界面高度
     */
    final int getPreviewHeight(){
        // The result is the screen height minus StudioPaths.pageIndex and 120dp.
        return StudioPaths.heightPx - StudioPaths.pageIndex - CommonUtil.dpToPx(this, 120.0f);
    }

    /**
     * The handler and the listener are built during field initialization with this activity,
     * before onCreate runs.
     */
    private Handler handler = new ScanHandler(this);

    private View.OnClickListener clickListener = new ScanClickListener(this);

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getSimpleName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
        super.onStop();
    }
}
