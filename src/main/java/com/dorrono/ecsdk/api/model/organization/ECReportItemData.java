/*
 * A report item that is carried between components as a Parcel, via Java serialization, or through
 * Gson for the fields marked @Expose. Equality, hashing and ordering all use only id, so two items
 * with the same id and different names count as the same item. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them: name, id, list, defaultText,
 * defaultValue, required.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ECReportItemData implements Parcelable, Serializable, Comparable<ECReportItemData> {

    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public String type;
    @Expose
    public Boolean required = false;
    @Expose
    public Boolean defaultValue = false;
    @Expose
    public String defaultText;
    @Expose
    public List<ECGenericData> list;

    public ECReportItemData(){}

    public ECReportItemData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ECReportItemData that = (ECReportItemData) o;
        // Only id is compared, so an item read back from a Parcel equals the one written even if
        // other fields differ.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // An item named Speed with id 7 prints as "Speed 7"; a null name prints as "null 7".
        return name + " " + id;
    }

    public static final Parcelable.Creator<ECReportItemData> CREATOR = new Parcelable.Creator<ECReportItemData>() {
        @Override
        public ECReportItemData createFromParcel(Parcel source) {
            return new ECReportItemData(source);
        }

        @Override
        public ECReportItemData[] newArray(int size) {
            return new ECReportItemData[size];
        }
    };

    /**
     * Reads must mirror writeToParcel step for step, or every following value is taken from the
     * wrong slot.
     */
    public ECReportItemData(Parcel source) {
        name = source.readString();
        id = source.readInt();
        list = new ArrayList<>();
        list = source.readArrayList(ECGenericData.class.getClassLoader());
        defaultText = source.readString();
        // The flags travel as ints: 1 becomes true and any other value false.
        defaultValue = source.readInt() == 1;
        required = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeList(list);
        dest.writeString(defaultText);
        // Both flags are unboxed here, so they must be non-null when writing.
        dest.writeInt(defaultValue ? 1 : 0);
        dest.writeInt(required ? 1 : 0);
    }

    @Override
    public int compareTo(ECReportItemData o) {
        // Orders by ascending id: ids 3 and 10 give -7, so the item with id 3 sorts first.
        return id - o.id;
    }
}
