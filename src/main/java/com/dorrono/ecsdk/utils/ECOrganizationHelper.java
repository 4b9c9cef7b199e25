package com.dorrono.ecsdk.utils;

import android.content.Context;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The organizations of the app, saved as JSON through ECPreferenceManager:
 * - app orgs: the organizations the user selected (joined); the active one is among them;
 * - available app orgs: the last organization list fetched from the server.
 * The app orgs are kept in memory once loaded, so changes made to an organization returned by
 * getActiveOrg / getAppOrgs are seen by later callers and saved with saveSelectedOrgsList.
 */
public class ECOrganizationHelper {

    private static final String KEY_APP_ORGS = "selected_organizations";
    private static final String KEY_AVAILABLE_ORGS = "available_organizations";
    private static final String KEY_ACTIVE_ORG = "active_organization_id";

    private static List<ECOrganizationData> appOrgs;
    /**
     * The ECPreferenceManager.useNameSpace the app orgs were loaded with: the app may switch it
     * after the first read (ECApplication sets it in onCreate, after attachBaseContext).
     */
    private static boolean appOrgsNameSpace;

    /**
     * Fetches every organization from the server, saves it as the available list and refreshes
     * the saved app orgs with the fetched data. Without force, a saved available list answers at
     * once instead.
     */
    public static void apiOrganizationList(final Context context, boolean force, final ECAPIListener<Map<String, List<ECOrganizationData>>> listener) {
        // The listener may be called after the calling screen is gone, so only the application
        // context is held.
        final Context appContext = context.getApplicationContext();

        if (!force) {
            List<ECOrganizationData> available = getAvailableAppOrgs(appContext);
            // An empty saved list counts as nothing saved, so if the server returns no
            // organizations it is asked again on every call.
            if (!available.isEmpty()) {
                Map<String, List<ECOrganizationData>> result = new HashMap<>();
                result.put("orgs", available);
                listener.onAPICompleted(result);
                return;
            }
        }

        ECSDK.listOrganizations(appContext, new ECAPIListener<Map<String, List<ECOrganizationData>>>() {
            @Override
            public void onAPICompleted(Map<String, List<ECOrganizationData>> result) {
                // A result without "orgs" leaves both saved lists as they were. The listener still
                // gets the result unchanged.
                List<ECOrganizationData> orgs = result != null ? result.get("orgs") : null;
                if (orgs != null) {
                    saveOrgs(appContext, KEY_AVAILABLE_ORGS, orgs);
                    refreshAppOrgs(appContext, orgs);
                }
                listener.onAPICompleted(result);
            }

            @Override
            public void onAPIError(ECError error) {
                listener.onAPIError(error);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
                listener.onAPIProgress(progress, total);
            }
        }, new ECClientData(appContext), true);
    }

    public static List<ECOrganizationData> getAppOrgs(Context context) {
        // Reload when the namespace has changed, because the cached list was read from the other
        // preferences file.
        if (appOrgs == null || appOrgsNameSpace != ECPreferenceManager.useNameSpace) {
            appOrgs = loadOrgs(context, KEY_APP_ORGS);
            appOrgsNameSpace = ECPreferenceManager.useNameSpace;
        }
        return appOrgs;
    }

    public static List<ECOrganizationData> getAvailableAppOrgs(Context context) {
        return loadOrgs(context, KEY_AVAILABLE_ORGS);
    }

    public static ECOrganizationData getActiveOrg(Context context) {
        // 0 means no active organization. An id that is no longer among the app orgs also gives
        // null.
        int activeId = ECPreferenceManager.getInt(context, KEY_ACTIVE_ORG, 0);
        if (activeId == 0) {
            return null;
        }
        return findOrg(getAppOrgs(context), activeId);
    }

    /**
     * Makes the organization active, adding it to the app orgs (replacing the one with the same id),
     * and posts ECOrganizationChangedEvent.
     */
    public static void setActiveOrg(Context context, ECOrganizationData organization) {
        // Read before the list changes, so the event can report the organization that was active
        // before.
        ECOrganizationData previous = getActiveOrg(context);
        List<ECOrganizationData> orgs = getAppOrgs(context);

        if (organization == null) {
            ECPreferenceManager.remove(context, KEY_ACTIVE_ORG);
        } else {
            // The match uses ECOrganizationData.equals, not the id comparison that findOrg uses.
            int index = orgs.indexOf(organization);
            if (index >= 0) {
                // The caller's object replaces the stored one, so later getAppOrgs and
                // getActiveOrg calls return this instance.
                orgs.set(index, organization);
            } else {
                orgs.add(organization);
            }
            saveOrgs(context, KEY_APP_ORGS, orgs);
            ECPreferenceManager.putInt(context, KEY_ACTIVE_ORG, organization.id);
        }

        // The third argument is true only when some organization was active before and it differs
        // from the new one. A first selection gives false.
        EventBus.getDefault().post(new ECOrganizationChangedEvent(organization, previous,
                previous != null && !previous.equals(organization)));
    }

