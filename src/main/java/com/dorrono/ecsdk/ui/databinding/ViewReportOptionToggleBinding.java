/*
 * Holds typed references into the view_report_option_toggle layout: a LinearLayout root with an
 * ImageView, a SwitchCompat and a TextView. The inflate overloads create the tree and pass it to
 * bind, which resolves the three children by id and builds the binding. bind can also wrap a view
 * already inflated from this layout. The root is kept both as rootView and as
 * reportOptionToggleContainer.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewReportOptionToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reportOptionIcon;

  /**
   * findChildViewById returns the view with an unchecked generic type, so a view of another class
   * under report_option_toggle throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchCompat reportOptionToggle;

  /**
   * Same object as rootView; bind takes it by casting the root.
   */
  @NonNull
  public final LinearLayout reportOptionToggleContainer;

  @NonNull
  public final TextView reportOptionToggleText;

  private ViewReportOptionToggleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reportOptionIcon, @NonNull SwitchCompat reportOptionToggle,
      @NonNull LinearLayout reportOptionToggleContainer,
      @NonNull TextView reportOptionToggleText) {
    this.rootView = rootView;
    this.reportOptionIcon = reportOptionIcon;
    this.reportOptionToggle = reportOptionToggle;
    this.reportOptionToggleContainer = reportOptionToggleContainer;
    this.reportOptionToggleText = reportOptionToggleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReportOptionToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReportOptionToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_report_option_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReportOptionToggleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      id = R.id.report_option_icon;
      ImageView reportOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionIcon == null) {
        break missingId;
      }

      id = R.id.report_option_toggle;
      SwitchCompat reportOptionToggle = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionToggle == null) {
        break missingId;
      }

      // The cast follows the icon and switch lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after both were found.
      LinearLayout reportOptionToggleContainer = (LinearLayout) rootView;

      id = R.id.report_option_toggle_text;
      TextView reportOptionToggleText = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionToggleText == null) {
        break missingId;
      }

      return new ViewReportOptionToggleBinding((LinearLayout) rootView, reportOptionIcon,
          reportOptionToggle, reportOptionToggleContainer, reportOptionToggleText);
    }
    // Example: if the icon and switch are found but the label is not, id holds
    // R.id.report_option_toggle_text and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
