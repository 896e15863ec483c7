/*
 * Backs a list of ranked RoomNode users. addRankList replaces the held list and count, and getView
 * fills a recycled row with avatar, name, rich-level icon, rank badge or number, formatted
 * contribution and lucky-ID styling. Each inflated row gets one RankItemClickListener, and getView
 * refreshes the row's position tag on every call, so a click on a recycled row reports the user
 * now shown there through the listener set by setUserClickListener. onDone and addRankList both
 * call notifyDataSetChanged. release clears the image cache and the list and drops the context.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter implements DoneCallback{

	private final String TAG = RankListAdapter.class.getSimpleName();
	
	private Context context;
	
	private UrlImageLoader imageLoader;
	
	/**
	 * Package-visible so RankItemClickListener can read entries by position; getView reads rows
	 * from here too.
	 */
	ArrayList<RoomNode> rankList;
	
	/**
	 * Row count reported to the list view; it is set from the list size in addRankList and reset
	 * to 0 by release, and no other list change updates it.
	 */
	private int count;
	
	/**
	 * Divisors and thresholds for the contribution text; all of them fit in an int, and the
	 * largest is 1,000,000,000.
	 */
	private final int TEN_THOUSAND = 1 * 10000;
	
	private final int MILLION = 100 * 10000;
	
	private final int TEN_MILLION = 1000 * 10000;
	
	private final int HUNDRED_MILLION = 10000 * 10000;
	
	private final int BILLION = 100000 * 10000;
	
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#ff6c00");
	
	public static void init() {
    }
	
	RankListAdapter(Context context) {
		this.context = context;
		rankList = new ArrayList<RoomNode>();
		imageLoader = new ImageLoader(this.context, (int) (45 * com.galmeto.kkcommon.StoragePaths.density));
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	final class ItemHolder {
		View rowView;
		
		RoundAngleImageView avatarView;
		
		TextView nameText;
		
		TextView luckIdText;
		
		ImageView richLevelIcon;
		
		ImageView rankBadge;
		
		TextView contributionText;
		
		TextView rankNumberText;
	}

	/**
	 * Receives user ids from row clicks; RankItemClickListener calls it without a null check, so
	 * it must be set before rows can be clicked.
	 */
	OnUserClickListener userClickListener;
	
	public static interface OnUserClickListener {
		
		void onUserClick(long userId);
	}

	public final void setUserClickListener(OnUserClickListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Only freshly inflated rows look up their child views and get a click listener; recycled
		// rows reuse both through the ItemHolder tag.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.kk_room_rank_item, parent, false);
			holder = new ItemHolder();
			holder.avatarView = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.luckIdText = (TextView) convertView.findViewById(R.id.luckId);
			holder.richLevelIcon = (ImageView) convertView.findViewById(R.id.rich_level);
			holder.rowView = convertView.findViewById(R.id.row);
			holder.rankBadge = (ImageView) convertView.findViewById(R.id.rank_badge);
			holder.contributionText = (TextView) convertView.findViewById(R.id.contribution_number);
			holder.rankNumberText = (TextView) convertView.findViewById(R.id.rank_number);
			holder.rowView.setOnClickListener(new RankItemClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Set on every call, because a recycled row may have shown another position before.
		holder.rowView.setTag(R.string.kk_tag_position, position);
		RoomNode rankData = rankList.get(position);
		if(rankData != null) {
			int avatarDef;
			if(rankData.getSex() == 1) {//男
				avatarDef = ResourceHelper.getDrawableId("kk_head_avatar_men");
			} else {
				avatarDef = ResourceHelper.getDrawableId("kk_head_avatar_women");
			}
			
			// Without an avatar URL, the default drawable becomes the image itself; with one, the
			// default sits as the background while the loader fills the foreground.
			if(TextUtils.isEmpty(rankData.getAvatar())) {
				holder.avatarView.setImageResource(avatarDef);
			} else {
				holder.avatarView.setBackgroundResource(avatarDef);
				imageLoader.loadImage(rankData.getAvatar(), holder.avatarView);
			}
			
			
			holder.nameText.setText(" " + rankData.getRoomName());
			// getLabelRes returns -1 when the level has no icon, and that hides the icon.
			int richLevelLabel = CommonUtil.getLabelRes(rankData.getRichLevel());
			if (richLevelLabel != -1) {
				holder.richLevelIcon.setVisibility(View.VISIBLE);
				holder.richLevelIcon.setImageResource(richLevelLabel);
			} else {
				holder.richLevelIcon.setVisibility(View.GONE);
			}
			// -1 hides both badge and number. Positions 0 to 2 show their badge with the number
			// cleared, and later positions show the numbered drawable with the 1-based rank, so
			// position 4 reads "5".
			int rankBadgeResId = RoomDialogUtils.getIconResId(position);
			if(rankBadgeResId != -1) {
				if(position < 3) {
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setImageResource(rankBadgeResId);
					holder.rankNumberText.setText("");
				} else {
					holder.rankBadge.setImageResource(R.drawable.kk_room_rank_num);
					holder.rankNumberText.setText(String.valueOf(position+1));
				}
			} else {
				holder.rankBadge.setVisibility(View.GONE);
				holder.rankNumberText.setVisibility(View.GONE);
			}
			
			if(rankData.getContribution() > 0) {
				String contribution;
				double number = rankData.getContribution();
				// An English UI uses billion and million units, and other languages use
				// hundred-million and ten-thousand units. The comparisons are strict, so exactly
				// 1,000,000 in English stays "1000000".
				if(context.getResources().getConfiguration().locale.getLanguage().equals("en")) {
					if(number/BILLION > 1) {
						// Rounds to two decimals: 2,345,678,900 / BILLION = 2.3456789, times 100
						// rounds to 235, and that gives "2.35" plus the billion suffix.
						contribution = Math.round((number /BILLION)*100)/100.0 + context.getString(R.string.kk_contribution_billion);
					} else if(number/MILLION > 1){
						contribution = Math.round((number /MILLION)*100)/100.0 + context.getString(R.string.kk_contribution_million);
					} else {
						contribution = rankData.getContribution() + "";
					}
				} else {
					if(number/HUNDRED_MILLION > 1) {
						contribution = Math.round((number /HUNDRED_MILLION)*100)/100.0 + context.getString(R.string.kk_contribution_billion);
					} else if(number/TEN_MILLION > 1){
						// Above ten million the value is divided by TEN_THOUSAND and given the
						// thousand suffix, so 12,345,678 becomes 1234.5678 and shows as "1234.57".
						contribution = Math.round((number /TEN_THOUSAND)*100)/100.0 + context.getString(R.string.kk_contribution_thousand);
					} else {
						contribution = rankData.getContribution() + "";
					}
				}
				holder.contributionText.setText(contribution);
				holder.contributionText.setVisibility(View.VISIBLE);
			} else {
				holder.contributionText.setVisibility(View.GONE);
			}
			
			
			// Only positive lucky-ID types show the ID. Types 1, 3 and 4 share one style, while
			// type 2 and types 40 to 45 each get their own color and icon. Any other positive type
			// hides the text again.
			if(rankData.getLuckNewIdType() > 0) {
				holder.luckIdText.setVisibility(View.VISIBLE);
				holder.luckIdText.setText(" " + rankData.getLuckId());
				int luckyNewType = rankData.getLuckNewIdType();
				DebugLog.logVerbose(TAG, "luckyNewType = " +luckyNewType);
				if (luckyNewType == 1 || luckyNewType == 3 || luckyNewType == 4) {
					holder.luckIdText.setTextColor(HIGHLIGHT_COLOR);
					int resId = R.drawable.kk_icon_square_active;
					// A getLuckIdIsLight() of 0 switches to the "_illegal" icon variant.
					if (rankData.getLuckIdIsLight() == 0) {
						resId = R.drawable.kk_icon_square_active_illegal;
					}
					holder.luckIdText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
				} else if (luckyNewType == 2) {
					holder.luckIdText.setTextColor(Color.RED);
					int resId = R.drawable.kk_icon_special_quality;
					if (rankData.getLuckIdIsLight() == 0) {
						resId = R.drawable.kk_icon_special_quality_illegal;
					}
					holder.luckIdText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
				} else if (luckyNewType == 40 || luckyNewType == 41 || luckyNewType == 42 || luckyNewType == 43 || luckyNewType == 44 || luckyNewType == 45) {
					holder.luckIdText.setTextColor(Color.RED);
					int resId = R.drawable.kk_icon_nature;
					holder.luckIdText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
				} else {
					holder.luckIdText.setVisibility(View.GONE);
				}
			} else {
				holder.luckIdText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	@Override
	public final void onDone() {
		notifyDataSetChanged();
	}


	/**
	 * Replaces the contents instead of appending, and rejects a null list with a
	 * NullPointerException. After release, rankList is null, so only the notify runs.
	 */
	final void addRankList(List<RoomNode> list) {
		if(list == null) {
			throw new NullPointerException("can not add null rank list");
		}
		if(rankList != null) {
			rankList.clear();
			DebugLog.logInfo(TAG, "addList.size=" + list.size());
			rankList.addAll(list);
			count = rankList.size();
		}
		notifyDataSetChanged();
	}

	/**
	 * getView needs both context and rankList, so call this only once no more rows will be drawn.
	 */
	public final void release() {

		context = null;
		count = 0;
		if (imageLoader != null) {
			if (imageLoader.getImageCache() != null) {
				imageLoader.getImageCache().clearCache();
			}
			imageLoader = null;
		}
		if (rankList != null) {
			rankList.clear();
		}
		rankList = null;
	}

}
