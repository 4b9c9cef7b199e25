/*
 * Binds the topic selection layout, a LinearLayoutCompat root with a header TextView and a
 * FragmentContainerView, to typed fields. Callers either inflate through the inflate methods or
 * bind an existing root. bind needs both children and throws with the first id it cannot find.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ActivityTopicSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This is found by id under the root; bind checks it before the header, so when both are
   * missing, topics_fragment is the one reported.
   */
  @NonNull
  public final FragmentContainerView topicsFragment;

  @NonNull
  public final TextView topicsHeaderTv;

  private ActivityTopicSelectBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FragmentContainerView topicsFragment, @NonNull TextView topicsHeaderTv) {
    this.rootView = rootView;
    this.topicsFragment = topicsFragment;
    this.topicsHeaderTv = topicsHeaderTv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that only parent's layout params apply;
    // the caller's flag is honored by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_topic_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    missingId: {
      id = R.id.topics_fragment;
      FragmentContainerView topicsFragment = ViewBindings.findChildViewById(rootView, id);
      if (topicsFragment == null) {
        break missingId;
      }

      id = R.id.topics_header_tv;
      TextView topicsHeaderTv = ViewBindings.findChildViewById(rootView, id);
      if (topicsHeaderTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat and throws
      // ClassCastException otherwise.
      return new ActivityTopicSelectBinding((LinearLayoutCompat) rootView, topicsFragment,
          topicsHeaderTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
