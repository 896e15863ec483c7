/*
 * Builds and shows a modal dialog in which the user sets a nickname. show() inflates the layout,
 * creates a UserProfile holding the stored sex and compiles a sensitive-word regex. It then wires
 * the key, text and submit listeners, which all work directly on this object's package-private
 * fields. NicknameTextWatcher enables submit, NicknameSubmitListener validates the name and queues
 * the update, and NicknameKeyListener handles the back key. show() must run before resetLoading,
 * because the views are looked up there.
 */
package com.galmeto.meshow.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.UserProfile;

import java.util.regex.Pattern;

public final class NicknameDialog {
    Context context;
    Dialog dialog;

    EditText nicknameEdit;
    Button nextButton;
    ProgressBar progressBar;
    private TextView titleView;
    private TextView messageView;
    /**
     * Request sent by the submit listener. show() makes a fresh one each time, and the listener
     * fills in alias, status and guard level.
     */
    UserProfile registerRequest;

    /** 上次点击返回键的时间 */
    long lastBackTime = 0;
    
    /**
     * Matched by the submit listener against the lower-cased nickname.
     */
    Pattern sensitiveWordPattern;
    
    DialogInterface.OnKeyListener keyListener = new NicknameKeyListener(this);
    
    private View.OnClickListener submitListener = new NicknameSubmitListener(this);

    public NicknameDialog(Context context) {
        this.context = context;
    }
    
    /**
     * 初始化敏感词
     */
    private void initSensitiveWords() {
        // For example, a resource value "ab,cd" becomes the pattern "(ab|cd)". Each word goes in
        // as regex text unchanged, so regex characters in it keep their meaning.
        String sensitiveWords = context.getString(R.string.kk_register_sensitive_words);
        // 组装正则字符串
        StringBuilder pattern = new StringBuilder();
        pattern.append("(");
        String[] sensiWords = sensitiveWords.split(",");
        for (String sensiWord : sensiWords) {
            pattern.append(sensiWord + "|");
        }
        // Replaces the trailing "|" with the closing parenthesis.
        pattern.replace(pattern.length() - 1, pattern.length(), ")");
        sensitiveWordPattern = Pattern.compile(pattern.toString());
    }

    public final void show() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.kk_nickname_window, null);
        registerRequest = new UserProfile();
        registerRequest.setStatus(com.galmeto.game.GameSettings.getInstance().getSex());
        initSensitiveWords();

        titleView = (TextView) dialogView.findViewById(R.id.title);
        messageView = (TextView) dialogView.findViewById(R.id.text);
        nextButton = (Button) dialogView.findViewById(R.id.next_btn);
        nicknameEdit = (EditText) dialogView.findViewById(R.id.username_edit);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.loading_progress);
        // The progress bar is hidden, and submit stays disabled until the watcher sees at least 3
        // characters.
        resetLoading();
        nextButton.setEnabled(false);
        dialog.setOnKeyListener(keyListener);
        // With cancel disabled, the dialog closes only through dismiss() or the back-key listener
        // ending the process.
        dialog.setCancelable(false);
        titleView.setText(R.string.kk_set_nickname);
        // Sex 0 selects the girl text; any other value selects the man text.
        if (com.galmeto.game.GameSettings.getInstance().getSex() == 0) {
            messageView.setText(R.string.kk_nickname_text_girl);
        } else {
            messageView.setText(R.string.kk_nickname_text_man);
        }
        nextButton.setText(R.string.kk_submit);

        nextButton.setOnClickListener(submitListener);

        // 为文本输入框添加改变监听器
        nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public final void resetLoading() {
        progressBar.setVisibility(View.GONE);
        nextButton.setText(R.string.kk_submit);
    }
    
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
