/*
 * Holds typed references into the view_option_select layout: a LinearLayout root containing a
 * search EditText, a title TextView and a ListView. The inflate overloads create the tree and pass
 * it to bind, which looks up the three children by id and builds the binding. bind also works on a
 * view already inflated from this layout. The root appears both as the private rootView and as the
 * public LinearLayout01.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewOptionSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by a cast in bind, not found by id.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final EditText dialogSearchBox;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ListView list;

  private ViewOptionSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull EditText dialogSearchBox,
      @NonNull TextView dialogTitle, @NonNull ListView list) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.dialogSearchBox = dialogSearchBox;
    this.dialogTitle = dialogTitle;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOptionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_option_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOptionSelectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before any id is checked.
      LinearLayout LinearLayout01 = (LinearLayout) rootView;
      id = R.id.dialog_search_box;
      EditText dialogSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchBox == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ViewOptionSelectBinding((LinearLayout) rootView, LinearLayout01, dialogSearchBox,
          dialogTitle, list);
    }
    // Example: if only the list is absent, the search box and title are found, id holds R.id.list,
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
