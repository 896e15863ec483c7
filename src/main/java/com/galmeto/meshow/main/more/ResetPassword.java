/*
 * Password change screen with two modes chosen by GameSettings.isVerifyCodeMode: in that mode only
 * a new password is entered and sent through enqueueSetPassword, otherwise the old password is
 * also required and both go out through enqueueResetPassword. submitPassword validates input in
 * order and shows a non-cancelable loading dialog before any request. Results come back
 * asynchronously through MessageDispatcher to onMsg, which dismisses the dialog, stores the new
 * password on success and finishes the screen. The Activity registers as a listener in onCreate
 * and unregisters in onDestroy with the id that register returned.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.account.LoginLogDatabase;

/**
 * 修改密码界面
 */
@SuppressLint("ResourceAsColor")
public class ResetPassword extends Activity implements MessageDispatcher.AppMessageListener {
    private String listenerId; // 业务的回调接口
    private LoadingDialog loadingDialog; // 等待对话框

    private EditInputLayout oldPasswordLayout; // 旧密码输入布局
    private EditInputLayout newPasswordLayout; // 新密码输入布局
    TextView confirmText; // 完成按钮
    EditText newPasswordInput; // 新密码输入
    EditText oldPasswordInput; // 旧密码输入
    ImageView newDeleteButton; // 清空新密码
    ImageView oldDeleteButton; // 清空旧密码

