/*
 * Shows a ranking list of RoomNode entries passed in the launching intent's "rank" extra. The
 * "ranktype" extra picks the title text. RankAdapter copies the list once and draws each row with
 * an avatar, the room name, a formatted contribution amount and a rank marker: medal icons for the
 * first three rows and a 1-based number for the rest.
 */
package com.galmeto.game.namecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.util.CountFormatter;

import java.util.ArrayList;

/**
 * 查看排行 详情界面
 */
public class NamecardRankInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_namecard_rank_info);

        // Stays an empty list when the "rank" extra is missing, so the screen shows no rows
        // instead of failing.
        ArrayList<RoomNode> list = new ArrayList<RoomNode>();
        Intent intent = getIntent();
        if (intent.hasExtra("rank")) {
            list = (ArrayList<RoomNode>) intent.getSerializableExtra("rank");
        }
        // 0 when the extra is absent. Any value other than 1 or 2 leaves the layout's own title
        // text.
        int rankType = 0;
        if (intent.hasExtra("ranktype")) {
            rankType = intent.getIntExtra("ranktype", -1);
        }
        ListView listView = (ListView) findViewById(R.id.list);
        // The left button closes this screen through RankInfoCloseListener.
        findViewById(R.id.left_bt).setOnClickListener(new RankInfoCloseListener(this));

        TextView rankTypeTitle = (TextView) findViewById(R.id.kk_title_text);
        switch (rankType) {
            case 1: {
                rankTypeTitle.setText(R.string.kk_namecard_this_rank_str);
                break;
            }
            case 2: {
                rankTypeTitle.setText(R.string.kk_namecard_all_rank_str);
                break;
            }
        }

        listView.setAdapter(new RankAdapter(NamecardRankInfo.this, list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final class RankAdapter extends BaseAdapter {
        final class ViewHolder {
            private ImageView headView; // 用户头像
            private TextView nameView; // 用户昵称
            private TextView beanInfoView;
            private TextView levelTextView;
            private ImageView levelIconView;
        }

        /**
         * A snapshot of the list given to the constructor. count is fixed at construction, so
         * later changes to the source list are not shown.
         */
        private ArrayList<RoomNode> items = new ArrayList<RoomNode>();
        private int count;
        private Context context;
        private ImageLoader imageLoader; // 头像异步加载类

        RankAdapter(Context c, ArrayList<RoomNode> l) {
            context = c;
            ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig("picture");
            config.diskCache = DiskCache.getInstance(context);

            int imgWidth = (int) (85 * StoragePaths.density);
            int imgHeight = (int) (85 * StoragePaths.density);
            // Images are decoded for an 85 dp square, with the default head image shown while they
            // load.
            imageLoader = new ImageLoader(context, imgWidth, imgHeight);

            imageLoader.setLoadingImage(RoomDialogUtil.getDefaultHeadRes());
            imageLoader.setImageFadeIn(false);
            items.addAll(l);
            count = items.size();
        }

        private RoomNode getItemAt(int position) {
            // Returns null for an index past the end, and getView then leaves that row unbound.
            return position < items.size() ? items.get(position) : null;
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public final long getItemId(int position) {
            // All rows report id 0.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up child views only for a new row. Recycled rows reuse the
            // ViewHolder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.kk_namecard_rank_item, null);

                holder.beanInfoView = (TextView) convertView
                        .findViewById(R.id.bean_info);
                holder.levelTextView = (TextView) convertView
                        .findViewById(R.id.level_text);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.headView = (ImageView) convertView
                        .findViewById(R.id.head);
                holder.levelIconView = (ImageView) convertView
                        .findViewById(R.id.level_icon);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            RoomNode node = getItemAt(position);
            if (node != null) {
                // An empty avatar URL sets the default head explicitly, so a recycled row does not
                // keep the previous user's picture.
                if (!TextUtils.isEmpty(node.getAvatar()))
                    imageLoader.loadImage(node.getAvatar(), holder.headView);
                else
                    holder.headView
                            .setImageResource(RoomDialogUtil.getDefaultHeadRes());
                // Formats the contribution with the unit string from kk_main_find_wan_unit, then
                // wraps it in the gift-amount text.
                String sum = CountFormatter.formatCount(node.getContribution(), context.getResources().getString(
                        R.string.kk_main_find_wan_unit));
                holder.beanInfoView.setText(context.getResources().getString(
                        R.string.kk_main_find_hot_gift_amount, sum));
                holder.nameView.setText(node.getRoomName());
                // Rows 0 to 2 show medal icons and hide the number. Later rows show position + 1,
                // for example "4" for index 3. Each branch sets both views' visibility because
                // rows are recycled.
                if (position < 3) {
                    int res = -1;
                    switch (position) {
                        case 0:
                            res = R.drawable.hot_level_1;
                            break;
                        case 1:
                            res = R.drawable.hot_level_2;
                            break;
                        case 2:
                            res = R.drawable.hot_level_3;
                            break;
                    }
                    holder.levelIconView.setImageResource(res);
                    holder.levelIconView.setVisibility(View.VISIBLE);
                    holder.levelTextView.setVisibility(View.GONE);
                } else {
                    holder.levelIconView.setVisibility(View.GONE);
                    holder.levelTextView.setText(String.valueOf(position + 1));
                    holder.levelTextView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

    }

}
