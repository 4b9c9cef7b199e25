/*
 * Binds the view_ecmessage_list_empty layout, a LinearLayout with an image, a title and a message
 * text, into typed fields. Both inflate overloads inflate the layout without attaching it,
 * optionally add it to a parent, and pass the root to bind. bind checks the three children in a
 * fixed order and either builds the binding or throws with the name of the first absent id. The
 * binding holds only these references.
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

public final class ViewEcmessageListEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView noMessageTitle;

  @NonNull
  public final TextView noMessagesMessage;

  private ViewEcmessageListEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView noMessageTitle,
      @NonNull TextView noMessagesMessage) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.noMessageTitle = noMessageTitle;
    this.noMessagesMessage = noMessagesMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEcmessageListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEcmessageListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only, and the addView call does the
    // attaching, so the binding wraps this layout's root. A null parent is fatal when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_ecmessage_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEcmessageListEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The image is checked first, then the title, then the message, and that order decides which
      // id the error names when several are missing.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.no_message_title;
      TextView noMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (noMessageTitle == null) {
        break missingId;
      }

      // The title and message use differently spelled ids, no_message_title and
      // no_messages_message, and each must match the layout exactly or this lookup returns null.
      id = R.id.no_messages_message;
      TextView noMessagesMessage = ViewBindings.findChildViewById(rootView, id);
      if (noMessagesMessage == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed. A root of another type throws a
      // ClassCastException here.
      return new ViewEcmessageListEmptyBinding((LinearLayout) rootView, imageView, noMessageTitle,
          noMessagesMessage);
    }
    // getResourceName produces the full name, for example one ending in id/no_messages_message,
    // which is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
