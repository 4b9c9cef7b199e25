package com.dorrono.ecsdk.ui.adapters;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;

/**
 * Watches a media adapter: a change notified with a media item as payload (a tap on that item)
 * opens the item's preview.
 */
public class MediaDataObserver extends RecyclerView.AdapterDataObserver {

    private final Context mContext;

    public MediaDataObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        // Only a media item as payload opens a preview. Changes without a payload, or with any
        // other payload, just pass to the default handling.
        if (payload instanceof ECMediaData) {
            ECUIUtils.previewMedia(mContext, (ECMediaData) payload);
        }
    }
}
