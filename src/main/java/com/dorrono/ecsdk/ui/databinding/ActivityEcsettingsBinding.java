/*
 * Wraps the inflated settings screen and holds typed references to its toolbar, its bottom
 * navigation, and three pairs of a LinearLayout with a FragmentContainerView. Callers either use
 * one of the two inflate methods, which both end in bind, or pass an already inflated root
 * straight to bind. bind looks up each of the eight children by resource id and builds the
 * instance only when all of them are found; otherwise it throws and names the first id that is
 * missing. All fields are final, so a binding never changes after it is built.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityEcsettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root; bind gets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout settingsAppInfoContainer;

  @NonNull
  public final FragmentContainerView settingsAppInfoFragment;

  @NonNull
  public final BottomNavigationView settingsBottomNavigation;

  @NonNull
  public final LinearLayout settingsMyInfoContainer;

  @NonNull
  public final FragmentContainerView settingsMyInfoFragment;

  @NonNull
  public final LinearLayout settingsOrgManagementContainer;

  @NonNull
  public final FragmentContainerView settingsOrgManagementFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEcsettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout settingsAppInfoContainer,
      @NonNull FragmentContainerView settingsAppInfoFragment,
      @NonNull BottomNavigationView settingsBottomNavigation,
      @NonNull LinearLayout settingsMyInfoContainer,
      @NonNull FragmentContainerView settingsMyInfoFragment,
      @NonNull LinearLayout settingsOrgManagementContainer,
      @NonNull FragmentContainerView settingsOrgManagementFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.settingsAppInfoContainer = settingsAppInfoContainer;
    this.settingsAppInfoFragment = settingsAppInfoFragment;
    this.settingsBottomNavigation = settingsBottomNavigation;
    this.settingsMyInfoContainer = settingsMyInfoContainer;
    this.settingsMyInfoFragment = settingsMyInfoFragment;
    this.settingsOrgManagementContainer = settingsOrgManagementContainer;
    this.settingsOrgManagementFragment = settingsOrgManagementFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so its layout attributes are
    // resolved with the parent's layout params; attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_ecsettings, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcsettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, and id
    // still holds the id that was tried last.
    missingId: {
      // Because the root is the container, this cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.settings_app_info_container;
      LinearLayout settingsAppInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppInfoContainer == null) {
        break missingId;
      }

      id = R.id.settings_app_info_fragment;
      FragmentContainerView settingsAppInfoFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppInfoFragment == null) {
        break missingId;
      }

      id = R.id.settings_bottom_navigation;
      BottomNavigationView settingsBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (settingsBottomNavigation == null) {
        break missingId;
      }

      id = R.id.settings_my_info_container;
      LinearLayout settingsMyInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsMyInfoContainer == null) {
        break missingId;
      }

      id = R.id.settings_my_info_fragment;
      FragmentContainerView settingsMyInfoFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsMyInfoFragment == null) {
        break missingId;
      }

      id = R.id.settings_org_management_container;
      LinearLayout settingsOrgManagementContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsOrgManagementContainer == null) {
        break missingId;
      }

      id = R.id.settings_org_management_fragment;
      FragmentContainerView settingsOrgManagementFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsOrgManagementFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed; the root is passed twice, as
      // rootView and as container.
      return new ActivityEcsettingsBinding((ConstraintLayout) rootView, container,
          settingsAppInfoContainer, settingsAppInfoFragment, settingsBottomNavigation,
          settingsMyInfoContainer, settingsMyInfoFragment, settingsOrgManagementContainer,
          settingsOrgManagementFragment, toolbar);
    }
    // Example: if settings_bottom_navigation is absent, id still holds
    // R.id.settings_bottom_navigation, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
