package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.UUID;

/**
 * ECAlertEventData is a model class containing data for {@link ECEventBaseData} of type alert
 * See {@link ECMessageEventData} in case of default message type
 * See {@link ECReportEventData} in case of report type
 * See {@link ECTriggerEventData} in case of trigger type
 */
public class ECAlertEventData extends ECEventData {

    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Creator<ECAlertEventData> CREATOR = new Creator<ECAlertEventData>() {
        // Rebuilds an alert from a parcel written by this class's writeToParcel.
        public ECAlertEventData createFromParcel(Parcel parcel) {
            return new ECAlertEventData(parcel);
        }

        public ECAlertEventData[] newArray(int i) {
            return new ECAlertEventData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Whether the alert is anonymous or not
     */
    @Expose public boolean anonymous;

    /**
     * Server returned timestamp when alert will be expired
     */
    @Expose public Date expiresTimestamp;

    /**
     * Server returned title
     */
    @Expose public String title;

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor. Sets type to "alert"
     */
    public ECAlertEventData() {
        super();
        this.eventType = "alert";
    }

    //================================================================================
    // Parcelable
    //================================================================================

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base fields go first and the alert fields follow in a fixed order. The parcel
        // constructor must read them back in exactly this order.
        super.writeToParcel(parcel, i);
        parcel.writeString(title);
        if (expiresTimestamp != null) {
            parcel.writeLong(expiresTimestamp.getTime());
        } else {
            // A null expiry is written as 0. The reader turns 0 back into null.
            parcel.writeLong(0L);
        }
        parcel.writeInt(anonymous ? 1 : 0);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECAlertEventData(Parcel parcel) {
        // The base fields are read first, in the same order writeToParcel wrote them.
        super(parcel);
        this.title = parcel.readString();
        long expires = parcel.readLong();
        this.expiresTimestamp = expires != 0L ? new Date(expires) : null;
        this.anonymous = parcel.readInt() == 1;
        // Forces the type back to "alert", whatever type string was stored in the parcel.
        this.eventType = "alert";
        // A thread id read back as null or empty is replaced with a new random UUID. Such an event
        // therefore gets a different thread after each unparcel.
        if (this.thread == null || this.thread.isEmpty()) {
            this.thread = UUID.randomUUID().toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
