/*
 * Wraps the views of the fragment_organization_not_activated layout so callers reach them through
 * typed final fields instead of repeated lookups. Both inflate overloads lead into bind, and bind
 * can also be called on a view that is already inflated. bind finds five required children under a
 * LinearLayout root and throws if any of them is absent. After construction the instance only
 * holds references, so it stays usable for as long as the view tree it was built from.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentOrganizationNotActivatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOrgItemNameTv;

  @NonNull
  public final MaterialButton deletePrivateOrgBtn;

  @NonNull
  public final LinearLayout privateOrgOptions;

  @NonNull
  public final TextView privateOrgRefreshBtn;

  @NonNull
  public final TextView privateOrgResendActivationBtn;

  /**
   * Private, so an instance exists only after bind has found every view, and each argument is
   * therefore non-null.
   */
  private FragmentOrganizationNotActivatedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOrgItemNameTv, @NonNull MaterialButton deletePrivateOrgBtn,
      @NonNull LinearLayout privateOrgOptions, @NonNull TextView privateOrgRefreshBtn,
      @NonNull TextView privateOrgResendActivationBtn) {
    this.rootView = rootView;
    this.addOrgItemNameTv = addOrgItemNameTv;
    this.deletePrivateOrgBtn = deletePrivateOrgBtn;
    this.privateOrgOptions = privateOrgOptions;
    this.privateOrgRefreshBtn = privateOrgRefreshBtn;
    this.privateOrgResendActivationBtn = privateOrgResendActivationBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrganizationNotActivatedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's XML
    // layout attributes are not applied until a parent adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrganizationNotActivatedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false even when it will be attached, then added by
    // hand, so bind always gets the layout's own root and not the parent. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_organization_not_activated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationNotActivatedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in this order, so if both the name text and the delete button are missing,
      // the error names add_org_item_name_tv.
      id = R.id.add_org_item_name_tv;
      TextView addOrgItemNameTv = ViewBindings.findChildViewById(rootView, id);
      if (addOrgItemNameTv == null) {
        break missingId;
      }

      id = R.id.delete_private_org_btn;
      MaterialButton deletePrivateOrgBtn = ViewBindings.findChildViewById(rootView, id);
      if (deletePrivateOrgBtn == null) {
        break missingId;
      }

      id = R.id.private_org_options;
      LinearLayout privateOrgOptions = ViewBindings.findChildViewById(rootView, id);
      if (privateOrgOptions == null) {
        break missingId;
      }

      id = R.id.private_org_refresh_btn;
      TextView privateOrgRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (privateOrgRefreshBtn == null) {
        break missingId;
      }

      id = R.id.private_org_resend_activation_btn;
      TextView privateOrgResendActivationBtn = ViewBindings.findChildViewById(rootView, id);
      if (privateOrgResendActivationBtn == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a missing child is reported
      // ahead of a root that is not a LinearLayout, which would throw a ClassCastException here.
      return new FragmentOrganizationNotActivatedBinding((LinearLayout) rootView, addOrgItemNameTv,
          deletePrivateOrgBtn, privateOrgOptions, privateOrgRefreshBtn,
          privateOrgResendActivationBtn);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message, for
    // example a name ending in id/private_org_refresh_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
