package com.dorrono.ecsdk.utils;

import timber.log.Timber;

/**
 * Logcat tree whose tags also name the method and line that logged.
 */
public class ECDebugTree extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        // For example "MainActivity.onCreate:42" instead of "MainActivity".
        return super.createStackElementTag(element) + "." + element.getMethodName() + ":" + element.getLineNumber();
    }
}
