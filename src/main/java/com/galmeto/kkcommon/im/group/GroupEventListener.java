/*
 * Single-method callback for receiving group events as XmppMessage objects.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.XmppMessage;

public interface GroupEventListener {

    void onGroupEvent(XmppMessage event);

}
