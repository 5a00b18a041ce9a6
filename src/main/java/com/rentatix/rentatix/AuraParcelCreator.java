/*
 * Rebuilds Aura objects from a Parcel through Aura's Parcel constructor, and allocates Aura arrays
 * of the requested size.
 */
package com.rentatix.rentatix;

import android.os.Parcel;
import android.os.Parcelable;

final class AuraParcelCreator
    implements Parcelable.Creator<Aura>
{

    @Override
    public final Aura[] newArray(int size)
    {
        return new Aura[size];
    }

    @Override
    public final Aura createFromParcel(Parcel parcel)
    {
        return new Aura(parcel);
    }
}
