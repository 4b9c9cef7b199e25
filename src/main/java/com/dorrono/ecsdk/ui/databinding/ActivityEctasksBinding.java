/*
 * Binds the task screen layout, whose ConstraintLayout root holds a WebView, to typed fields. The
 * inflate methods inflate the layout and pass its root to bind. bind requires the task_webView
 * child and throws with its name if it is absent.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ActivityEctasksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root, obtained by a cast rather than an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final WebView taskWebView;

  private ActivityEctasksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull WebView taskWebView) {
    this.rootView = rootView;
    this.main = main;
    this.taskWebView = taskWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEctasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEctasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation; attaching happens just below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ectasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEctasksBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    missingId: {
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.task_webView;
      WebView taskWebView = ViewBindings.findChildViewById(rootView, id);
      if (taskWebView == null) {
        break missingId;
      }

      // This is reached only when the WebView was found; the root is passed as both rootView and
      // main.
      return new ActivityEctasksBinding((ConstraintLayout) rootView, main, taskWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
