package com.galmeto.meshow.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.shop.Car;
import com.galmeto.meshow.R;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The car shop's grid: the shop's cars page by page (the first page is asked for at once, the next
 * when the last row shows), each with its price and a buy button; a bought car's button says so.
 */
final class CarAdapter extends BaseAdapter {
	private static final int PAGE = 20;

	private Context context;
	private final CarShop shop;
	private final ArrayList<Car> cars = new ArrayList<Car>();
	private final HashSet<Integer> bought = new HashSet<Integer>();
	private int total;
	private int requestedFrom = -1;

	CarAdapter(Context context, CarShop shop) {
		this.context = context;
		this.shop = shop;
		load();
	}

	/** Asks for the next page of cars; the answer comes back to the shop as 10005011. */
	final void load() {
		requestedFrom = cars.size();
		CommentList request = RankService.getInstance().getShopCars(cars.size(), PAGE);
		shop.resultCache.add(request);
	}

	/** An answer to the last request came back, so the last row may ask for the next page again. */
	final void answered() {
		requestedFrom = -1;
	}

	final void addCars(ArrayList<Car> more, int total) {
		this.total = total;
		cars.addAll(more);
		notifyDataSetChanged();
	}

	final void markBought(int carId) {
		bought.add(carId);
		notifyDataSetChanged();
	}

	final void release() {
		cars.clear();
		bought.clear();
		context = null;
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.leftout2_shop_car_item, parent, false);
		}
		final Car car = cars.get(position);
		((TextView) convertView.findViewById(R.id.car_name)).setText(car.name);
		((TextView) convertView.findViewById(R.id.car_price))
				.setText(context.getString(R.string.leftout2_car_price_format, car.nowPrice));
		shop.imageFetcher.loadImage(car.icon, (ImageView) convertView.findViewById(R.id.car_icon));
		Button buy = (Button) convertView.findViewById(R.id.car_buy);
		boolean owned = bought.contains(car.carId);
		buy.setText(owned ? R.string.leftout2_car_bought : R.string.leftout2_car_buy);
		buy.setEnabled(!owned);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shop.progressDialog.setMessage(shop.getString(R.string.kk_buying));
				shop.progressDialog.show();
				shop.resultCache.add(RankService.getInstance().buyCar(car.carId, shop.roomId, car.nowPrice));
			}
		});
		if (position == cars.size() - 1 && cars.size() < total && requestedFrom != cars.size()) {
			load();
		}
		return convertView;
	}
}
