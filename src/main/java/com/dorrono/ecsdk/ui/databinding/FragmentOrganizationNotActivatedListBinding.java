/*
 * Binds the fragment_organization_not_activated_list layout, whose root is itself the
 * RecyclerView, so no child lookup is needed. Both inflate overloads lead into bind, which casts
 * the root and stores the same object twice, as rootView and as notActivatedList.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrono.ecsdk.ui.R;

public final class FragmentOrganizationNotActivatedListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView notActivatedList;

  private FragmentOrganizationNotActivatedListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView notActivatedList) {
    this.rootView = rootView;
    this.notActivatedList = notActivatedList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrganizationNotActivatedListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrganizationNotActivatedListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the view is added separately so the returned binding
    // wraps the RecyclerView and not the parent. A true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_organization_not_activated_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrganizationNotActivatedListBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null view is rejected here with a
    // message that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the root is not a RecyclerView.
    RecyclerView notActivatedList = (RecyclerView) rootView;

    return new FragmentOrganizationNotActivatedListBinding((RecyclerView) rootView,
        notActivatedList);
  }
}
