/*
 * Landscape share sheet built from a UserProfile. Its content view is inflated once, and its six
 * share buttons are tied to the listeners inherited from ShareSheetPopup. Sizes and offsets go
 * through CommonUtil.dpToPx. It has a transparent background, its own animation style, and reports
 * itself as not focusable.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;

public final class LandscapeSharePopup extends ShareSheetPopup {

    public LandscapeSharePopup(Context context, UserProfile shareInfo,
            int shareType) {
        super(context, shareInfo, 4);
    }

    @Override
    public final View getContentView() {
        // The view is inflated and wired only on the first call, and the cached view is returned
        // afterwards.
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.landscapeSharePopup, null);
        view.setFocusable(true);

        ((ImageView) view.findViewById(ResourceIds.ViewIds.shareQqButton))
                .setOnClickListener(qqListener);

        // Each id must be present in the landscapeSharePopup layout, or findViewById returns null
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
        // 10 dp converted to pixels.
        return CommonUtil.dpToPx(context, 10.0f);
    }

    @Override
    public final int getOffsetY() {
        // If dpToPx turns 188 dp into 564 px (density 3), a long side of 1920 gives an offset of
        // 1356.
        return StoragePaths.screenLongSide - CommonUtil.dpToPx(context, 188.0f);
    }

    @Override
    public final int getWidth() {
        // 213 dp in pixels, the same width as the other share sheets.
        return CommonUtil.dpToPx(context, 213.0f);
    }

    @Override
    public final int getAnimationStyle() {
        return ResourceIds.StyleIds.landscapeShareAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources()
                .getDrawable(android.R.color.transparent);
    }

    @Override
    public final int getHeight() {
        // 138 dp in pixels, which is 8 dp taller than the compact sheet.
        return CommonUtil.dpToPx(context, 138.0f);
    }

    @Override
    public final boolean isFocusable() {
        // Returns false, unlike OptionListPopup and SharePopup, which both return true.
        return false;
    }
}
