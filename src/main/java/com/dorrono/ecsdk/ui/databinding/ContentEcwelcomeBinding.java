/*
 * Binds the content_ecwelcome layout, whose root must be a RelativeLayout, to six typed child
 * views. inflate builds the view tree and hands it to bind. bind looks up each id below the root
 * in a fixed order and throws on the first one it does not find; otherwise it passes every view to
 * the private constructor. Callers place the tree through getRoot and reach the children through
 * the public final fields, which bind has already checked are non-null.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ContentEcwelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout blurView;

  @NonNull
  public final RelativeLayout jumpPoweredContainerRl;

  @NonNull
  public final TextView poweredByTv;

  @NonNull
  public final LinearLayout startBtnBar;

  @NonNull
  public final Button startUsingButton;

  @NonNull
  public final TextView textView;

  /**
   * Private, so bind is the only way to build an instance, and its argument order must match the
   * call at the end of bind.
   */
  private ContentEcwelcomeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout blurView,
      @NonNull RelativeLayout jumpPoweredContainerRl, @NonNull TextView poweredByTv,
      @NonNull LinearLayout startBtnBar, @NonNull Button startUsingButton,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.jumpPoweredContainerRl = jumpPoweredContainerRl;
    this.poweredByTv = poweredByTv;
    this.startBtnBar = startBtnBar;
    this.startUsingButton = startUsingButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEcwelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEcwelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root rather than
    // parent, which is what bind needs. A true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.content_ecwelcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEcwelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.blurView;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails here with ClassCastException rather than yielding null.
      LinearLayout blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.jump_powered_container_rl;
      RelativeLayout jumpPoweredContainerRl = ViewBindings.findChildViewById(rootView, id);
      if (jumpPoweredContainerRl == null) {
        break missingId;
      }

      id = R.id.powered_by_tv;
      TextView poweredByTv = ViewBindings.findChildViewById(rootView, id);
      if (poweredByTv == null) {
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

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ContentEcwelcomeBinding((RelativeLayout) rootView, blurView,
          jumpPoweredContainerRl, poweredByTv, startBtnBar, startUsingButton, textView);
    }
    // Example: if blurView is found but jump_powered_container_rl is not, id still holds
    // R.id.jump_powered_container_rl, so the message names that resource and the last four lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
