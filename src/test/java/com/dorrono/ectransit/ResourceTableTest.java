/*
 * Checks that the resource ids the R classes declare match the linked resource table. It looks up
 * each id's entry name, and compares PRODUCT's string through both the app's and the UI library's
 * R class.
 */
package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The resource table that aapt links holds each resource at the number the hand-written R classes give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {
    @Test
    public void handWrittenIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("PRODUCT", res.getResourceEntryName(com.dorrono.ecsdk.ui.R.string.PRODUCT));
        // Both R classes must reach the same PRODUCT string, whatever number each assigns to it.
        assertEquals(res.getString(R.string.PRODUCT), res.getString(com.dorrono.ecsdk.ui.R.string.PRODUCT));
        assertEquals("activity_ecjump", res.getResourceEntryName(com.dorrono.elertssharedsdk.R.layout.activity_ecjump));
        // One id each is checked for string, layout, drawable, style and id resources, across the
        // UI, shared and core libraries' R classes.
        assertEquals("NOTIFICATION_ICON", res.getResourceEntryName(com.dorrono.ecsdk.R.drawable.NOTIFICATION_ICON));
        assertEquals("DorronoTheme", res.getResourceEntryName(com.dorrono.ecsdk.ui.R.style.DorronoTheme));
        assertEquals("toolbar", res.getResourceEntryName(com.dorrono.ecsdk.ui.R.id.toolbar));
    }
}
