/*
 * Binds the row_sound_settings layout, a RelativeLayout row with two images and a text view, into
 * typed fields. The root is also exposed as mainLayout, so rootView and mainLayout are the same
 * object. Both inflate overloads lead into bind, which casts the root first and then finds the
 * three children in order, throwing with the first missing id. No state exists beyond these
 * references.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class RowSoundSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ImageView soundListImg;

  @NonNull
  public final ImageView soundListImg2;

  @NonNull
  public final TextView soundListTv;

  private RowSoundSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout, @NonNull ImageView soundListImg,
      @NonNull ImageView soundListImg2, @NonNull TextView soundListTv) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.soundListImg = soundListImg;
    this.soundListImg2 = soundListImg2;
    this.soundListTv = soundListTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSoundSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSoundSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding by hand keeps the returned binding on the row's
    // root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.row_sound_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSoundSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so unlike a missing child, a root that is not a
      // RelativeLayout fails at once with a ClassCastException rather than the missing-view
      // message.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      // The two image lookups come before the text, so if sound_list_Img and sound_list_tv are
      // both absent, the error names sound_list_Img.
      id = R.id.sound_list_Img;
      ImageView soundListImg = ViewBindings.findChildViewById(rootView, id);
      if (soundListImg == null) {
        break missingId;
      }

      id = R.id.sound_list_Img2;
      ImageView soundListImg2 = ViewBindings.findChildViewById(rootView, id);
      if (soundListImg2 == null) {
        break missingId;
      }

      id = R.id.sound_list_tv;
      TextView soundListTv = ViewBindings.findChildViewById(rootView, id);
      if (soundListTv == null) {
        break missingId;
      }

      // The root is cast again here, and since mainLayout is already that same cast object, both
      // fields refer to the same view.
      return new RowSoundSettingsBinding((RelativeLayout) rootView, mainLayout, soundListImg,
          soundListImg2, soundListTv);
    }
    // Resolves the failing id to its resource name, so the message shows for example an entry
    // ending in id/sound_list_Img2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
