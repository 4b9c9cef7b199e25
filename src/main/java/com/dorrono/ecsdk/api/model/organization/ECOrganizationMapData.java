/*
 * Describes a map entry as a name and a URL, filled by Gson from the exposed fields. It passes
 * through a Parcel as two strings, name first then url, matching the read order in the Parcel
 * constructor. Ordering is by name against ECGenericData.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ECOrganizationMapData implements Parcelable, Serializable, Comparable<ECGenericData> {

    @Expose
    public String name;

    @Expose
    public String url;

    public ECOrganizationMapData() {

    }

    public ECOrganizationMapData(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Builds a separate instance carrying the same two strings, so changing either field on the
     * copy leaves the original untouched.
     */
    public ECOrganizationMapData copy() {
        ECOrganizationMapData newMap = new ECOrganizationMapData();

        newMap.name = name;
        newMap.url = url;

        return newMap;
    }

    // Parcelling part
    public ECOrganizationMapData(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(url);
    }

    public static final Parcelable.Creator<ECOrganizationMapData> CREATOR = new Parcelable.Creator<ECOrganizationMapData>() {
        public ECOrganizationMapData createFromParcel(Parcel in) {
            return new ECOrganizationMapData(in);
        }

        public ECOrganizationMapData[] newArray(int size) {

            return new ECOrganizationMapData[size];
        }
    };

    @Override
    public int compareTo(ECGenericData other) {

        // Uses lexicographic String order of the names, so 'Campus' sorts before 'Parking'. A null
        // name on this side throws NullPointerException.
        return this.name.compareTo(other.name);
    }

}
