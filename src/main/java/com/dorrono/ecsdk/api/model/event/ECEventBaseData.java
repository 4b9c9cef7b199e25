package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECDBExpose;
import com.dorrono.ecsdk.api.model.ECLocationData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * ECEvent is a model class used for working with incoming, outgoing reports and messages.
 */
abstract public class ECEventBaseData implements Comparable<ECEventBaseData>, Parcelable {
    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECEventBaseData> CREATOR = new Parcelable.Creator<ECEventBaseData>() {
        // Any parcel read through the base creator comes back as a plain ECEventData. Subclass
        // fields are not restored this way.
        public ECEventBaseData createFromParcel(Parcel parcel) {
            return new ECEventData(parcel);
        }

        public ECEventBaseData[] newArray(int i) {
            return new ECEventBaseData[i];
        }
    };

    /**
     * Newest first. The arguments are swapped, so events with a later timestamp sort ahead of
     * earlier ones.
     */
    public static final Comparator<ECEventBaseData> DESCENDING_COMPARATOR = new Comparator<ECEventBaseData>() {

        public int compare(ECEventBaseData o1, ECEventBaseData o2) {
            return o2.compareTo(o1);
        }
    };

    //================================================================================
    // Public fields
    //================================================================================

    /**
     * Array list of alert's locations
     */
    @Expose
    public List<ECLocationData> locations;

    /**
     * Array list of alert's media objects
     */
    @Expose
    public List<ECMediaData> media;

    /**
     * Whether the alert is incoming or outgoing
     */
    @ECDBExpose public boolean incoming = true;

    /**
     * Local id unique by server host id
     */
    @Expose public int id;

    /**
     * Id unique across multiple server hosts
     */
    @Expose public String echoId;

    /**
     * Alert message
     */
    @Expose public String message;

    /**
     * Thread id
     */
    @Deprecated
    public int threadId;

    /**
     * Thread counter
     */
    public int threadCount;

    /**
     * Author name for event
     */
    @Expose public String authorName;

    /**
     * Server host id
     */
    @Expose public int organizationId;

    /**
     * Date and time when alert was created
     */
    @Expose public Date timestamp;

    /**
     * Date and time when alert was viewed
     */
    @Expose(deserialize = false) public Date viewedTimestamp;

    /**
     * Server returned alert status
     */
    @ECDBExpose
    @Expose(serialize = false) public int status;

    /**
     * Sending status.
     */
    @ECDBExpose public int sendingStatus;

    /**
     * Event type name
     */
    @ECDBExpose public String eventType;

    /**
     * Event priority
     */
    @ECDBExpose public int priority;

    /**
     * Has sent gps data with alert on server
     */
    @Expose
    public ECGPSData gps;

    /**
     * Server returned field to check whether the alert has been sent from device or web
     */
    @Expose public boolean escanner;

    /**
     * Local field to check whether the alert has been saved by user to temp.
     */
    @ECDBExpose public boolean saved = false;

    /**
     * Local field to check whether the alert has been displayed as a local notification.
     */
    @ECDBExpose public boolean showNotification = false;

    /**
     * Whether user is allowed to reply to the alert
     */
    @Expose(serialize = false) public boolean allowReply;

    /**
     * Whether user is allowed to share the alert
     */
    @Expose(serialize = false) public boolean allowShare;

    /**
     * Server returned field when alert has been sent from the device
     **/
    @Expose public int authorRoleId;

    /**
     * Thread unique string Id
     */
    @Expose public String thread;

    /**
     * Count of failed attempts to resend
     */
    @ECDBExpose public int retryCount;


    //================================================================================
    // Equals
    //================================================================================
    @Override
    /**
     * Compares current object with param ECEventData.<br/>
     * First compares EventType, if they aren't equal, then returns false.<br/>
     * Then compares Id, if they aren't equal returns false.<br/>
     * Then, if one of the Id-s equals 0, then compares EventIds.<br/>
     * Returns result of EventId's comparison.
     *
     * @param o ECEventData object.
     * @return True if objects are equal, false otherwise.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null)
            return false;

        // Event types are compared ignoring case. An event of another type is never equal, even if
        // its ids match.
        if (!(o instanceof ECEventBaseData) || !eventType.equalsIgnoreCase(((ECEventBaseData) o).eventType))
            return false;

        ECEventBaseData event = (ECEventBaseData) o;
        // Two non-zero ids that differ always mean the events are not equal.
        if (id != 0 && event.id != 0 && id != event.id)
            return false;

        // Two non-zero ids that match mean equal. If either id is 0 (not yet assigned), equality
        // falls back to echoId, compared ignoring case; an unset echoId matches none.
        if ((id != 0 && event.id != 0) || (echoId != null && echoId.equalsIgnoreCase(event.echoId))) {
            return true;
        } else
            return false;
    }

    //================================================================================
    // Constructor/Destructor
    //================================================================================

    /**
     * Default constructor. Fields initialization.
     */
    public ECEventBaseData() {
        super();
    }

