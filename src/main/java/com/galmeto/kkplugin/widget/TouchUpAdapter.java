/*
 * No-op TouchUpListener base, so subclasses override onTouchUp only as needed.
 */
package com.galmeto.kkplugin.widget;

public abstract class TouchUpAdapter implements TouchRelativelayout.TouchUpListener {

	@Override
	public void onTouchUp() {

	}
}
