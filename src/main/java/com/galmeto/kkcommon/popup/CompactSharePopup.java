/*
 * Compact share sheet. Its content view is inflated once and its six share buttons are tied to the
 * click listeners inherited from ShareSheetPopup. Width, height and offsets are computed in pixels
 * from StoragePaths.density and the screen's long side, and the background is a color resource.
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
import com.galmeto.kkcommon.util.CommonUtil;

public final class CompactSharePopup extends ShareSheetPopup {

    public CompactSharePopup(Context context, RoomDetail shareInfo, int type) {
        super(context, shareInfo, 4);
    }

    @Override
    public final View getContentView() {
        // The view is inflated and wired only on the first call, and later calls return the same
        // instance.
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.compactSharePopup, null);
        view.setFocusable(true);

        ((ImageView) view.findViewById(ResourceIds.ViewIds.shareQqButton))
                .setOnClickListener(qqListener);

        // Each of these ids must exist in the compactSharePopup layout. Otherwise findViewById
        // returns null and setOnClickListener throws NullPointerException.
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
        // 10 dp converted to pixels by CommonUtil.
        return CommonUtil.dpToPx(context, 10.0f);
    }

    @Override
    public final int getOffsetY() {
        // Places the sheet 180 dp short of the screen's long side. With a long side of 1920 and
        // density 3, this gives 1920 - 540 = 1380.
        return StoragePaths.screenLongSide - (int) (180 * StoragePaths.density);
    }

    @Override
    public final int getWidth() {
        // 213 dp in pixels, truncated toward zero. At density 1.5, 319.5 becomes 319.
        return (int) (213.0f * StoragePaths.density);
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                ResourceIds.ColorIds.sharePopupBackground);
    }

    @Override
    public final int getHeight() {
        // 130 dp in pixels, which is 390 at density 3.
        return (int) (130 * StoragePaths.density);
    }
}
