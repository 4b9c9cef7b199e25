package com.dorrono.ecsdk.ui.utility;

import android.content.Context;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;

import java.util.List;

/**
 * API calls made from UI screens with the stored client token.
 */
public class ECAPIHelper {

    private static ECAPIHelper instance;

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ECAPIHelper getInstance() {
        if (instance == null) {
            instance = new ECAPIHelper();
        }
        return instance;
    }

    /**
     * Lists the topics of the given organizations; the listener gets a map keyed by organization
     * id.
     */
    @SuppressWarnings("unchecked")
    public void apiTopicsList(Context context, ECAPIListener listener, List<ECOrganizationData> organizations) {
        // A fresh ECClientData is built from the context on every call.
        ECSDK.listTopics(context, listener, new ECClientData(context), organizations);
    }
}
