/*
 * Shows the top twenty rewarders of one dynamic. onCreate reads the dynamic from the intent,
 * registers with MessageCenter and queues the ranking request on a CommentRequest. The answer
 * comes to onMessage as event 10006015, and a successful one is passed to ResultHandler, which
 * fills the adapter and hides the progress bar on the handler's thread. onDestroy unregisters with
 * the id that registration returned and clears the loader.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.model.RoomTaskInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AnimProgressBar;

public class RewardTop20Activity extends Activity implements
		MessageListener {
	
	private ListView listView;
	private CommentRequest dataLoader;
	DynamicAdapter adapter ;
	private final int startIndex = 0;
	private Intent intent;
	
	private DynamicItem userDynamic;
	AnimProgressBar progressBar;
	private ImageView backButton;
	private TextView titleView;
	private Button rightButton;
	
	private String requestId;
	/**
	 * Handler's no-argument constructor binds to the looper of the thread that builds the
	 * activity, so handleMessage runs there and not on the thread that calls onMessage.
	 */
	private Handler handler =  new ResultHandler(this);
	
	/**
	 * The loader is created with the activity, before onCreate, so onDestroy can always call clear
	 * on it.
	 */
	public RewardTop20Activity(){
		dataLoader = new CommentRequest();
	}
	/**
	 * 加载结果返回时的处理
	 */
	@Override
	public final void onMessage(MessageEvent event) {
		// Only event 10006015 is handled, and a result of 0 means success; other event types are
		// ignored.
		if(event.getType() == 10006015){
			if(event.getResult() == 0){
				// The rewarder list travels in obj. arg1 carries the event's int value, which
				// ResultHandler does not read.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = event.getData();
				msg.arg1 = event.getIntValue();
				handler.sendMessage(msg);
			}else{// 结果错误 
				int receipt = event.getResult() ;
				// On failure only a toast is shown, and the progress bar started in onCreate keeps
				// running.
				AppUtils.showToast(this, R.string.kk_dynamic_parse_filed);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_dynamic_top20_list);
	    intent = getIntent();
	    // The "userDynamic" extra must be present, because getNewsId is called on it two lines
	    // down.
	    userDynamic = (DynamicItem)intent.getSerializableExtra("userDynamic");

	    adapter = new DynamicAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		// Registration comes before the request is queued, so the activity is already listening
		// when the answer is posted.
		requestId = MessageCenter.getInstance().register(this);
		CommentList list = RankService.getInstance().getRewardTop20Request(userDynamic.getNewsId());
	
		// When the service builds no request, nothing is queued and the progress bar stays up.
		if(list != null){
			dataLoader.addTask(list);
			}

	    rightButton = (Button) findViewById(R.id.right_bt);
	    rightButton.setVisibility(View.GONE);
	    backButton = (ImageView) findViewById(R.id.left_bt);
	    backButton.setImageResource(R.drawable.kk_title_back);    
		backButton.setOnClickListener(new BackClickListener(this));
		
		titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setText(R.string.kk_news_dynamic_rewardsranktop20);
		
		progressBar = (AnimProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.startAnim();
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Guards against a second unregister; requestId is set to null right after.
		if (requestId != null) {
			MessageCenter.getInstance().unregister(requestId);
		}
		requestId = null;
	     dataLoader.clear();
	}

	/** A page of rewarders arrived (what 0, obj: the list): shows it. */
	static final class ResultHandler extends Handler {
		private final RewardTop20Activity activity;

		ResultHandler(RewardTop20Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// setItems replaces the rows rather than appending to them.
				activity.adapter.setItems((List) msg.obj);
				activity.progressBar.hideAll();
				activity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final RewardTop20Activity activity;

		BackClickListener(RewardTop20Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * The rewarders, most first: rank, avatar and how many rewards each gave. A rewarder comes as
	 * the dynamic parsers give it: the user id in taskId, the avatar in taskName, the count in
	 * progress.
	 */
	static final class DynamicAdapter extends BaseAdapter {
		private final RewardTop20Activity activity;
		private final ArrayList<RoomTaskInfo> items = new ArrayList<RoomTaskInfo>();
		private final ImageLoader imageLoader;

		DynamicAdapter(RewardTop20Activity activity) {
			this.activity = activity;
			// The avatar size is 40 dp in pixels, truncated by the cast: density 1.5 gives 60 and
			// density 2.0 gives 80.
			this.imageLoader = new ImageLoader(activity, (int) (40 * activity.getResources().getDisplayMetrics().density));
		}

		final void setItems(List list) {
			// Clearing first makes a null list empty the view instead of leaving the old rows.
			items.clear();
			if (list != null) {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so each field below must be set on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.meshowrest_reward_top_item, parent, false);
			}
			// Ranks follow list order: the row at position 0 shows rank 1 and a count such as
			// "x12".
			RoomTaskInfo rewarder = items.get(position);
			((TextView) convertView.findViewById(R.id.reward_rank)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.reward_count)).setText("x" + AppUtils.formatNumber(rewarder.getProgress()));
			ImageView avatar = (ImageView) convertView.findViewById(R.id.reward_avatar);
			// A rewarder with no avatar gets a cleared image, so a recycled row does not keep the
			// previous rewarder's picture.
			if (rewarder.getTaskName() != null) {
				imageLoader.loadImage(rewarder.getTaskName(), avatar);
			} else {
				avatar.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
