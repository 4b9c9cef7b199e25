package com.dorrono.ectransit;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on this host, which has none: the availability check answers that they are
 * there, as on a device with them installed. A Robolectric shadow, enabled in robolectric.properties.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // The context is never read and every check passes, so callers never take their
        // not-available branch.
        return ConnectionResult.SUCCESS;
    }
}
