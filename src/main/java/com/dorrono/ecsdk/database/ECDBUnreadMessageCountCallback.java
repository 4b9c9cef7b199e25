package com.dorrono.ecsdk.database;

/**
 * Receives an unread message count from ECDBLoader, on the main thread.
 */
public interface ECDBUnreadMessageCountCallback {

    /**
     * This runs on the main thread; keep the work done here short.
     */
    void loadedCount(int count);
}
