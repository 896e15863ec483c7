/*
 * Wraps an Android Dialog that edits one group text, type 0, 1 or 2, whose titles, length limits
 * and save calls differ. The constructor only stores its arguments; show builds the view,
 * configures it per type and wires GroupCardTextWatcher, ClearTextClickListener and
 * ConfirmClickListener, which reach back into its package-private fields. Saving goes through
 * ConfirmClickListener, which calls showLoading before the group manager request, and dismiss
 * closes the dialog. show must run before showLoading or any listener, since the views are only
 * looked up there.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/** 编辑名称 、公告Dialog */
public final class GroupCardEditDialog {

    /** 类型，0:编辑群名称，1:编辑群公告，2:群昵称 */
    int type;
    /** 群 ID */
    long groupId;
    /** 编辑的内容 */
    private String initialText;
    /** 初始状态显示输入 */
    private final int initialStep = 1;
    /**
     * Also read by the listeners for toasts and keyboard toggling; ConfirmClickListener only saves
     * when it is a GroupCard.
     */
    Context context;
    /**
     * Null until show runs; dismiss checks for that.
     */
    private Dialog dialog;
    private TextView titleView;
    /**
     * Enabled by GroupCardTextWatcher and disabled again by ConfirmClickListener when trimmed
     * input is too short.
     */
    Button nextButton;
    /**
     * Shared with the watcher and both click listeners, which read and rewrite its text.
     */
    EditText editText;
    /** 移除 */
    ImageView clearView;
    /** 字数 */
    TextView countView;
    /** 弹出键盘 */
    private Handler handler = new EditHandler(this);
    /** loading */
    private ProgressBar loadingBar;
    /** 点击清除整个布局 */
    private LinearLayout clearLayout;
    /** 下一步点击监听器 */
    private View.OnClickListener nextClickListener = new ConfirmClickListener(this);

    /**
     * 构造方法
     *
     * @param context
     * @param type
     *            类型，0:编辑群名称，1:编辑群公告，2:群昵称
     * @param groupId
     *            群 ID
     * @param initialText
     *            编辑的内容
     */
    public GroupCardEditDialog(Context context, int type, long groupId, String initialText) {
        this.context = context;
        this.type = type;
        this.groupId = groupId;
        this.initialText = initialText;
    }

    /**
     * Each call creates a new Dialog and inflates a fresh view, replacing all view fields; the
     * save button starts disabled until the watcher sees qualifying text.
     */
    public final void show() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.kk_group_card_edit, null);
        titleView = (TextView) view.findViewById(R.id.title);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        editText = (EditText) view.findViewById(R.id.username_edit);
        clearView = (ImageView) view.findViewById(R.id.clear);
        countView = (TextView) view.findViewById(R.id.num);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        clearLayout = (LinearLayout) view.findViewById(R.id.clear_layout);

        // The progress bar stays hidden until showLoading makes it visible.
        loadingBar.setVisibility(View.GONE);

        nextButton.setText(R.string.kk_save);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setEnabled(false);

        // Types 0 and 2 are single-line with a 10-character filter; type 1 is a 120dp multi-line
        // field with a 40-character filter and a visible counter. Any other type keeps the layout
        // defaults and gets no title or filter.
        if (type == 0) {
            titleView.setText(R.string.kk_group_card_name_edit);
            // 群名称限制10个字符
            InputFilter mInputFilter[] = {new InputFilter.LengthFilter(10)};
            editText.setFilters(mInputFilter);
            editText.setHint(context.getString(R.string.kk_contacts_group_name_hint));
            editText.setGravity(Gravity.CENTER_VERTICAL);
            clearView.setVisibility(View.GONE);
            countView.setText("");
            countView.setVisibility(View.INVISIBLE);
            editText.setSingleLine(true);
        } else if (type == 1) {
            titleView.setText(R.string.kk_group_card_desc_edit);
            // 群公告限制40个字符
            InputFilter mInputFilter[] = {new InputFilter.LengthFilter(40)};
            editText.setFilters(mInputFilter);
            editText.setHint("");
            editText.setGravity(Gravity.TOP);

            editText.setHeight(CommonUtil.dpToPx(context, 120));
            // Removes the top-alignment rule (subject 0 clears it) and pins the clear layout to
            // the field's right and bottom edges, so the icon follows the taller multi-line field.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clearLayout.getLayoutParams();
            layoutParams.alignWithParent = false;
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.username_edit);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.username_edit);
            layoutParams.rightMargin = CommonUtil.dpToPx(context, 15);
            layoutParams.bottomMargin = CommonUtil.dpToPx(context, 3);
            clearView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            editText.setSingleLine(false);
        } else if (type == 2) {
            titleView.setText(R.string.kk_group_card_nick_edit);
            // 群昵称限制10个字符
            InputFilter mInputFilter[] = {new InputFilter.LengthFilter(10)};
            editText.setFilters(mInputFilter);
            editText.setHint(context.getString(R.string.kk_group_nickname_hint));
            editText.setGravity(Gravity.CENTER_VERTICAL);
            clearView.setVisibility(View.VISIBLE);
            countView.setText("");
            countView.setVisibility(View.INVISIBLE);
            editText.setSingleLine(true);
        }

        // The watcher is added before the initial text is set, so setting initialText below
        // already runs it and can enable saving, e.g. a 5-character name. The length filter also
        // applies to setText, so a 12-character initial name is cut to 10.
        editText.addTextChangedListener(new GroupCardTextWatcher(this));
        clearView.setOnClickListener(new ClearTextClickListener(this));

        // Null or empty initial text leaves the field empty and the hint showing.
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
        }

        dialog.setContentView(view);
        dialog.show();
        // Focus is requested after show; the delayed message then lets EditHandler toggle the
        // keyboard about 100 ms later.
        editText.requestFocus();
        handler.sendEmptyMessageDelayed(initialStep, 100);
    }

    /** 显示加载视图 */
    public final void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // Emptying the label and removing the listener keep further taps from sending another
        // request while this one is pending.
        nextButton.setText("");
        nextButton.setOnClickListener(null);
    }

    public final void dismiss() {
        // Does nothing if show never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
