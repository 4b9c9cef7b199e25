/*
 * Describes a report form by its id, its name, a video flag that defaults to true, and its list of
 * report items. Gson populates it, and Android copies it through a Parcel.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ECReportData implements Parcelable, Serializable {

    @Expose
    public int id;

    @Expose
    public String name;

    @Expose
    public boolean video = true;

    @Expose
    public List<ECReportItemData> items;

    public ECReportData() {

    }

    // Parcelling part
    public ECReportData(Parcel in) {
        // The read order mirrors writeToParcel: id, name, video as 1 or 0, then the item list. The
        // list is unparcelled with the class loader of ECReportItemData so its elements can be
        // recreated.
        id = in.readInt();
        name = in.readString();
        video = in.readInt() == 1;

        items = new ArrayList();
        items = in.readArrayList(ECReportItemData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeInt(video ? 1 : 0);
        out.writeList(items);
    }

    public static final Parcelable.Creator<ECReportData> CREATOR = new Parcelable.Creator<ECReportData>() {
        public ECReportData createFromParcel(Parcel in) {
            return new ECReportData(in);
        }

        public ECReportData[] newArray(int size) {

            return new ECReportData[size];
        }
    };
}
