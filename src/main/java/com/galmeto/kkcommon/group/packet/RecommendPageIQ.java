/*
 * IQ asking the room agent at roomagent@muc.<host> for one page of recommended groups.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.ImConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

public final class RecommendPageIQ extends IQ{
 private int pageNum = 0;
 
 public RecommendPageIQ(Connection connection, int pageNum){
     super();
     this.setFrom(connection.getUser());
     this.setTo("roomagent@muc."
		     + ImConfig.getHost());
     this.pageNum = pageNum;
 
 }
 
 @Override
 public final String getChildElementXML() {
  // Post-increment: built with page 2, the first serialization sends 2 and the next one sends 3,
  // since each toXML call reaches this method.
  String body="<pagenum>"+(pageNum++)+"</pagenum>";
  return "<query xmlns=\"" + "http://jabber.org/protocol/muc#recommend\">" + body + "</query>";
 } 
}
