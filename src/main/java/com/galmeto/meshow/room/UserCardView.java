/*
 * Builds and runs a user card popup. getContentView inflates the card once and fills in the
 * avatar, name, level icon, tag and distance from the RoomDetail. It also starts an avatar
 * download when no cached file exists. The card registers with MessageDispatcher in its
 * constructor, and onMsg swaps in the downloaded avatar when the matching download finishes;
 * release unregisters with the same id. updateDistance posts refreshDistance to the UI thread. The
 * PopupContent methods supply the popup's size, animation, background and a vertical offset
 * measured from the parent's room root view.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.UI.PreciousBoxFragment;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.io.File;
import java.text.DecimalFormat;

public class UserCardView implements MessageDispatcher.AppMessageListener, PopupContent {
	private static final String TAG = UserCardView.class.getSimpleName();
	Context context;
	RoomDetail userInfo;
	private String listenerId;
	private RelativeLayout container = null;
    private PreciousBoxFragment parent;
	private View contentView;
	private TextView nameView;
	private CircleImageView avatarView;
	private ImageView sexIcon;
	private TextView tagView;
	private TextView distanceView;

	public UserCardView(Context context, PreciousBoxFragment parent,
			RoomDetail userInfo) {
		this.context = context;
		this.parent = parent;
		this.userInfo = userInfo;
		// Registration starts here, so each card must later call release to stop receiving
		// messages. listenerId is the handle used to unregister.
		listenerId = MessageDispatcher.getInstance().register(this);
	}
	
	@Override
	public void onMsg(AppMessage msg) {
		// 202: a download has finished
		if (msg.getMessageType() == 202 && avatarView != null
				&& msg.getResultCode() == 0) {
			// Only successful results that arrive after the card's views exist reach this point. A
			// missing task, or a task for a different URL, is ignored.
			DownloadTask task = (DownloadTask) msg.getData();
			if (task == null)
				return;
			String photoUrl = task.getUrl();
			if (photoUrl == null || !photoUrl.equals(userInfo.getPortraitUrl()))
				return;

			// The fallback avatar here is chosen from the app user's sex in AppState, and it is
			// shown only when the cache file is absent.
			int avatar = -1;
			if (AppState.getInstance().getSex() == 1) {
				avatar = ResourceHelper.getDrawableId("kk_head_avatar_men");
			} else {
				avatar = ResourceHelper.getDrawableId("kk_head_avatar_women");
			}
			// The path is the cache directory plus the URL's hashCode. getContentView gave the
			// download this same path, so the finished file is found here.
			String cachePath = StoragePaths.avatarCacheDir
					+ photoUrl.hashCode();
			File image = new File(cachePath);
			if (image.exists()) {
				avatarView.setImageURI(Uri.parse(cachePath));
			} else {
				avatarView.setImageResource(avatar);
			}
		}
	}

	final void refreshDistance() {
		DebugLog.logVerbose(TAG, "setDistance");
		DecimalFormat df = new DecimalFormat("0.0");
		double meter = Double.valueOf(userInfo.getIndex());
		String meterStr = "";
		// Example: 300 is shown as is with distance_unit. 2000 gives 2000 / 1000 = 2.0 with
		// distance_unit_scaled. 12,000,000 gives 12000, which is over 10000, so it shows 1.2 with
		// distance_unit_large.
		if (meter < 500) {
			// Below 500 the raw value is shown unformatted. A value of exactly 500 already takes
			// the scaled branch and shows as 0.5.
			meterStr = String.valueOf(userInfo.getIndex())
					+ context.getString(ResourceIds.StringIds.distance_unit);
		} else if (meter / 1000 > 10000) {
			// This branch starts above 10,000,000. Exactly 10,000,000 gives 10000, which is not
			// over 10000, so it falls to the scaled branch and shows as 10000.0.
			meterStr = df.format((meter / 1000) / 10000)
					+ context.getString(ResourceIds.StringIds.distance_unit_large);
		} else {
			// The "0.0" pattern keeps one decimal, so 1234 shows as 1.2.
			meterStr = df.format(meter / 1000)
					+ context.getString(ResourceIds.StringIds.distance_unit_scaled);
		}
		distanceView.setText(meterStr);
	}

	/**
	 * Posts refreshDistance to the UI thread because it writes to distanceView. The context must
	 * be an Activity for the cast, and a null context skips the update.
	 */
	public final void updateDistance() {
		DebugLog.logVerbose(TAG, "updateDistance");
		if (context != null) {
			((Activity) context).runOnUiThread(new RefreshDistanceRunnable(this));
		}
	}

	/**
	 * Only clears the visible flag; the next call to getContentView sets it back to true.
	 */
	public final void markHidden() {
		visible = false;
	}

	@Override
	public View getContentView() {
		// The views are built once. Later calls return the cached view and only set the visible
		// flag.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutIds.user_card, null);
			if (userInfo == null)
				return null;

			{
                avatarView = (CircleImageView) contentView
						.findViewById(ResourceIds.ViewIds.user_card_avatar);

				int avatar = -1;
				if (userInfo.getSex() == 1) {
					avatar = ResourceHelper
							.getDrawableId("kk_head_avatar_men");
				} else {
					avatar = ResourceHelper
							.getDrawableId("kk_head_avatar_women");
				}

				String photoUrl = userInfo.getPortraitUrl();
				avatarView.setBorderEnabled(false);
				if (photoUrl == null || "".equals(photoUrl)
						|| !photoUrl.startsWith("http://")
						|| !CommonUtil.isSdCardMounted()) {
					avatarView.setImageResource(avatar);
				} else {
					String cachePath = StoragePaths.avatarCacheDir
							+ photoUrl.hashCode();
					File image = new File(cachePath);
					if (image.exists()) {
						avatarView.setImageURI(Uri.parse(cachePath));
					} else {
						// Starts a download into the cache path and shows the fallback meanwhile.
						// onMsg swaps in the file when the download for this URL finishes.
						DownloadTask dTask = new DownloadTask(photoUrl,
								cachePath);
						DownloadManager.getInstance().startDownload(dTask);
						avatarView.setImageResource(avatar);
					}
				}
			}

			// name
			{
				nameView = (TextView) contentView
						.findViewById(ResourceIds.ViewIds.user_card_name);
				nameView.setText(userInfo.getNickName());
			}

			{
				sexIcon = (ImageView) contentView
						.findViewById(ResourceIds.ViewIds.user_card_icon);
				sexIcon.setImageResource(CommonUtil.getIconRes(userInfo.getActorLevel()));
			}

			{
				tagView = (TextView) contentView
						.findViewById(ResourceIds.ViewIds.user_card_tag);
				// The tag is looked up by the actor tag code among the user's tags. With no match
				// the view is hidden. When the match has an empty name, the view stays visible and
				// keeps its existing text.
				CategoryItem tagItem = CategoryItem.findByCode(
						userInfo.getTags(), userInfo.getActorTag());
				if (tagItem != null) {
					tagView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(tagItem.getName())) {
						tagView.setText(tagItem.getName());
					}
					tagView.setTag(tagItem.getSort());
				} else {
					tagView.setVisibility(View.GONE);
				}
			}

			contentView.setOnClickListener(new UserCardClickListener(this));

			distanceView = (TextView) contentView
					.findViewById(ResourceIds.ViewIds.user_card_distance);

			// Runs directly on the calling thread, once distanceView has been found.
			refreshDistance();
		}

		visible = true;
		return contentView;
	}

    private boolean visible;

    @Override
    public boolean isFocusable() {
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return ResourceIds.StyleIds.popup_animation;
    }
    
    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(
        		ResourceIds.ColorIds.popup_background);
    }
    
    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
		if (CommonUtil.hasSmartBar()) {
			RoomDialogUtils.hasBottomBar();
		}
		// The container is looked up once from the parent and then reused.
		if(container == null){
			container = (RelativeLayout) parent.findViewById(ResourceIds.ViewIds.room_root);
		}

        // Example: a 1800 px root at density 3 gives 1800 - 708 = 1092 px.
        return (int) (container.getHeight() - 236 * StoragePaths.density);
    }

	@Override
	public void release() {
		// Uses the id that register returned in the constructor.
		MessageDispatcher.getInstance().unregister(listenerId);
	}
}
