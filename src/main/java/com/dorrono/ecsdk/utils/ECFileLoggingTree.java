package com.dorrono.ecsdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Appends log lines to ecsdk_log.txt in the temporary directory (the app's cache directory on a
 * device). The file starts over once it passes 1 MB.
 */
public class ECFileLoggingTree extends Timber.DebugTree {

    /**
     * 1,048,576 bytes.
     */
    private static final long MAX_SIZE = 1024 * 1024;
    /**
     * Indexed by the android.util.Log priority, from 2 (VERBOSE) as 'V' to 7 (ASSERT) as 'A'. The
     * two '?' fill indexes 0 and 1.
     */
    private static final String PRIORITIES = "??VDIWEA";

    private final File file = new File(System.getProperty("java.io.tmpdir"), "ecsdk_log.txt");
    /**
     * SimpleDateFormat is not thread-safe. log is synchronized, which also keeps lines from
     * interleaving.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    protected synchronized void log(int priority, String tag, String message, Throwable t) {
        // Appends while the file is under MAX_SIZE. Once it reaches that size, append is false, so
        // the file is truncated and starts with this line.
        try (FileWriter writer = new FileWriter(file, file.length() < MAX_SIZE)) {
            writer.write(format.format(new Date()) + " " + PRIORITIES.charAt(priority) + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e("ECFileLoggingTree", "Could not write log file", e);
        }
    }
}
