package com.dorrono.ecsdk.ui.adapters;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.database.ECDatabase;

import java.util.Comparator;

/**
 * Orders the events of a thread oldest first, as the thread is loaded from the database; events
 * without a timestamp come first.
 */
public class DataComparator implements Comparator<ECEventBaseData> {

    @Override
    public int compare(ECEventBaseData o1, ECEventBaseData o2) {
        // Uses the database's comparison, so the list has the same order as a thread loaded from
        // the database.
        return ECDatabase.compareTimestamps(o1, o2);
    }
}
