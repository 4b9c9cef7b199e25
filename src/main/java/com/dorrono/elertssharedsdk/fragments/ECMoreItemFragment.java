package com.dorrono.elertssharedsdk.fragments;

import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.ui.model.ECUIMoreItem;

/**
 * List of the More screen's items; a tapped item is reported through
 * {@link OnListFragmentInteractionListener}.
 */
public class ECMoreItemFragment extends Fragment {

    /**
     * Implemented by the screen that shows the items, which opens what the tapped item names.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with the item that was tapped; the implementer decides what to open for it.
         */
        void onListFragmentInteraction(ECUIMoreItem item);
    }
}
