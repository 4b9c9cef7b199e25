/*
 * Binds the fragment_topic_item layout, a LinearLayout that holds a text view and a checkmark
 * image, into typed fields. Both inflate overloads inflate the layout without attaching it, add it
 * to the parent only on request, and hand the root to bind. bind looks up the two children in a
 * fixed order and either builds the binding or throws, naming the first id it could not find. The
 * instance holds no other state.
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

public final class FragmentTopicItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView selectedCheckmark;

  private FragmentTopicItemBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull ImageView selectedCheckmark) {
    this.rootView = rootView;
    this.content = content;
    this.selectedCheckmark = selectedCheckmark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create fitting layout params, while attachToRoot false
    // keeps the layout's root as the returned view. Attaching with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_topic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      // content is checked first, so when both views are absent the message names content and not
      // selected_checkmark.
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.selected_checkmark;
      ImageView selectedCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (selectedCheckmark == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a root of another type fails with a
      // ClassCastException only when the children are present.
      return new FragmentTopicItemBinding((LinearLayout) rootView, content, selectedCheckmark);
    }
    // Converts the numeric id back to its resource name, so the message reads as an id name rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
