/*
 * Turns an inflated fragment_ecappsettings view tree, whose root must be a RelativeLayout, into
 * one object holding typed references to its containers, two switches, two buttons, two text views
 * and a scroll view. Both inflate overloads build the tree and end in bind. bind performs the id
 * lookups in a fixed order and only then calls the private constructor. Callers place the tree
 * through getRoot and use the public fields, which bind guarantees are non-null.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds the thirteen views of the fragment_ecappsettings layout. Every container, switch, button
 * and label listed must exist, or bind() throws naming the first absent one. Adding a view to this
 * binding means adding a field, a constructor parameter and a lookup step.
 */
public final class FragmentEcappsettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appSettingsFieldsContainer;

  @NonNull
  public final LinearLayout autoRemoveMessagesContainer;

  /**
   * Typed as the AppCompat SwitchCompat, so the view at this id must be that class or a subclass,
   * or bind fails with ClassCastException; the same holds for the second switch.
   */
  @NonNull
  public final SwitchCompat autoRemoveMessagesSwitch;

  @NonNull
  public final LinearLayout autoRemoveMyMessagesContainer;

  @NonNull
  public final SwitchCompat autoRemoveMyMessagesSwitch;

  @NonNull
  public final TextView longPressHint;

  @NonNull
  public final LinearLayout profileScrollContainer;

  @NonNull
  public final ScrollView profileScrollView;

  /**
   * The view at this id must be a MaterialButton or a subclass; a plain Button here makes bind
   * throw ClassCastException, and the same rule holds for removeMessagesAfterBtn.
   */
  @NonNull
  public final MaterialButton removeAllMessagesBtn;

  @NonNull
  public final LinearLayout removeAllMessagesBtnContainer;

  @NonNull
  public final MaterialButton removeMessagesAfterBtn;

  @NonNull
  public final LinearLayout removeMessagesAfterContainer;

  @NonNull
  public final TextView removeMessagesAfterLabel;

  /**
   * Parameters follow the fields in name order. Five LinearLayouts, two switches, two
   * MaterialButtons and two TextViews sit among them, so swapping two of the same type still
   * compiles, silently wiring the wrong view; keep this list and the call in bind aligned.
   */
  private FragmentEcappsettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout appSettingsFieldsContainer,
      @NonNull LinearLayout autoRemoveMessagesContainer,
      @NonNull SwitchCompat autoRemoveMessagesSwitch,
      @NonNull LinearLayout autoRemoveMyMessagesContainer,
      @NonNull SwitchCompat autoRemoveMyMessagesSwitch, @NonNull TextView longPressHint,
      @NonNull LinearLayout profileScrollContainer, @NonNull ScrollView profileScrollView,
      @NonNull MaterialButton removeAllMessagesBtn,
      @NonNull LinearLayout removeAllMessagesBtnContainer,
      @NonNull MaterialButton removeMessagesAfterBtn,
      @NonNull LinearLayout removeMessagesAfterContainer,
      @NonNull TextView removeMessagesAfterLabel) {
    this.rootView = rootView;
    this.appSettingsFieldsContainer = appSettingsFieldsContainer;
    this.autoRemoveMessagesContainer = autoRemoveMessagesContainer;
    this.autoRemoveMessagesSwitch = autoRemoveMessagesSwitch;
    this.autoRemoveMyMessagesContainer = autoRemoveMyMessagesContainer;
    this.autoRemoveMyMessagesSwitch = autoRemoveMyMessagesSwitch;
    this.longPressHint = longPressHint;
    this.profileScrollContainer = profileScrollContainer;
    this.profileScrollView = profileScrollView;
    this.removeAllMessagesBtn = removeAllMessagesBtn;
    this.removeAllMessagesBtnContainer = removeAllMessagesBtnContainer;
    this.removeMessagesAfterBtn = removeMessagesAfterBtn;
    this.removeMessagesAfterContainer = removeMessagesAfterContainer;
    this.removeMessagesAfterLabel = removeMessagesAfterLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcappsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcappsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent; parent,
    // when non-null, still supplies the root's layout params. A true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_ecappsettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcappsettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // The lookups run in the same name order as the constructor parameters, and that order
      // decides which id is reported when several are missing.
      id = R.id.app_settings_fields_container;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails here with ClassCastException rather than yielding null.
      LinearLayout appSettingsFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsFieldsContainer == null) {
        break missingId;
      }

      id = R.id.auto_remove_messages_container;
      LinearLayout autoRemoveMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoRemoveMessagesContainer == null) {
        break missingId;
      }

      id = R.id.auto_remove_messages_switch;
      SwitchCompat autoRemoveMessagesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoRemoveMessagesSwitch == null) {
        break missingId;
      }

      id = R.id.auto_remove_my_messages_container;
      LinearLayout autoRemoveMyMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoRemoveMyMessagesContainer == null) {
        break missingId;
      }

      id = R.id.auto_remove_my_messages_switch;
      SwitchCompat autoRemoveMyMessagesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoRemoveMyMessagesSwitch == null) {
        break missingId;
      }

      id = R.id.long_press_hint;
      TextView longPressHint = ViewBindings.findChildViewById(rootView, id);
      if (longPressHint == null) {
        break missingId;
      }

      id = R.id.profile_scroll_container;
      LinearLayout profileScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollContainer == null) {
        break missingId;
      }

      id = R.id.profile_scroll_view;
      ScrollView profileScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.remove_all_messages_btn;
      MaterialButton removeAllMessagesBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeAllMessagesBtn == null) {
        break missingId;
      }

      id = R.id.remove_all_messages_btn_container;
      LinearLayout removeAllMessagesBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAllMessagesBtnContainer == null) {
        break missingId;
      }

      id = R.id.remove_messages_after_btn;
      MaterialButton removeMessagesAfterBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeMessagesAfterBtn == null) {
        break missingId;
      }

      id = R.id.remove_messages_after_container;
      LinearLayout removeMessagesAfterContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeMessagesAfterContainer == null) {
        break missingId;
      }

      id = R.id.remove_messages_after_label;
      TextView removeMessagesAfterLabel = ViewBindings.findChildViewById(rootView, id);
      if (removeMessagesAfterLabel == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a RelativeLayout; otherwise ClassCastException
      // follows all thirteen successful lookups.
      return new FragmentEcappsettingsBinding((RelativeLayout) rootView,
          appSettingsFieldsContainer, autoRemoveMessagesContainer, autoRemoveMessagesSwitch,
          autoRemoveMyMessagesContainer, autoRemoveMyMessagesSwitch, longPressHint,
          profileScrollContainer, profileScrollView, removeAllMessagesBtn,
          removeAllMessagesBtnContainer, removeMessagesAfterBtn, removeMessagesAfterContainer,
          removeMessagesAfterLabel);
    }
    // Example: if both auto_remove_my_messages_switch and long_press_hint are absent, the block
    // exits at the fifth lookup with id set to the switch. Only that name appears in the message,
    // and long_press_hint is reported only after the switch is restored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
