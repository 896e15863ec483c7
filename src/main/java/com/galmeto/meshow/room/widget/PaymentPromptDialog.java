/*
 * Builds and shows a modal prompt with pay, close and action image buttons, each wired to a
 * listener that holds this instance and reads its context and roomId. show creates a new Dialog
 * from a freshly inflated layout on every call. dismiss closes that dialog and drops the
 * reference, so a later show starts over.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.ResourceIds;

public class PaymentPromptDialog {

    public static interface DismissListener {
        
    }
    
    Context context;
    private Dialog dialog;
    private ImageView payButton;
    private ImageView closeButton;
    private ImageView actionButton;
    private DismissListener dismissListener;
    private int mode = -1;
    /**
     * Package-visible so the pay listener can forward it; the pay listener leaves out values of
     * zero or below.
     */
    long roomId;

    /**
     * Each listener is created once per prompt and reused by every show call.
     */
    private View.OnClickListener closeListener = new PromptCloseClickListener(this);
    private View.OnClickListener actionListener = new PromptActionClickListener(this);
    private View.OnClickListener payListener = new PromptPayClickListener(this);

    private static final String TAG = PaymentPromptDialog.class.getSimpleName();

    public PaymentPromptDialog(Context ctx, int mode, long roomId) {
        context = ctx;
        this.mode = -1;
        this.roomId = roomId; 
    }

    @SuppressLint("InflateParams")
    public final void show() {
        this.dialog = new Dialog(this.context, ResourceIds.StyleIds.paymentPromptDialog);
        // Touches outside the dialog do not close it.
        this.dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent because the dialog's content view supplies the layout.
        View view = inflater.inflate(ResourceIds.LayoutIds.paymentPrompt, null);
        this.payButton = (ImageView) view.findViewById(ResourceIds.ViewIds.paymentPromptPay);
        this.closeButton = (ImageView) view.findViewById(ResourceIds.ViewIds.paymentPromptClose);
        this.actionButton = (ImageView) view.findViewById(ResourceIds.ViewIds.paymentPromptAction);
        this.payButton.setOnClickListener(this.payListener);
        this.closeButton.setOnClickListener(this.closeListener);
        this.actionButton.setOnClickListener(this.actionListener);
        this.dialog.setContentView(view);
        this.dialog.show();
    }

    public final void dismiss() {
        // Checking both the reference and isShowing makes a second dismiss, for example close
        // followed by pay, do nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
            if (this.dismissListener != null) {
                DismissListener listener = this.dismissListener;
            }
        }
    }
}
