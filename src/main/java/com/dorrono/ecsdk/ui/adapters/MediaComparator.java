package com.dorrono.ecsdk.ui.adapters;

import com.dorrono.ecsdk.api.model.event.ECMediaData;

import java.util.Comparator;

/**
 * Orders an event's media by capture date, oldest first; media without a date come first.
 */
public class MediaComparator implements Comparator<ECMediaData> {

    @Override
    public int compare(ECMediaData o1, ECMediaData o2) {
        // Null dates sort first, and two null dates count as equal, e.g. (null, date) gives -1 and
        // (date, null) gives 1.
        if (o1.date == null || o2.date == null) {
            return o1.date == null ? (o2.date == null ? 0 : -1) : 1;
        }
        return o1.date.compareTo(o2.date);
    }
}
