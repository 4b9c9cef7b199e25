package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * ECTriggerEventData is a model class containing data for {@link ECEventBaseData} of type trigger
 * See {@link ECAlertEventData} in case of default alert type
 * See {@link ECMessageEventData} in case of message type
 * See {@link ECReportEventData} in case of report type
 */
public class ECTriggerEventData extends ECEventData {

    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECTriggerEventData> CREATOR = new Parcelable.Creator<ECTriggerEventData>() {
        // Rebuilds a trigger from a parcel written by this class's writeToParcel.
        public ECTriggerEventData createFromParcel(Parcel parcel) {
            return new ECTriggerEventData(parcel);
        }

        public ECTriggerEventData[] newArray(int i) {
            return new ECTriggerEventData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Server returned trigger type id
     */
    @Expose public int typeId = 4;

    /**
     * Server returned trigger type name
     */
    @Expose public String typeName;

    /**
     * Server returned trigger reason id
     */
    @Expose public int reasonId = -1;

    /**
     * Server returned trigger reason name
     */
    @Expose public String reason;

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor. Sets type to "trigger"
     */
    public ECTriggerEventData() {
        super();
        this.eventType = "trigger";
    }

    //================================================================================
    // Parcelable
    //================================================================================

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The ECEventData layout comes first, then typeId, typeName, reasonId and reason in this
        // order. The constructor reads them back in the same sequence.
        super.writeToParcel(parcel, i);
        parcel.writeInt(typeId);
        parcel.writeString(typeName);
        parcel.writeInt(reasonId);
        parcel.writeString(reason);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECTriggerEventData(Parcel parcel) {
        // Reads the base event fields before the trigger fields, matching the write order.
        super(parcel);
        typeId = parcel.readInt();
        typeName = parcel.readString();
        reasonId = parcel.readInt();
        reason = parcel.readString();
        // Forces the type back to "trigger", whatever type string was stored in the parcel.
        this.eventType = "trigger";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
