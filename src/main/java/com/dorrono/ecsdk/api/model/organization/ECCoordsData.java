/*
 * Holds a latitude, longitude and radius as three doubles, all 0.0 by default. Gson fills them
 * from the exposed fields, and Android copies them through a Parcel.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ECCoordsData implements Parcelable, Serializable {

    @Expose
    public double lat = 0.0;

    @Expose
    public double lon = 0.0;

    @Expose
    public double radius = 0.0;

    public ECCoordsData() {

    }

    // Parcelling part
    public ECCoordsData(Parcel in) {
        // The doubles are read in the same order writeToParcel writes them: lat, lon, radius.
        // Changing one side without the other would silently swap the values.
        lat = in.readDouble();
        lon = in.readDouble();
        radius = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(lat);
        out.writeDouble(lon);
        out.writeDouble(radius);
    }

    public static final Parcelable.Creator<ECCoordsData> CREATOR = new Parcelable.Creator<ECCoordsData>() {
        public ECCoordsData createFromParcel(Parcel in) {
            return new ECCoordsData(in);
        }

        public ECCoordsData[] newArray(int size) {

            return new ECCoordsData[size];
        }
    };

}
