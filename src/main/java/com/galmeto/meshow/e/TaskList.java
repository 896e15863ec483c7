package com.galmeto.meshow.e;

import com.galmeto.kkcommon.model.LevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's task list: the tasks (LevelInfo: id the task id, name its text, description its
 * reward text, count its money, status 0 open, 1 done, 2 rewarded), the same tasks by id, the
 * number of checked-in days and the first-recharge state.
 */
public class TaskList {
	private List<LevelInfo> items = new ArrayList<LevelInfo>();
	private final HashMap<Integer, LevelInfo> taskMap = new HashMap<Integer, LevelInfo>();
	private int total;
	private int moneyInfo;

	public List<LevelInfo> getItems() {
		return items;
	}

	/** The tasks by id follow the list. */
	public void setItems(List<LevelInfo> items) {
		this.items = new ArrayList<LevelInfo>(items);
		taskMap.clear();
		for (LevelInfo task : this.items) {
			taskMap.put(task.getId(), task);
		}
	}

	public HashMap<Integer, LevelInfo> getTaskMap() {
		return taskMap;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMoneyInfo() {
		return moneyInfo;
	}

	public void setMoneyInfo(int moneyInfo) {
		this.moneyInfo = moneyInfo;
	}

	/** Tasks not yet done. */
	public int getTaskCount() {
		int count = 0;
		for (LevelInfo task : items) {
			if (task.getStatus() == 0) {
				count++;
			}
		}
		return count;
	}

	public void release() {
		items.clear();
		taskMap.clear();
	}
}
