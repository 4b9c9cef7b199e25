/*
 * Binds the organization picker content layout to a binding object; its ConstraintLayout root is
 * the only view it references.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrono.ecsdk.ui.R;

public final class ContentEcorganizationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This points at the same object as the root; bind casts the root rather than searching by id.
   */
  @NonNull
  public final ConstraintLayout organizationPickerContainer;

  private ContentEcorganizationPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout organizationPickerContainer) {
    this.rootView = rootView;
    this.organizationPickerContainer = organizationPickerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEcorganizationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEcorganizationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_ecorganization_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEcorganizationPickerBinding bind(@NonNull View rootView) {
    // The check is explicit because the NonNull annotation is not enforced at run time; a null
    // root fails here with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    ConstraintLayout organizationPickerContainer = (ConstraintLayout) rootView;

    return new ContentEcorganizationPickerBinding((ConstraintLayout) rootView,
        organizationPickerContainer);
  }
}
