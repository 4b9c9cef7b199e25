/*
 * Holds typed references into the view_report_option_list layout: a LinearLayout root with two
 * ImageViews, an inner LinearLayout and two TextViews. Both inflate overloads create the tree and
 * pass it to bind, which finds five children by id in a fixed order and builds the binding. bind
 * also wraps a view already inflated from this layout. The root is stored both as rootView and as
 * reportOptionListContainer, and all fields are final, so the binding always refers to the same
 * views.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewReportOptionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reportOptionIcon;

  @NonNull
  public final LinearLayout reportOptionInnerContainer;

  /**
   * Same object as rootView; bind takes it by a cast, not by id.
   */
  @NonNull
  public final LinearLayout reportOptionListContainer;

  @NonNull
  public final TextView reportOptionListText;

  @NonNull
  public final TextView reportOptionListTextError;

  @NonNull
  public final ImageView reportOptionSelectIcon;

  private ViewReportOptionListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reportOptionIcon, @NonNull LinearLayout reportOptionInnerContainer,
      @NonNull LinearLayout reportOptionListContainer, @NonNull TextView reportOptionListText,
      @NonNull TextView reportOptionListTextError, @NonNull ImageView reportOptionSelectIcon) {
    this.rootView = rootView;
    this.reportOptionIcon = reportOptionIcon;
    this.reportOptionInnerContainer = reportOptionInnerContainer;
    this.reportOptionListContainer = reportOptionListContainer;
    this.reportOptionListText = reportOptionListText;
    this.reportOptionListTextError = reportOptionListTextError;
    this.reportOptionSelectIcon = reportOptionSelectIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReportOptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReportOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build its layout params; addView does the
    // attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_report_option_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a LinearLayout root whose descendants include all five ids; otherwise it throws and
   * returns nothing.
   */
  @NonNull
  public static ViewReportOptionListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      id = R.id.report_option_icon;
      ImageView reportOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionIcon == null) {
        break missingId;
      }

      id = R.id.report_option_inner_container;
      LinearLayout reportOptionInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionInnerContainer == null) {
        break missingId;
      }

      // The cast sits between lookups: a root that is not a LinearLayout throws ClassCastException
      // only after the icon and inner container were found, and before the text views are checked.
      LinearLayout reportOptionListContainer = (LinearLayout) rootView;

      id = R.id.report_option_list_text;
      TextView reportOptionListText = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionListText == null) {
        break missingId;
      }

      id = R.id.report_option_list_text_error;
      TextView reportOptionListTextError = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionListTextError == null) {
        break missingId;
      }

      // Last lookup, so its absence is reported only when the four earlier ids were all found.
      id = R.id.report_option_select_icon;
      ImageView reportOptionSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionSelectIcon == null) {
        break missingId;
      }

      return new ViewReportOptionListBinding((LinearLayout) rootView, reportOptionIcon,
          reportOptionInnerContainer, reportOptionListContainer, reportOptionListText,
          reportOptionListTextError, reportOptionSelectIcon);
    }
    // Example: if the error text view is absent, the icon, inner container and list text are
    // found, id holds R.id.report_option_list_text_error, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
