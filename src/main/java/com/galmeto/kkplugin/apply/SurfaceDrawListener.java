package com.galmeto.kkplugin.apply;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.AppResources.ViewIds;

/**
 * Once, before the scan's frame is drawn: the preview takes the height of the screen's preview
 * (getPreviewHeight), centred on the frame, so the card in the frame is not stretched.
 */
final class SurfaceDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ApplyIdentityScanActivity activity;

    SurfaceDrawListener(ApplyIdentityScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        activity.surfacePool.getViewTreeObserver().removeOnPreDrawListener(this);
        View surface = activity.findViewById(ViewIds.surface_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        lp.height = activity.getPreviewHeight();
        lp.topMargin = (activity.surfacePool.getHeight() - lp.height) / 2;
        surface.setLayoutParams(lp);
        return true;
    }
}
