/*
 * Coordinates the SDK's background traffic: it lists events from the server into the local
 * database, sends unsent created events, and uploads unsent media one item at a time. One shared
 * instance holds the application context and the in-progress flags, which the asynchronous
 * callbacks read and reset. Each path first reads the stored "token" preference and builds an
 * ECClientData from it. It then hands the work to ECSDK with an anonymous listener. On the result
 * it persists state through ECDBLoader, posts EventBus events, ends the sender services and
 * forwards to the caller's listener. The stored "afterDate" links successive listings, so each
 * asks only for what came after the last non-empty one.
 */
package com.dorrono.ecsdk.utils;

import android.content.Context;
import android.util.Log;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Configuration utility that helps abstract some of the logic. Generally, follow the SDK example
 */
public class ECSDKHelper {
    /**
     * Created lazily on the first getInstance call; every caller then shares the same flags and
     * applicationContext.
     */
    public static ECSDKHelper instance = null;
    public static ECSDKHelper getInstance() {
        if (instance == null)
            instance = new ECSDKHelper();
        return instance;
    }

    // Methods

    public void apiEventList(Context ctx) {
        // Lists with no caller listener; results still reach EventBus subscribers and the
        // database.
        apiEventList(ctx, null);
    }

    /**
     * Set when a send request is dispatched and cleared in both of its callbacks.
     */
    private boolean mIsSendingEvents = false;
    /**
     * Helper method to send all unsent created events.
     * @param ctx context to use
     */
    public void apiEventSend(final Context ctx, final ECAPIListener<List<ECEventBaseData>> listener) {
        // Stored so the asynchronous callbacks, which can outlive ctx, use the application
        // context.
        applicationContext = ctx.getApplicationContext();

        List<ECEventBaseData> unSentEvents = ECDBLoader.getInstance(ctx).getUnSentCreatedMessages();

        // With nothing queued, the sender service is ended at once and the listener gets an empty
        // list rather than null.
        if (unSentEvents == null || unSentEvents.isEmpty()) {
            ECSDK.endMessageSenderService();
            if (listener != null) listener.onAPICompleted(new ArrayList<ECEventBaseData>());
        } else {
            // The sending notification opened here is closed by the private apiEventSend on
            // success, on error, and when the context or token is missing.
            ECNotificationUtils.getInstance().createMessageSendingNotification(applicationContext);
            apiEventSend(applicationContext, unSentEvents, listener);
        }
    }

    /**
     * True only while one media upload is in flight; it keeps apiEventMediaSend from starting a
     * second upload chain.
     */
    private boolean mIsSendingMedia = false;
    public void apiEventMediaSend(final Context ctx, final ECAPIListener<ECMediaData> listener) {
        applicationContext = ctx.getApplicationContext();
        List<ECMediaData> filesSetForUpload  = ECDBLoader.getInstance(ctx).getUnSentMedia();

        // While an upload is already running, neither branch applies and the call does nothing;
        // the list just read is dropped and the running chain continues with its own list.
        if (filesSetForUpload.isEmpty() && !mIsSendingMedia) {
            Timber.d("No media to upload");
            ECSDK.endMediaSenderService();
            if (listener != null) listener.onAPICompleted(null);
        } else if (!mIsSendingMedia) {
            Timber.d("Upload " + filesSetForUpload.size() + " media items");
            this.uploadMedia(applicationContext, filesSetForUpload, listener);
        }
    }

