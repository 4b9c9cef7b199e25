/*
 * Binds the welcome layout, whose CoordinatorLayout root is the only view it references, so the
 * binding carries nothing but the root.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrono.ecsdk.ui.R;

public final class ActivityEcwelcomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityEcwelcomeBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcwelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcwelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecwelcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcwelcomeBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so a null root is rejected here
    // explicitly, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the inflated root is not a CoordinatorLayout.
    return new ActivityEcwelcomeBinding((CoordinatorLayout) rootView);
  }
}
