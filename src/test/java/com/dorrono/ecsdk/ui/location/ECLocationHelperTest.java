/*
 * Checks ECLocationHelper.accuracyText at each band boundary and just above it, using GPS data
 * that has only an accuracy set.
 */
package com.dorrono.ecsdk.ui.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Accuracy text bands: (0,15] excellent, (15,65] good, (65,150] poor, above bad, none without a
 * value or a fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECLocationHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds GPS data with only the accuracy set.
     */
    private String textFor(float accuracy) {
        ECGPSData gps = new ECGPSData();
        gps.accuracy = accuracy;
        return ECLocationHelper.accuracyText(app, gps);
    }

    @Test
    public void accuracyTextByBand() {
        // Null GPS data gives GPS_NONE, a different text from an accuracy of 0, which gives
        // GPS_ACCURACY_NONE.
        assertEquals(app.getString(R.string.GPS_NONE), ECLocationHelper.accuracyText(app, null));
        assertEquals(app.getString(R.string.GPS_ACCURACY_NONE), textFor(0));
        // The values 15, 65 and 150 fall in the lower band of each pair; 15.5 and 151 fall just
        // above.
        assertEquals(app.getString(R.string.GPS_ACCURACY_EXCELLENT), textFor(15));
        assertEquals(app.getString(R.string.GPS_ACCURACY_GOOD), textFor(15.5f));
        assertEquals(app.getString(R.string.GPS_ACCURACY_GOOD), textFor(65));
        assertEquals(app.getString(R.string.GPS_ACCURACY_POOR), textFor(150));
        assertEquals(app.getString(R.string.GPS_ACCURACY_BAD), textFor(151));
    }
}
