/*
 * Activity that lists the cars of the user whose id comes in the intent. onCreate sends a request
 * through HttpManager and keeps its task in carCache. The reply comes back through
 * MessageDispatcher to onMsg, which either fills PropsAdapter or posts an error state. CarsHandler
 * switches the screen to the loading or error layout from queued messages, while onMsg sets the
 * empty and list states directly. onDestroy unregisters, removes queued messages, releases the
 * adapter and flushes carCache.
 */
package com.galmeto.meshow.room;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.BaseImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.LayoutIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserCars extends ListActivity implements MessageDispatcher.AppMessageListener {

	final static String TAG = UserCars.class.getSimpleName();

	private String listenerToken;

	PropsAdapter adapter;

	private ListView listView;

	private ProgressBar progressBar;

	private TextView emptyView;

	/**
	 * Read from the intent in onCreate, and -1 when neither a long nor an int extra is present.
	 */
	long userId;
	
	// 将http请求产生的事件放进cache，当Activity destroy的时候 删掉http 请求
	private EventBuffer carCache = new EventBuffer();
	
	private CarsHandler handler;

	/**
	 * Holds the activity weakly so that queued messages don't keep a destroyed activity reachable.
	 * A message that arrives after the activity has been collected is dropped.
	 */
	final static class CarsHandler extends Handler {

		private WeakReference<UserCars> activityRef;

		public CarsHandler(UserCars activity) {
			this.activityRef = new WeakReference<UserCars>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			UserCars activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what) {
			// Loading state: hides the list and shows the progress bar and the loading text.
			case 1:
				activity.listView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(StringIds.loading);
				break;
			// Error state: arg1 must be a string resource id. Its text is followed by the retry
			// text, and a UserCarsSpan covers the range from the index that adjustIndexForLocale
			// returns to the end.
			case 3:
				activity.listView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				String append = activity.getString(StringIds.click_to_retry);
				String errMsg = activity.getString(msg.arg1) + append;
				SpannableString spanableInfo = new SpannableString(errMsg);
				int length=spanableInfo.length();
				DebugLog.logInfo(TAG, "length="+length);
				spanableInfo.setSpan(new UserCarsSpan(this, activity), 
						CommonUtil.adjustIndexForLocale(spanableInfo.length()), spanableInfo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.emptyView.setText(spanableInfo);
				// LinkMovementMethod is what lets a clickable span in this text receive taps.
				activity.emptyView.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			default:
				DebugLog.logError(TAG, "undefine msg type->" + msg.what);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.user_cars);

		((TextView) findViewById(ViewIds.title_text)).setText(StringIds.user_cars_title);
		((ImageView) findViewById(ViewIds.back_button)).setOnClickListener(new UserCarsCloseListener(this));
		findViewById(ViewIds.right_button).setVisibility(View.INVISIBLE);

		// Accepts the id as either a long or an int extra, falling back to -1 when neither is
		// present.
		userId = getIntent().getLongExtra("userId", getIntent().getIntExtra("userId", -1));
		// An invalid id only shows a dialog; setup and loading still go ahead with -1.
		if (userId == -1) {
			CommonUtil.createDialogFromRes(this, StringIds.invalid_user_id);
		}
		// Registering before the request is sent lets its reply reach onMsg. The returned token is
		// needed to unregister in onDestroy.
		listenerToken = MessageDispatcher.getInstance().register(this);

		handler = new CarsHandler(this);

		listView = getListView();

		adapter = new PropsAdapter(this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(ViewIds.loading_progress);
		emptyView = (TextView) findViewById(ViewIds.empty_text);

		// Without a login token no request is made and only the not-logged-in text is shown.
		if (AppState.getInstance().getToken() == null) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringIds.not_logged_in);
		} else {
			// The loading state is queued before the request, so the screen shows progress until
			// onMsg replaces it.
			handler.sendEmptyMessage(1);
			adapter.loadUserCars(userId);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MessageDispatcher.getInstance().unregister(listenerToken);
		listenerToken = null;
		// The list is detached before the adapter is released, because release nulls the cars list
		// that getView reads.
		listView.setAdapter(null);
		progressBar = null;
		emptyView = null;
		adapter.release();
		// Queued state messages are removed because handling them would touch progressBar and
		// emptyView, which are now null.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler = null;
		carCache.flush();
	}

	@Override
	public void onMsg(AppMessage msg) {
		// This result code is checked before the message type, so it shows the token dialog for a
		// message of any type.
		if (msg.getResultCode() == 30001005) {
			CommonUtil.createDialogFromRes(this, R.string.kk_error_http_invalid_token);
		} else {
			// Only type 10005013 is handled; a non-zero result is logged and shows the retry message.
			if (msg.getMessageType() == 10005013) {
				int result = msg.getResultCode();
				if (result != 0) {
					DebugLog.logError(TAG, "get my props failed->" + result);
					Message errorMsg = handler.obtainMessage(3);
					errorMsg.arg1 = StringIds.load_failed;
					handler.sendMessage(errorMsg);
				} else {
					// A successful result whose data is not an ArrayList is handled as a load
					// failure.
					if (msg.getData() != null && msg.getData() instanceof ArrayList) {
						@SuppressWarnings("unchecked")
						final ArrayList<Car> props = (ArrayList<Car>) msg.getData();
						if (props.size() == 0) {
							listView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(StringIds.no_cars);
						} else {
							listView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
							adapter.addCars(props);
							// addAll has already copied the elements into the adapter's own list,
							// so clearing the message's list leaves the adapter's rows intact.
							props.clear();
						}
					} else {
						Message errorMsg = handler.obtainMessage(3);
						errorMsg.arg1 = StringIds.load_failed;
						handler.sendMessage(errorMsg);
					}
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(!isFinishing()){
			// When the activity is paused without finishing, broadcasts message type 2000 with no
			// data.
			AppMessage msg = new AppMessage(2000, 0, 0, null, null, null);
			MessageDispatcher.getInstance().send(msg);
		}
	}

	final class PropsAdapter extends BaseAdapter {

		private final String tag = "PropsAdapter";

		private Context context;

		private ArrayList<Car> cars;

		private int count;

		private BaseImageLoader imageLoader;

		PropsAdapter(Context context) {
			this.context = context;
			cars = new ArrayList<Car>();

			// The image loader is built from 87 and 64, each multiplied by StoragePaths.density
			// and truncated to an int.
			imageLoader = new ImageLoader(this.context, (int) (87 * StoragePaths.density), (int) (64 * StoragePaths.density));
		}

		/**
		 * Drops the adapter's references and clears the image cache. The adapter must not be used
		 * afterwards, because cars becomes null.
		 */
		final void release() {
			context = null;
			cars.clear();
			cars = null;
			if (imageLoader != null) {
				if (imageLoader.getImageCache() != null)
					imageLoader.getImageCache().clearCache();
				imageLoader = null;
			}
		}

		/**
		 * The returned task is kept in carCache so that onDestroy can flush it. A null task is not
		 * added.
		 */
		final void loadUserCars( long userId) {
			ServerTask sendBarrage = HttpManager.getInstance().sendBarrage(userId, -1);
			if(sendBarrage!=null){
				carCache.add(sendBarrage);
			}
		}

		final void addCars(ArrayList<Car> newCars) {
			// Returns early on null or empty input and leaves count unchanged.
			if (newCars == null || newCars.size() == 0 || cars.contains(newCars))
				return;

			cars.addAll(newCars);
			// count is cached here and is what getCount reports, so the row count changes only
			// through addCars.
			count = cars.size();
			this.notifyDataSetChanged();
			DebugLog.logInfo(tag, "mCount=" + count);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter; getView reads cars directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebugLog.logInfo(tag, "getView->" + position);
			ViewHolder holder = null;

			// On first use, inflates the row and keeps its child views in a ViewHolder; recycled
			// rows take the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(LayoutIds.user_car_item,
						parent, false);
				holder.timeView = (TextView) convertView.findViewById(ViewIds.car_time);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.car_icon);
				holder.nameView = (TextView) convertView.findViewById(ViewIds.car_name);
				holder.priceView = (TextView) convertView.findViewById(ViewIds.car_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Car car = cars.get(position);
			DebugLog.logInfo(tag, "item.name=" + holder.nameView);
			DebugLog.logInfo(tag, "prop.getName()=" + car.name);
			holder.nameView.setText(car.name);

			// The price is shown only when nowPrice is non-zero.
			if (car.nowPrice != 0) {
				holder.priceView.setVisibility(View.VISIBLE);
				holder.priceView.setText(getString(StringIds.car_price_format, car.nowPrice));
			} else {
				holder.priceView.setVisibility(View.GONE);
			}

			long time = car.leftTime;
			String timeStr = null;
			// A leftTime of -1 means the car is permanent and 0 means it has expired.
			if (time == -1) {
				timeStr = getString(StringIds.car_permanent);
			} else if (time == 0) {
				timeStr = getString(StringIds.car_expired);
			} else {
				// Converts milliseconds to whole days, rounding down. 90,000,000 ms gives 1 day,
				// and anything under 86,400,000 ms gives 0, which is then shown as 1 day.
				int day = (int) (time / (24 * 3600 * (long) 1000));
				DebugLog.logInfo(tag, "day=" + day);
				if (day > 0)
					timeStr = context.getString(StringIds.car_days_left, day);
				else
					timeStr = context.getString(StringIds.car_days_left, 1);
			}

			holder.timeView.setText(timeStr);
			imageLoader.loadImage(car.icon, holder.icon);
			return convertView;
		}

		final class ViewHolder {
			TextView timeView;
			ImageView icon;
			TextView nameView;
			TextView priceView;
		}

	}
}
