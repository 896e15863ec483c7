/*
 * Database callback that posts an AppMessage with code 2015 and empty arguments via
 * MessageDispatcher, ignoring whether the operation reported success or failure.
 */
package com.galmeto.kkcommon.chat.db;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.db.message.MessageDatabase;

final class GroupStatusCallback implements MessageDatabase.BooleanCallback {
	
	final GroupNotificationDb owner;
	
	GroupStatusCallback(GroupNotificationDb owner){
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean b) {
		MessageDispatcher.getInstance().send(new AppMessage(2015, 0, 0, null, null, null));
        
	}

}
