package com.dorrono.ecsdk.database;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

import java.util.List;

/**
 * Receives the updated messages read by ECDBLoader.getUpdatedMessages, on the main thread.
 */
public interface ECDBDataLoaderListener {

    /**
     * This runs on the main thread, so long work here delays the UI.
     */
    void messagesLoaded(List<ECEventBaseData> messages);
}
