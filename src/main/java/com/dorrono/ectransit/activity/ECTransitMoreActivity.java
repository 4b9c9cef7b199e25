/*
 * Builds the ordered entry list for the More screen by overriding the base activity's hook.
 * Organization maps and links come first when there is an active organization, then a fixed run of
 * app entries. Topics and developer options are added only when a resource flag or the SDK debug
 * setting turns them on.
 */
package com.dorrono.ectransit.activity;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationLinkData;
import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ectransit.R;
import com.dorrono.elertssharedsdk.activity.ECMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ECTransitMoreActivity extends ECMoreActivity {

    @Override
    public List<ECUIMoreItem> buildMoreListItems() {
        List<ECUIMoreItem> moreItems = new ArrayList<>();
        // With no active organization, no maps or link entries are added, so the list starts with
        // topics or settings.
        if (ECOrganizationHelper.getActiveOrg(this) != null) {
            if (!ECOrganizationHelper.getActiveOrg(this).getMaps().isEmpty()) {
                moreItems.add(buildMaps());
            }

            if (!ECOrganizationHelper.getActiveOrg(this).getLinks().isEmpty()) {
                // One entry per link, kept in the order the organization returns them.
                for (ECOrganizationLinkData link : ECOrganizationHelper.getActiveOrg(this).getLinks()) {
                    moreItems.add(buildCustomLink(link));
                }
            }
        }

        if (getResources().getBoolean(R.bool.HAS_TOPICS)) {
            moreItems.add(buildTopics());
        }
        moreItems.add(buildSettings());
        moreItems.add(buildFaq());
        moreItems.add(buildPoweredBy());
        moreItems.add(buildShare());
        moreItems.add(buildPermissions());

        moreItems.add(buildTerms());
        moreItems.add(buildPrivacy());

        // Developer options come back as a list, so they are appended as a group at the very end.
        if (ECSDKConfig.getIsDebug()) {
            moreItems.addAll(buildDevOptions());
        }

        return moreItems;
    }

}
