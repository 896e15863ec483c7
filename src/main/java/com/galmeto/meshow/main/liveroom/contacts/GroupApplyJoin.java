/*
 * Activity for asking to join a group. It reads the group id from the intent and shows a tip
 * filled with group counts from ImManager. It hands the apply button, the clear button and the
 * text input to listener objects built with this activity.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;

public class GroupApplyJoin extends Activity {

	private final String className = GroupApplyJoin.class.getSimpleName();

	/**
	 * These views are package-private, so other classes in this package can reach them.
	 */
	EditText inputEdit;
	ImageView clearButton;
	TextView countText;
	private TextView reminderText;
	Button applyButton;

	private View.OnClickListener applyClickListener = new ApplyJoinClickListener(
			this);

	private long groupId;

	public void onBack(View v) {
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_im_group_applyjoin);
		// Defaults to -1 when the intent has no "id" extra.
		groupId = getIntent().getLongExtra("id", -1);

		((TextView) this.findViewById(R.id.kk_title_text))
				.setText(R.string.kk_group_apply_in_group);
		((ImageView) this.findViewById(R.id.left_bt))
				.setOnClickListener(new GroupApplyJoinCloseListener(this));
		// This screen has no right-hand title button.
		this.findViewById(R.id.right_bt).setVisibility(View.GONE);
		inputEdit = (EditText) this.findViewById(R.id.edit);
		clearButton = (ImageView) this.findViewById(R.id.clear);
		countText = (TextView) this.findViewById(R.id.num);
		reminderText = (TextView) this.findViewById(R.id.reminder);
		applyButton = (Button) this.findViewById(R.id.apply_btn);

		// 顶部提醒
		String joinedCount = String.valueOf(ImManager.getInstance()
				.getJoinedGroupCount());
		String inviteCount = String.valueOf(ImManager.getInstance()
				.getCanJoinCount());
		// The format arguments go in as inviteCount then joinedCount, so their order must match
		// the placeholders of kk_apply_tips.
		reminderText.setText(getString(R.string.kk_apply_tips, inviteCount,
				joinedCount));

		applyButton.setOnClickListener(applyClickListener);

		clearButton.setOnClickListener(new GroupApplyJoinClearListener(this));

		inputEdit.addTextChangedListener(new CounterTextWatcher(this));

	}

}
