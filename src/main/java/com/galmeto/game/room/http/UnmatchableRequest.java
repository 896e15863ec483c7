/*
 * A server task with a fixed code whose equals never reports a match, not even against itself.
 */
package com.galmeto.game.room.http;

import com.galmeto.kkcommon.task.ServerTask;

/**
 * 永远得不到匹配的请求
 */
final class UnmatchableRequest extends ServerTask
{
	final HttpManager owner;
	
	UnmatchableRequest(HttpManager owner, int code)
	{
		super(20030003);
		this.owner = owner;
	}

	@Override
	public final boolean equals(Object o)
	{
		return false;
	}
}