    public void uploadMedia(Context ctx, List<ECMediaData> media, ECAPIListener<ECMediaData> callback) {
        // Without a token the method returns without calling back, so a caller waiting on the
        // callback hears nothing.
        if (ECPreferenceManager.getString(ctx, "token", null) == null)
            return;

        ECClientData clientData = new ECClientData(ECPreferenceManager.getString(ctx, "token", ""));
        if (media.isEmpty() && !mIsSendingMedia) {
            ECSDK.endMediaSenderService();
            if (callback != null) callback.onAPICompleted(null);
            return;
        }

        // The list is consumed from the front: each call removes one item, so the caller's list
        // shrinks as uploads proceed.
        final ECMediaData data = media.get(0);
        media.remove(data);

        // Items that already failed too often are skipped
        if (data.retryCount > 2) {
            // retryCount rises by one per failed attempt, so an item gets at most three attempts
            // (counts 0, 1 and 2) before later runs pass over it.
            if (media.isEmpty()) {
                ECSDK.endMediaSenderService();
                if (callback != null) callback.onAPICompleted(null);
            } else
                this.uploadMedia(applicationContext, media, callback);

            return;
        }

        // Status 3 is written to the database before the request, so the item is stored as in
        // progress while it uploads; the error handler sets it back to 0.
        mIsSendingMedia = true;
        data.sendingStatus = 3;
        ECDBLoader.getInstance(applicationContext).saveMedia(data);
        ECSDK.uploadMedia(applicationContext, new ECAPIListener<ECMediaData>() {
            @Override
            public void onAPICompleted(ECMediaData uploadedMedia) {
                // The object handed back by the upload is saved rather than the local data, so any
                // fields the upload filled in are stored.
                ECDBLoader.getInstance(applicationContext).saveMedia(uploadedMedia);
                mIsSendingMedia = false;
                if (media.isEmpty()) {
                    ECSDK.endMediaSenderService();
                    if (callback != null) callback.onAPICompleted(uploadedMedia);
                } else {
                    // Uploads run one after another: the next item starts only after the previous
                    // one completes, and the caller's callback fires once, with the last uploaded
                    // item.
                    uploadMedia(applicationContext, media, callback);
                }
            }

            @Override
            public void onAPIError(ECError e) {
                mIsSendingMedia = false;
                data.sendingStatus = 0;
                // After an error the chain stops, so the items still in media are not attempted
                // now and stay as they were in the database for a later call.
                data.retryCount++;
                ECDBLoader.getInstance(applicationContext).saveMedia(data);
                Timber.log(Log.ERROR, "Image upload error: " + e.errorMessage);

                if (callback != null) callback.onAPIError(e);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
                // Progress is forwarded per item, so progress and size refer to the current
                // upload, not the whole batch.
                if (callback != null) callback.onAPIProgress(progress, size);
            }
        }, clientData, data);
    }

    public void apiEventList(Context ctx, ECAPIListener<List<ECEventBaseData>> listener) {
        apiEventList(ctx, listener, false);
    }

    /**
     * Drops the stored "afterDate", so the next listing is not limited by date. True when one was
     * stored: a listing answered 400 is then asked once more without it, and not again after that.
     */
    public boolean dropListDate(Context ctx) {
        // A missing value reads as the default 0, so an absent date and a stored 0 both return
        // false and leave the preferences untouched.
        if (ECPreferenceManager.getLong(ctx, "afterDate", 0L) == 0L)
            return false;
        ECPreferenceManager.remove(ctx, "afterDate");
        return true;
    }

    public void apiEventList(final Context ctx, final ECAPIListener<List<ECEventBaseData>> externalListener, Boolean demo) {
        if (ctx == null)
            return;

        applicationContext = ctx.getApplicationContext();
        // Default when no "afterDate" is stored: the current time negated, a date as far before
        // the epoch as now is after it.
        Date referenceDate = new Date(-new Date().getTime());
        referenceDate.setTime(ECPreferenceManager.getLong(ctx, "afterDate", referenceDate.getTime()));

        // A missing token ends the call silently after the context is stored; neither the listener
        // nor EventBus is notified.
        if (ECPreferenceManager.getString(ctx, "token", null) == null)
            return;

        ECClientData clientData = new ECClientData(ECPreferenceManager.getString(ctx, "token", ""));

        ECSDK.listEvents(applicationContext, new ECAPIListener<List<ECEventBaseData>>() {
            @Override
            public void onAPICompleted(List<ECEventBaseData> events) {
                // Only a non-empty result moves "afterDate" forward, through saveMessagesToDB; an
                // empty or null result keeps the old date and is announced on EventBus instead.
                if (events != null && !events.isEmpty()) {
                    saveMessagesToDB(ctx, events, true);
                } else {
                    EventBus.getDefault().post(new ECAPIEventListEvent(events, null, null));
                }

                if (externalListener != null)
                    externalListener.onAPICompleted(events);
            }

            @Override
            public void onAPIError(ECError ecError) {
                Timber.log(Log.ERROR, ecError.errorMessage);
                // Subscribers get the error in a list event with null events, then the caller's
                // listener gets it too.
                EventBus.getDefault().post(new ECAPIEventListEvent(null, null, ecError));
                if (externalListener != null)
                    externalListener.onAPIError(ecError);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
                if (externalListener != null)
                    externalListener.onAPIProgress(progress, size);
            }
        }, clientData, referenceDate, demo);
    }

