/*
 * Wraps the base context through the UI SDK, then creates and configures the SDK instance on
 * startup. It also keeps two global flags, test mode and safety alert, in step with local
 * broadcasts from the API layer.
 */
package com.dorrono.elertssharedsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;
import com.dorrono.elertssharedsdk.utility.ECReleaseTree;

import timber.log.Timber;

public class ECApplication extends Application {

    /**
     * Written only by the receivers in onCreate, and reset to false whenever a matching broadcast
     * lacks a positive extra.
     */
    public static boolean inTestMode = false;
    public static boolean inSafetyAlert = false;
    ECUISDK ecuisdk;

    /**
     * This field is static and non-final, so it can be reassigned to point at a different More
     * activity class.
     */
    public static Class MoreActivityClass = ECMoreActivity.class;

    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(ECUISDK.getBaseContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ecuisdk.onConfigurationChanged(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ECPreferenceManager.useNameSpace = false;

        ecuisdk = new ECUISDK(this);
        ecuisdk.setCreatedMessagesAreRead(false);

        Timber.plant(new ECReleaseTree());

        ECSDKConfig.setMaxGPSData(getResources().getBoolean(R.bool.max_gps_data));

        // Receivers are anonymous and registered on the application context with no matching
        // unregister.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A states value above zero marks an active alert. For example, states=2 sets the
                // flag true, while states=0 or a missing extra sets it false.
                if (intent.hasExtra("states") && intent.getIntExtra("states", 0) > 0) {
                    inSafetyAlert = true;
                } else {
                    inSafetyAlert = false;
                }
            }
        }, new IntentFilter("api-state"));

        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Test mode holds only while the broadcast carries test_mode=true; a missing extra
                // or a false value clears it.
                if (intent.hasExtra("test_mode") && intent.getBooleanExtra("test_mode", false)) {
                    inTestMode = true;
                } else {
                    inTestMode = false;
                }
            }
        }, new IntentFilter("api-test-mode"));
    }
}
