/*
 * Parcelable creator callbacks for ViewPagerCompat.SavedState. They rebuild one state from a
 * parcel using the given class loader, or allocate an empty array of the requested size.
 */
package com.galmeto.kkplugin.room;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreatorCallbacks implements ParcelableCompatCreatorCallbacks
{
	public final Object createFromParcel(Parcel in, ClassLoader loader)
	{
		return new ViewPagerCompat.SavedState(in, loader);
	}
	
	public final Object[] newArray(int size)
	{
		return new ViewPagerCompat.SavedState[size];
	}
}