    /**
     * 显示等待对话框
     *
     * @param message 对话框提示文字
     */
    final void showLoading(String message) {
        // The dialog is built once and its message is set only then, so later calls reuse the
        // first message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the user waits for onMsg to dismiss it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 关闭等待对话框
     */
    private void dismissLoading() {
        // Does nothing if no dialog was ever built or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    View showPasswordToggle;
    /**
     * Starts true to match the password input types set in onCreate.
     */
    boolean passwordHidden = true;

    // 校验输入并提交密码
    static void submitPassword(ResetPassword activity) {
        // Checks run in order and stop at the first failure: no connection (type 0), then no login
        // token, then the mode-specific input checks.
        if (CommonUtil.getConnectionType(activity) == 0) {
            CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
        } else if (TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
            CommonUtil.showToastResId(activity, R.string.kk_login_not_yet);
        } else if (GameSettings.getInstance().isVerifyCodeMode()) {
            String newPwd = activity.newPasswordInput.getText().toString();
            // Verify-code mode checks only the new password's strength; the old field is not read.
            if (CommonUtil.checkPasswordStrength(newPwd, activity)) {
                activity.showLoading(activity.getString(R.string.verify_code_submit));
                HttpManager.getInstance().enqueueSetPassword(newPwd);
            }
        } else {
            String oldPwd = activity.oldPasswordInput.getText().toString();
            // Minimum length is 6 for both fields; e.g. a 5-character old password stops here,
            // focuses the old field and shows the length tip with 6.
            if (oldPwd != null && oldPwd.length() >= 6) {
                // Only the old password is encoded, with the account id; the new one is sent as
                // typed.
                String encryptOldPwd = CommonUtil.encodeCredentials(
                        String.valueOf(GameSettings.getInstance().getAccountId()), oldPwd);
                String newPwd = activity.newPasswordInput.getText().toString();
                if (newPwd != null && newPwd.length() >= 6) {
                    // The comparison ignores case, so old Secret1 and new secret1 count as the
                    // same and are rejected.
                    if (newPwd.equalsIgnoreCase(oldPwd)) {
                        activity.newPasswordInput.requestFocus();
                        CommonUtil.showToastResId(activity, R.string.new_old_password_same);
                    } else if (CommonUtil.checkPasswordStrength(newPwd, activity)) {
                        activity.showLoading(activity.getString(R.string.verify_code_submit));
                        HttpManager.getInstance().enqueueResetPassword(encryptOldPwd, newPwd);
                    }
                } else {
                    activity.newPasswordInput.requestFocus();
                    CommonUtil.showToast(activity,
                            activity.getString(R.string.pwd_length_tip, Integer.valueOf(6)));
                }
            } else {
                activity.oldPasswordInput.requestFocus();
                CommonUtil.showToast(activity, activity.getString(R.string.pwd_length_tip, Integer.valueOf(6)));
            }
        }
    }

    // 切换密码可见或不可见
    static void togglePasswordVisible(ResetPassword activity) {
        // Both fields switch visibility together, and the toggle view's selected state tracks it.
        if (activity.passwordHidden) {
            activity.passwordHidden = false;
            activity.showPasswordToggle.setSelected(true);
            activity.newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            activity.oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordHidden = true;
            activity.showPasswordToggle.setSelected(false);
            activity.newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so the focused field's cursor is put back
        // at the end of its text, and the other field's delete button is hidden.
        if (activity.newPasswordInput.hasFocus()) {
            if (activity.newPasswordInput.getText() != null) {
                activity.newPasswordInput.setSelection(activity.newPasswordInput.getText().length());
            }
            activity.oldDeleteButton.setVisibility(View.GONE);
        }
        if (activity.oldPasswordInput.hasFocus()) {
            if (activity.oldPasswordInput.getText() != null) {
                activity.oldPasswordInput.setSelection(activity.oldPasswordInput.getText().length());
            }
            activity.newDeleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_reset_pwd);
        // The returned id is kept for the unregister call in onDestroy.
        listenerId = MessageDispatcher.getInstance().register(this);// 业务的回调接口
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_reset_pwd);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new ResetPasswordCloseListener(this));
        confirmText = (TextView) findViewById(R.id.right_bt_text);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setClickable(true);
        confirmText.setEnabled(false); // 先将确定按钮设为灰色
        confirmText.setTextColor(getResources().getColor(R.color.kk_text_gray));
        confirmText.setText(R.string.kk_confirm);
        confirmText.setOnClickListener(new ResetPasswordSaveListener(this));

        // 初始化UI
        oldPasswordLayout = (EditInputLayout) findViewById(R.id.reset_password_old);
        newPasswordLayout = (EditInputLayout) findViewById(R.id.reset_password_new);
        newPasswordInput = (EditText) newPasswordLayout.findViewById(R.id.edt_input);
        oldPasswordInput = (EditText) oldPasswordLayout.findViewById(R.id.edt_input);
        oldPasswordInput.setHint(R.string.reset_pwd_oldpwd);
        newPasswordInput.setHint(R.string.tips_new_password);
        // 设置密码不可见
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordInput.addTextChangedListener(new OldPasswordWatcher(this)); // 设置监听事件
        newPasswordInput.addTextChangedListener(new NewPasswordWatcher(this)); // 设置监听事件
        newDeleteButton = (ImageView) newPasswordLayout.findViewById(R.id.btn_delete);
        newDeleteButton.setOnClickListener(new NewPasswordClearListener(this)); // 点击清除删除新密码
        oldDeleteButton = (ImageView) oldPasswordLayout.findViewById(R.id.btn_delete);
        oldDeleteButton.setOnClickListener(new OldPasswordClearListener(this)); //点击清除删除旧密码
        oldPasswordInput.setOnFocusChangeListener(new OldPasswordFocusListener(this)); // 旧密码输入框焦点变化监听
        newPasswordInput.setOnFocusChangeListener(new NewPasswordFocusListener(this)); // 新密码输入框焦点变化监听
        // 初始化密码可见变量
        showPasswordToggle = findViewById(R.id.kk_show_psw);
        showPasswordToggle.setSelected(false);
        showPasswordToggle.setOnClickListener(new ResetPasswordConfirmListener(this)); //点击可使密码可见或不可见
        // 检测网络状态
        if (CommonUtil.getConnectionType(this) == 0) {
            // This check only warns; submitPassword checks the connection again before sending.
            CommonUtil.showToastResId(this, R.string.kk_error_no_network);
        }
        // 无需旧密码时隐藏旧密码输入
        if (GameSettings.getInstance().isVerifyCodeMode()) {
            // The hidden old field is given six characters of text; the verify-code path of
            // submitPassword never reads it.
            oldPasswordInput.setText("xxxxxx");
            oldPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    // 当该Activity销毁时调用
    protected void onDestroy() {
        super.onDestroy();
        // 业务的回调接口
        MessageDispatcher.getInstance().unregister(listenerId);
        listenerId = null;
        // UI 变量置空
        newPasswordInput = null;
        oldPasswordInput = null;
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Both handled results dismiss the loading dialog; only a zero result code finishes the
        // screen.
        switch (msg.getMessageType()) {
            // 修改密码结果通知
            case 10001005:
                // 取消等待对话框
                dismissLoading();
                // 获取修改密码结果
                final int resultCode = msg.getResultCode();
                if (resultCode == 0) {
                    // 修改密码成功
                    LoginLogDatabase db = LoginLogDatabase.getInstance(getApplicationContext());
                    // On success the new password from the message's string parameter is encoded
                    // with the user id, stored in GameSettings and queued to the login log
                    // database before finishing.
                    String encryptPwd = CommonUtil
                            .encodeCredentials("" + GameSettings.getInstance().getUserId(), msg.getHParamStr());
                    GameSettings.getInstance().setPassword(encryptPwd);
                    db.enqueueLoginTask(null, encryptPwd, 0, 3);
                    finish();
                    break;
                } else {
                    // 提示修改密码出错
                    int id = ErrorCodeMapper.getErrorStringId(resultCode);
                    // Codes the mapper resolves to the unknown-error string show the reset-failed
                    // text instead.
                    CommonUtil.showToast(ResetPassword.this,
                            id == R.string.kk_error_unknow ? getString(R.string.reset_pwd_failed)
                                    : getString(id));
                    break;
                }

            // 设置密码结果通知
            case 40000012:
                int result = msg.getResultCode();
                dismissLoading();
                if (result == 0) {
                    CommonUtil.showToastResId(this, R.string.kk_set_password_ok);
                    finish();
                } else {
                    // A failed set-password leaves the screen open, so the user can submit again.
                    CommonUtil.showToastResId(this, R.string.kk_set_password_failed);

                }
                break;
            default:
                break;
        }
    }
}
