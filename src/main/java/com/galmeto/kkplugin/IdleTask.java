/*
 * A Runnable that keeps its PluginManager owner; its run method does nothing.
 */
package com.galmeto.kkplugin;

final class IdleTask implements Runnable {

	final PluginManager owner;

	IdleTask(PluginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
	}
}
