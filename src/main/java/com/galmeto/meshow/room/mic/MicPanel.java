/*
 * Builds and lays out the mic panel inside the room's CustomHeightLayout and reports user actions
 * to a MicPanelListener. show inflates the panel, wires its buttons to one MicPanelClickListener
 * and its surface to a SurfaceCallback, and inserts it below the anchor view. removeFromParent
 * detaches the panel and resets the state shared with the listeners. The panel has a portrait form
 * (idleView, a window 308/720 of the short side wide and partly pushed below the parent's bottom)
 * and a landscape form (activeView, the full short side). Sizes come from
 * StoragePaths.screenShortSide, and setLandscape and applyCoverLayout use views found in show, so
 * they must not run before it.
 */
package com.galmeto.meshow.room.mic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.meshow.room.widget.CustomHeightLayout;

/**
 * 连麦相关Panel的管理（包括UI的显示）
 * 
 */
final class MicPanel {

    /**
     * Package-visible so the click listener can keep both voice toggles in the same selected
     * state.
     */
    View firstRowToggle;
    View secondRowToggle;
    MicPanelListener listener;
    /**
     * Set by SurfaceReadyTask after onSurfaceReady and cleared by removeFromParent; while it is
     * true, SurfaceCallback starts no new ready task.
     */
    boolean started = false;
    /**
     * Slot picked by setSelectedAndConfirm; -1 means none, and ConfirmDialogListener only reports
     * values above 0.
     */
    int selectedIndex = -1;

    public interface MicPanelListener {
        void onRequestStop();

        void onSurfaceReady();

        void onClose();

        void onMicStart();

        void onStateChange(int pState);

        void onVoiceToggle();

        void onCameraToggle();
    }

    private CustomHeightLayout parentLayout;
    private Context context;

    private RelativeLayout root;

    private ImageView coverImage;

    private SurfaceView surfaceView;
    private TextView statusText;
    private View firstRowButton;
    private ImageView firstRowIcon;

    private View secondRowOverlay;
    private View secondRowButton;
    private ImageView secondRowIcon;

    private View idleView;
    private View activeView;
    private Button actionButton;

    private ImageView muteIcon;

    private ProgressDialog progressDialog;

    /**
     * Pixels of the portrait panel hidden below the parent's bottom; at screenShortSide 720 it is
     * (int)(720*308/720*0.5833334) = 179.
     */
    private int coverHeight;

    private View.OnClickListener clickListener = new MicPanelClickListener(this);

    /**
     * Only the action button and mute icon are looked up here, from the parent layout itself, so
     * setButtonState and setMuteState work before show.
     */
    public MicPanel(CustomHeightLayout layout, Context ctx) {
        parentLayout = layout;
        context = ctx;
        actionButton = (Button) parentLayout
                .findViewById(ResourceIds.ViewIds.mic_action_button);
        actionButton.setOnClickListener(clickListener);

        muteIcon = (ImageView) parentLayout
                .findViewById(ResourceIds.ViewIds.mic_mute_icon);
    }

    /**
     * Landscape uses the short side and the parent's custom height, with the landscape cover.
     * Portrait width is 308/720 of the short side, and the height is the 4:3 height minus
     * coverHeight: at 720 that is 308 wide and (int)(308*4/3) − 179 = 410 − 179 = 231 tall.
     */
    private void applyCoverLayout(boolean pFullscreen) {
        if (pFullscreen) {
            int width = StoragePaths.screenShortSide;
            int height = parentLayout.getCustomHeight();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    width, height);

            coverImage.setLayoutParams(lp);
            coverImage.setImageResource(ResourceIds.DrawableIds.mic_cover_landscape);
        } else {
            int width = (int) (308f * StoragePaths.screenShortSide / 720);
            int height = (int) (width * 4f / 3f) - coverHeight;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    width, height);

