package com.dorrono.ecsdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECAddOrganizationFragment;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import dmax.dialog.SpotsDialog;

/**
 * Hosts an ECAddOrganizationFragment and offers a static helper that joins the app's organizations
 * through ECSDK.
 */
public class ECAddOrgActivity extends ECBaseActivity implements ECAddOrganizationFragment.OnFragmentInteractionListener {

    protected ECAddOrganizationFragment organizationFragment;
    /**
     * Static, so it holds the dialog of the latest updateJoinedOrgs call that shows one until that
     * call's request ends, and onDestroy dismisses whichever one is current.
     */
    static AlertDialog loadingDialog;

    /**
     * Joins the organizations from ECOrganizationHelper.getAppOrgs; with finishActivity set, no
     * dialog is shown and the context, if it is an Activity, finishes on success.
     */
    public static void updateJoinedOrgs(final Context displayContext, final Boolean showLoading, final Boolean finishActivity){
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(displayContext).setMessage(" ").build();
        // The dialog is shown only when loading is requested and the activity is not about to
        // finish; each call's callbacks dismiss their own dialog.
        if(showLoading && !finishActivity) {
            loadingDialog = dialog;
            dialog.show();
        }

        ECClientData clientData = new ECClientData(displayContext);
        ECSDK.joinOrganizations(displayContext, new ECAPIListener() {
            @Override
            public void onAPIProgress(long progress, long total) {
            }

            @Override
            public void onAPIError(ECError error) {
                // On error the activity never finishes, so the dialog is dismissed regardless of
                // finishActivity.
                if(showLoading && dialog.isShowing()) dialog.dismiss();
                if(loadingDialog == dialog) loadingDialog = null;
            }

            @Override
            public void onAPICompleted(Object responseObject) {
                if(showLoading && dialog.isShowing() && !finishActivity) dialog.dismiss();
                if(loadingDialog == dialog) loadingDialog = null;
                // The isInstance check keeps a non-Activity context from failing the cast.
                if(displayContext!=null && Activity.class.isInstance(displayContext) && finishActivity){
                    ((Activity)displayContext).finish();
                }
            }
        }, clientData, ECOrganizationHelper.getAppOrgs(displayContext));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecadd_org);

        organizationFragment = new ECAddOrganizationFragment();

        // On recreation the fragment manager restores the earlier fragment, so adding again would
        // stack a second copy; the new instance here then stays unattached.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, organizationFragment)
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ecadd_org, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        //Be sure to dismiss it when activity is destroyed
        if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

}
