/*
 * Parcelable.Creator that rebuilds LaunchOptions by passing the Parcel to its constructor, and
 * makes typed arrays for the parceling framework.
 */
package com.rentatix.rentatix.application;

import android.os.Parcel;
import android.os.Parcelable;

/*-------------------------------------------------------------------------LaunchOptionsCreator------*/

final class LaunchOptionsCreator implements Parcelable.Creator<LaunchOptions> {
    @Override
    public final LaunchOptions[] newArray(final int size) {
        // Elements start as null.
        return new LaunchOptions[size];
    }

    @Override
    public final LaunchOptions createFromParcel(final Parcel in) {
        return new LaunchOptions(in);
    }
} /* class LaunchOptionsCreator */
