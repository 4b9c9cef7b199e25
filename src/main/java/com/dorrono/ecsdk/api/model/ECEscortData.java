/*
 * Describes one escort update: the customer and escort it belongs to, an action code, the client's
 * time, a GPS reading and whether it is monitored. It is mapped by Gson through @Expose and moved
 * between Android components as a parcel. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.google.gson.annotations.Expose;

import java.util.Date;

public class ECEscortData implements Parcelable {

    /**
     * Action codes 1 to 10, held in escort_action.
     */
    public static final int ESCORT_START = 1;
    public static final int ESCORT_UPDATE = 2;
    public static final int ESCORT_END_OK = 3;
    public static final int ESCORT_END_HELP = 4;
    public static final int ESCORT_END_HELP_TIMEOUT = 5;
    public static final int ESCORT_OK_APP_QUIT = 6;
    public static final int ESCORT_HELP_APP_QUIT = 7;
    public static final int ESCORT_CANCEL = 8;
    public static final int ESCORT_FINISHED = 9;
    public static final int ESCORT_HELP_UPDATE = 10;

    @Expose
    public int customer_id;
    @Expose
    public int escort_id;
    @Expose
    public int escort_action;
    @Expose
    public Date client_time;
    @Expose
    public ECGPSData gps_data;
    @Expose
    public boolean monitored;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.customer_id);
        dest.writeInt(this.escort_id);
        dest.writeInt(this.escort_action);
        // A null client_time is written as 0, and reading it back turns 0 into null.
        if (client_time != null) {
            dest.writeLong(client_time.getTime());
        } else {
            dest.writeLong(0);
        }
        // The nested GPS reading may be null and is read back with ECGPSData's class loader.
        dest.writeParcelable(this.gps_data, flags);
        // Booleans are written as 1 or 0, and any value other than 1 reads back as false.
        dest.writeInt(this.monitored ? 1 : 0);
    }

    public ECEscortData() {
    }

    public ECEscortData(Parcel in) {
        this.customer_id = in.readInt();
        this.escort_id = in.readInt();
        this.escort_action = in.readInt();
        long clientTime = in.readLong();
        // Because 0 stands for null, a time of exactly 0 milliseconds also comes back as null.
        this.client_time = clientTime != 0 ? new Date(clientTime) : null;
        this.gps_data = in.readParcelable(ECGPSData.class.getClassLoader());
        this.monitored = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<ECEscortData> CREATOR = new Parcelable.Creator<ECEscortData>() {
        @Override
        public ECEscortData createFromParcel(Parcel source) {
            return new ECEscortData(source);
        }

        @Override
        public ECEscortData[] newArray(int size) {
            return new ECEscortData[size];
        }
    };
}
