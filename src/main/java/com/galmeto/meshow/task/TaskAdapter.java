package com.galmeto.meshow.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.RankService;

/**
 * One row a task: its text, its reward, and a button that takes the reward of a done task
 * (status 1). Open tasks (0) show the button disabled, rewarded ones (2) show it as done.
 */
final class TaskAdapter extends BaseAdapter {
	private final TaskActivity activity;

	TaskAdapter(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.taskData == null ? 0 : activity.taskData.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.taskData.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.meshowrest_task_item, parent, false);
		}
		LevelInfo task = (LevelInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.task_name)).setText(task.getName());
		((TextView) convertView.findViewById(R.id.task_reward)).setText(task.getDescription());
		Button action = (Button) convertView.findViewById(R.id.task_action);
		action.setTag(task);
		switch (task.getStatus()) {
			case 1:
				action.setEnabled(true);
				action.setText(R.string.meshowrest_task_get_reward);
				action.setOnClickListener(new RewardClickListener(activity));
				break;
			case 2:
				action.setEnabled(false);
				action.setText(R.string.meshowrest_task_done);
				break;
			default:
				action.setEnabled(false);
				action.setText(R.string.meshowrest_task_open);
				break;
		}
		return convertView;
	}

	/** Takes the money of a done task; the answer comes back as 10005022. */
	static final class RewardClickListener implements View.OnClickListener {
		private final TaskActivity activity;

		RewardClickListener(TaskActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			LevelInfo task = (LevelInfo) v.getTag();
			CommentList request = RankService.getInstance().requestTaskReward(task.getId());
			if (request != null) {
				activity.dataLoader.send(request);
			}
		}
	}
}
