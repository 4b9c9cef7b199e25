package com.dorrono.elertssharedsdk.utility;

import android.util.Log;

import com.dorrono.ecsdk.ECSDKConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

// Sends error and warning logs to Crashlytics, and every log level when in debug mode.
public class ECReleaseTree extends Timber.DebugTree {

    @Override
    public String createStackElementTag(StackTraceElement element) {
        // Tags look like "(File.java:42)#method", so each log line points to where it came from.
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")" + "#" + element.getMethodName();
    }

    // To log individual error, crash or any other issue in the production build.
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // Errors and warnings are always forwarded, and other levels only in debug mode; nothing
        // is ever written to logcat because super is not called.
        if (priority == Log.ERROR || priority == Log.WARN || ECSDKConfig.getIsDebug()) {
            // Nested ternaries map the priority to a name, and an unknown level falls back to
            // "Debug".
            String levelName = priority != Log.ASSERT ? priority != Log.DEBUG ? priority != Log.ERROR ? priority != Log.INFO ? priority != Log.VERBOSE ? priority != Log.WARN ? "Debug" : "Warn" : "Verbose" : "Info" : "Error" : "Debug" : "Assert";
            FirebaseCrashlytics.getInstance().log(levelName + " - " + tag + ": " + message);
        }
    }

}
