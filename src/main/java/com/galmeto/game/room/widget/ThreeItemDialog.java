/*
 * Builds and shows a dialog that lists up to three items from GameSettings, each shown as an icon
 * loaded from the item's key and a name taken from its value. The type given at construction picks
 * the title, the confirm text and the confirm listener: -1 and 0 use ThreeItemDialogOkListener, 1
 * uses ThreeItemDialogCancelListener. dismiss() has no effect until show() has run. Each show()
 * builds a fresh Dialog and image loader, and dismiss() drops the Dialog and notifies the
 * DismissListener.
 */
package com.galmeto.game.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.KeyValue;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.List;

public class ThreeItemDialog {
    private static final String TAG = ThreeItemDialog.class.getSimpleName();
    private Dialog dialog;

    // Three item UI elements
    private TextView titleView;
    private View firstItemView;
    private ImageView firstIcon;
    private TextView firstName;
    private View secondItemView;
    private ImageView secondIcon;
    private TextView secondName;
    private View thirdItemView;
    private ImageView thirdIcon;
    private TextView thirdName;
    private Button confirmButton;
    private Button cancelButton;
    private View dividerView;

    private long threshold;
    private ImageWorker imageLoader;
    /**
     * Set by both constructors; values other than -1, 0 and 1 leave the title and confirm text as
     * inflated and attach no confirm listener.
     */
    private int type = -1;
    /**
     * Replaced in show() by the list from GameSettings, or by an empty list when that is null.
     */
    private List<KeyValue> items = new ArrayList<KeyValue>();

    /**
     * context and roomId are package-private so the OK listener can pass them to the payment page;
     * roomId stays 0 with the two-argument constructor.
     */
    Context context;
    long roomId;
    private DismissListener listener;

    public ThreeItemDialog(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public ThreeItemDialog(Context context, int type, long roomid) {
        this.context = context;
        this.type = type;
        this.roomId = roomid;
    }

    public final void setListener(DismissListener l) {
        this.listener = l;
    }

    // Listener for OK button (types -1 and 0)
    private View.OnClickListener okListener = new ThreeItemDialogOkListener(this);

    // Listener for the button of type 1
    private View.OnClickListener cancelListener = new ThreeItemDialogCancelListener(this);

    /**
     * index must be below items.size(); show() only uses the indexes its size case allows, and
     * imageLoader must already be set.
     */
    private void bindItem(int index, ImageView icon, TextView name) {
        imageLoader.loadImage(items.get(index).getKey(), icon);
        name.setText(items.get(index).getValue());
    }

    public final void show() {
        // A new Dialog with the dialog style is created on every call, replacing any earlier
        // reference.
        dialog = new Dialog(context, ResourceIds.StyleRes.dialog);

        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutRes.three_item_dialog, null);

        // The decode size is 86 by 64 dp scaled by StoragePaths.density and truncated; at density
        // 1.5 that gives 129 by 96 px.
        imageLoader = new ImageLoader(context, (int)(86*StoragePaths.density), (int)(64*StoragePaths.density));

        // Initialize Three item UI elements
        titleView = (TextView) dialogView
                .findViewById(ResourceIds.IdRes.title);
        firstItemView = dialogView.findViewById(ResourceIds.IdRes.item_first);
        firstIcon = (ImageView) dialogView.findViewById(ResourceIds.IdRes.item_first_icon);
        firstName = (TextView) dialogView.findViewById(ResourceIds.IdRes.item_first_name);
        secondItemView = dialogView.findViewById(ResourceIds.IdRes.item_second);
        secondIcon = (ImageView) dialogView.findViewById(ResourceIds.IdRes.item_second_icon);
        secondName = (TextView) dialogView.findViewById(ResourceIds.IdRes.item_second_name);
        thirdItemView = dialogView.findViewById(ResourceIds.IdRes.item_third);
        thirdIcon = (ImageView) dialogView.findViewById(ResourceIds.IdRes.item_third_icon);
        thirdName = (TextView) dialogView.findViewById(ResourceIds.IdRes.item_third_name);
        confirmButton = (Button) dialogView.findViewById(ResourceIds.IdRes.btn_confirm);
        cancelButton = (Button) dialogView.findViewById(ResourceIds.IdRes.btn_cancel);
        dividerView = dialogView.findViewById(ResourceIds.IdRes.divider);

        // Get three item list from singleton
        items = GameSettings.getInstance().getThreeItems();

        // Validate items and bind data
        if (items == null) {
            items = new ArrayList<KeyValue>();
            DebugLog.logInfo(TAG, "three is bug....list is null");
        }

        // Only sizes 0 to 3 are handled; with more than three items no case matches, so the item
        // views keep their inflated visibility and none is bound.
        switch (items.size()) {
            case 0:
                firstItemView.setVisibility(View.GONE);
                secondItemView.setVisibility(View.GONE);
                thirdItemView.setVisibility(View.GONE);
                break;

            case 1:
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.GONE);
                thirdItemView.setVisibility(View.GONE);
                bindItem(0, firstIcon, firstName);
                break;

            case 2:
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                thirdItemView.setVisibility(View.GONE);
                bindItem(0, firstIcon, firstName);
                bindItem(1, secondIcon, secondName);
                break;

            case 3:
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                thirdItemView.setVisibility(View.VISIBLE);
                bindItem(0, firstIcon, firstName);
                bindItem(1, secondIcon, secondName);
                bindItem(2, thirdIcon, thirdName);
                break;
        }

        // Set text according to type
        switch (type) {
            case -1:
                titleView.setText(ResourceIds.StringRes.three_item_title);
                confirmButton.setText(ResourceIds.StringRes.button_ok);
                confirmButton.setOnClickListener(okListener);
                break;

            case 0:
                titleView.setText(ResourceIds.StringRes.three_item_title_type_zero);
                confirmButton.setText(ResourceIds.StringRes.button_ok);
                confirmButton.setOnClickListener(okListener);
                break;

            case 1:
                titleView.setText(ResourceIds.StringRes.three_item_title_type_one);
                confirmButton.setText(ResourceIds.StringRes.button_action);
                confirmButton.setOnClickListener(cancelListener);
                break;
        }

        // Adjust layout if no cancel button needed
        if (type == -1
                && (!CommonUtil.isSimReady(context)
                    || threshold > 0
                    || GameSettings.getInstance().getBalance() >= threshold)) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton
                    .getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.width = CommonUtil.dpToPx(context, 120);
            layoutParams.height = CommonUtil.dpToPx(context, 39);
        }

        dialog.setContentView(dialogView);
        dialog.show();
    }

    public final void dismiss() {
        // The guard makes a second call, or a call before show(), do nothing; nulling dialog also
        // means the listener is told at most once per show().
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (this.listener != null) {
                this.listener.onDismiss();
            }
        }
    }

    /**
     * Callback run after dismiss() closes a showing dialog, including when either confirm listener
     * dismisses it.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
