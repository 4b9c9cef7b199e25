package com.dorrono.ecsdk.ui.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.ui.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps the device location up to date from the GPS and network providers while started, and
 * describes the accuracy of a GPS fix.
 */
public class ECLocationHelper implements LocationListener {

    /** Minimum time between updates, in milliseconds. */
    private static final long MIN_UPDATE_TIME = 5000;
    /** A fix older than this loses to a newer one even when it is more accurate. */
    private static final long STALE_AFTER = 2 * 60 * 1000;

    /**
     * There is one helper per process, holding the application context.
     */
    private static ECLocationHelper instance;

    /** Last known location, or null before the first fix. */
    public Location mLocation;
    /** Whether location permission is granted and a provider is enabled. */
    public Boolean canGetLocation = false;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final List<LocationListener> mListeners = new ArrayList<>();
    private boolean mStarted = false;

    private ECLocationHelper(Context context) {
        // The application context is used so that the singleton never keeps an activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the shared helper, creating and starting it on first use.
     */
    public static synchronized ECLocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ECLocationHelper(context);
            // start runs only on first creation. If permission is granted later, start must be
            // called again.
            instance.start();
        }
        return instance;
    }

    /**
     * Starts (or restarts) location updates. Without location permission or an enabled provider
     * nothing is requested and canGetLocation is false.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        if (mLocationManager == null) {
            canGetLocation = false;
            return;
        }
        if (!hasPermission()) {
            Timber.d("Location permission not granted");
            canGetLocation = false;
            return;
        }
        if (mStarted) {
            // Updates are removed before they are requested again, so this listener is never
            // registered twice.
            mLocationManager.removeUpdates(this);
        }

        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // A minimum distance of 0 means only the time limit throttles updates.
                    // Callbacks run on the main thread.
                    mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, this, Looper.getMainLooper());
                    requested = true;
                    // A provider's last known fix is used only when it beats the current one.
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (isBetterLocation(last, mLocation)) {
                        mLocation = last;
                    }
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // A failing provider is logged and skipped, and the other provider is still tried.
                Timber.e(e);
            }
        }
        // When neither provider is enabled, the helper stays unstarted and close() has nothing to
        // remove.
        mStarted = requested;
        canGetLocation = requested;
    }

    /**
     * Stops location updates. The last location is kept.
     */
    public void close() {
        if (mLocationManager != null && mStarted) {
            mLocationManager.removeUpdates(this);
        }
        mStarted = false;
    }

    /**
     * The last location as GPS data (0/0 when there is none yet).
     */
    public ECGPSData getGpsData() {
        return new ECGPSData(mLocation);
    }

    void addListener(LocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void removeListener(LocationListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isBetterLocation(location, mLocation)) {
            return;
        }
        mLocation = location;
        // The loop runs over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (LocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // This only updates the flag; updates are not requested again here.
        canGetLocation = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (mLocationManager != null) {
            // The flag stays true while either provider is still enabled.
            canGetLocation = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A fix replaces the current one when there is none, when the current one is stale, or when
     * it is at least as accurate.
     */
    static boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        // A positive age means the new fix is newer. For example, a new fix at 200000 ms against
        // one at 50000 ms gives an age of 150000, which exceeds 120000, so it wins whatever its
        // accuracy.
        long age = location.getTime() - current.getTime();
        if (age > STALE_AFTER) {
            return true;
        }
        if (age < -STALE_AFTER) {
            return false;
        }
        if (!location.hasAccuracy()) {
            // A fix without accuracy replaces only another fix without accuracy, and only when it
            // is not older.
            return !current.hasAccuracy() && age >= 0;
        }
        // Fewer metres means more accurate, and a tie counts as better. For example, a fix of 10 m
        // replaces a fix of 10 m.
        return !current.hasAccuracy() || location.getAccuracy() <= current.getAccuracy();
    }

    //================================================================================
    // Accuracy
    //================================================================================

    /**
     * Text for the accuracy of a fix: no location for null data, otherwise a band by accuracy in
     * metres: (0,15] excellent, (15,65] good, (65,150] poor, above 150 bad, 0 or less unknown.
     */
    public static String accuracyText(Context context, ECGPSData gpsData) {
        if (gpsData == null) {
            return context.getString(R.string.GPS_NONE);
        }
        switch (accuracyState(gpsData.accuracy)) {
            // Framework state attributes serve only as band keys into the accuracy colour lists.
            case android.R.attr.state_pressed:
                return context.getString(R.string.GPS_ACCURACY_EXCELLENT);
            case android.R.attr.state_focused:
                return context.getString(R.string.GPS_ACCURACY_GOOD);
            case android.R.attr.state_checked:
                return context.getString(R.string.GPS_ACCURACY_POOR);
            case android.R.attr.state_active:
                return context.getString(R.string.GPS_ACCURACY_BAD);
            default:
                return context.getString(R.string.GPS_ACCURACY_NONE);
        }
    }

    /**
     * Colour for the accuracy text, drawn on the band colour of ec_c_gps_accuracy: the
     * ec_c_on_gps_accuracy colour for the same state.
     */
    public static int accuracyTextColor(Context context, ECGPSData gpsData) {
        ColorStateList colors = ContextCompat.getColorStateList(context, R.color.ec_c_on_gps_accuracy);
        if (colors == null) {
            return ContextCompat.getColor(context, R.color.ec_c_text_on_background);
        }
        // Null data looks up state_selected, the same state as the unknown band.
        int state = gpsData == null ? android.R.attr.state_selected : accuracyState(gpsData.accuracy);
        return colors.getColorForState(new int[]{state}, colors.getDefaultColor());
    }

    /**
     * The state a band is looked up with in the accuracy colour lists, the same bands and states
     * as the map screen uses for ec_c_gps_accuracy.
     */
    private static int accuracyState(float accuracy) {
        // For example, 15 m is excellent and 15.1 m is good. An accuracy of 0 or below, or NaN,
        // fails every test and falls through to state_selected.
        if (accuracy > 0 && accuracy <= 15) {
            return android.R.attr.state_pressed;
        } else if (accuracy > 15 && accuracy <= 65) {
            return android.R.attr.state_focused;
        } else if (accuracy > 65 && accuracy <= 150) {
            return android.R.attr.state_checked;
        } else if (accuracy > 150) {
            return android.R.attr.state_active;
        }
        return android.R.attr.state_selected;
    }
}
