/*
 * Shows a full-window dimmed hint dialog with one image, chosen by whether userId belongs to the
 * current user. The user's own id gets a gift hint near the bottom centre; any other id gets an
 * introduce hint at the right edge. Tapping anywhere cancels the dialog, and the cancel listener
 * then records in AppState which of the two hints was shown.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

/**
 * 引导提示对话框
 */
public final class HintDialog extends Dialog {

	private Context context;
	/**
	 * Package-private so HintDialogCancelListener can repeat the same isSelf check when the dialog
	 * is cancelled.
	 */
	long userId;
	private int height;

	public HintDialog(Context context, long userId, int height) {
		super(context, ResourceIds.StyleIds.hintDialogTheme);
		this.context = context;
		this.userId = userId;
		// A height of 0 selects a default of three quarters of the screen's short side; for
		// example, 1080 gives 810 by integer arithmetic.
		if (height == 0) {
			this.height = StoragePaths.screenShortSide * 3 / 4;
		} else {
			this.height = height;
		}
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new HintDialogCancelListener(this));

		final boolean isSelf = AppState.getInstance().isSelf(this.userId);

		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		rl.setBackgroundResource(ResourceIds.ColorIds.hintDimBackground);

		if (isSelf) {
			ImageView giftImage = new ImageView(this.context);
			giftImage.setImageResource(ResourceIds.DrawableIds.giftHintImage);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.leftMargin = StoragePaths.screenShortSide / 2 - CommonUtil.dpToPx(context, 25);
			params.bottomMargin = CommonUtil.dpToPx(context, 75);
			
			if (CommonUtil.hasSmartBar()) {
				// With a smart bar, the 75 dp margin is recomputed with the navigation bar height
				// added, which keeps the image above the bar.
				params.bottomMargin = CommonUtil.dpToPx(context, 75) + CommonUtil.getNavigationBarHeight(context);
			}
			giftImage.setLayoutParams(params);
			rl.addView(giftImage);
		} else {
			ImageView introduceImage = new ImageView(this.context);
			introduceImage.setImageResource(ResourceIds.DrawableIds.introduceHintImage);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = CommonUtil.dpToPx(context, 10);
			// Places the image dpToPx(61) above the given height, measured from the top; a height
			// smaller than that offset makes the margin negative.
			params.topMargin = this.height - CommonUtil.dpToPx(context, 61);
			introduceImage.setLayoutParams(params);
			rl.addView(introduceImage);
		}

		// Sized as in AnimatedHintDialog: full display width, and display height minus the top of
		// the visible frame. The context must be an Activity.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) (this.context)).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect frame = new Rect();
		((Activity) (this.context)).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		params.height = dm.heightPixels - statusBarHeight;
		params.width = dm.widthPixels;

		this.setContentView(rl);
		// Background clicks call cancel(), so taps inside and taps outside follow the same cancel
		// path.
		rl.setOnClickListener(new HintDialogClickListener(this));
	}

}
