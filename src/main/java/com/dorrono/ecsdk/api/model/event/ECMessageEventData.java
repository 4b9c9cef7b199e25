package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * ECMessageEventData is a model class containing data for {@link ECEventBaseData} of type message
 * See {@link ECAlertEventData} in case of default alert type
 * See {@link ECReportEventData} in case of report type
 * See {@link ECTriggerEventData} in case of trigger type
 */
public class ECMessageEventData extends ECEventData {

    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECMessageEventData> CREATOR = new Parcelable.Creator<ECMessageEventData>() {
        // Rebuilds a message from a parcel written by this class's writeToParcel.
        public ECMessageEventData createFromParcel(Parcel parcel) {
            return new ECMessageEventData(parcel);
        }

        public ECMessageEventData[] newArray(int i) {
            return new ECMessageEventData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Whether the message is anonymous or not
     */
    @Expose public boolean anonymous;

    /**
     * Reply\re-alert id
     */
    @Expose public int replyId = -1;

    /**
     * Sent timestamp of message
     */
    @Expose public Date sentTimestamp;

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor. Sets type to "message"
     */
    public ECMessageEventData() {
        super();
        this.eventType = "message";
    }

    //================================================================================
    // Parcelable
    //================================================================================

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The ECEventData layout comes first, then replyId, sent time and anonymous.
        // ECReportEventData appends its fields after these.
        super.writeToParcel(parcel, i);
        parcel.writeInt(replyId);
        if (sentTimestamp != null) {
            parcel.writeLong(sentTimestamp.getTime());
        } else {
            // A null sentTimestamp is written as 0. The constructor maps 0 back to null.
            parcel.writeLong(0L);
        }
        parcel.writeInt(anonymous ? 1 : 0);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECMessageEventData(Parcel parcel) {
        // Reads the ECEventData fields first, matching the write order.
        super(parcel);
        replyId = parcel.readInt();
        long sentTime = parcel.readLong();
        // A stored 0 means no sent time, so sentTimestamp stays null.
        if (sentTime != 0L) {
            sentTimestamp = new Date(sentTime);
        }
        this.anonymous = parcel.readInt() == 1;
        // Forces the type back to "message" after the stored type has been read. A report
        // overrides it again afterwards.
        this.eventType = "message";
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
