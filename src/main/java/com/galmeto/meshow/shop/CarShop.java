/*
 * Runs the car tab: it starts on a loading view, then fills a grid of cars and reports purchase
 * outcomes, all driven by MessageCenter events rather than direct calls. List results (type
 * 10005011) reveal the grid when the first non-empty list arrives and append later lists, while a
 * failed first load turns the loading text into a tappable retry message. Purchase results (type
 * 10005012) dismiss the progress dialog and lead to a success toast, a recharge prompt or an
 * error. Car images come through an ImageFetcher sized 93 by 61 dp.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.LoginGuard;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.util.ArrayList;

public class CarShop extends Activity implements MessageListener {
	final String logTag = CarShop.class.getSimpleName();

	private String registrationKey;

	GridView carGrid;
	CarAdapter carAdapter;

	ProgressDialog progressDialog;

	View loadingView;
	TextView loadingInfo;
	ProgressBar loadingProgress;

	com.galmeto.kkcommon.util.image.ImageLoader imageFetcher;

	private ImageConfig imageConfig;
	long roomId;

	@Override
	public final void onMessage(MessageEvent event) {
		Logger.debug(logTag, "onMsg->" + event.getType());

		// Result 30001005 is checked before the event type, so it raises the same alert whichever
		// event carries it; only a purchase event also dismisses the progress dialog.
		if (event.getResult() == 30001005) {
			if (event.getType() == 10005012 && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Skipped while finishing, so no dialog is opened on a closing window.
			if (!isFinishing()) {
				AppUtils.showAlertDialog(CarShop.this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
		} else if (event.getType() == 10005011) {
			carAdapter.answered();
			int errMsg = event.getResult();
			ArrayList cars = (ArrayList) event.getObject();

			// A hidden grid means no list has been shown yet; this branch chooses between showing
			// the first list and showing an error.
			if (carGrid.getVisibility() != View.VISIBLE) {
				if (errMsg == 0) {
					// A successful but empty list leaves the loading view exactly as it was.
					if (cars != null && cars.size() > 0) {
						Logger.debug(logTag, "get cars->" + cars.size());
						carGrid.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						carAdapter.addCars(cars, event.getArg());
						cars.clear();
					}
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					loadingInfo.setVisibility(View.VISIBLE);
					String retry = this.getString(R.string.kk_please_retry);
					int erroInfo = ErrorCodes.getErrorResId(errMsg);
					String info = getString(erroInfo) + retry;

					SpannableString ss = new SpannableString(info);
					// The RetryClickSpan runs to the end of the text; its start is computed by
					// AppUtils.getSpanStart from the full length.
					ss.setSpan(new RetryClickSpan(this), AppUtils.getSpanStart(ss.length()), ss.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					loadingInfo.setText(ss);
					// LinkMovementMethod is what lets the TextView pass taps on to the span.
					loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());

				}
			} else {
				// Once the grid is visible, later lists are appended whatever their result code.
				if (cars != null) {
					carAdapter.addCars(cars, event.getArg());
				}
			}
			if (cars != null) {
				cars.clear();
			}
		} else if (event.getType() == 10005012) {
			int errMsg = event.getResult();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errMsg == 0) {
				AppUtils.showToast(CarShop.this, R.string.kk_buy_success);
				// The argument of a successful purchase event is handed to the adapter to mark
				// that item as bought.
				carAdapter.markBought(event.getArg());
			} else if (errMsg == 5120101)
			{
				// Recharge state 0 opens the recharge dialog for this room; any other state shows
				// the not-enough-money alert with a give-money button. In state 0 while finishing,
				// nothing is shown.
				boolean isFirst = UserSession.getInstance().getRechargeState() == 0;
				if (isFirst) {
					if (!isFinishing()) {
						RechargeDialog rechargeDlg = new RechargeDialog(this, roomId);
						rechargeDlg.show();
					}
				}
				if (!isFirst) {
					AlertDialogBuilder builder = new AlertDialogBuilder(CarShop.this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.kk_not_enough_money);
					builder.setPositiveButton(R.string.kk_give_money, new GiveMoneyListener(this));
					builder.setNegativeButton(R.string.kk_cancel, null);
					builder.create().show();
				}

			} else {
				int errorStr = ErrorCodes.getErrorResId(errMsg);
				AppUtils.showErrorToast(this, this.getString(errorStr));
			}
		}
	}

	PopLayoutHelper popLayout;
	/**
	 * Holds outstanding requests so onDestroy can cancel them all.
	 */
	com.galmeto.meshow.request.CommentRequest resultCache = new com.galmeto.meshow.request.CommentRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_shop_car);
		// The session is initialised before any later code reads it.
		if (!UserSession.isInitialized()) {
			LoginGuard.init(this);
		}
		roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
		registrationKey = MessageCenter.getInstance().register(this);
		progressDialog = new ProgressDialog(this);
		carGrid = (GridView) findViewById(R.id.car_grid);

		carAdapter = new CarAdapter(this, this);
		carGrid.setAdapter(carAdapter);
		// Stays hidden until the first non-empty list arrives; the loading view fills the space
		// until then.
		carGrid.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading_view);
		loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
		loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
		popLayout = new PopLayoutHelper(findViewById(R.id.rootview));
		loadingView.setVisibility(View.VISIBLE);
		loadingInfo.setVisibility(View.VISIBLE);
		int netWorkType = AppUtils.getNetworkType(this);
		// A positive network type shows the spinner with loading text; otherwise only the
		// no-network message appears.
		if (netWorkType > 0) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadingInfo.setText(R.string.kk_loading);
		} else {
			loadingProgress.setVisibility(View.GONE);
			loadingInfo.setText(R.string.kk_error_no_network);
		}

		AppUtils.checkNetwork(this);
		imageConfig = new ImageConfig("picture");
		imageConfig.cacheSize = ImageCacheFactory.getCacheSize(this);
		// Thumbnails are sized as dp converted to pixels, e.g. 186 by 122 at density 2.
		imageFetcher = new ImageFetcher(this.getApplicationContext(), (int) (AppState.density * 93),
				(int) (AppState.density * 61));
		imageFetcher.setImageCache(ImageLoadListeners.create(this, imageConfig));

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().unregister(registrationKey);
		imageFetcher.getImageCache().clearCache();
		imageFetcher = null;
		registrationKey = null;
		// The grid drops the adapter before the adapter is released.
		carGrid.setAdapter(null);
		carAdapter.release();
		resultCache.cancelAll();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Standalone, key-ups get normal handling; when hosted inside a parent, as in both shop
		// containers here, they are left unhandled.
		if (getParent() == null) {
			return super.onKeyUp(keyCode, event);
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid on return so it reflects changes made while the tab was not in front.
		carAdapter.notifyDataSetChanged();
	}

}
