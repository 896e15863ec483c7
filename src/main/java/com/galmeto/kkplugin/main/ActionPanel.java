/*
 * Shows one of three full-screen guide overlays on a container. Each overlay is a tinted
 * RelativeLayout added to the container, with one step image pinned to a corner. Tapping an
 * overlay reports its step to PluginManager and removes it. Step 1 then opens step 2 directly,
 * while steps 0 and 2 end the guide and notify the OnCloseListener if one is set. currentView
 * holds the overlay on screen and is cleared on each tap.
 */
package com.galmeto.kkplugin.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.util.PluginUtil;

/**
 * 全屏引导遮罩
 */
public class ActionPanel {
    private final String tag = ActionPanel.class.getSimpleName();

    private Context context;
    /**
     * This is the parent that overlays are added to and removed from; the click listeners reach it
     * directly.
     */
    ViewGroup container;
    /**
     * Holds the overlay currently attached, or null after a tap has removed it.
     */
    View currentView;

    /**
     * Optional; it is notified after step 0 or step 2 is tapped, not after step 1.
     */
    OnCloseListener listener;

    /**
     * The context comes from the container, so the container must be non-null.
     */
    public ActionPanel(ViewGroup container) {
        this.container = container;
        context = container.getContext();
    }

    /**
     * type selects the step, 0, 1 or 2; any other value only logs an error and adds nothing. A
     * call made while an overlay is shown adds a second one, and currentView then points to the
     * newest.
     */
    public final void showEntry(int type) {
        switch (type) {
            case 0:
                final RelativeLayout relativeLayout = new RelativeLayout(context);
                // MATCH_PARENT in both directions makes the mask cover the whole container and
                // take every tap.
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                relativeLayout.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.guideMask));
                container.addView(relativeLayout);
                currentView = relativeLayout;
                ImageView mask = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Margins are converted from dp to pixels, so the image sits 13 dp below the top
                // and 82 dp in from the right edge on any screen density.
                layoutParams.setMargins(0, PluginUtil.dpToPx(context, 13.0F), PluginUtil.dpToPx(context, 82.0F), 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mask.setImageResource(AppResources.DrawableRes.guideStepOne);
                mask.setLayoutParams(layoutParams);
                relativeLayout.addView(mask);
                // Tapping anywhere on this mask ends the guide at step 0.
                relativeLayout.setOnClickListener(new DismissEntryClickListener(this,relativeLayout));
                break;
            case 1:
                RelativeLayout relativeLayout1 = new RelativeLayout(context);
                relativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                relativeLayout1.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.guideMask));
                container.addView(relativeLayout1);
                currentView = relativeLayout1;
                ImageView mask1 = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The step 1 image sits at the bottom right, 92 dp from the right edge and 13 dp
                // from the bottom.
                layoutParams1.setMargins(0, 0, PluginUtil.dpToPx(context, 92.0F), PluginUtil.dpToPx(context, 13.0F));
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mask1.setImageResource(AppResources.DrawableRes.guideStepTwo);
                mask1.setLayoutParams(layoutParams1);
                relativeLayout1.addView(mask1);
                // Tapping step 1 removes this mask and shows step 2 instead of closing.
                relativeLayout1.setOnClickListener(new ShowNextEntryClickListener(this,relativeLayout1));
                break;
            case 2:
                RelativeLayout relativeLayout2 = new RelativeLayout(context);
                relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                relativeLayout2.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.guideMask));
                container.addView(relativeLayout2);
                currentView = relativeLayout2;
                ImageView mask2 = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The step 2 image sits 17 dp from the right edge and 12 dp from the bottom.
                layoutParams2.setMargins(0, 0, PluginUtil.dpToPx(context, 17.0F), PluginUtil.dpToPx(context, 12.0F));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mask2.setImageResource(AppResources.DrawableRes.guideStepThree);
                mask2.setLayoutParams(layoutParams2);
                relativeLayout2.addView(mask2);
                // Tapping step 2 finishes the guide and calls the close listener.
                relativeLayout2.setOnClickListener(new CloseEntryClickListener(this, relativeLayout2));
                break;
            default:
                DebugLog.logError(tag, "un know type");
                break;
        }
    }

    /**
     * Pass null to stop close notifications; the click listeners check for null before calling it.
     */
    public final void setListener(OnCloseListener onDurationShow) {
        this.listener = onDurationShow;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
