/*
 * Shows a report screen that hosts one tagged ECReportFragment, given the launching intent's
 * extras as its arguments. Back and the toolbar's up button both go through onBackPressed, which
 * asks before discarding when the fragment's showDiscardPrompt is set. Leaving by discard, by a
 * plain back or after the fragment reports a send sets shouldClearSavedActivity, so the next
 * onPause erases the stored "lastActivity" preference. The discard and send paths also clear the
 * fragment's mMessageEvent and store null through saveMessageForRestore.
 */
package com.dorrono.ecsdk.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECReportFragment;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.List;

import timber.log.Timber;

public class ECReportActivity extends ECBaseActivity implements ECReportFragment.OnFragmentInteractionListener {
    String tag = "report_fragment";

    ECReportFragment reportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecreport);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment under this tag, so
        // a second one is not added and reportFragment is the restored one.
        reportFragment = (ECReportFragment) fragmentManager.findFragmentByTag(tag);
        if (reportFragment == null) {
            reportFragment = new ECReportFragment();
            reportFragment.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction().add(R.id.container, reportFragment, tag).commit();
        }

        // Gets the ECDBLoader instance with this context; the returned value is not kept.
        ECDBLoader.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ecreport, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up is handled exactly like the back key, so it gets the same discard prompt.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a prompt-enabled fragment held in reportFragment gets the dialog.
        if (reportFragment != null && reportFragment.showDiscardPrompt) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.discard_message_message))
                    .setTitle(getString(R.string.report_discard_title))
                    .setPositiveButton(R.string.text_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before the screen closes, so the onPause that
                            // follows the close clears "lastActivity".
                            shouldClearSavedActivity = true;
                            // The fragment's pending event is dropped as well as the stored copy
                            // cleared a few lines below.
                            reportFragment.mMessageEvent = null;
                            ECReportActivity.super.onBackPressed();
                            dialog.dismiss();
                            // Stores null as the restore message, the same step onReportSent takes
                            // after a send.
                            ECReportFragment.saveMessageForRestore(getApplicationContext(), null);
                        }
                    }).setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // AlertDialog buttons only exist once the dialog is shown, so the
                            // colour is applied in onShow instead of before show().
                            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            // The default colour of the error colour state list tints the discard
                            // button.
                            int theColor = ContextCompat.getColorStateList(dialog.getContext(), R.color.ec_c_error).getDefaultColor();
                            b.setTextColor(theColor);
                        }
                    });

            dialog.show();
        } else {
            // A plain back without the prompt also counts as leaving, so the saved activity is
            // cleared too.
            shouldClearSavedActivity = true;
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        Timber.d("Close report Screen");
        super.finish();
    }

    /**
     * Stays false until one of the leaving paths sets it, so a pause for any other reason keeps
     * the stored "lastActivity" value.
     */
    private boolean shouldClearSavedActivity = false;

    @Override
    public void onPause() {
        super.onPause();
        if (shouldClearSavedActivity) {
            clearLastActivity();
        }
    }

    @Override
    public void onReportSent(List<ECEventBaseData> sentMessages, ECError error) {
        if (error != null) {
            Timber.e("Error Sending Report: " + error.errorMessage);
        } else {
            Timber.d("Report Sent");
        }

        shouldClearSavedActivity = true;

         // Falls back to the tagged fragment in case reportFragment was not assigned.
         if( reportFragment == null ){
            Timber.d("Report Fragment is null");
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(tag) != null) {
                reportFragment = (ECReportFragment)fragmentManager.findFragmentByTag(tag);
            }
        }

        if( reportFragment != null ) {
            reportFragment.mMessageEvent = null;
        }else{
            Timber.d("Report Fragment is still null");
        }

        // Cleared even when no fragment was found, so the stored message is reset on every call.
        ECReportFragment.saveMessageForRestore(this,null);
        finish();
    }

    /**
     * Writes null under the "lastActivity" key.
     */
    private void clearLastActivity(){
        ECPreferenceManager.putString(this,"lastActivity",null);
    }
}
