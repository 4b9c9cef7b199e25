/*
 * Binds the soundprefs layout, a LinearLayout holding a ListView, a platform
 * android.widget.Toolbar and a text view, into typed fields. The list uses the framework id
 * android.R.id.list, while the other two use this module's ids. Both inflate overloads end in
 * bind, which finds the children in order and throws naming the first missing id. The instance
 * only keeps the found references.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class SoundprefsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final Toolbar soundsToolbar;

  @NonNull
  public final TextView textView2;

  private SoundprefsBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull Toolbar soundsToolbar, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.list = list;
    this.soundsToolbar = soundsToolbar;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundprefsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundprefsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is added to parent separately, so bind gets the soundprefs root. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.soundprefs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundprefsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Uses the framework list id, so if it is missing, getResourceName reports a name from the
      // android package and not this module.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sounds_toolbar;
      // The field is the platform Toolbar class, so a layout that declares a different toolbar
      // class under this id would make the assignment fail with a ClassCastException.
      Toolbar soundsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (soundsToolbar == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so missing children are reported before a wrong root
      // type.
      return new SoundprefsBinding((LinearLayout) rootView, list, soundsToolbar, textView2);
    }
    // The int id is turned back into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
