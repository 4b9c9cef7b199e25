/*
 * Binds fragment_ecorganizationpicker_list to typed fields for its RecyclerView and its appcompat
 * SearchView, under a LinearLayout root. Both inflate overloads end in bind. bind fetches the list
 * first and then the search view, and throws a NullPointerException with the resource name of the
 * first one it cannot find.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

/**
 * Binds the organization picker list: the search view above the recycler view, both required.
 */
public final class FragmentEcorganizationpickerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView orgPickerList;

  /**
   * The androidx appcompat SearchView, not the framework android.widget.SearchView. A layout that
   * uses the framework widget under this id fails with ClassCastException in bind.
   */
  @NonNull
  public final SearchView orgSearchView;

  /**
   * Private; bind calls it only after both views are found.
   */
  private FragmentEcorganizationpickerListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView orgPickerList, @NonNull SearchView orgSearchView) {
    this.rootView = rootView;
    this.orgPickerList = orgPickerList;
    this.orgSearchView = orgSearchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcorganizationpickerListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes from the XML are not used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcorganizationpickerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params, but attaches by hand; with attachToParent
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_ecorganizationpicker_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcorganizationpickerListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.org_picker_list;
      RecyclerView orgPickerList = ViewBindings.findChildViewById(rootView, id);
      if (orgPickerList == null) {
        break missingId;
      }

      id = R.id.org_searchView;
      SearchView orgSearchView = ViewBindings.findChildViewById(rootView, id);
      if (orgSearchView == null) {
        break missingId;
      }

      // The fragment sets up its list only for a LinearLayout root, so the root type is fixed.
      return new FragmentEcorganizationpickerListBinding((LinearLayout) rootView, orgPickerList,
          orgSearchView);
    }
    // id still holds the lookup that failed, and getResourceName expands it into a readable name
    // for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
