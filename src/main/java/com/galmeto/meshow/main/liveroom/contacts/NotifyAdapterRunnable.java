/*
 * Tells the adapter of the owning GroupMembers that its data changed, so the member list redraws
 * when the runnable runs.
 */
package com.galmeto.meshow.main.liveroom.contacts;

final class NotifyAdapterRunnable implements Runnable
{
	
	final GroupMembers owner;
	
	NotifyAdapterRunnable(GroupMembers groupMembers) {
	    owner = groupMembers;
	}
	
	@Override
	public final void run()
	{
	    owner.adapter.notifyDataSetChanged();
	}
}
