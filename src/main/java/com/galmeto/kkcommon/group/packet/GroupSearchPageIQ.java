/*
 * IQ holding a page of ChatMessage search results.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.group.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public final class GroupSearchPageIQ extends IQ {
	private int count;
	private List<ChatMessage> items;

	/**
	 * 构造函数
	 */
	public GroupSearchPageIQ() {
		super();
		items = new ArrayList<ChatMessage>();
	}

	public final List<ChatMessage> getItems() {
		return items;
	}

	public final void addItem(ChatMessage item) {
		// Duplicates are dropped through List.contains, so ChatMessage.equals decides what counts
		// as the same item.
		if(!items.contains(item)){
			items.add(item);
		}
	}

	public final int getCount() {
		return count;
	}

	@Override
	public final String getChildElementXML() {
		// The marker text is followed by the item count; for example, three items give
		// "<GroupSearchRc>3".
		return "<GroupSearchRc>" + items.size();
	}
}