    /**
     * Overwritten on each public entry with the latest context's application context; all
     * callbacks and recursive uploads read it.
     */
    public Context applicationContext;
    private boolean apiEventSend(Context ctx,final List<ECEventBaseData> sendMessages,
                                 final ECAPIListener<List<ECEventBaseData>> externalListener) {
        // Holds a precondition failure so that the block at the end can report it; true is
        // returned only when the request was actually dispatched.
        ECError error = null;
        if (ctx == null)
            error = new ECError("No context");
        else {
            applicationContext = ctx.getApplicationContext();
            if (ECPreferenceManager.getString(ctx, "token", null) == null)
                error = new ECError("Token");
            else {
                mIsSendingEvents = true;
                ECClientData clientData = new ECClientData(ECPreferenceManager.getString(ctx, "token", ""));

                // Every message is marked in progress (3) and saved before the request, and is
                // reset to 0 if the request fails.
                for (ECEventBaseData message : sendMessages)
                    message.sendingStatus = 3;

                ECDBLoader.getInstance(ctx).saveMessages(sendMessages, false);

                ECSDK.sendEvents(applicationContext, new ECAPIListener<List<ECEventBaseData>>() {
                    @Override
                    public void onAPICompleted(List<ECEventBaseData> responseEvents) {
                        // UI Callback: Use the event feed service to watch for interface updates

                        ECDBLoader.getInstance(ctx).saveMessages(responseEvents, true);
                        // Once the server's copies are saved (second argument true), subscribers
                        // are told and the notification is closed as successful. The caller then
                        // hears the result before the sender service is ended.
                        EventBus.getDefault().post(new ECAPIEventSendEvent(responseEvents, null));
                        ECNotificationUtils.getInstance().endMessageSendingNotification(applicationContext, true);
                        mIsSendingEvents = false;

                        if (externalListener != null)
                            externalListener.onAPICompleted(responseEvents);

                        ECSDK.endMessageSenderService();
                    }

                    @Override
                    public void onAPIError(ECError ecError) {
                        // On failure the sender service is started again, and each message goes
                        // back to status 0 with one more retry counted, so a later run can resend
                        // it.
                        ECSDK.startMessageSenderService();
                        Timber.log(Log.ERROR, ecError.errorMessage);
                        for (ECEventBaseData message : sendMessages) {
                            message.sendingStatus = 0;
                            message.retryCount++;
                        }

                        ECDBLoader.getInstance(ctx).saveMessages(sendMessages, false);
                        EventBus.getDefault().post(new ECAPIEventSendEvent(null, ecError));
                        ECNotificationUtils.getInstance().endMessageSendingNotification(applicationContext, false);
                        mIsSendingEvents = false;
                        if (externalListener != null)
                            externalListener.onAPIError(ecError);
                    }

                    @Override
                    public void onAPIProgress(long progress, long size) {
                        if (externalListener != null)
                            externalListener.onAPIProgress(progress, size);
                    }
                }, clientData, sendMessages);
            }
        }

        if (error != null) {
            // Same cleanup as the error callback, but messages are left alone: the notification is
            // closed as failed, and the error is posted and forwarded.
            ECNotificationUtils.getInstance().endMessageSendingNotification(applicationContext, false);
            EventBus.getDefault().post(new ECAPIEventSendEvent(null, error));
            if (externalListener != null)
                externalListener.onAPIError(error);

            return false;
        } else {
            return true;
        }

    }

    private void saveMessagesToDB(Context ctx, List<ECEventBaseData> events, boolean dateShouldBeUpdated) {
        // "afterDate" becomes the local time of saving, so the next listing asks from this moment
        // onward.
        ECDBLoader.getInstance(ctx).saveMessages(events, false, dateShouldBeUpdated, true);
        ECPreferenceManager.putLong(ctx, "afterDate", new Date().getTime());
    }
}
