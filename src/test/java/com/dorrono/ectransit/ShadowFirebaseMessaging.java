package com.dorrono.ectransit;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's token service, which this host cannot reach: getToken() answers this
 * install's push token, made at random on the first ask and kept in the app's own preferences, as the token
 * server keeps one per install. A Robolectric shadow, enabled in robolectric.properties.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    /**
     * Each call reads the preferences again, so every getToken() in one application answers the
     * same token until those preferences are cleared.
     */
    @Implementation
    protected Task<String> getToken() {
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("push_token", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            // apply() updates the in-memory copy at once, so a second call right after this one
            // already finds the token.
            store.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
