/*
 * Holds typed references into the view_report_option_text layout: a LinearLayout root containing
 * an ImageView, an EditText and a TextView. The inflate overloads create the tree and give it to
 * bind, which finds those three children by id and builds the binding. bind can also wrap a view
 * already inflated from this layout. The root is kept both as rootView and as
 * reportOptionTextContainer.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewReportOptionTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reportOptionIcon;

  @NonNull
  public final EditText reportOptionText;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final LinearLayout reportOptionTextContainer;

  @NonNull
  public final TextView reportOptionTextError;

  private ViewReportOptionTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reportOptionIcon, @NonNull EditText reportOptionText,
      @NonNull LinearLayout reportOptionTextContainer, @NonNull TextView reportOptionTextError) {
    this.rootView = rootView;
    this.reportOptionIcon = reportOptionIcon;
    this.reportOptionText = reportOptionText;
    this.reportOptionTextContainer = reportOptionTextContainer;
    this.reportOptionTextError = reportOptionTextError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReportOptionTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReportOptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_report_option_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReportOptionTextBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      id = R.id.report_option_icon;
      ImageView reportOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionIcon == null) {
        break missingId;
      }

      id = R.id.report_option_text;
      EditText reportOptionText = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionText == null) {
        break missingId;
      }

      // The cast comes after the icon and EditText lookups, so a root that is not a LinearLayout
      // throws ClassCastException only once those two were found.
      LinearLayout reportOptionTextContainer = (LinearLayout) rootView;

      id = R.id.report_option_text_error;
      TextView reportOptionTextError = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionTextError == null) {
        break missingId;
      }

      return new ViewReportOptionTextBinding((LinearLayout) rootView, reportOptionIcon,
          reportOptionText, reportOptionTextContainer, reportOptionTextError);
    }
    // Example: if the icon is missing, the first check fails, id still holds
    // R.id.report_option_icon, and no later lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
