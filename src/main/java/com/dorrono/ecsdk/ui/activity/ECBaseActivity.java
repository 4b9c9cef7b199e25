package com.dorrono.ecsdk.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.location.ECLocationService;
import com.dorrono.ecsdk.utils.ECLocaleManager;
import com.dorrono.ecsdk.utils.ECLocalizationUtility;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

/**
 * Base for the SDK screens: applies the SDK locale and theme, binds ECLocationService while
 * started, and reports resume/pause to ECUISDK.
 */
public class ECBaseActivity extends AppCompatActivity {

    private String RESTARTING_EXTRA = "is_restarting";

    public boolean justRestarted=false;
    public boolean isRunning=false;
    Messenger mService = null;
    /** Flag indicating whether we have called bind on the service. */
    private Boolean mIsBound = false;

    ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us a Messenger to talk to the service.
            mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service is lost.
            mService = null;
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        // The locale manager is created lazily on first attach and reused by every later activity.
        if(ECSDK.localeManager==null) ECSDK.localeManager = new ECLocaleManager(base);
        super.attachBaseContext(ECSDK.localeManager.setLocale(base));
    }

    public void doBindService() {
        Intent intent = new Intent();
        intent.setClass(this, ECLocationService.class);
        // Establish a connection with the service.
        this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public void doUnbindService() {
        // Unbind only if we have bound to the service before.
        if (mIsBound && mConnection!=null) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // -1 means no custom theme was set, so the default DorronoTheme style is layered on without
        // forcing it over existing attributes.
        if(-1 != ECUISDK.getDorronoTheme()){
            setTheme(ECUISDK.getDorronoTheme());
        } else {
            getTheme().applyStyle(R.style.DorronoTheme, false);
        }

        // The theme must be set before super.onCreate so views inflated later use it.
        super.onCreate(savedInstanceState);
        ECLocalizationUtility.resetActivityTitle(this);

        // Reset to false in onStop, so it stays true only until the first stop after a restart.
        justRestarted = getIntent().getBooleanExtra(RESTARTING_EXTRA, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bind from onStart is normally already released in onStop; mIsBound keeps this second
        // unbind from running twice.
        doUnbindService();
    }

    @Override
    public void onPause() {
        // Decrements before super.onPause and increments after super.onResume, so the count is
        // balanced across each resume/pause pair.
        ECUISDK.modifyRunningActivityCount(-1,null);
        super.onPause();
        ECPreferenceManager.putString(this, "lastActivity", this.getClass().getName());
        isRunning=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ECUISDK.modifyRunningActivityCount(1,this);
        isRunning=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound on start and unbound on stop, so the service connection follows the visible
        // lifetime.
        doBindService();
    }

    @Override
    public void onStop() {
        super.onStop();
        doUnbindService();
        justRestarted=false;
    }

    public void restart(){
        this.recreate();
    }
}
