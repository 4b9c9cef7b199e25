package com.dorrono.ecsdk.ui.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.dorrono.ecsdk.ui.events.ECLocationUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound by every ECBaseActivity while it is started. Keeps ECLocationHelper running and posts
 * each new location as a sticky ECLocationUpdateEvent.
 */
public class ECLocationService extends Service {

    /** Clients talk to the service through this Messenger; no messages are handled yet. */
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()));

    private ECLocationHelper mLocationHelper;

    /**
     * A static method reference captures no service instance. Keeping it in a field means
     * onDestroy removes the same listener object that onCreate added.
     */
    private final LocationListener mLocationListener = ECLocationService::postLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationHelper = ECLocationHelper.getInstance(this);
        mLocationHelper.addListener(mLocationListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        startUpdates();
        return mMessenger.getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        startUpdates();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Ask for onRebind, so a permission granted meanwhile is picked up on the next bind.
        return true;
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the helper is closed, so nothing is posted while the
        // helper shuts down.
        mLocationHelper.removeListener(mLocationListener);
        mLocationHelper.close();
        super.onDestroy();
    }

    /**
     * Runs on every bind and rebind. It re-posts the last known location so a newly bound client
     * gets a sticky event at once, before any new fix arrives.
     */
    private void startUpdates() {
        mLocationHelper.start();
        if (mLocationHelper.mLocation != null) {
            postLocation(mLocationHelper.mLocation);
        }
    }

    private static void postLocation(Location location) {
        EventBus.getDefault().postSticky(new ECLocationUpdateEvent(location));
    }
}
