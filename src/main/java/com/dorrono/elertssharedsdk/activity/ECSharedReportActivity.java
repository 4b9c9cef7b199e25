/*
 * Report screen that passes the list of sent events and any error straight to the base report
 * activity's handler.
 */
package com.dorrono.elertssharedsdk.activity;

import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.List;

public class ECSharedReportActivity extends ECReportActivity {

    @Override
    public void onReportSent(List<ECEventBaseData> eventsList, ECError error) {
        ECPreferenceManager.getBoolean(this,"open_from_app_link", false);

        super.onReportSent(eventsList,error);
    }
}
