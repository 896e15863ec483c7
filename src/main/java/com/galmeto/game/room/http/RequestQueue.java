/*
 * Buffers server tasks under a private lock and, on flush, hands every non-null task whose state
 * is below STATE_DONE to the HttpManager singleton before emptying the buffer. enqueue and flush
 * share the lock, so a task added during a flush waits and stays buffered for the next flush.
 */
package com.galmeto.game.room.http;

import com.galmeto.kkcommon.task.ServerTask;

import java.util.ArrayList;

/**
 * 交给 HttpManager 执行的请求队列
 */
public class RequestQueue
{
	private static final String logTag = RequestQueue.class.getSimpleName();
	/** 待执行的请求 */
	private ArrayList<ServerTask> pending = new ArrayList<ServerTask>();

	/** 同步锁 */
	private Object lock = new Object();

	/**
	 * 将请求加入队列，不检查是否有重复的请求
	 * @param task 要加入队列的请求
	 */
	public final void enqueue(ServerTask task)
	{
		synchronized (lock)
		{
			if(pending != null && task != null)
			{
				pending.add(task);
			}
			
		}
	}

	/**
	 * 把未完成的请求交给 HttpManager 执行，然后清空队列
	 */
	public final void flush()
	{
		if (pending != null)
		{
			synchronized (lock)
			{
				ServerTask toHandle = null;
				for (int idx = 0; idx < pending.size(); idx++)
				{
					toHandle = pending.get(idx);
					if (toHandle == null)
					{
						continue;
					}
					if (toHandle.getState() < ServerTask.STATE_DONE)
					{
						HttpManager.getInstance().enqueue(toHandle);
					}
				}
				pending.clear();
			}
		}
	}
}
