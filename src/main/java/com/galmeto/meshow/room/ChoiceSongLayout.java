package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.meshow.room.model.RoomUserProfile;

import java.util.ArrayList;

/**
 * The room's song panel: the actor's songs, each with a button that asks the actor to sing it,
 * for money or with the user's free pick. A song is asked for through the room's socket.
 */
public class ChoiceSongLayout extends LinearLayout {

	Context context;
	long roomId;
	RoomPlayer sender;
	/** Whether the user's free pick is used for the next song. */
	boolean useFree;
	/** 1 when the last song asked for was free, 0 when it was paid. */
	int chooseType;
	long songPrice = 5000;
	long rechargePrice;
	int rechargeSongId;
	View bottomLayout;
	int tier1Count;
	int tier2Count;
	int tier3Count;
	private int bottomHeight;
	private SongAdapter adapter;

	public ChoiceSongLayout(Context context) {
		super(context);
		init(context);
	}

	public ChoiceSongLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		View root = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.choiceSong, this, true);
		root.findViewById(ResourceIds.ViewIds.song_close).setOnClickListener(new CloseClickListener(this));
		root.findViewById(ResourceIds.ViewIds.song_toggle).setOnClickListener(new ToggleClickListener(this));
		bottomLayout = root.findViewById(ResourceIds.ViewIds.song_bottom);
		bottomLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
		adapter = new SongAdapter(context, this);
		adapter.setOnSongSelectedListener(new SongSelectListener(this));
		((ListView) root.findViewById(ResourceIds.ViewIds.song_list)).setAdapter(adapter);
	}

	public final void setSongs(ArrayList<RoomUserProfile> songs) {
		if (songs != null) {
			adapter.setSongs(songs);
		}
	}

	/** The free picks (red packets) the user holds, by the actor's level tier. */
	public final void setRedPacketCounts(int tier1Count, int tier2Count, int tier3Count) {
		this.tier1Count = tier1Count;
		this.tier2Count = tier2Count;
		this.tier3Count = tier3Count;
	}

	/** After a song was asked for: the next one is paid unless the free pick is chosen again. */
	public final void resetSelection() {
		useFree = false;
	}

	/** 1 when the last song asked for used the free pick, 0 when it was paid. */
	public final int getMode() {
		return chooseType;
	}

	/** Shows or hides the bottom panel. */
	final void toggle() {
		bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** The panel was closed: the free pick is not kept for next time. */
	final void onHide() {
		useFree = false;
	}

	final int getBottomHeight() {
		return bottomHeight;
	}

	final void setBottomHeight(int height) {
		bottomHeight = height;
	}

	/** Not enough money for the song: offers the payment screen. */
	final void showRechargeDialog() {
		KkDialogBuilder builder = new KkDialogBuilder(context);
		builder.setMessage(context.getString(ResourceIds.StringIds.song_recharge_message,
				CommonUtil.formatNumber(rechargePrice)));
		builder.setPositiveButton(ResourceIds.StringIds.recharge_now, new ConfirmClickListener(this));
		builder.setNegativeButton(ResourceIds.StringIds.dialog_cancel, new DismissClickListener(this));
		builder.create().show();
	}

	/** Asks whether to have the song sung, for its price or with the free pick. */
	final void showSongDialog(String songId, long price) {
		Dialog dialog = new Dialog(context, ResourceIds.StyleIds.dialog_theme);
		View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.songDialog, null);
		TextView infoText = (TextView) view.findViewById(ResourceIds.ViewIds.song_price_text);
		ImageView indicator = (ImageView) view.findViewById(ResourceIds.ViewIds.song_free_check);
		infoText.setText(Html.fromHtml(context.getString(ResourceIds.StringIds.song_price_info,
				useFree ? "0" : CommonUtil.formatNumber(price))));
		indicator.setBackgroundResource(useFree ? ResourceIds.DrawableIds.check_on : ResourceIds.DrawableIds.check_off);
		view.findViewById(ResourceIds.ViewIds.song_free_layout).setOnClickListener(
				new ExpandClickListener(this, price, infoText, indicator));
		view.findViewById(ResourceIds.ViewIds.song_confirm).setOnClickListener(
				new PurchaseClickListener(this, songId, price, dialog));
		view.findViewById(ResourceIds.ViewIds.song_cancel).setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.setContentView(view);
		dialog.show();
	}
}
