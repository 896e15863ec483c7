package com.galmeto.meshow.family;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;

/**
 * The family pages' notices, by type: 0 asks to confirm quitting the family, 1 the request to
 * join is already waiting, 2 a request to another family is waiting, 3 the user is already in a
 * family, 4 and 5 what creating a family takes, 6 the leader cannot quit. Only type 0 has a
 * confirm button, which goes to the listener's onConfirm.
 */
public final class FamilyDialog {

	/** Hears the confirm of type 0 and the closing of any type. */
	public interface DialogListener {
		void onConfirm(FamilyDialog dialog, int type);

		void onDismiss(FamilyDialog dialog);
	}

	private static final int[] MESSAGES = {R.string.meshowrest_family_quit_confirm,
			R.string.meshowrest_family_apply_waiting, R.string.meshowrest_family_apply_other,
			R.string.meshowrest_family_joined, R.string.meshowrest_family_create_leader,
			R.string.meshowrest_family_create_level, R.string.meshowrest_family_leader_quit};

	private final Context context;
	final int familyId;
	final int type;
	DialogListener listener;

	public FamilyDialog(Context context, int familyId, int type) {
		this.context = context;
		this.familyId = familyId;
		this.type = type;
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
		builder.setMessage(MESSAGES[type >= 0 && type < MESSAGES.length ? type : 0]);
		if (type == 0) {
			builder.setPositiveButton(R.string.kk_family_quit, new ButtonListener(this, true));
			builder.setNegativeButton(R.string.kk_cancel, new ButtonListener(this, false));
		} else {
			builder.setPositiveButton(R.string.meshowrest_ok, new ButtonListener(this, false));
		}
		builder.setOnDismissListener(new DismissListener(this));
		builder.create().show();
	}

	static final class ButtonListener implements DialogInterface.OnClickListener {
		private final FamilyDialog dialog;
		private final boolean confirm;

		ButtonListener(FamilyDialog dialog, boolean confirm) {
			this.dialog = dialog;
			this.confirm = confirm;
		}

		@Override
		public void onClick(DialogInterface d, int which) {
			if (confirm && dialog.listener != null) {
				dialog.listener.onConfirm(dialog, dialog.type);
			}
			d.dismiss();
		}
	}

	static final class DismissListener implements DialogInterface.OnDismissListener {
		private final FamilyDialog dialog;

		DismissListener(FamilyDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onDismiss(DialogInterface d) {
			if (dialog.listener != null) {
				dialog.listener.onDismiss(dialog);
			}
		}
	}
}
