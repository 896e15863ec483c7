/*
 * Portrait share sheet built from a RoomDetail. Its content view is inflated once, and the six
 * share buttons are tied to the listeners inherited from ShareSheetPopup. Size and offsets are
 * computed in pixels from StoragePaths.density and the screen's long side. It has its own
 * animation style and a color-resource background.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomDetail;

public final class PortraitSharePopup extends ShareSheetPopup {

    public PortraitSharePopup(Context context, RoomDetail shareInfo, int type) {
        super(context, shareInfo, 4);
    }

    @Override
    public final View getContentView() {
        // The view is inflated and wired only on the first call, and later calls reuse it.
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.portraitSharePopup, null);
        view.setFocusable(true);

        ((ImageView) view.findViewById(ResourceIds.ViewIds.shareQqButton))
                .setOnClickListener(qqListener);

        // Each id must be present in the portraitSharePopup layout, or findViewById returns null
        // and this line throws.
        view.findViewById(ResourceIds.ViewIds.shareQqButton).setOnClickListener(
                qqListener);
        view.findViewById(ResourceIds.ViewIds.shareWechatCircleButton).setOnClickListener(
                wechatCircleListener);
        view.findViewById(ResourceIds.ViewIds.shareWeiboButton).setOnClickListener(
                weiboListener);
        view.findViewById(ResourceIds.ViewIds.shareSaveButton).setOnClickListener(
                saveListener);
        view.findViewById(ResourceIds.ViewIds.shareWechatButton).setOnClickListener(
                wechatListener);
        view.findViewById(ResourceIds.ViewIds.shareCopyLinkButton).setOnClickListener(
                copyListener);
        return view;
    }

    @Override
    public final int getOffsetX() {
        // Places the sheet 225 dp in from the long side. With a long side of 1920 and density 2,
        // this gives 1920 - 450 = 1470. That leaves 12 dp beyond the sheet's 213 dp width.
        return StoragePaths.screenLongSide
                - (int) (225.0f * StoragePaths.density);
    }

    @Override
    public final int getOffsetY() {
        // 62 dp in pixels, truncated. At density 2.5, this is 155.
        return (int) (62 * StoragePaths.density);
    }

    @Override
    public final int getWidth() {
        // 213 dp in pixels, truncated toward zero.
        return (int) (213.0f * StoragePaths.density);
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.portraitShareAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                ResourceIds.ColorIds.sharePopupBackground);
    }

    @Override
    public final int getHeight() {
        // 138 dp in pixels, truncated. At density 1.5, this is 207.
        return (int) (138.0f * StoragePaths.density);
    }
}
