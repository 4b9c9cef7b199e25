/*
 * A trigger with an id, name, display order, an int array of display states and a list of generic
 * reasons, moved between components as a Parcel or via serialization. The Parcel constructor and
 * writeToParcel must keep the same field order: id, name, displayOrder, displayStates, reasons.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECGenericData;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ECTriggerData implements Parcelable, Serializable {

    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public int displayOrder;
    @Expose
    public int[] displayStates;
    @Expose
    public List<ECGenericData> reasons;

    /**
     * Field order must match writeToParcel exactly, since a Parcel holds values by position, not
     * by name.
     */
    public ECTriggerData(Parcel source) {
        id = source.readInt();
        name = source.readString();
        displayOrder = source.readInt();
        // createIntArray reads the length-prefixed array that writeIntArray produced, and returns
        // null if null was written.
        displayStates = source.createIntArray();
        reasons = new ArrayList<>();
        reasons = source.readArrayList(ECGenericData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ECTriggerData> CREATOR = new Parcelable.Creator<ECTriggerData>() {
        @Override
        public ECTriggerData createFromParcel(Parcel source) {
            return new ECTriggerData(source);
        }

        @Override
        public ECTriggerData[] newArray(int size) {
            return new ECTriggerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(displayOrder);
        dest.writeIntArray(displayStates);
        // writeList records each element's type, which readArrayList then rebuilds with the given
        // class loader.
        dest.writeList(reasons);
    }
}
