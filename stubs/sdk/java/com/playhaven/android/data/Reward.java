// Stand-in for the PlayHaven SDK's Reward, carried in a dismissal's "data.reward" list.
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Reward implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
