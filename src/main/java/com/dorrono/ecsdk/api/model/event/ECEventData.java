/*
 * Gives ECEventBaseData a concrete, instantiable form and is the parent of the alert, message and
 * trigger types, which call its parcel constructor and then append their own fields. writeToParcel
 * and the parcel constructor work as a pair: every field is written and read in one fixed
 * sequence, so a field added, removed or moved in one must change at the same position in the
 * other and in every subclass that reads past it. The constructor reads the whole parcel itself
 * instead of delegating to the base parcel constructor, and its final slot carries saved where the
 * base class uses showNotification.
 */
package com.dorrono.ecsdk.api.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECLocationData;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * ECEvent is a model class used for working with incoming, outgoing reports and messages.
 */
public class ECEventData extends ECEventBaseData implements Parcelable {
    //================================================================================
    // Static fields
    //================================================================================

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<ECEventData> CREATOR = new Parcelable.Creator<ECEventData>() {
        // Used when a parcel holds a plain ECEventData; each subclass has its own CREATOR so its
        // trailing fields are read too.
        public ECEventData createFromParcel(Parcel parcel) {
            return new ECEventData(parcel);
        }

        public ECEventData[] newArray(int i) {
            return new ECEventData[i];
        }
    };

    /**
     * Leaves eventType unset; the subclass no-arg constructors assign it.
     */
    public ECEventData() {

    }

    /**
     * Return alert String representation.
     *
     * @return {@link ECEventData#authorName}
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
        // The order here is the wire format, and the parcel constructor below must consume the
        // same types in the same order.
        parcel.writeInt(id);
        parcel.writeInt(organizationId);
        parcel.writeString(echoId);
        parcel.writeString(message);
        parcel.writeString(authorName);
        parcel.writeInt(authorRoleId);
        parcel.writeList(media);
        // A null timestamp is stored as 0 so the slot always holds one long and the later fields
        // stay aligned.
        if (timestamp != null) {
            parcel.writeLong(timestamp.getTime());
        } else {
            parcel.writeLong(0L);
        }
        if (viewedTimestamp != null) {
            parcel.writeLong(viewedTimestamp.getTime());
        } else {
            parcel.writeLong(0L);
        }
        parcel.writeInt(status);
        parcel.writeInt(sendingStatus);
        parcel.writeString(eventType);
        parcel.writeInt(priority);
        parcel.writeList(locations);
        parcel.writeInt(allowReply ? 1 : 0);
        parcel.writeInt(allowShare ? 1 : 0);
        // writeParcelable records the class with the data, which lets the reader rebuild it with
        // ECGPSData's class loader.
        parcel.writeParcelable(gps, i);
        parcel.writeInt(threadId);
        parcel.writeInt(threadCount);
        parcel.writeInt(incoming ? 1 : 0);
        parcel.writeInt(escanner ? 1 : 0);
        parcel.writeInt(retryCount);
        parcel.writeString(thread);
        // The last slot is saved; showNotification is not written, so an object rebuilt here has
        // it false.
        parcel.writeInt(saved ? 1 : 0);
    }

    /**
     * Parcelable constructor.
     *
     * @param parcel Parcel object.
     */
    public ECEventData(Parcel parcel) {
        // Runs the no-arg base constructor so the field initialisers (incoming true, saved false)
        // apply before the reads overwrite them.
        super();
        id = parcel.readInt();
        organizationId = parcel.readInt();
        echoId = parcel.readString();
        message = parcel.readString();
        authorName = parcel.readString();
        authorRoleId = parcel.readInt();
        media = new ArrayList<ECMediaData>();
        media = parcel.readArrayList(ECMediaData.class.getClassLoader());
        timestamp = new Date(parcel.readLong());
        // A stored 0 leaves viewedTimestamp null, undoing the writer's null-to-0 substitution.
        long viewedTime = parcel.readLong();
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
        // Booleans were written as 1 or 0; any value other than 1 reads back as false.
        incoming = parcel.readInt() == 1;
        escanner = parcel.readInt() == 1;
        retryCount = parcel.readInt();
        thread = parcel.readString();
        saved = parcel.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
