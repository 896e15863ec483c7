package com.galmeto.meshow.match;

/** Told when a pull on PullToRefreshForMatch is released past the header. */
public interface RefreshListener {
	void onRefresh();
}
