/*
 * Holds typed references into the view_organization_registration_field layout: a LinearLayout root
 * with two EditText children, orgInfoFieldLabel and orgInfoFieldTv. The inflate overloads create
 * the tree and pass it to bind, which finds both children by id and builds the binding. bind can
 * also wrap a view already inflated from this layout. The root is stored both as rootView and as
 * addOrgInfoFieldContainer.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewOrganizationRegistrationFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself under a second name; bind casts it rather than looking it up.
   */
  @NonNull
  public final LinearLayout addOrgInfoFieldContainer;

  @NonNull
  public final EditText orgInfoFieldLabel;

  @NonNull
  public final EditText orgInfoFieldTv;

  private ViewOrganizationRegistrationFieldBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addOrgInfoFieldContainer, @NonNull EditText orgInfoFieldLabel,
      @NonNull EditText orgInfoFieldTv) {
    this.rootView = rootView;
    this.addOrgInfoFieldContainer = addOrgInfoFieldContainer;
    this.orgInfoFieldLabel = orgInfoFieldLabel;
    this.orgInfoFieldTv = orgInfoFieldTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrganizationRegistrationFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrganizationRegistrationFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_organization_registration_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrganizationRegistrationFieldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before either EditText is searched for.
      LinearLayout addOrgInfoFieldContainer = (LinearLayout) rootView;
      id = R.id.org_info_field_label;
      EditText orgInfoFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (orgInfoFieldLabel == null) {
        break missingId;
      }

      id = R.id.org_info_field_tv;
      EditText orgInfoFieldTv = ViewBindings.findChildViewById(rootView, id);
      if (orgInfoFieldTv == null) {
        break missingId;
      }

      return new ViewOrganizationRegistrationFieldBinding((LinearLayout) rootView,
          addOrgInfoFieldContainer, orgInfoFieldLabel, orgInfoFieldTv);
    }
    // Example: if the label is found but orgInfoFieldTv is not, id holds R.id.org_info_field_tv
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
