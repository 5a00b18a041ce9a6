/*
 * Parcelable creator that rebuilds a Channel through Channel's Parcel constructor and allocates
 * Channel arrays of a requested size.
 */
package com.rentatix.rentatix;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator<Channel>
{
    @Override
    public final Channel createFromParcel(Parcel p_in)
    {
        return new Channel(p_in);
    }

    @Override
    public final Channel[] newArray(int p_size)
    {
        // All elements of the new array start as null.
        return new Channel[p_size];
    }
}
