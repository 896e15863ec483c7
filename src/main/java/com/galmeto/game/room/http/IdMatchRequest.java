package com.galmeto.game.room.http;

import com.galmeto.kkcommon.task.ServerTask;

/**
 * 以指定id进行匹配的请求
 */
final class IdMatchRequest extends ServerTask
{
	
	private static final int CODE = 10005001; 
		
	final HttpManager owner;
	final long targetId;	

	IdMatchRequest(HttpManager owner, int code, long id)
	{
		super(CODE);
		this.owner = owner;
		targetId = id;
	}

	/**
	 * 另一请求的代码与目标id一致即认为是同一个请求
	 */
	@Override
	public final boolean equals(Object o)
	{
		// Compares the other task's code with targetId, not with this task's own CODE. Anything
		// that is not a ServerTask never matches; the task itself does, so the queue can drop it.
		return o == this || o != null && o instanceof ServerTask && (((ServerTask) o).getCode() == targetId);
	}
}