            coverImage.setLayoutParams(lp);
            coverImage.setImageResource(ResourceIds.DrawableIds.mic_cover_portrait);
        }

    }

    public final void show() {
        int index = 0;
        // Inflated with attachToRoot false, so the layout params match the parent's type while the
        // view is added later at a chosen index.
        root = (RelativeLayout) LayoutInflater.from(parentLayout.getContext())
                .inflate(ResourceIds.LayoutIds.mic_panel, parentLayout, false);

        idleView = root.findViewById(ResourceIds.ViewIds.mic_idle_view);
        activeView = root.findViewById(ResourceIds.ViewIds.mic_active_view);
        activeView.setVisibility(View.GONE);

        // Must be computed before setLandscape, which uses it for margins and the cover size.
        coverHeight = (int) (StoragePaths.screenShortSide * 308f / 720f * 0.5833334f);

        coverImage = (ImageView) root.findViewById(ResourceIds.ViewIds.mic_cover_image);

        surfaceView = (SurfaceView) root.findViewById(ResourceIds.ViewIds.mic_surface_view);
        surfaceView.getHolder().setKeepScreenOn(true);
        // The callback triggers onSurfaceReady once the surface first reports a size.
        surfaceView.getHolder().addCallback(new SurfaceCallback(this));
        surfaceView.setZOrderOnTop(false);
        // The media overlay layer puts this surface above an ordinary SurfaceView in the same
        // window while keeping it below the window's own views.
        surfaceView.setZOrderMediaOverlay(true);

        statusText = (TextView) root.findViewById(ResourceIds.ViewIds.mic_status_text);

        firstRowButton = idleView.findViewById(ResourceIds.ViewIds.mic_first_row_button);
        firstRowToggle = idleView.findViewById(ResourceIds.ViewIds.mic_first_row_toggle);
        firstRowToggle.setVisibility(View.INVISIBLE);
        firstRowIcon = (ImageView) idleView.findViewById(ResourceIds.ViewIds.mic_first_row_icon);
        firstRowButton.setOnClickListener(clickListener);
        firstRowToggle.setOnClickListener(clickListener);
        firstRowIcon.setOnClickListener(clickListener);

        secondRowButton = activeView.findViewById(ResourceIds.ViewIds.mic_second_row_button);
        secondRowToggle = activeView.findViewById(ResourceIds.ViewIds.mic_second_row_toggle);
        secondRowIcon = (ImageView) activeView.findViewById(ResourceIds.ViewIds.mic_second_row_icon);
        secondRowOverlay = activeView.findViewById(ResourceIds.ViewIds.mic_second_row_overlay);

        secondRowButton.setOnClickListener(clickListener);
        secondRowToggle.setOnClickListener(clickListener);
        secondRowIcon.setOnClickListener(clickListener);
        secondRowOverlay.setOnClickListener(clickListener);

        int count = RoomDialogUtils.getCameraCount(root.getContext());

        // With one camera or none, the row buttons that call onMicStart are hidden.
        if (count <= 1) {
            firstRowButton.setVisibility(View.GONE);
            secondRowButton.setVisibility(View.GONE);
        }

        // Starts in the portrait form, which also sizes the cover, surface and root.
        setLandscape(false);

        // The panel is inserted at the anchor view's index, which puts it just below the anchor in
        // drawing order; without an anchor it goes to index 0, under every other child.
        View drawer = parentLayout.findViewById(ResourceIds.ViewIds.mic_anchor_view);

        if (drawer != null)
            for (int i = 0; i < parentLayout.getChildCount(); ++i) {
                if (parentLayout.getChildAt(i).getId() == drawer.getId()) {
                    index = i;
                    break;
                }
            }

        parentLayout.addView(root, index);

    }

    /**
     * State 1 enables the mute icon (when muting is supported) and hides the action button, and
     * state 2 shows the action button again; other values change nothing.
     */
    public final void setButtonState(int state) {
        if (state == 1) {
            if (RoomDialogUtils.isMuteSupported())
                muteIcon.setEnabled(true);
            actionButton.setVisibility(View.GONE);
        }
        if (state == 2) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setListener(MicPanelListener listener) {
        this.listener = listener;
    }

    public final void setLandscape(boolean isLandscape) {
        applyCoverLayout(isLandscape);

        if (isLandscape) {
            statusText.setText(ResourceIds.StringIds.mic_status_landscape);
            activeView.setVisibility(View.VISIBLE);
            idleView.setVisibility(View.GONE);

            // In landscape the surface is the short side wide and 4/3 of that tall (720 gives
            // 720x960), while the root is only 3/4 of the short side tall (540) and the active
            // view is pinned to its bottom.
            AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(
                    StoragePaths.screenShortSide, (int) (4f * StoragePaths.screenShortSide / 3f),
                    0, 0);

            surfaceView.setLayoutParams(alp);

            int height = (int) (3f * StoragePaths.screenShortSide / 4f);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, height);
            rlp.bottomMargin = 0;
            root.setLayoutParams(rlp);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activeView.getLayoutParams();
            lp.bottomMargin = 0;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            activeView.setLayoutParams(lp);
        } else {
            statusText.setText(ResourceIds.StringIds.mic_status_portrait);

            activeView.setVisibility(View.GONE);
            idleView.setVisibility(View.VISIBLE);

            // In portrait at short side 720: width 308, idle view (int)(3*308/4) = 231 tall,
            // surface 308x410.
            int width = (int) (308f * StoragePaths.screenShortSide / 720);

            android.view.ViewGroup.LayoutParams plp = idleView
                    .getLayoutParams();
            plp.height = (int) (3f * width / 4f);
            idleView.setLayoutParams(plp);

            AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(
                    width, (int) (4f * width / 3f), 0, 0);

            surfaceView.setLayoutParams(alp);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activeView.getLayoutParams();
            lp.bottomMargin = coverHeight;
            activeView.setLayoutParams(lp);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The negative margin pushes the root coverHeight below the parent's bottom; at 720
            // the visible part of the 410-pixel surface is 410 − 179 = 231, the same as the idle
            // view height.
            rlp.bottomMargin = -coverHeight;

            root.setLayoutParams(rlp);
        }
    }

    public final void setSelectedAndConfirm(boolean isStarting, int index) {
        selectedIndex = index;
        showConfirmDialog(isStarting);
    }

    /**
     * Acts only on the form currently on screen, since isShown needs the view and its ancestors to
     * be visible and attached. While publishing, the row button and "on" icon appear, the cover
     * hides, and the voice toggle shows when speaking. The toggle is hidden when checked and
     * silent, and left as it is when unchecked and silent. Without publishing the controls hide
     * and the cover returns at that form's size.
     */
    public final void updateMicStatus(boolean isPublishing, boolean isChecked, boolean isSaying) {
        if (idleView != null && idleView.isShown()) {
            if (isPublishing) {
                firstRowButton.setVisibility(View.VISIBLE);
                firstRowIcon.setImageResource(ResourceIds.DrawableIds.mic_first_row_icon_on);

                if (isChecked) {
                    if (isSaying) {
                        firstRowToggle.setVisibility(View.VISIBLE);
                    } else {
                        firstRowToggle.setVisibility(View.INVISIBLE);
                    }
                } else if (isSaying) {
                    firstRowToggle.setVisibility(View.VISIBLE);
                }

                coverImage.setVisibility(View.GONE);
            } else {
                firstRowButton.setVisibility(View.INVISIBLE);
                firstRowToggle.setVisibility(View.INVISIBLE);
                firstRowIcon.setImageResource(ResourceIds.DrawableIds.mic_first_row_icon_off);

                applyCoverLayout(false);

                coverImage.setVisibility(View.VISIBLE);
            }
            // The action button is shown in the portrait form and hidden in the landscape form
            // below.
            actionButton.setVisibility(View.VISIBLE);
        }
        if (activeView != null && activeView.isShown()) {
            if (isPublishing) {
                secondRowButton.setVisibility(View.VISIBLE);
                secondRowIcon.setImageResource(ResourceIds.DrawableIds.mic_second_row_icon_on);

                if (isChecked) {
                    if (isSaying) {
                        secondRowToggle.setVisibility(View.VISIBLE);
                    } else {
                        secondRowToggle.setVisibility(View.INVISIBLE);
                    }
                } else if (isSaying) {
                    secondRowToggle.setVisibility(View.VISIBLE);
                }

                coverImage.setVisibility(View.GONE);
            } else {
                secondRowButton.setVisibility(View.INVISIBLE);
                secondRowToggle.setVisibility(View.INVISIBLE);
                secondRowIcon.setImageResource(ResourceIds.DrawableIds.mic_second_row_icon_off);

                applyCoverLayout(true);

                coverImage.setVisibility(View.VISIBLE);
            }
            actionButton.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null until show has created the surface.
     */
    public final SurfaceHolder getSurfaceHolder() {
        return surfaceView != null ? surfaceView.getHolder() : null;
    }

    /**
     * Checked uses the checked background and hides the mute icon; unchecked restores both.
     */
    public final void setMuteState(boolean isChecked) {
        if (isChecked) {
            actionButton.setBackgroundResource(ResourceIds.DrawableIds.mic_action_button_checked);

            muteIcon.setVisibility(View.GONE);
        } else {
            actionButton.setBackgroundResource(ResourceIds.DrawableIds.mic_action_button_normal);

            muteIcon.setVisibility(View.VISIBLE);
        }

    }

    public final void showProgress() {
        // Any earlier dialog is closed first, so only one is on screen; the new one can be
        // cancelled with back but not by touching outside.
        dismissProgress();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context
                .getString(ResourceIds.StringIds.mic_progress_message));
        progressDialog.setTitle(context
                .getString(ResourceIds.StringIds.mic_progress_title));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * A new dialog is built on every call and cannot be cancelled, so the user must press confirm
     * (ConfirmDialogListener) or cancel (DismissDialogListener).
     */
    public final void showConfirmDialog(boolean isStarting) {
        KkDialog.KkDialogBuilder kkb = new KkDialog.KkDialogBuilder(
                context);
        int confirmString;

        if (isStarting) {
            kkb.setMessage(ResourceIds.StringIds.mic_confirm_start_message);
            confirmString = ResourceIds.StringIds.mic_confirm_start_ok;
        } else {
            kkb.setMessage(ResourceIds.StringIds.mic_confirm_stop_message);
            confirmString = ResourceIds.StringIds.mic_confirm_stop_ok;
        }

        kkb.setPositiveButton(confirmString, new ConfirmDialogListener(this))
                .setNegativeButton(ResourceIds.StringIds.mic_cancel,
                        new DismissDialogListener(this));

        kkb.setCancelable(false);
        Dialog dialog = kkb.create();
        dialog.show();

    }

    /**
     * The reference is kept after dismissal; the isShowing check makes repeated calls do nothing.
     */
    public final void dismissProgress() {
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
    }

    public final void showErrorDialog() {
        KkDialog.KkDialogBuilder dialogObject = new KkDialog.KkDialogBuilder(
                context);
        dialogObject
                .setMessage(
                        context.getString(ResourceIds.StringIds.mic_error_message))
                .setPositiveButton(ResourceIds.StringIds.mic_error_ok,
                        null);
        dialogObject.create().show();
    }

    /**
     * Clearing started lets the next surfaceChanged after a new show trigger onSurfaceReady again.
     * Resetting selectedIndex stops a later confirm from reporting the old slot. The action button
     * and mute look return to their idle state, and the view fields keep pointing at the removed
     * views until show runs again.
     */
    public final void removeFromParent() {
        if (root != null)
            parentLayout.removeView(root);

        started = false;

        selectedIndex = -1;

        setButtonState(2);
        setMuteState(false);

    }

}
