/*
 * Gives the report form's five views typed fields under a LinearLayout root. inflate builds the
 * tree and calls bind, which checks the views in declaration order. It throws a
 * NullPointerException with the first missing id's name, and otherwise hands all five to the
 * private constructor. Because the cast in bind is unchecked, the root must also be a
 * LinearLayout.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

/**
 * Binds the report form: option rows container, message text, media strip, camera and send
 * buttons, all required.
 */
public final class FragmentEcreportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView rather than a Button, so clicks on it reach code only through a listener the
   * caller sets.
   */
  @NonNull
  public final ImageView reportCameraBtn;

  /**
   * An EditText, so the details the user types are read from it with getText.
   */
  @NonNull
  public final EditText reportDetails;

  @NonNull
  public final RecyclerView reportImageRv;

  @NonNull
  public final LinearLayout reportOptionsContainer;

  @NonNull
  public final Button reportSend;

  /**
   * Only bind calls this, with five views it has already checked for null.
   */
  private FragmentEcreportBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reportCameraBtn, @NonNull EditText reportDetails,
      @NonNull RecyclerView reportImageRv, @NonNull LinearLayout reportOptionsContainer,
      @NonNull Button reportSend) {
    this.rootView = rootView;
    this.reportCameraBtn = reportCameraBtn;
    this.reportDetails = reportDetails;
    this.reportImageRv = reportImageRv;
    this.reportOptionsContainer = reportOptionsContainer;
    this.reportSend = reportSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcreportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcreportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root fitting layout params, and the root is attached below only on
    // request; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_ecreport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcreportBinding bind(@NonNull View rootView) {
    // Lookups run in field order; the first missing view is the one named in the exception.
    int id;
    missingId: {
      id = R.id.report_camera_btn;
      ImageView reportCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportCameraBtn == null) {
        break missingId;
      }

      id = R.id.report_details;
      EditText reportDetails = ViewBindings.findChildViewById(rootView, id);
      if (reportDetails == null) {
        break missingId;
      }

      id = R.id.report_image_rv;
      // The RecyclerView type comes from this assignment, so a different view type under this id
      // throws ClassCastException rather than breaking out.
      RecyclerView reportImageRv = ViewBindings.findChildViewById(rootView, id);
      if (reportImageRv == null) {
        break missingId;
      }

      id = R.id.report_options_container;
      LinearLayout reportOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportOptionsContainer == null) {
        break missingId;
      }

      id = R.id.report_send;
      Button reportSend = ViewBindings.findChildViewById(rootView, id);
      if (reportSend == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentEcreportBinding((LinearLayout) rootView, reportCameraBtn, reportDetails,
          reportImageRv, reportOptionsContainer, reportSend);
    }
    // Reached only through a break; the id left in the variable is expanded to its resource name
    // for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
