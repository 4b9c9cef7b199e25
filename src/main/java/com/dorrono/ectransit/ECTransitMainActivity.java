/*
 * Main screen of the transit app, built on the shared ECSharedMainActivity and filling in its
 * hooks for the main fragment and onboarding. On creation it registers itself and its More screen
 * class in static fields, and switches device ids to UUIDs. Each time it starts, unless the launch
 * intent carries both data and an action, it asks the API for the active organization's topics.
 * When more topics are available than the count stored last time, it offers a dialog that opens
 * topic selection.
 */
package com.dorrono.ectransit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.utility.ECAPIHelper;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.activity.ECTransitMoreActivity;
import com.dorrono.ectransit.activity.ECTransitOnboardingActivity;
import com.dorrono.ectransit.fragments.ECTransitJumpFragment;
import com.dorrono.elertssharedsdk.ECApplication;
import com.dorrono.elertssharedsdk.ECSharedMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ECTransitMainActivity extends ECSharedMainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Static reference shared with the UI SDK; it keeps pointing at this activity instance
        // until something replaces it.
        ECUISDK.mainActivity = this;

        ECApplication.MoreActivityClass = ECTransitMoreActivity.class;

        ECSDKConfig.setUseUUIDForDeviceId(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        String action = getIntent().getAction();
        // The topic check is skipped only when the launch intent carries both data and an action.
        // A plain launch, or one missing either part, runs the check.
        if (getIntent().getData() == null || action == null) {
            checkForNewTopics();
        }
    }

    public void checkForNewTopics() {
        // With no active organization, no request is made and no dialog can appear.
        final ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(ECTransitMainActivity.this);

        if (activeOrg != null) {
            ECAPIHelper.getInstance().apiTopicsList(this, new ECAPIListener() {
                @Override
                public void onAPICompleted(Object response) {
                    // The response is taken as a map from organization id, written as a string, to
                    // that organization's topics. Only the active organization's entry is read,
                    // and a missing entry leaves the stored count untouched.
                    Map<String, List<?>> topicsList = (Map<String, List<?>>) response;
                    List<?> topicsToShow = topicsList.get(Integer.toString(activeOrg.id));

                    if (topicsToShow != null) {
                        // The new size is stored before the comparison, so each result becomes the
                        // baseline for the next check. Example: with 3 stored and 5 now, 5 is
                        // stored and the dialog appears; the next start compares 5 with 5 and
                        // stays silent. With nothing stored, the baseline is 0, so the first
                        // non-empty list prompts.
                        Integer count = ECPreferenceManager.getInt(getApplicationContext(), "topic_count", 0);
                        ECPreferenceManager.putInt(getApplicationContext(), "topic_count", topicsToShow.size());

                        // Only prompt when more topics are available than last seen
                        if (topicsToShow.size() > 0) {
                            if ((topicsToShow.size() > count)) {
                                showTopicsDialog();
                            }
                        }
                    }
                }

                @Override
                public void onAPIError(ECError error) {
                    Timber.e("Failed to get topics list: " + error.errorMessage);
                }

                @Override
                public void onAPIProgress(long current_size, long total_size) {

                }
            }, Arrays.asList(activeOrg));
        }
    }

    public void showTopicsDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(com.dorrono.elertssharedsdk.R.string.new_topics_available_message));
        dialog.setTitle(getString(com.dorrono.elertssharedsdk.R.string.new_topics_available_title));
        dialog.setPositiveButton(getString(com.dorrono.elertssharedsdk.R.string.view_now), (shownDialog, which) -> {
            shownDialog.dismiss();
            Intent intentLaunch = new Intent();
            intentLaunch.setClass(getApplicationContext(), ECTopicSelectActivity.class);
            startActivity(intentLaunch);
        });
        dialog.setNegativeButton(getString(com.dorrono.ecsdk.ui.R.string.text_later), (shownDialog, which) -> shownDialog.dismiss());
        // The API reply can arrive after the activity has stopped or started finishing. The dialog
        // is shown only while the inherited isRunning flag is set and the activity is not
        // finishing.
        if(isRunning && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void setupFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(com.dorrono.ectransit.R.id.fragment, new ECTransitJumpFragment());
            // commitAllowingStateLoss lets the replacement go through even after the activity
            // state has been saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    public void showOnboarding() {
        // Hook called by the shared main activity, which decides when onboarding is needed; this
        // just opens the transit onboarding screen.
        startActivity(new Intent(this, ECTransitOnboardingActivity.class));
    }
}
