/*
 * Fills in the identity-card hooks of the ApplyPhotoSureActivity flow. The photo comes from
 * GameDataManager, where the scan screen stored it. It is shown rotated, its saved path is written
 * back to GameDataManager, and goToNext opens ApplyInfoSureActivity with a slide-up animation.
 * clearPhotoCache and onDestroy release the displayed bitmap and the shared identity data.
 */
package com.galmeto.kkplugin.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import com.galmeto.game.GameDataManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources.AnimIds;
import com.galmeto.kkplugin.StudioPaths;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 扫描确认身份证
 *
 */
@NBSInstrumented
public class ApplyIdentitySureActivity extends ApplyPhotoSureActivity implements TraceFieldInterface {

    @Override
    protected String getTempImagePath() {
        // This single file name is reused on every capture.
        return StudioPaths.PICTURE_CACHE_DIR +"tempApplyIdentity.jpeg";
    }

    @Override
    protected void savePhotoPath(final String photoPath) {
        GameDataManager.getInstance().setIdentityPhotoPath(photoPath);
    }

    @Override
    protected void clearPhotoCache() {
        // This wipes every piece of identity state kept in GameDataManager: bitmap, name and
        // number.
        photoBitmap.recycle();
        GameDataManager.getInstance().setIdentityBitmap((Bitmap) null);
        GameDataManager.getInstance().setIdentityName("");
        GameDataManager.getInstance().setIdentityNumber("");
    }

    @Override
    protected void goToNext() {
        DebugLog.logDebug("ApplyIdentitySure", "goToNext");
        // 跳转到认证信息确认页
        Intent infoIntent = new Intent(ApplyIdentitySureActivity.this, ApplyInfoSureActivity.class);
        ApplyIdentitySureActivity.this.startActivity(infoIntent);
        ApplyIdentitySureActivity.this.overridePendingTransition(
                AnimIds.kk_activity_down_to_up, AnimIds.kk_activity_in_no_anim);
    }



    @Override
    protected Bitmap getPhotoBitmap() {
        return GameDataManager.getInstance().getIdentityBitmap();
    }

    /**
     * The photo is rotated 90 degrees counterclockwise, so a 1280x720 capture becomes 720x1280. If
     * createBitmap throws, the original bitmap is returned unchanged.
     */
    @Override
    protected Bitmap rotateBitmap(Bitmap bitmap) {
        Bitmap rotatedBitmap = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
                rotatedBitmap = null;
            }
        }

        return rotatedBitmap == null?bitmap:rotatedBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bitmap bitmap = getPhotoBitmap();
        // When rotation returned the shared bitmap itself, it is left alone because
        // GameDataManager still holds it. Only a separate copy, such as a rotated one, is recycled
        // here.
        if(bitmap != photoBitmap){
            photoBitmap.recycle();
        }
    }


    @Override
    protected void trackUploadEvent() {
        com.d.a.f.a(this, "stream_identify_uploadpic2");
    }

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
