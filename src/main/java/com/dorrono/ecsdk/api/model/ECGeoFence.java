/*
 * A circular area given by a latitude, a longitude and an integer radius, all defaulting to 0, so
 * fields missing from JSON input stay at 0. It is mapped by Gson and parceled as two doubles and
 * then an int, which are read back in the same order.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ECGeoFence implements Parcelable, Serializable {

    @Expose
    public double lat = 0.0;
    @Expose
    public double lon = 0.0;
    @Expose
    public int radius = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeInt(this.radius);
    }

    public ECGeoFence() {
    }

    public ECGeoFence(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.radius = in.readInt();
    }

    public static final Parcelable.Creator<ECGeoFence> CREATOR = new Parcelable.Creator<ECGeoFence>() {
        @Override
        public ECGeoFence createFromParcel(Parcel source) {
            return new ECGeoFence(source);
        }

        @Override
        public ECGeoFence[] newArray(int size) {
            return new ECGeoFence[size];
        }
    };
}
