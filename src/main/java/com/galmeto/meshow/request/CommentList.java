package com.galmeto.meshow.request;

import com.galmeto.kkcommon.task.ServerTask;

/**
 * A request of the meshow pages: a ServerTask that RankService builds and HttpManager runs.
 */
public class CommentList extends ServerTask {

	public CommentList(int operation) {
		super(operation);
	}
}
