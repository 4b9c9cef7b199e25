/*
 * Binds the thread list layout, which has a LinearLayout root, to typed references to three tab
 * items, a tab layout, a swipe refresh container and a recycler view. Both inflate methods lead
 * into bind. bind looks up the six children in a fixed order and builds the binding only if every
 * one is found. No public field aliases the root; the root is kept private and reached only
 * through getRoot.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public final class ActivityEcthreadListBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabItem allTab;

  @NonNull
  public final TabItem myReportsTab;

  @NonNull
  public final TabItem otherTab;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TabLayout threadListTabview;

  private ActivityEcthreadListBinding(@NonNull LinearLayout rootView, @NonNull TabItem allTab,
      @NonNull TabItem myReportsTab, @NonNull TabItem otherTab,
      @NonNull RecyclerView recyclerview, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TabLayout threadListTabview) {
    this.rootView = rootView;
    this.allTab = allTab;
    this.myReportsTab = myReportsTab;
    this.otherTab = otherTab;
    this.recyclerview = recyclerview;
    this.swipeContainer = swipeContainer;
    this.threadListTabview = threadListTabview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcthreadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcthreadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that parent can supply layout params; when
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_ecthread_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcthreadListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    // Lookups run in the order all_tab, my_reports_tab, other_tab, recyclerview, swipe_container,
    // thread_list_tabview, and the first null ends the search.
    missingId: {
      id = R.id.all_tab;
      TabItem allTab = ViewBindings.findChildViewById(rootView, id);
      if (allTab == null) {
        break missingId;
      }

      id = R.id.my_reports_tab;
      TabItem myReportsTab = ViewBindings.findChildViewById(rootView, id);
      if (myReportsTab == null) {
        break missingId;
      }

      id = R.id.other_tab;
      TabItem otherTab = ViewBindings.findChildViewById(rootView, id);
      if (otherTab == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.thread_list_tabview;
      TabLayout threadListTabview = ViewBindings.findChildViewById(rootView, id);
      if (threadListTabview == null) {
        break missingId;
      }

      // This is reached only after all six lookups have returned non-null views.
      return new ActivityEcthreadListBinding((LinearLayout) rootView, allTab, myReportsTab,
          otherTab, recyclerview, swipeContainer, threadListTabview);
    }
    // Example: if both recyclerview and swipe_container are missing, only recyclerview is
    // reported, because the search stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
