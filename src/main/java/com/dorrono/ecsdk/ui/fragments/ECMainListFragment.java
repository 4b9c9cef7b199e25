package com.dorrono.ecsdk.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Main list screen fragment; its host is told which list it shows through
 * {@link OnFragmentInteractionListener}.
 */
public class ECMainListFragment extends Fragment {

    /**
     * Implemented by the activities that host the main list.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The id tells the host which list this fragment shows when it attaches.
         */
        void onMainListFragmentAttach(int id);
    }
}
