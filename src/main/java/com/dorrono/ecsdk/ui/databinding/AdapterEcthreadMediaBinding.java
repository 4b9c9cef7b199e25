/*
 * Binds a thread media item layout: a RelativeLayout root holding clear and type icons, a media
 * image, a retry button and a status image button. bind looks up the five children by id in a
 * fixed order, uses the root itself as the media container, and builds the binding only when all
 * of them are present. A missing child makes bind throw a NullPointerException carrying that
 * child's resource name, so a partly filled binding is never returned.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class AdapterEcthreadMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearMedia;

  @NonNull
  public final ImageView mediaImageButton;

  @NonNull
  public final RelativeLayout mediaImageContainer;

  /**
   * This is typed as AppCompatButton, so a view of an incompatible class under media_retry_btn
   * fails with ClassCastException inside bind.
   */
  @NonNull
  public final AppCompatButton mediaRetryBtn;

  @NonNull
  public final AppCompatImageButton mediaStatusIcon;

  @NonNull
  public final ImageView mediaTypeIcon;

  private AdapterEcthreadMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clearMedia, @NonNull ImageView mediaImageButton,
      @NonNull RelativeLayout mediaImageContainer, @NonNull AppCompatButton mediaRetryBtn,
      @NonNull AppCompatImageButton mediaStatusIcon, @NonNull ImageView mediaTypeIcon) {
    this.rootView = rootView;
    this.clearMedia = clearMedia;
    this.mediaImageButton = mediaImageButton;
    this.mediaImageContainer = mediaImageContainer;
    this.mediaRetryBtn = mediaRetryBtn;
    this.mediaStatusIcon = mediaStatusIcon;
    this.mediaTypeIcon = mediaTypeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEcthreadMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEcthreadMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is inflated without attaching so it takes parent's layout params; attaching is done
    // by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_ecthread_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEcthreadMediaBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    missingId: {
      id = R.id.clear_media;
      ImageView clearMedia = ViewBindings.findChildViewById(rootView, id);
      if (clearMedia == null) {
        break missingId;
      }

      id = R.id.mediaImageButton;
      ImageView mediaImageButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaImageButton == null) {
        break missingId;
      }

      // The cast leaves id unchanged; if the root is not a RelativeLayout, it throws
      // ClassCastException here instead of reaching the missing-view path.
      RelativeLayout mediaImageContainer = (RelativeLayout) rootView;

      id = R.id.media_retry_btn;
      AppCompatButton mediaRetryBtn = ViewBindings.findChildViewById(rootView, id);
      if (mediaRetryBtn == null) {
        break missingId;
      }

      id = R.id.media_status_icon;
      AppCompatImageButton mediaStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaStatusIcon == null) {
        break missingId;
      }

      id = R.id.media_type_icon;
      ImageView mediaTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaTypeIcon == null) {
        break missingId;
      }

      return new AdapterEcthreadMediaBinding((RelativeLayout) rootView, clearMedia, mediaImageButton,
          mediaImageContainer, mediaRetryBtn, mediaStatusIcon, mediaTypeIcon);
    }
    // Example: if only media_status_icon is absent, the first three lookups succeed, id is then
    // set to R.id.media_status_icon, that lookup returns null, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
