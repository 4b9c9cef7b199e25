/*
 * A location with an id and a name, plus a state and an eventEchoId that are kept out of normal
 * JSON output. All four fields travel through parcels in the order id, name, state, eventEchoId.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ECLocationData implements Parcelable, Serializable {

    @Expose
    public int id;
    @Expose
    public String name;
    /**
     * With Gson's expose filtering this value is read from JSON but never written to it.
     */
    @Expose(serialize = false)
    private int state;
    @ECDBExpose //THIS CAN NEVER BE SERIALIZED. THIS IS FOR DATABASE ONLY!
    public String eventEchoId;

    public ECLocationData() {
        //Needed for GSON
    }

    /**
     * Leaves state at 0 and eventEchoId null.
     */
    public ECLocationData(int id, String name) {
        this.id = id;
        this.name = name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.state);
        dest.writeString(this.eventEchoId);
    }

    public ECLocationData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.state = in.readInt();
        this.eventEchoId = in.readString();
    }

    public static final Parcelable.Creator<ECLocationData> CREATOR = new Parcelable.Creator<ECLocationData>() {
        @Override
        public ECLocationData createFromParcel(Parcel source) {
            return new ECLocationData(source);
        }

        @Override
        public ECLocationData[] newArray(int size) {
            return new ECLocationData[size];
        }
    };
}
