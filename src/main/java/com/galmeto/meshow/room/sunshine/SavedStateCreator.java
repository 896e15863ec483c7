/*
 * Parcelable creator that rebuilds a WaveView.SavedState from a parcel and allocates typed arrays
 * of it.
 */
package com.galmeto.meshow.room.sunshine;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

	public final Object createFromParcel(final Parcel parcel) {
		return new WaveView.SavedState(parcel, (byte) 0);
	}

	public final Object[] newArray(final int n) {
		return new WaveView.SavedState[n];
	}
}
