/*
 * Builds each message's Parcelable.Creator from its Parcel constructor and array constructor, so
 * no message class needs its own anonymous Creator.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * The Parcelable.Creator of a message, made from its Parcel constructor.
 */
final class Parcels {

    private Parcels() {
    }

    /**
     * Both functions run on each call. For example, creator(Request::new, Request[]::new) turns
     * createFromParcel(in) into new Request(in).
     */
    static <T> Parcelable.Creator<T> creator(final Function<Parcel, T> create, final IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return create.apply(in);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
