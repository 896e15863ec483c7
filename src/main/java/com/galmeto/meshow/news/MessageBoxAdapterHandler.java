/*
 * Lets other code make a MessageBoxAdapter redraw by sending this handler a message whose what is
 * 1; any other what value is ignored.
 */
package com.galmeto.meshow.news;

import android.os.Handler;
import android.os.Message;

final class MessageBoxAdapterHandler extends Handler
{
	final MessageBoxAdapter adapter;
	
	MessageBoxAdapterHandler(MessageBoxAdapter adapter)
	{
		super();
	    this.adapter = adapter;
	}
	
    
    @Override
    public final void handleMessage(Message msg)
    {
      switch(msg.what)
      {			    
		    // refresh the list
		    case 1:
		      adapter.notifyDataSetChanged();
		      break;
      }
      
    }
}
