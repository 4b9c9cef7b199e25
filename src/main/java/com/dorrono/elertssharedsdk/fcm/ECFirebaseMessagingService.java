package com.dorrono.elertssharedsdk.fcm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.ui.notification.ECNotificationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

/**
 * Receives push messages and push token changes. The token is kept in the user data preferences
 * (so every client update carries it) and a changed token is sent to the server at once.
 */
public class ECFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fetches the current push token and saves it; called once notifications are allowed.
     */
    public static void registerFCM(Activity activity) {
        // The completion listener runs later, so only the application context is held.
        final Context context = activity.getApplicationContext();
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                // A failed fetch is only logged. onNewToken delivers later tokens.
                if (!task.isSuccessful() || task.getResult() == null) {
                    Timber.w(task.getException(), "Push token not available");
                    return;
                }
                saveToken(context, task.getResult());
            });
        } catch (IllegalStateException e) {
            // Thrown when no Firebase app is configured; there is no push then.
            Timber.e(e);
        }
    }

    /**
     * Stores the token; when it changed and the device is registered, sends it with a client
     * update. A failed update is not retried here: later client updates carry the stored token.
     */
    static void saveToken(Context context, String pushToken) {
        String storedToken = ECPreferenceManager.getString(context, ECUserData.PROPERTY_REG_ID, null);
        // Stored before the checks, so the token is kept even when the device is not yet
        // registered. Later client updates carry it.
        ECPreferenceManager.putString(context, ECUserData.PROPERTY_REG_ID, pushToken);

        // No server call when the token is unchanged or when there is no client token yet.
        if (pushToken.equals(storedToken) || ECSDK.getClientToken(context) == null) {
            return;
        }

        ECUserData userData = new ECUserData(context);
        // The device id follows getDeviceId's order: the override, then the stored UUID, then
        // ANDROID_ID.
        userData.deviceId = ECUtils.getDeviceId(context);
        ECSDK.clientUpdate(context, new ECAPIListener<ECUserData>() {
            @Override
            public void onAPICompleted(ECUserData result) {
                Timber.d("Push token sent");
            }

            @Override
            public void onAPIError(ECError error) {
                Timber.e("Push token not sent: %s", error != null ? error.errorMessage : null);
            }

            @Override
            public void onAPIProgress(long progress, long size) {
            }
        }, userData, new ECClientData(context));
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        ECNotificationHelper.remoteMessageReceived(this, remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        saveToken(getApplicationContext(), token);
    }
}
