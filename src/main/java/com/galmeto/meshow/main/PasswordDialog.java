/*
 * Shows a dialog in which a logged-in user sets a password. show() wires the submit, close,
 * show-password, text and back-key listeners, and posts a delayed keyboard toggle to its handler.
 * Submit is enabled for lengths 6 to 16. submitPassword checks network, token and strength, then
 * queues the request and switches to the loading view. When GameSettings forces a password, the
 * close button is hidden and the dialog is not cancelable.
 */
package com.galmeto.meshow.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;

public final class PasswordDialog {
    public interface PasswordDialogCallback {
        public void onCancel();
    }

    View dialogView;
    Context context;
    Dialog dialog;

    EditText passwordEdit;
    Button nextButton;
    Button showPasswordButton;
    View backView;
    View loadingView;
    View buttonLayout;
    InputMethodManager inputMethodManager;

    private TextView titleView;
    private TextView messageView;

    /**
     * Flipped by ShowPasswordClickListener; true means the text is masked.
     */
    boolean passwordHidden = true;
    /**
     * Optional; CloseClickListener calls onCancel only when it is set.
     */
    PasswordDialogCallback callback;

    /** 上次点击返回键的时间 */
    long lastBackTime = 0;
    private ImageView closeButton;

    private boolean cancelable = false;

    /**
     * These match the codes PasswordDialogHandler handles: 1 toggles the keyboard and 2 kills the
     * process.
     */
    private final int msgShowKeyboard = 1;
    private final int msgKillProcess = 2;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * dialog.
     */
    Handler handler = new PasswordDialogHandler(this);
    
    DialogInterface.OnKeyListener keyListener = new PasswordKeyListener(this);
    
    private View.OnClickListener submitListener = new OwnerClickListener(this);

    public PasswordDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    /** 提交密码 */
    void submitPassword() {
        String password = passwordEdit.getText().toString();
        // The first failing check shows its message; a false strength result leaves the dialog as
        // it is.
        if (CommonUtil.getConnectionType(context) == 0) {
            CommonUtil.showToastResId(context, R.string.kk_error_no_network);
        } else if (com.galmeto.game.GameSettings.getInstance().getToken() == null) {
            CommonUtil.showToastResId(context, R.string.kk_login_not_yet);
        } else if (CommonUtil.checkPasswordStrength(password, context)) {
            HttpManager.getInstance().enqueueSetPassword(password);
            // While the request is pending, the loading view replaces the back view and the
            // buttons; resetLoading reverses this.
            loadingView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.INVISIBLE);
            buttonLayout.setVisibility(View.INVISIBLE);
            if (dialogView != null) {
                inputMethodManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
            }
        }
    }

    public final void setCallback(PasswordDialogCallback callback) {
        this.callback = callback;
    }

    public final void show() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialogView = LayoutInflater.from(context).inflate(R.layout.kk_password_set_window, null);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        titleView = (TextView) dialogView.findViewById(R.id.title);
        messageView = (TextView) dialogView.findViewById(R.id.text);
        nextButton = (Button) dialogView.findViewById(R.id.next_btn);
        passwordEdit = (EditText) dialogView.findViewById(R.id.password_edit);
        showPasswordButton = (Button) dialogView.findViewById(R.id.is_show_password);
        loadingView = dialogView.findViewById(R.id.loading_view);
        backView = dialogView.findViewById(R.id.back_view);
        buttonLayout = dialogView.findViewById(R.id.btn_layout);
        resetLoading();
        // Submit stays disabled until PasswordTextWatcher sees a length from 6 to 16.
        nextButton.setEnabled(false);
        dialog.setOnKeyListener(keyListener);

        titleView.setText(R.string.kk_title_set_password);

        nextButton.setOnClickListener(submitListener);

        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

        showPasswordButton.setOnClickListener(new ShowPasswordClickListener(this));

        closeButton = (ImageView) dialogView.findViewById(R.id.close_btn);
        if (com.galmeto.game.GameSettings.getInstance().isForceSetPassword()) {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Cancelability follows the close button's visibility. For example, when a password is not
        // forced the button stays VISIBLE and the dialog can be cancelled.
        dialog.setCancelable(closeButton.getVisibility() == View.VISIBLE);
        passwordEdit.requestFocus();
        // The toggle is posted with a 100 ms delay, so it runs after this method, including
        // dialog.show(), has returned.
        handler.sendEmptyMessageDelayed(msgShowKeyboard, 100);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public final void resetLoading() {
        loadingView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The keyboard is hidden from passwordEdit before the dialog is dismissed.
            CommonUtil.hideKeyboard(context, passwordEdit);
            dialog.dismiss();
        }
    }

}
