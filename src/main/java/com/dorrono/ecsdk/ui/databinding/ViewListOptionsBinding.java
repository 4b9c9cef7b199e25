/*
 * Holds typed references into the view_list_options layout: a LinearLayout root with delete, reply
 * and share ImageViews. Both inflate overloads build the view tree and hand it to bind, which
 * finds each child by id and builds the binding. bind can also be called on a view already
 * inflated from this layout. The root is stored twice: as the private rootView returned by
 * getRoot, and as the public rowOptionsContainer.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewListOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rowOptionDelete;

  @NonNull
  public final ImageView rowOptionReply;

  @NonNull
  public final ImageView rowOptionShare;

  /**
   * Same object as rootView; bind gets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout rowOptionsContainer;

  private ViewListOptionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView rowOptionDelete,
      @NonNull ImageView rowOptionReply, @NonNull ImageView rowOptionShare,
      @NonNull LinearLayout rowOptionsContainer) {
    this.rootView = rootView;
    this.rowOptionDelete = rowOptionDelete;
    this.rowOptionReply = rowOptionReply;
    this.rowOptionShare = rowOptionShare;
    this.rowOptionsContainer = rowOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is left
    // to addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_list_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      id = R.id.row_option_delete;
      ImageView rowOptionDelete = ViewBindings.findChildViewById(rootView, id);
      if (rowOptionDelete == null) {
        break missingId;
      }

      id = R.id.row_option_reply;
      ImageView rowOptionReply = ViewBindings.findChildViewById(rootView, id);
      if (rowOptionReply == null) {
        break missingId;
      }

      id = R.id.row_option_share;
      ImageView rowOptionShare = ViewBindings.findChildViewById(rootView, id);
      if (rowOptionShare == null) {
        break missingId;
      }

      // No lookup here: a root that is not a LinearLayout throws ClassCastException instead of the
      // missing-id error.
      LinearLayout rowOptionsContainer = (LinearLayout) rootView;

      return new ViewListOptionsBinding((LinearLayout) rootView, rowOptionDelete, rowOptionReply,
          rowOptionShare, rowOptionsContainer);
    }
    // Example: if only the reply icon is absent, delete is found, id still holds
    // R.id.row_option_reply, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