    /**
     * Saves the app orgs. When the active organization is no longer among them, the first one
     * (or none) becomes active.
     */
    public static void saveSelectedOrgsList(Context context, List<ECOrganizationData> organizations) {
        ECOrganizationData previous = getActiveOrg(context);

        // Copied, so later changes to the caller's list do not reach the cache.
        appOrgs = new ArrayList<>(organizations);
        saveOrgs(context, KEY_APP_ORGS, appOrgs);

        // contains also uses ECOrganizationData.equals.
        if (previous != null && !appOrgs.contains(previous)) {
            // setActiveOrg saves the list again and posts the event. An empty list clears the
            // active id instead.
            setActiveOrg(context, appOrgs.isEmpty() ? null : appOrgs.get(0));
        }
    }

    public static void clearSelectedOrgsList(Context context) {
        // An empty list rather than null, so getAppOrgs does not read the removed key again while
        // the namespace stays the same. No ECOrganizationChangedEvent is posted here.
        appOrgs = new ArrayList<>();
        ECPreferenceManager.remove(context, KEY_APP_ORGS);
        ECPreferenceManager.remove(context, KEY_ACTIVE_ORG);
    }

    /**
     * Looks the id up in the app orgs, then in the available orgs.
     */
    public static ECOrganizationData getOrganization(Context context, Integer organizationId) {
        if (organizationId == null) {
            return null;
        }
        ECOrganizationData org = findOrg(getAppOrgs(context), organizationId);
        if (org == null) {
            org = findOrg(getAvailableAppOrgs(context), organizationId);
        }
        return org;
    }

    /**
     * Replaces each app org with its fetched copy, keeping the local registration fields when the
     * copy has none. Posts ECOrganizationChangedEvent when the active organization's data changed.
     */
    private static void refreshAppOrgs(Context context, List<ECOrganizationData> fetched) {
        List<ECOrganizationData> orgs = getAppOrgs(context);
        ECOrganizationData active = getActiveOrg(context);
        // Taken as JSON before the entries are replaced. Only @Expose fields take part in the
        // comparison, so changes to other fields post no event.
        String activeBefore = ECUtils.getAsJSONString(active);

        for (int i = 0; i < orgs.size(); i++) {
            ECOrganizationData fresh = findOrg(fetched, orgs.get(i).id);
            if (fresh != null) {
                // A null list from the server keeps the local fields. An empty list from the
                // server replaces them.
                if (fresh.registrationFields == null) {
                    fresh.registrationFields = orgs.get(i).registrationFields;
                }
                // References that callers took earlier still point to the old object, which is no
                // longer in the list.
                orgs.set(i, fresh);
            }
        }

        saveOrgs(context, KEY_APP_ORGS, orgs);

        // Read again, because the active entry is now the fetched object. The event's previous
        // value is the old object.
        ECOrganizationData activeNow = getActiveOrg(context);
        if (active != null && !activeBefore.equals(ECUtils.getAsJSONString(activeNow))) {
            EventBus.getDefault().post(new ECOrganizationChangedEvent(activeNow, active, false));
        }
    }

    private static ECOrganizationData findOrg(List<ECOrganizationData> orgs, int id) {
        // The first entry with the id wins.
        for (ECOrganizationData org : orgs) {
            if (org.id == id) {
                return org;
            }
        }
        return null;
    }

    private static void saveOrgs(Context context, String key, List<ECOrganizationData> orgs) {
        ECPreferenceManager.putString(context, key, ECUtils.getAsJSONString(orgs));
    }

    /**
     * Each call builds new objects, so changes to an available org are not seen by the next call.
     */
    private static List<ECOrganizationData> loadOrgs(Context context, String key) {
        List<ECOrganizationData> orgs = new ArrayList<>();
        // A missing key gives an empty list.
        String json = ECPreferenceManager.getString(context, key, null);

        if (json != null) {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                orgs.add(ECUtils.getFromJSON(element, ECOrganizationData.class));
            }
        }
        return orgs;
    }
}
