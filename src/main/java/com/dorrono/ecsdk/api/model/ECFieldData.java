/*
 * Describes one form field: its id, name, display position, whether it is required, a regex, a
 * type code and a nested list of ECGenericData choices. It is mapped by Gson through @Expose and
 * parceled field by field in a fixed order that the Parcel constructor repeats.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ECFieldData implements Parcelable {

    // Field Types
    public static final int FIELD_TYPE_TEXT = 1;
    /**
     * Type codes 1 to 9, held in type.
     */
    public static final int FIELD_TYPE_SELECTION = 2;
    public static final int FIELD_TYPE_SELECTION_REPORT = 3;
    public static final int FIELD_TYPE_SELECTION_LOCATION = 4;
    public static final int FIELD_TYPE_TOGGLE = 5;
    public static final int FIELD_TYPE_TOGGLE_ANONYMOUS = 6;
    public static final int FIELD_TYPE_NO_MAP = 7;
    public static final int FIELD_TYPE_NO_VIDEO = 8;
    public static final int FIELD_TYPE_NO_AUDIO = 9;

    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public int display_order;
    @Expose
    public boolean required;
    @Expose
    public String regex;
    @Expose
    public int type;
    /**
     * Choices for the field, possibly null when absent from the input.
     */
    @Expose
    public List<ECGenericData> list;

    @Override
    public int describeContents() {
        return 0;
    }

    public ECFieldData(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.display_order);
        // The boolean is written as 1 or 0, and only 1 reads back as true.
        dest.writeInt(required ? 1 : 0);
        dest.writeString(this.regex);
        dest.writeInt(this.type);
        // writeList parcels each ECGenericData entry, and a null list is written as a null marker.
        dest.writeList(this.list);
    }

    public ECFieldData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.display_order = in.readInt();
        this.required = in.readInt() == 1 ? true : false;
        this.regex = in.readString();
        this.type = in.readInt();
        this.list = new ArrayList<>();
        // Reading with ECGenericData's class loader lets the entries come back as ECGenericData
        // objects, and a list written as null reads back as null.
        this.list = in.readArrayList(ECGenericData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ECFieldData> CREATOR = new Parcelable.Creator<ECFieldData>() {
        @Override
        public ECFieldData createFromParcel(Parcel source) {
            return new ECFieldData(source);
        }

        @Override
        public ECFieldData[] newArray(int size) {
            return new ECFieldData[size];
        }
    };
}
