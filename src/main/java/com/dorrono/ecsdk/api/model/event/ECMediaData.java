package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECDBExpose;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * ECMedia is a model class used for working with media objects in report or message.
 */
public class ECMediaData implements Parcelable {
    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECMediaData> CREATOR = new Parcelable.Creator<ECMediaData>() {
        // Rebuilds media from a parcel written by writeToParcel.
        public ECMediaData createFromParcel(Parcel parcel) {
            return new ECMediaData(parcel);
        }

        public ECMediaData[] newArray(int i) {
            return new ECMediaData[i];
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Media local url
     */
    @Expose
    public String localUrl;

    /**
     * Media url
     */
    @Expose(serialize = false)
    public String url;

    /**
     * Media hash
     */
    @Expose(serialize = false)
    public String hash;

    /**
     * Media id
     */
    @Expose
    public int id;

    /**
     * Event id that contains media
     */
    @ECDBExpose
    public int eventId;

    /**
     * Media type
     */
    @Expose
    public String type;

    /**
     * Media received or created timestamp
     */
    @Expose
    public Date date;

    /**
     * Gps data taken with media capturing
     */
    @Expose
    public ECGPSData gps;

    /**
     * Whether media has been selected from library
     */
    @Expose
    public boolean library;

    /**
     * Event echoId
     */
    @ECDBExpose
    public String eventEchoId;

    /**
     * Sending status.
     */
    @ECDBExpose public int sendingStatus = 4;

    /**
     * Retry counter property
     */
    @Expose(serialize = false) public int retryCount;

    /**
     * Local unique media id
     */
    @ECDBExpose
    public String uuid = UUID.randomUUID().toString();

    //================================================================================
    // Equals
    //================================================================================
    private boolean compareStrings(String string1, String string2) {
        // A null on either side never matches, so two null urls do not make two items equal.
        return (string1 != null && string2 != null) ? string1.equals(string2) : false;
    }

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor.
     */
    public ECMediaData() {
        // Starts with sendingStatus 4. The flag constructor changes it only for media in progress.
        this(false);
    }

    /**
     * Constructor with flag.
     *
     * @param mediaInProgress is media in progress
     */
    public ECMediaData(boolean mediaInProgress) {
        // Media in progress starts with sendingStatus 1 instead of the default 4.
        if (mediaInProgress)
            sendingStatus = 1;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument returns false.
        ECMediaData other = (ECMediaData) o;
        boolean urlPropertiesEquals = false;
        if (other == null)
            return urlPropertiesEquals;

        boolean urlsPropertiesEquals = compareStrings(this.url, other.url);
        boolean localUrlsPropertiesEqual = compareStrings(this.localUrl, other.localUrl);
        boolean uuidsPropertiesEqual = compareStrings(this.uuid, other.uuid);
        boolean eventIdsEqual = this.eventId == other.eventId;
        // Items must belong to the same eventId. Beyond that, a match on any one of uuid, url or
        // localUrl is enough. For example, with the same eventId, different uuids and the same
        // url, the items are equal.
        urlPropertiesEquals = eventIdsEqual && (uuidsPropertiesEqual || urlsPropertiesEquals || localUrlsPropertiesEqual);

        return urlPropertiesEquals;
    }

    @Override
    public int hashCode() {
        // Equal items share only their eventId, since any one of uuid, url or localUrl may match.
        return eventId;
    }

    //================================================================================
    // Parcelable
    //================================================================================
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // sendingStatus is not parcelled. After a round trip it is the default 4.
        parcel.writeInt(id);
        parcel.writeString(type);
        parcel.writeString(hash);
        parcel.writeString(url);
        parcel.writeInt(library ? 1 : 0);
        parcel.writeString(localUrl);
        if (date != null) {
            parcel.writeLong(date.getTime());
        } else {
            // A null date is stored as 0 and read back as a Date at epoch 0.
            parcel.writeLong(0L);
        }
        parcel.writeParcelable(gps, i);
        parcel.writeString(eventEchoId);
        parcel.writeInt(retryCount);
        parcel.writeString(uuid);
        parcel.writeInt(eventId);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECMediaData(Parcel parcel) {
        id = parcel.readInt();
        type = parcel.readString();
        hash = parcel.readString();
        url = parcel.readString();
        library = parcel.readInt() == 1;
        localUrl = parcel.readString();
        date = new Date(parcel.readLong());
        gps = parcel.readParcelable(ECGPSData.class.getClassLoader());
        eventEchoId = parcel.readString();
        retryCount = parcel.readInt();
        // Replaces the random uuid assigned at construction with the stored one. That keeps
        // identity, and equals, stable across a parcel round trip.
        uuid = parcel.readString();
        eventId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
