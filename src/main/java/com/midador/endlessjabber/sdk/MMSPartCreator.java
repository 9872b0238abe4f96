/*
 * Rebuilds MMSPart objects from a Parcel for Android's Parcelable mechanism, and MMSPart exposes
 * an instance of this class as its CREATOR.
 */
package com.midador.endlessjabber.sdk;

import android.os.Parcel;
import android.os.Parcelable;

class MMSPartCreator implements Parcelable.Creator
{

    @Override
    public MMSPart createFromParcel(Parcel parcel) {
        return new MMSPart(parcel);
    }

    @Override
    public MMSPart[] newArray(int size) {
        return new MMSPart[size];
    }
}
