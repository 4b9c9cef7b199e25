/*
 * Holds a named URL that Gson fills from the exposed fields and that Android copies through a
 * Parcel. It is written as name then url, the same order the Parcel constructor reads them.
 * Instances order themselves by name against ECGenericData values.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ECOrganizationLinkData implements Parcelable, Serializable, Comparable<ECGenericData> {

    @Expose
    public String name;

    @Expose
    public String url;

    public ECOrganizationLinkData() {

    }

    public ECOrganizationLinkData(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Returns a new instance holding the same name and url references. Strings are immutable, so
     * the copy is independent.
     */
    public ECOrganizationLinkData copy() {
        ECOrganizationLinkData newLink = new ECOrganizationLinkData();

        newLink.name = name;
        newLink.url = url;

        return newLink;
    }

    // Parcelling part
    public ECOrganizationLinkData(Parcel in) {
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

    public static final Parcelable.Creator<ECOrganizationLinkData> CREATOR = new Parcelable.Creator<ECOrganizationLinkData>() {
        public ECOrganizationLinkData createFromParcel(Parcel in) {
            return new ECOrganizationLinkData(in);
        }

        public ECOrganizationLinkData[] newArray(int size) {

            return new ECOrganizationLinkData[size];
        }
    };

    @Override
    public int compareTo(ECGenericData other) {

        // Compares this name with the other object's name field, so a null name on this side
        // throws NullPointerException.
        return this.name.compareTo(other.name);
    }

}
