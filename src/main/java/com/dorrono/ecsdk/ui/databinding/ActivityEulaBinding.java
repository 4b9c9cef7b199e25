/*
 * Binds the EULA layout to typed fields: a RelativeLayout root holding a disclaimer text, a scroll
 * view, two linear layouts and a start button. The two inflate methods inflate the layout and
 * finish in bind. bind requires all five children and otherwise throws with the name of the first
 * one missing. The fields are final and stay fixed for the life of the binding.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ActivityEulaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView eulaDisclaimer;

  @NonNull
  public final ScrollView eulaScrollView;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout startBtnBar;

  @NonNull
  public final Button startUsingButton;

  private ActivityEulaBinding(@NonNull RelativeLayout rootView, @NonNull TextView eulaDisclaimer,
      @NonNull ScrollView eulaScrollView, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout startBtnBar, @NonNull Button startUsingButton) {
    this.rootView = rootView;
    this.eulaDisclaimer = eulaDisclaimer;
    this.eulaScrollView = eulaScrollView;
    this.linearLayout1 = linearLayout1;
    this.startBtnBar = startBtnBar;
    this.startUsingButton = startUsingButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only provides layout params; the root is added to it afterwards if
    // attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEulaBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    // The ids are checked in the order eulaDisclaimer, eulaScrollView, linearLayout1,
    // start_btn_bar, startUsingButton, and id is overwritten before each lookup so that the error
    // path reports the one that failed.
    missingId: {
      id = R.id.eulaDisclaimer;
      TextView eulaDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (eulaDisclaimer == null) {
        break missingId;
      }

      id = R.id.eulaScrollView;
      ScrollView eulaScrollView = ViewBindings.findChildViewById(rootView, id);
      if (eulaScrollView == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.start_btn_bar;
      LinearLayout startBtnBar = ViewBindings.findChildViewById(rootView, id);
      if (startBtnBar == null) {
        break missingId;
      }

      id = R.id.startUsingButton;
      Button startUsingButton = ViewBindings.findChildViewById(rootView, id);
      if (startUsingButton == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; any other type fails
      // with ClassCastException.
      return new ActivityEulaBinding((RelativeLayout) rootView, eulaDisclaimer, eulaScrollView,
          linearLayout1, startBtnBar, startUsingButton);
    }
    // Example: a layout that lacks start_btn_bar but has the rest produces a message ending in
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
