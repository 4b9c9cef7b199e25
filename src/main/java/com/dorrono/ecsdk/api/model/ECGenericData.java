/*
 * A named item with an id that can hold child items of the same type, forming a tree. It can be
 * deep-copied, parceled recursively, Java-serialized and sorted by display_order.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ECGenericData implements Parcelable, Serializable, Comparable<ECGenericData> {

    @Expose
    public String name;
    @Expose
    public int id;
    @Expose
    public int organizationId;
    /**
     * Child items. This may be null after Gson or parcel input, but never on a copy.
     */
    @Expose
    public List<ECGenericData> list;
    @Expose
    public int display_order;
    @Expose
    public String url;

    public ECGenericData(){

    }

    public ECGenericData(int id, String name){
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new object for every node in the tree. An item with two children that each have one
     * child yields five new objects. The copy's list is empty rather than null when the source
     * list is null.
     */
    public ECGenericData copy(){
        ECGenericData generic = new ECGenericData();
        generic.name = name;
        generic.display_order = display_order;
        generic.id = id;
        generic.organizationId = organizationId;
        generic.url = url;
        generic.list = new ArrayList<>();
        if(list != null){
            for(ECGenericData data : list){
                generic.list.add(data.copy());
            }
        }
        return generic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeInt(this.organizationId);
        // Children are parceled recursively through writeList. The Parcel constructor reads the
        // fields back in this same order: name, id, organizationId, list, display_order, url.
        dest.writeList(this.list);
        dest.writeInt(this.display_order);
        dest.writeString(this.url);
    }

    public ECGenericData(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.organizationId = in.readInt();
        this.list = new ArrayList<>();
        this.list = in.readArrayList(ECGenericData.class.getClassLoader());
        this.display_order = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ECGenericData> CREATOR = new Parcelable.Creator<ECGenericData>() {
        @Override
        public ECGenericData createFromParcel(Parcel source) {
            return new ECGenericData(source);
        }

        @Override
        public ECGenericData[] newArray(int size) {
            return new ECGenericData[size];
        }
    };

    @Override
    public int compareTo(ECGenericData other) {
        return this.display_order - other.display_order;
    }
}
