/*
 * Shows and stores the app's message-cleanup settings: two auto-remove switches, a remove-after
 * period and a button that deletes all stored messages. onCreateView inflates the binding, caches
 * the switches and button in fields and attaches listeners. It then calls loadAppValues, which
 * reads the stored values back through ECPreferenceManager under the same keys the listeners
 * write. Because the listeners are attached before loadAppValues sets the switches, loading a
 * value that differs from a switch's current state fires its listener and writes that same value
 * back. The period is kept in removeAfterLength and shown as text on the button.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.FragmentEcappsettingsBinding;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECSDKConstants;
import com.google.android.material.button.MaterialButton;

/**
 * A simple {@link Fragment} subclass.
 */
public class ECAppSettingsFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; the switch and button fields below keep
     * their own references to its views.
     */
    private FragmentEcappsettingsBinding binding;

    SwitchCompat autoRemoveMessagesSwitch;

    SwitchCompat autoRemoveMyMessagesSwitch;

    MaterialButton removeMessagesAfterBtn;

    /**
     * Period stored under remove_messages_after; the menu assigns 1440, 10080, 20160, 43200 or 5,
     * which read as minutes given the five-minute dev option (1440 = 24 × 60).
     */
    private int removeAfterLength = ECSDKConstants.DEFAULT_REMOVE_AFTER_DATE;


    /**
     * Maps removeAfterLength to a label; any value without a case, such as 5, keeps the dev-mode
     * text, while 10080, for example, becomes REMOVE_AFTER_WEEK.
     */
    private void setRemoveAfterText() {
        getString(R.string.REMOVE_AFTER_WEEKS);
        String result = "5 min (dev mode)";
        switch (removeAfterLength) {
            case 1440:
                result = getString(R.string.REMOVE_AFTER_DAY);
                break;
            case 10080:
                result = getString(R.string.REMOVE_AFTER_WEEK);
                break;
            case 20160:
                result = getString(R.string.REMOVE_AFTER_WEEKS);
                break;
            case 43200:
                result = getString(R.string.REMOVE_AFTER_MONTH);
                break;
        }

        removeMessagesAfterBtn.setText(result);
    }


    public Boolean isValid(){
        return true;
    }

    public static ECAppSettingsFragment newInstance() {
        ECAppSettingsFragment fragment = new ECAppSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ECAppSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEcappsettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        autoRemoveMessagesSwitch = binding.autoRemoveMessagesSwitch;

        autoRemoveMessagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> shouldAutoRemoveMessages(isChecked));

        autoRemoveMyMessagesSwitch = binding.autoRemoveMyMessagesSwitch;
        autoRemoveMyMessagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> shouldAutoRemoveMyMessages(isChecked));


        // dev
        binding.removeMessagesAfterContainer.setVisibility(ECSDKConfig.getIsDebug() ? View.VISIBLE : View.GONE);

        removeMessagesAfterBtn = binding.removeMessagesAfterBtn;
        removeMessagesAfterBtn.setOnClickListener(v -> selectAfterDate());

        binding.removeAllMessagesBtn.setOnClickListener(v -> removeAllMessages());

        // Must run after the fields above are assigned, since loadAppValues writes straight into
        // them.
        loadAppValues();
        return view;
    }

    public void loadAppValues() {
        // Auto-remove defaults to on when nothing is stored; auto-remove of the user's own
        // messages defaults to off.
        autoRemoveMessagesSwitch.setChecked(ECPreferenceManager.getBoolean(getContext(), "auto_remove_messages",true));
        autoRemoveMyMessagesSwitch.setChecked(ECPreferenceManager.getBoolean(getContext(), "auto_remove_my_messages",false));
        removeAfterLength = ECPreferenceManager.getInt(getContext(), "remove_messages_after",ECSDKConstants.DEFAULT_REMOVE_AFTER_DATE);
        setRemoveAfterText();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void removeAllMessages(){
        Context context = getContext();
        // getContext is null once the fragment is detached; then no dialog is shown and nothing is
        // removed.
        if (context != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage(getString(R.string.REMOVE_ALL_MESSAGES_PROMPT));
            dialogBuilder.setPositiveButton(getString(R.string.text_remove), (dialog, which) -> {
                // Clears messages only on confirmation, using the context captured when the dialog
                // was built.
                ECDBLoader.clearAllMessages(context);
            });

            dialogBuilder.setNegativeButton(getString(R.string.text_cancel), (dialog, which) -> {
                // noop
            });

            dialogBuilder.show();
        }
    }

    public void selectAfterDate(){
        PopupMenu popup = new PopupMenu(getContext(), removeMessagesAfterBtn);
        popup.getMenuInflater().inflate(R.menu.menu_app_settings_after, popup.getMenu());
        // Only in debug mode is the five-minute item forced visible and enabled; otherwise it
        // keeps whatever state the menu resource gives it.
        if (ECSDKConfig.getIsDebug()) {
            MenuItem item = popup.getMenu().findItem(R.id.five_min_dev);
            item.setVisible(true);
            item.setEnabled(true);
        }

        popup.setOnMenuItemClickListener(menuItem -> {
            if (removeMessagesAfterBtn != null) {
                // The label here is taken from the menu item's title instead of from
                // setRemoveAfterText, so the two texts come from different resources.
                removeMessagesAfterBtn.setText(menuItem.getTitle());

                int itemId = menuItem.getItemId();
                if (itemId == R.id.one_day) {
                    removeAfterLength = 1440;
                } else if (itemId == R.id.one_week) {
                    removeAfterLength = 10080;
                } else if (itemId == R.id.two_weeks) {
                    removeAfterLength = 20160;
                } else if (itemId == R.id.one_month) {
                    removeAfterLength = 43200;
                } else {
                    // Any other item id, including the five-minute dev item, maps to 5.
                    removeAfterLength = 5;
                }

                // Stored at once, so the choice persists even without leaving the screen.
                ECPreferenceManager.putInt(getContext(), "remove_messages_after", removeAfterLength);
            }


            // Returning true marks the click as handled.
            return true;
        });

        popup.show();
    }

    public void shouldAutoRemoveMessages(boolean isChecked) {
        ECPreferenceManager.putBoolean(getContext(), "auto_remove_messages", isChecked);
    }

    public void shouldAutoRemoveMyMessages(boolean isChecked) {
        ECPreferenceManager.putBoolean(getContext(), "auto_remove_my_messages", isChecked);
    }

}
