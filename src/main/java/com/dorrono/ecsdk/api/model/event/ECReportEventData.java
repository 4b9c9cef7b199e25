package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * ECReportEventData is a model class containing data for {@link ECEventBaseData} of type report
 * See {@link ECAlertEventData} in case of default alert type
 * See {@link ECMessageEventData} in case of message type
 * See {@link ECTriggerEventData} in case of trigger type
 */
public class ECReportEventData extends ECMessageEventData {

    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<ECReportEventData> CREATOR = new Parcelable.Creator<ECReportEventData>() {
        // Rebuilds a report from a parcel written by this class's writeToParcel.
        public ECReportEventData createFromParcel(Parcel parcel) {
            return new ECReportEventData(parcel);
        }

        public ECReportEventData[] newArray(int i) {
            return new ECReportEventData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Server returned report type
     */
    @Expose public int type = -1;

    /**
     * Server returned report type name
     */
    @Expose public String typeName;

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor. Sets type to "report"
     */
    public ECReportEventData() {
        super();
        this.eventType = "report";
    }

    //================================================================================
    // Parcelable
    //================================================================================

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The message layout comes first, then the report type id and its name. The constructor
        // reads them in this same order.
        super.writeToParcel(parcel, i);
        parcel.writeInt(type);
        parcel.writeString(typeName);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECReportEventData(Parcel parcel) {
        // The message constructor sets eventType to "message"; the report constructor overwrites
        // it after reading.
        super(parcel);
        type = parcel.readInt();
        typeName = parcel.readString();
        // Must come after super(parcel), which would otherwise leave the type as "message".
        this.eventType = "report";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
