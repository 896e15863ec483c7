/*
 * Shows one red packet's details, received as the serialized "redPacketDetail" Intent extra. The
 * list has a header row with the sender's avatar, name, info, time and the viewer's status,
 * followed by one row per grab record. onCreate reads the extra and finishes at once if it is
 * missing, then wires the back button, scroll listener and DetailsAdapter. The adapter's getView
 * uses the activity's imageLoader for the avatar. onDestroy tears down the handler queue, the
 * adapter and the image caches, in that order.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.model.Segment;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RedPacketDetailsActivity extends Activity
{
	private static final String TAG = RedPacketDetailsActivity.class.getSimpleName();
	ListView listView;
	private RelativeLayout rootLayout;
	private DetailsAdapter adapter;
	private UrlImageLoader imageLoader;
	private VideoInfo redPacketInfo;
	/**
	 * Static, so each new instance's onCreate replaces it; its messages are cleared in onDestroy.
	 */
	static DetailsHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.kk_red_packet_details);

		// Without a packet there is nothing to show, so the screen closes before any view is
		// wired.
		if (getIntent().getSerializableExtra("redPacketDetail") != null)
		{
			redPacketInfo = (VideoInfo) getIntent().getSerializableExtra("redPacketDetail");
		}
		else
		{
			finish();
			return;
		}

		// The loader is sized for 45 dp avatars, converted with the stored screen density; for
		// example, a density of 2.0 gives 90 pixels.
		imageLoader = new ImageLoader(this, (int) (45 * StoragePaths.density));
		imageLoader.setImageFadeIn(false);

		rootLayout = findViewById(ResourceIds.ViewIds.root_layout);
		TextView title = findViewById(ResourceIds.ViewIds.title);
		title.setText(ResourceIds.StringIds.kk_red_packet_details_title);

		ImageView backView = findViewById(ResourceIds.ViewIds.back);
		backView.setOnClickListener(new DetailsCloseListener(this));

		listView = findViewById(ResourceIds.ViewIds.list_view);
		listView.setOnScrollListener(new DetailsScrollListener(this));

		// setInfo copies the packet's items into the adapter, so the row count is set before the
		// list first asks for it.
		adapter = new DetailsAdapter(this, listView);
		adapter.setInfo(redPacketInfo);
		listView.setAdapter(adapter);

		handler = new DetailsHandler(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pending handler messages are dropped so that none reaches this activity after it is
		// destroyed.
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
		
		// release detaches the adapter from the list and sets its count to 0.
		if (adapter != null)
		{
			adapter.release();
			adapter = null;
		}

		DebugLog.logInfo(TAG, "RedPacket clearData");
		if (imageLoader != null)
		{
			if (imageLoader.getImageCache() != null)
				imageLoader.getImageCache().clearCaches();
			imageLoader = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Handler that holds the activity only weakly; messages that arrive after the activity has
	 * been collected are ignored.
	 */
	final static class DetailsHandler extends Handler
	{
		private WeakReference<RedPacketDetailsActivity> activityRef;

		public DetailsHandler(RedPacketDetailsActivity activity)
		{
			activityRef = new WeakReference<RedPacketDetailsActivity>(activity);
		}

		@Override
		public final void dispatchMessage(Message msg)
		{
			final RedPacketDetailsActivity activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what)
			{
			// Code 1 sets the root background to the drawable resource in arg1.
			case 1:
				activity.rootLayout.setBackgroundResource(msg.arg1);
				break;
			}
		}
	}

	/**
	 * Adapter with one header row at position 0 and the grab records after it; it answers onDone
	 * by redrawing the list.
	 */
	private final class DetailsAdapter extends BaseAdapter implements DoneCallback
	{
		private final int headerType = 0, recordType = 1;
		private Context context;
		private ArrayList<Segment> records;
		private ListView listView;
		private VideoInfo info;
		/**
		 * Row count, always the record count plus one for the header while the adapter is live,
		 * and 0 after release.
		 */
		private int count = 1;

		public DetailsAdapter(Context c, ListView listView)
		{
			this.context = c;
			this.listView = listView;
			records = new ArrayList<Segment>();
		}

		@Override
		public final void onDone()
		{
			this.notifyDataSetChanged();
		}

		public final void setInfo(VideoInfo info)
		{
			// A null packet is replaced by an empty VideoInfo so the getters used in getView have
			// an object to read.
			if (info == null)
			{
				this.info = new VideoInfo();
			}
			else
			{
				this.info = info;
			}

			records.clear();
			if (this.info.getItems() != null)
			{
				records.addAll(this.info.getItems());
			}

			// For example, three records give a count of 4: the header plus three rows.
			count = records.size() + 1;

			this.notifyDataSetChanged();
		}

		public final void release()
		{
			context = null;
			count = 0;
			listView.setAdapter(null);
			info = null;
		}

		@Override
		public final int getCount()
		{
			return count;
		}

		@Override
		public final Object getItem(int position)
		{
			return null;
		}

		@Override
		public final long getItemId(int position)
		{
			return 0;
		}

		@Override
		public final int getItemViewType(int position)
		{
			// Only position 0 is the header; every other position is a record row.
			int type = (position == 0) ? headerType : recordType;
			DebugLog.logVerbose(TAG, "getItemViewType_" + position + " = " + type);
			return type;
		}

		@Override
		public final int getViewTypeCount()
		{
			// With two view types, the list recycles header and record rows separately, so a
			// convertView always carries the holder fields of its own type.
			return 2;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);

			ViewHolder holder = null;

			// New rows inflate the layout for their type and keep their views in a ViewHolder tag;
			// recycled rows reuse that tag.
			if (convertView == null)
			{
				if (type == headerType)
				{
					holder = new ViewHolder();

					convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.kk_red_packet_details_header, parent, false);
					holder.avatar = (CircleImageView) convertView.findViewById(ResourceIds.ViewIds.avatar);
					holder.senderName = (TextView) convertView.findViewById(ResourceIds.ViewIds.sender_name);
					holder.timeView = (TextView) convertView.findViewById(ResourceIds.ViewIds.time);
					holder.statusView = (TextView) convertView.findViewById(ResourceIds.ViewIds.status);
					holder.infoView = (TextView) convertView.findViewById(ResourceIds.ViewIds.info);

					convertView.setTag(holder);
				}

				else
				{
					holder = new ViewHolder();

					convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.kk_red_packet_details_item, parent, false);
					holder.rankView = (TextView) convertView.findViewById(ResourceIds.ViewIds.rank);
					holder.recordName = (TextView) convertView.findViewById(ResourceIds.ViewIds.record_name);
					holder.recordAmount = (TextView) convertView.findViewById(ResourceIds.ViewIds.record_amount);

					convertView.setTag(holder);
				}
			}
			else
			{
				if (type == headerType)
					holder = (ViewHolder) convertView.getTag();
				else
					holder = (ViewHolder) convertView.getTag();
			}

			if (info != null)
			{
				if (type == headerType)
				{
					int resId;
					// A getStatus of 1 selects the men placeholder avatar, and any other value
					// selects the women one. The placeholder is shown directly when there is no
					// image URL, and as the loading image otherwise.
					if (info.getStatus() == 1)
					{
						resId = ResourceHelper.getDrawableId("kk_head_avatar_men");
					}
					else
					{
						resId = ResourceHelper.getDrawableId("kk_head_avatar_women");
					}

					String headerUrl = info.getLocation();
					if (!TextUtils.isEmpty(headerUrl))
					{
						imageLoader.setLoadingImage(context.getResources().getDrawable(resId));
						imageLoader.loadImage(headerUrl, resId, holder.avatar);
					}
					else
					{
						holder.avatar.setImageResource(resId);
					}

					holder.senderName.setText(RedPacketDetailsActivity.this.getResources().getString(ResourceIds.StringIds.kk_red_packet_sender,
							info.getCoverUrl()));

					// The info text is HTML built from a string resource filled with getType and
					// the formatted getUpdatedAt.
					holder.infoView.setText(Html.fromHtml(RedPacketDetailsActivity.this
							.getResources()
							.getString(ResourceIds.StringIds.kk_red_packet_info, String.valueOf(info.getType()),
									CommonUtil.formatNumber(info.getUpdatedAt()))));

					holder.timeView.setText(CommonUtil.formatDateTime(info.getStartTime()));

					int status = info.getLevel();
					boolean contains = false;

					// the current user's own share, if present among the records
					if (records != null && records.size() > 0)
					{
						// Scans the records for the signed-in profile's id via getOffset. The
						// first match shows that user's grabbed amount from getStartMs and stops
						// the scan.
						for (Segment item : records)
						{
							if (item != null && item.getOffset() == CommonSetting.getInstance().getProfileUserId())
							{
								contains = true;
								String goldStr = CommonUtil.formatNumber(item.getStartMs());
								holder.statusView.setText(RedPacketDetailsActivity.this.getResources()
										.getString(ResourceIds.StringIds.kk_red_packet_grabbed, goldStr));
								break;
							}
						}
					}
					// When this user has no grab, the packet level picks the status text: levels 1
					// and 2 have their own strings, and every other value shares one.
					if (!contains)
					{
						if (status == 1)
						{
							holder.statusView.setText(RedPacketDetailsActivity.this.getResources().getString(
									ResourceIds.StringIds.kk_red_packet_status_1));
						}
						else if (status == 2)
						{
							holder.statusView.setText(RedPacketDetailsActivity.this.getResources().getString(
									ResourceIds.StringIds.kk_red_packet_status_2));
						}
						else
						{
							holder.statusView.setText(RedPacketDetailsActivity.this.getResources().getString(
									ResourceIds.StringIds.kk_red_packet_status_other));
						}
					}
				}
				else
				{
					int realpos = position - 1;
					if (realpos < records.size())
					{
						String rankStr = "", goldStr = "";
						// The first record shows a rank drawable with no text, and later records
						// show their number; for example, index 2 shows "3.".
						if (realpos == 0)
						{
							rankStr = "";
							holder.rankView.setBackgroundResource(ResourceIds.DrawableIds.kk_red_packet_rank_first);
						}
						else
						{
							rankStr = String.valueOf(realpos + 1) + ".";
							// The background is cleared because recycled rows may still carry the
							// first-rank drawable.
							holder.rankView.setBackgroundResource(ResourceIds.ColorIds.transparent);
						}
						holder.rankView.setText(rankStr);
						holder.recordName.setText(records.get(realpos).getUrl());
						goldStr = CommonUtil.formatNumber(records.get(realpos).getStartMs());
						holder.recordAmount.setText(RedPacketDetailsActivity.this.getResources().getString(ResourceIds.StringIds.kk_red_packet_record_amount,
								goldStr));
					}
					else
					{
						// A position past the records is blanked, so a recycled row shows no stale
						// text.
						holder.rankView.setText("");
						holder.rankView.setBackgroundResource(ResourceIds.ColorIds.transparent);
						holder.recordName.setText("");
						holder.recordAmount.setText("");
					}
				}
			}

			return convertView;
		}

		/**
		 * Holder shared by both row types. Header rows fill avatar through statusView, record rows
		 * fill rankView through recordAmount, and the rest stay null.
		 */
		private final class ViewHolder
		{
			CircleImageView avatar;
			TextView senderName, infoView, timeView, statusView, rankView, recordName, recordAmount;
		}
	}
}
