/*
 * Turns a list of RoomUserProfile entries into song rows. setSongs copies in the entries and their
 * count, then refreshes. getView binds each row through a view holder. A click on a row's button
 * goes through SongTagClickListener to the registered OnSongSelectedListener, carrying the entry's
 * nickname. The last row grows a spacer as tall as ChoiceSongLayout's bottom panel when all the
 * rows plus the panel exceed half the screen's long side minus 60dp. onDone only refreshes the
 * list.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.meshow.room.model.RoomUserProfile;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter implements DoneCallback {
    private static final String TAG = SongAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<RoomUserProfile> songList;

    private ChoiceSongLayout layout;

    /**
     * Row count returned by getCount; setSongs and clear keep it in step with songList.
     */
    private int songCount;

    /**
     * Example: screenLongSide 1920 at density 2 gives 1920 / 2 - 120 = 840 pixels.
     */
    private final int maxListHeight = (int) (StoragePaths.screenLongSide / 2 - 60.0F * StoragePaths.density);
    /**
     * Row height used only in the spacer test: 49dp, which is 98 pixels at density 2.
     */
    private final int itemHeight = (int) (49.0F * StoragePaths.density);

    public SongAdapter(Context context, ChoiceSongLayout _layout){
        this.context = context;
        layout = _layout;
        songList = new ArrayList<RoomUserProfile>();
    }

    @Override
    public final void onDone() {
        notifyDataSetChanged();
    }

    public interface OnSongSelectedListener {
        void onSongSelected(String userName);
    }

    OnSongSelectedListener listener;

    public final void setOnSongSelectedListener(OnSongSelectedListener l) {
        listener = l;
    }

    /**
     * Replaces the list's contents, not the list object, so later changes to the caller's list do
     * not show up here. A null argument throws NullPointerException before any refresh.
     */
    public final void setSongs(List<RoomUserProfile> newSongList) {
        if (newSongList != null) {
            if (songList != null) {
                songList.clear();
                songList.addAll(newSongList);
                songCount = songList.size();
            }
        } else {
            throw new NullPointerException("can not add null songList");
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the rows, resets the count to zero and drops the context reference.
     */
    public final void clear() {
        context = null;
        songCount = 0;
        if (songList != null) {
            songList.clear();
        }
    }

    @Override
    public int getCount() {
        return songCount;
    }

    @Override
    public Object getItem(int position) {
        // The item and the id are both just the position; no profile object is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final class ViewHolder {
        Button actionButton;
        TextView priceView;
        TextView nameView;
        TextView statusView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.song_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.actionButton = (Button) convertView.findViewById(ResourceIds.ViewIds.song_choose_btn);
            viewHolder.statusView = (TextView) convertView.findViewById(ResourceIds.ViewIds.song_list_footer);
            viewHolder.priceView = (TextView) convertView.findViewById(ResourceIds.ViewIds.song_price);
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.song_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RoomUserProfile songInfo = songList.get(position);
        // A recycled row may still carry the previous entry's nickname and listener, so both are
        // cleared first. A row whose nickname is empty or the text "null" ends up with no click
        // handler.
        viewHolder.actionButton.setTag(null);
        viewHolder.actionButton.setOnClickListener(null);

        if (songInfo != null) {
            // Each field is shown only when it is non-empty and not the literal text "null".
            // Otherwise the view becomes INVISIBLE, which keeps its space so the row does not
            // shift.
            if (!TextUtils.isEmpty(songInfo.getAvatar()) && !songInfo.getAvatar().equals("null")) {
                viewHolder.priceView.setText(songInfo.getAvatar());
                viewHolder.priceView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(songInfo.getSignature()) && !songInfo.getSignature().equals("null")) {
                viewHolder.nameView.setText(songInfo.getSignature());
                viewHolder.nameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(songInfo.getNickname()) && !songInfo.getNickname().equals("null")) {
                viewHolder.actionButton.setTag(songInfo.getNickname());
                viewHolder.actionButton.setOnClickListener(new SongTagClickListener(this));
            }
        }

        // Example: 5 songs at 98 px take 490 px. With a 400 px panel the sum is 890, which is over
        // 840, so the last row's footer becomes a 400 px spacer as wide as the screen. With a 300
        // px panel the sum is 790 and the footer stays GONE.
        int listHeight = layout.getBottomHeight();

        // the last item gets a spacer so the list can scroll above the bottom panel
        if (position == songCount - 1
                && songCount * itemHeight + listHeight > maxListHeight) {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = listHeight;
            lp.width = metric.widthPixels;
            viewHolder.statusView.setLayoutParams(lp);
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            // Every other row hides the footer, which also removes a spacer left on a recycled
            // view.
            viewHolder.statusView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
