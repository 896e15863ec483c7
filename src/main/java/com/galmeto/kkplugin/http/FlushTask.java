package com.galmeto.kkplugin.http;

import com.galmeto.kkcommon.task.ServerTask;

final class FlushTask implements Runnable {

    final RequestQueue queue;

    FlushTask(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
    	synchronized (queue.lock) {
    		for (int i = 0; i< queue.pending.size(); i++ ) {
    			ServerTask s = queue.pending.get(i);
    			if(s != null && s.getState() < ServerTask.STATE_DONE)
    				HttpManager.getInstance().cancelTask(s);
    		}
    		queue.pending.clear();
		}
        
    }
}
