/*
 * Shows the result screen of an application and chooses the action button by ApplyStatus. The
 * description text is built from three colored string resources. Depending on the status value,
 * the button sends, confirms or retries. Sending shows a modal loading dialog and queues an
 * ApplySubmitRequest; its ApplyResultCallback receives this activity and can close the dialog
 * through dismissLoadingDialog.
 */
package com.galmeto.kkplugin.apply;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkplugin.AppResources.ColorRes;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.apply.request.ApplySubmitRequest;

/**
 * 申请通过
 */
public class ApplyPassActivity extends BaseActivity {
	
	private LoadingDialog loadingDialog;
	
	private void hideTips(){
		findViewById(ViewIds.tips).setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.kk_activity_apply_pass);

		final String title = ResourceHelper.getString(StringIds.main_apply_live_title);
		initTitleBar(title);

		final TextView tvDes = findViewById(ViewIds.txt_tips1);
		final TextView tvFInfo = findViewById(ViewIds.family_info);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		SpannableString span1 = new SpannableString(ResourceHelper.getString(StringIds.kk_request_join_family_1));
		span1.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(ColorRes.kk_color_474747)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span2 = new SpannableString(ResourceHelper.getString(StringIds.kk_request_join_family_2));
		span2.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(ColorRes.kk_color_ffab50)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span3 = new SpannableString(ResourceHelper.getString(StringIds.kk_request_join_family_3));
		span3.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(ColorRes.kk_color_474747)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// No space is inserted between span1 and span2, only between span2 and span3.
		spanBuilder.append(span1).append(span2).append(" ").append(span3);
		tvDes.setText(spanBuilder);

		final View tvStartRequest = findViewById(ViewIds.start_live);
		// Status 0 gets the send action with family info and tips visible. 11222 hides both and
		// confirms. Any other value shows ApplyStatus.familyInfo, hides the tips and retries.
		switch (ApplyStatus.getInstance().status) {
			case 0:
				tvStartRequest.setOnClickListener(new ApplySendClickListener(this));
				break;
			case 11222:
				tvFInfo.setVisibility(View.GONE);
				hideTips();
				tvStartRequest.setOnClickListener(new ApplyOkClickListener(this));
				break;
			default:
				tvFInfo.setText(ApplyStatus.getInstance().familyInfo);
				hideTips();
				tvStartRequest.setOnClickListener(new ApplyRetryClickListener(this));
			break;
		}
	}

	protected void submitApply(int id) {
		showLoadingDialog();
		// The dialog is shown before the task is queued, so it is already up when the request
		// completes.
		TaskManager.getInstance().addTask(new ApplySubmitRequest(this, id, new ApplyResultCallback(this)));
	}

	/**
	 * The dialog is created once and then reused. The back key can cancel it but a touch outside
	 * cannot, and it is shown only if hidden, so repeated submits never stack dialogs.
	 */
	private void showLoadingDialog() {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(
					StringIds.kk_prepare_start_live));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
		}
		
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * This does nothing when the dialog was never created or is already hidden. It is
	 * package-visible so other classes in this package can close the dialog.
	 */
	final void dismissLoadingDialog() {
		if ( loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
}
