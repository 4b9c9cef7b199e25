package com.dorrono.ecsdk.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;

/**
 * The user's profile form. Values are loaded from and saved to the user data preferences; every
 * edit is saved at once, so a host that sends the client update right away sends what is on
 * screen.
 */
public class ECProfileFragment extends Fragment {

    EditText mFirstNameET;
    EditText mLastNameET;
    EditText mEmailET;
    EditText mPhoneET;
    EditText mGroupCodeET;
    EditText mBadgeET;
    SwitchCompat mEmployeeSwitch;
    View mBadgeContainer;
    boolean mShowGroupCode;
    boolean mShowEmployee;

    public ECProfileFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecprofile, container, false);

        mFirstNameET = view.findViewById(R.id.profile_first_name_tv);
        mLastNameET = view.findViewById(R.id.profile_last_name_tv);
        mEmailET = view.findViewById(R.id.profile_email_tv);
        mPhoneET = view.findViewById(R.id.profile_phone_tv);
        mGroupCodeET = view.findViewById(R.id.profile_group_code_tv);
        mBadgeET = view.findViewById(R.id.profile_badge_tv);
        mEmployeeSwitch = view.findViewById(R.id.profile_employee_switch);
        mBadgeContainer = view.findViewById(R.id.profile_badge_container);

        // The group code is entered here only when the app joins its default organization itself;
        // with organization selection it belongs to each organization's registration fields.
        mShowGroupCode = !getResources().getBoolean(R.bool.SHOW_ORG_SELECTION);
        mShowEmployee = getResources().getBoolean(R.bool.SHOW_EMPLOYEE_TOGGLE);
        view.findViewById(R.id.profile_group_code_container).setVisibility(mShowGroupCode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_employee_container).setVisibility(mShowEmployee ? View.VISIBLE : View.GONE);

        ECUIUserData userData = new ECUIUserData(getActivity());
        mFirstNameET.setText(userData.firstName);
        mLastNameET.setText(userData.lastName);
        mEmailET.setText(userData.email);
        mPhoneET.setText(userData.phone);
        mGroupCodeET.setText(userData.groupCode);
        mBadgeET.setText(userData.badge);
        // A stored badge is what marks the user as an employee, so the switch starts on only when
        // one exists.
        mEmployeeSwitch.setChecked(userData.badge != null && !userData.badge.isEmpty());
        // The badge row is shown only when the employee toggle is enabled and the switch is on.
        mBadgeContainer.setVisibility(mShowEmployee && mEmployeeSwitch.isChecked() ? View.VISIBLE : View.GONE);

        // Watchers are added after the stored values are shown, so loading saves nothing.
        TextWatcher saveWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveProfileValues();
            }
        };
        mFirstNameET.addTextChangedListener(saveWatcher);
        mLastNameET.addTextChangedListener(saveWatcher);
        mEmailET.addTextChangedListener(saveWatcher);
        mPhoneET.addTextChangedListener(saveWatcher);
        mGroupCodeET.addTextChangedListener(saveWatcher);
        mBadgeET.addTextChangedListener(saveWatcher);

        // This listener is also set after setChecked, so loading the stored state does not trigger
        // a save.
        mEmployeeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mBadgeContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            saveProfileValues();
        });

        view.findViewById(R.id.profile_privacy_btn).setOnClickListener(v ->
                ECUIUtils.openBrowser(getActivity(), "privacy"));

        return view;
    }

    /**
     * An email or phone number that is entered must be well formed; empty fields are allowed.
     * Each bad field shows its error.
     */
    public boolean isValid() {
        // With no view there are no fields to check, so the form counts as valid.
        if (getView() == null) {
            return true;
        }

        boolean valid = true;
        String email = valueOf(mEmailET);
        // valueOf returns null for an empty or blank field, so empty fields pass. Both checks
        // always run, so each bad field shows its own error at once.
        if (email != null && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailET.setError(getString(R.string.ERROR));
            valid = false;
        }
        String phone = valueOf(mPhoneET);
        if (phone != null && !Patterns.PHONE.matcher(phone).matches()) {
            mPhoneET.setError(getString(R.string.ERROR));
            valid = false;
        }
        return valid;
    }

    /**
     * Stores the form in the user data preferences. Empty fields are stored as unset; the badge
     * is cleared when the employee switch is off.
     */
    public void saveProfileValues() {
        // Text watchers and the host both call this method. With no view or activity the fields or
        // preferences cannot be read.
        if (getView() == null || getActivity() == null) {
            return;
        }

        // Stored data is loaded first so that fields hidden on this form keep their stored values,
        // such as the group code or a badge.
        ECUIUserData userData = new ECUIUserData(getActivity());
        userData.firstName = valueOf(mFirstNameET);
        userData.lastName = valueOf(mLastNameET);
        userData.email = valueOf(mEmailET);
        userData.phone = valueOf(mPhoneET);
        if (mShowGroupCode) {
            userData.groupCode = valueOf(mGroupCodeET);
        }
        if (mShowEmployee) {
            // Turning the switch off clears the stored badge, and the next load shows it off.
            userData.badge = mEmployeeSwitch.isChecked() ? valueOf(mBadgeET) : null;
        }
        userData.saveData(getActivity());
    }

    private static String valueOf(EditText editText) {
        // Text is trimmed, so a field holding only spaces is stored as unset.
        String value = editText.getText().toString().trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * Implemented by the screens that host the profile form.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
