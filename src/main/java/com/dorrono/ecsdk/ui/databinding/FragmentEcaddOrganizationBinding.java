/*
 * Binds the fragment_ecadd_organization layout, a LinearLayout root holding two TextViews looked
 * up by id. inflate creates the tree and delegates to bind, which returns an instance only when
 * both views are present. Otherwise bind throws, naming whichever id failed first; add_org_btn is
 * checked before not_activated_title_tv.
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

public final class FragmentEcaddOrganizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOrgBtn;

  @NonNull
  public final TextView notActivatedTitleTv;

  /**
   * Only bind calls this, so both fields are non-null once an instance exists.
   */
  private FragmentEcaddOrganizationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOrgBtn, @NonNull TextView notActivatedTitleTv) {
    this.rootView = rootView;
    this.addOrgBtn = addOrgBtn;
    this.notActivatedTitleTv = notActivatedTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcaddOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcaddOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; attaching is done by
    // hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ecadd_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcaddOrganizationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.add_org_btn;
      TextView addOrgBtn = ViewBindings.findChildViewById(rootView, id);
      if (addOrgBtn == null) {
        break missingId;
      }

      id = R.id.not_activated_title_tv;
      TextView notActivatedTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedTitleTv == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a LinearLayout; any other root fails with
      // ClassCastException after both lookups pass.
      return new FragmentEcaddOrganizationBinding((LinearLayout) rootView, addOrgBtn,
          notActivatedTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
