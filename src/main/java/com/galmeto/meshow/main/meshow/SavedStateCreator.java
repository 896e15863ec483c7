/*
 * Parcelable creator that rebuilds PageSlideIndicator.SavedState objects from a Parcel and
 * allocates typed arrays of them.
 */
package com.galmeto.meshow.main.meshow;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new PageSlideIndicator.SavedState(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PageSlideIndicator.SavedState[size];
	}
}
