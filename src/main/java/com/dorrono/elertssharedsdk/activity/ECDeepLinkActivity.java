package com.dorrono.elertssharedsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards a deep link into the app's launch activity, carrying its action and data.
 */
public class ECDeepLinkActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        // Clears the existing task, so the link always starts from a fresh launch stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The link may have started this in the caller's task, which the flags above leave alone.
        finish();
    }

}
