/*
 * Database callback that, whatever the result, broadcasts an AppMessage with code 2015 and no
 * other arguments through the shared MessageDispatcher; the boolean is not inspected.
 */
package com.galmeto.kkcommon.chat.db;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.db.message.MessageDatabase;

final class ClearTableCallback implements MessageDatabase.BooleanCallback {
	
	final GroupNotificationDb owner;
	
	ClearTableCallback(GroupNotificationDb owner){
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean b) {
		MessageDispatcher.getInstance().send(new AppMessage(2015, 0, 0, null, null, null));
        
	}

}