    /**
     * Return alert String representation.
     *
     * @return {@link #authorName}
     */
    @Override
    public String toString() {
        return authorName;
    }

    //================================================================================
    // Parcelable
    //================================================================================

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order defines the parcel layout. The base parcel constructor reads the same
        // sequence, and subclasses append their own fields after it.
        parcel.writeInt(id);
        parcel.writeInt(organizationId);
        parcel.writeString(echoId);
        parcel.writeString(message);
        parcel.writeString(authorName);
        parcel.writeInt(authorRoleId);
        parcel.writeList(media);
        if (timestamp != null) {
            parcel.writeLong(timestamp.getTime());
        } else {
            // A null timestamp is written as 0 and read back as a Date at epoch 0.
            parcel.writeLong(0L);
        }
        if (viewedTimestamp != null) {
            parcel.writeLong(viewedTimestamp.getTime());
        } else {
            // A null viewedTimestamp is written as 0. The reader turns 0 back into null.
            parcel.writeLong(0L);
        }
        parcel.writeInt(status);
        parcel.writeInt(sendingStatus);
        parcel.writeString(eventType);
        parcel.writeInt(priority);
        parcel.writeList(locations);
        parcel.writeInt(allowReply ? 1 : 0);
        parcel.writeInt(allowShare ? 1 : 0);
        parcel.writeParcelable(gps, i);
        parcel.writeInt(threadId);
        parcel.writeInt(threadCount);
        parcel.writeInt(incoming ? 1 : 0);
        parcel.writeInt(escanner ? 1 : 0);
        parcel.writeInt(retryCount);
        parcel.writeString(thread);
        // This base layout ends with showNotification. ECEventData ends with saved in its place,
        // so a parcel must be read by the class that wrote it.
        parcel.writeInt(showNotification ? 1 : 0);
    }

    /***
     * Compares this object to the specified object to determine their relative order.
     * Returns a negative integer if this object is less than param object, 0 if equal or if one
     * or both objects have null fields, positive value if this object is greater than param object.
     * Comparison is done by having timestamp fields.
     *
     * @param param event to compare.
     * @return Numeric result of comparison.
     */
    @Override
    public int compareTo(ECEventBaseData param) {
        // Returns 0 when param or either timestamp is null. Such events count as neither earlier
        // nor later, so sorting leaves them where they are.
        int result = 0;

        if (param == null)
            return result;

        Date one = this.timestamp, two = param.timestamp;
        if (one == null || two == null)
            return result;

        if (one.before(two))
            result = -1;

        if (two.before(one))
            result = 1;

        return result;
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECEventBaseData(Parcel parcel) {
        id = parcel.readInt();
        organizationId = parcel.readInt();
        echoId = parcel.readString();
        message = parcel.readString();
        authorName = parcel.readString();
        authorRoleId = parcel.readInt();
        media = new ArrayList<ECMediaData>();
        media = parcel.readArrayList(ECMediaData.class.getClassLoader());
        // A stored 0 becomes epoch 0 here, not null.
        timestamp = new Date(parcel.readLong());
        long viewedTime = parcel.readLong();
        // Only the viewed time maps 0 back to null.
        if (viewedTime != 0L) {
            viewedTimestamp = new Date(viewedTime);
        }
        status = parcel.readInt();
        sendingStatus = parcel.readInt();
        eventType = parcel.readString();
        priority = parcel.readInt();
        locations = new ArrayList<ECLocationData>();
        locations = parcel.readArrayList(ECLocationData.class.getClassLoader());
        allowReply = parcel.readInt() == 1;
        allowShare = parcel.readInt() == 1;
        gps = parcel.readParcelable(ECGPSData.class.getClassLoader());
        threadId = parcel.readInt();
        threadCount = parcel.readInt();
        incoming = parcel.readInt() == 1;
        escanner = parcel.readInt() == 1;
        retryCount = parcel.readInt();
        thread = parcel.readString();
        // The base layout's last field is showNotification.
        showNotification = (parcel.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
