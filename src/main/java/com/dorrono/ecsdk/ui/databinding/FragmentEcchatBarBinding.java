/*
 * Binds the fragment_ecchat_bar layout, a LinearLayout root holding an ImageButton, an EditText
 * and a Button. inflate produces the tree and hands it to bind, which resolves media_btn,
 * messageText and send_btn in that order and throws for the first missing one. Otherwise the
 * private constructor stores all three as public final fields, beside the root that getRoot
 * returns.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class FragmentEcchatBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton mediaBtn;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final Button sendBtn;

  private FragmentEcchatBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton mediaBtn,
      @NonNull EditText messageText, @NonNull Button sendBtn) {
    this.rootView = rootView;
    this.mediaBtn = mediaBtn;
    this.messageText = messageText;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcchatBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcchatBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent; attaching
    // happens just below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ecchat_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcchatBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.media_btn;
      ImageButton mediaBtn = ViewBindings.findChildViewById(rootView, id);
      if (mediaBtn == null) {
        break missingId;
      }

      id = R.id.messageText;
      EditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.send_btn;
      // The view at send_btn must be a Button or a subclass, or this assignment throws
      // ClassCastException.
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a LinearLayout; any other root fails with
      // ClassCastException after all three lookups pass.
      return new FragmentEcchatBarBinding((LinearLayout) rootView, mediaBtn, messageText, sendBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
