package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A registration field of an organization, such as the group code (id 1, name "group_code"), with
 * the value the user entered. Two fields are equal when their ids are equal.
 */
public class ECRegistrationFieldData implements Parcelable, Serializable {

    @Expose
    public int id;

    @Expose
    public String name;

    @Expose
    public String value;

    public ECRegistrationFieldData() {

    }

    /**
     * name and value are ignored, so list lookups and removals match a field by id alone. A field
     * with a new value counts as the same field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ECRegistrationFieldData))
            return false;
        return id == ((ECRegistrationFieldData) obj).id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, e.g. the group code field hashes to 1.
        return id;
    }

    // Parcelling part
    public ECRegistrationFieldData(Parcel in) {
        // Must read in the same order writeToParcel writes: id, name, value.
        id = in.readInt();
        name = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(value);
    }

    public static final Parcelable.Creator<ECRegistrationFieldData> CREATOR = new Parcelable.Creator<ECRegistrationFieldData>() {
        public ECRegistrationFieldData createFromParcel(Parcel in) {
            return new ECRegistrationFieldData(in);
        }

        public ECRegistrationFieldData[] newArray(int size) {
            return new ECRegistrationFieldData[size];
        }
    };
}
