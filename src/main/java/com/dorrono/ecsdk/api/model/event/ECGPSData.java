/*
 * Holds a position fix (coordinates plus altitude, accuracy, speed, course, satellite count,
 * resolved address and fix time) attached to events and media. It is built empty, from an Android
 * Location, or from a Parcel. Latitude and longitude are always kept, while the other fields are
 * only touched when ECSDKConfig.getMaxGPSData() returns true. Writer and reader must therefore see
 * the same flag value, or the remaining parcel data is read from the wrong offsets.
 */
package com.dorrono.ecsdk.api.model.event;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.ECSDKConfig;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class ECGPSData implements Parcelable {
    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECGPSData> CREATOR = new Parcelable.Creator<ECGPSData>() {
        public ECGPSData createFromParcel(Parcel parcel) {
            return new ECGPSData(parcel);
        }

        public ECGPSData[] newArray(int i) {
            return new ECGPSData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Latitude value for event
     */
    @Expose
    public double lat = 0;

    /**
     * Longitude value for event
     */
    @Expose
    public double lon = 0;

    /**
     * Elevation value for event
     */
    @Expose
    public double elevation;

    /**
     * Accuracy value for event
     */
    @Expose
    public float accuracy;

    /**
     * GPS Satellites count for event
     */
    @Expose
    public int satCount;

    /**
     * GPS Speed for event
     */
    @Expose
    public float speed;

    /**
     * GPS Course for event
     */
    @Expose
    public float course;

    /**
     * Address for event that was resolve with GPS data
     */
    @Expose
    public Address locationDetails;

    /**
     * Timestamp for event that was resolve with GPS data
     */
    @Expose
    public Date timestamp;

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor.
     */
    public ECGPSData() {
    }

    /**
     * Constructor with location param
     */
    public ECGPSData(Location location) {
        // A null Location yields an object with lat and lon at 0 and nothing else set.
        if (location == null) {
            return;
        }
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        // This constructor leaves satCount, course and locationDetails at their defaults even with
        // the flag on.
        if (ECSDKConfig.getMaxGPSData()) {
            this.elevation = location.getAltitude();
            this.accuracy = location.getAccuracy();
            this.speed = location.getSpeed();
            // getTime gives milliseconds since the epoch in UTC, which Date takes as is.
            long timestamp = location.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.timestamp = new Date(timestamp);
        }
    }

    //================================================================================
    // Parcelable
    //================================================================================
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(lat);
        parcel.writeDouble(lon);
        // Must mirror the reader's check; with the flag off only the two doubles, 16 bytes, are
        // written.
        if (ECSDKConfig.getMaxGPSData()) {
            parcel.writeDouble(elevation);
            parcel.writeFloat(accuracy);
            parcel.writeInt(satCount);
            // A null timestamp is sent as 0 so the long slot is always filled and the address and
            // floats after it stay aligned.
            if (timestamp != null) {
                parcel.writeLong(timestamp.getTime());
            } else {
                parcel.writeLong(0L);
            }
            // writeParcelable handles a null locationDetails by writing a null marker, and
            // readParcelable then returns null.
            parcel.writeParcelable(locationDetails, i);
            parcel.writeFloat(speed);
            parcel.writeFloat(course);
        }
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECGPSData(Parcel parcel) {
        lat = parcel.readDouble();
        lon = parcel.readDouble();
        // Reads in exactly the order written above: elevation, accuracy, satCount, time, address,
        // speed, course.
        if (ECSDKConfig.getMaxGPSData()) {
            elevation = parcel.readDouble();
            accuracy = parcel.readFloat();
            satCount = parcel.readInt();
            timestamp = new Date(parcel.readLong());
            // A NullPointerException while rebuilding the Address is logged through Timber and the
            // field set to null, so construction goes on instead of failing.
            try{
                locationDetails = parcel.readParcelable(Address.class.getClassLoader());
            } catch (NullPointerException e){
                Timber.e(e);
                locationDetails = null;
            }
            speed = parcel.readFloat();
            course = parcel.readFloat();
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
