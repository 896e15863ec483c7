package com.galmeto.kkcommon.util.image;

/**
 * Asked by a recycling memory cache before it recycles an evicted bitmap: the tag is the key the
 * bitmap was cached under (its url). True lets the bitmap be recycled; false keeps it, because a
 * view on screen still shows it.
 */
public interface TagChecker {
	boolean canRecycleBitmap(String tag);
}
