package com.dorrono.ecsdk.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A thread keeps its events oldest first (as loaded from the database) when new ones arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECMessageThreadAdapterOrderTest {

    private static ECEventBaseData message(int id, Long time) {
        ECMessageEventData event = new ECMessageEventData();
        event.id = id;
        event.echoId = "echo-" + id;
        event.timestamp = time != null ? new Date(time) : null;
        return event;
    }

    @Test
    public void updateSortsOldestFirstWithUndatedFirst() {
        ArrayList<ECEventBaseData> thread = new ArrayList<>();
        thread.add(message(1, 1000L));
        thread.add(message(2, 3000L));
        ECMessageThreadAdapter adapter = new ECMessageThreadAdapter(thread, RuntimeEnvironment.getApplication());

        adapter.update(new ArrayList<>(Arrays.asList(message(3, 2000L), message(4, null))));

        assertEquals(4, adapter.getItem(0).id);
        assertEquals(1, adapter.getItem(1).id);
        assertEquals(3, adapter.getItem(2).id);
        assertEquals(2, adapter.getItem(3).id);
    }
}
