/*
 * Reworks the SDK jump screen's header when jump_powered_at_bottom is on: it shows a configured
 * subtitle, or hides the selector if that subtitle is empty.
 */
package com.dorrono.ectransit.fragments;

import android.view.View;

import com.dorrono.ecsdk.ui.fragments.ECJumpFragment;
import com.dorrono.ectransit.R;

public class ECTransitJumpFragment extends ECJumpFragment {

    @Override
    public void updateOrganizationUI() {
        // The base update runs first, so the text and visibility set below replace its own.
        super.updateOrganizationUI();

        if (getResources().getBoolean(R.bool.jump_powered_at_bottom)) {
            String jump_sub_title = getString(R.string.jump_sub_title);
            if (jump_sub_title != null && !jump_sub_title.isEmpty()) {
                orgNameTV.setText(jump_sub_title);
                orgNameTV.setVisibility(View.VISIBLE);
                orgSelectContainer.setVisibility(View.VISIBLE);
            } else {
                orgSelectContainer.setVisibility(View.GONE);
            }
        }
    }
}
