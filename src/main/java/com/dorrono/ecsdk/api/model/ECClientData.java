/*
 * Holds the client's token, filled from stored preferences, a plain string or a JSON object, and
 * carries it across Android parcels as a single string.
 */
package com.dorrono.ecsdk.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class ECClientData implements Parcelable {

    @Expose
    public String token;

    public ECClientData() {
    }

    public ECClientData(Context context) {
        // When no token is stored under "token", the field stays null.
        if(ECPreferenceManager.getString(context, "token", null) != null){
            this.token = ECPreferenceManager.getString(context, "token", null);
        }
    }

    public ECClientData(String token) {
        this.token = token;
    }

    public ECClientData(JsonObject json) {
        // Without a "token" key the token stays null.
        if (json.has("token")) {
            token = json.get("token").getAsString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token is the only field written, and the Parcel constructor reads it back.
        dest.writeString(this.token);
    }

    public ECClientData(Parcel in) {
        this.token = in.readString();
    }

    public static final Parcelable.Creator<ECClientData> CREATOR = new Parcelable.Creator<ECClientData>() {
        @Override
        public ECClientData createFromParcel(Parcel source) {
            return new ECClientData(source);
        }

        @Override
        public ECClientData[] newArray(int size) {
            return new ECClientData[size];
        }
    };
}
