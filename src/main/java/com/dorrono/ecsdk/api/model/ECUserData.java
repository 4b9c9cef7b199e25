/*
 * Holds the user's profile and push registration details. They are loaded from and saved to
 * preferences through ECPreferenceManager and mapped by Gson through @Expose. The Context
 * constructor reads each stored key, hasBeenSet reports whether any contact detail is present, and
 * saveData writes the editable profile fields back in a single call. Parcels carry the eight
 * string fields from deviceId to groupCode.
 */
package com.dorrono.ecsdk.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ECUserData implements Parcelable {

    /**
     * Preference key for the push registration id, which is loaded into pushToken.
     */
    public static final String PROPERTY_REG_ID = "registrationId";
    /**
     * Fixed to "FCM" for every instance and exposed to Gson alongside the push token.
     */
    @Expose
    public final String pushTokenType = "FCM";

    @Expose
    public String deviceId;
    @Expose
    public String firstName;
    @Expose
    public String lastName;
    @Expose
    public String email;
    @Expose
    public String phone;
    @Expose
    public String pushToken;

    public String badge;
    public String groupCode;
    @Expose
    public List<Map<String, String>> fields;

    public ECUserData() {

    }

    /**
     * A null context leaves every field null. Otherwise each field is set only when its key is
     * stored, so missing keys stay null. deviceId is not read from preferences.
     */
    public ECUserData(Context context) {

        if (context == null) {
            return;
        }

        if (ECPreferenceManager.getString(context, "firstName", null) != null) {
            firstName = ECPreferenceManager.getString(context, "firstName", null);
        }
        if (ECPreferenceManager.getString(context, "lastName", null) != null) {
            lastName = ECPreferenceManager.getString(context, "lastName", null);
        }
        if (ECPreferenceManager.getString(context, "email", null) != null) {
            email = ECPreferenceManager.getString(context, "email", null);
        }
        if (ECPreferenceManager.getString(context, "phone", null) != null) {
            phone = ECPreferenceManager.getString(context, "phone", null);
        }
        if (ECPreferenceManager.getString(context, "badge", null) != null) {
            badge = ECPreferenceManager.getString(context, "badge", null);
        }
        if (ECPreferenceManager.getString(context, "groupCode", null) != null) {
            groupCode = ECPreferenceManager.getString(context, "groupCode", null);
        }
        if (ECPreferenceManager.getString(context, PROPERTY_REG_ID, null) != null) {
            pushToken = ECPreferenceManager.getString(context, PROPERTY_REG_ID, null);
        }
    }

    /**
     * Only the four contact fields count, so a user with just a phone number gives true. badge,
     * groupCode and pushToken alone give false.
     */
    public boolean hasBeenSet() {
        return firstName != null || lastName != null || email != null || phone != null;
    }

    /**
     * A null context is logged and nothing is saved.
     */
    public void saveData(Context context) {

        if (context == null) {
            Timber.e("Context should not be null with saving data");
            return;
        }

        // Six profile keys are written, including any that are null. pushToken and deviceId are
        // not saved here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("firstName", firstName);
        map.put("lastName", lastName);
        map.put("email", email);
        map.put("phone", phone);
        map.put("badge", badge);
        map.put("groupCode", groupCode);

        ECPreferenceManager.putMultiple(context, map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order.
        dest.writeString(this.deviceId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.pushToken);
        dest.writeString(this.badge);
        dest.writeString(this.groupCode);
    }

    public ECUserData(Parcel in) {
        this.deviceId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.pushToken = in.readString();
        this.badge = in.readString();
        this.groupCode = in.readString();
    }

    public static final Parcelable.Creator<ECUserData> CREATOR = new Parcelable.Creator<ECUserData>() {
        @Override
        public ECUserData createFromParcel(Parcel source) {
            return new ECUserData(source);
        }

        @Override
        public ECUserData[] newArray(int size) {
            return new ECUserData[size];
        }
    };
}
