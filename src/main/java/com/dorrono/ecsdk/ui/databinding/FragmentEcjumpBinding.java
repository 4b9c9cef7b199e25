/*
 * Binds the fragment_ecjump layout, whose root must be a FrameLayout, to seven child views: three
 * ImageViews, two AppCompatTextViews and two LinearLayouts. Both inflate overloads end in bind.
 * bind walks the ids from ic_org_select_chevron to jump_selected_org_tv and stops at the first
 * absent one to throw; otherwise it passes every view to the private constructor. getRoot then
 * gives the FrameLayout for placing the tree in a hierarchy.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class FragmentEcjumpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icOrgSelectChevron;

  @NonNull
  public final AppCompatTextView jumpAppNameTv;

  @NonNull
  public final ImageView jumpBackgroundIv;

  @NonNull
  public final ImageView jumpBadgeIv;

  @NonNull
  public final LinearLayout jumpBannerBgLl;

  @NonNull
  public final LinearLayout jumpSelectedOrgContainer;

  @NonNull
  public final AppCompatTextView jumpSelectedOrgTv;

  /**
   * Three ImageView, two AppCompatTextView and two LinearLayout parameters share types, so
   * swapping two of them still compiles and silently wires the wrong view; keep this order aligned
   * with the call in bind.
   */
  private FragmentEcjumpBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icOrgSelectChevron, @NonNull AppCompatTextView jumpAppNameTv,
      @NonNull ImageView jumpBackgroundIv, @NonNull ImageView jumpBadgeIv,
      @NonNull LinearLayout jumpBannerBgLl, @NonNull LinearLayout jumpSelectedOrgContainer,
      @NonNull AppCompatTextView jumpSelectedOrgTv) {
    this.rootView = rootView;
    this.icOrgSelectChevron = icOrgSelectChevron;
    this.jumpAppNameTv = jumpAppNameTv;
    this.jumpBackgroundIv = jumpBackgroundIv;
    this.jumpBadgeIv = jumpBadgeIv;
    this.jumpBannerBgLl = jumpBannerBgLl;
    this.jumpSelectedOrgContainer = jumpSelectedOrgContainer;
    this.jumpSelectedOrgTv = jumpSelectedOrgTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcjumpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcjumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent; parent,
    // when non-null, still supplies layout params. A true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_ecjump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcjumpBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.ic_org_select_chevron;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails here with ClassCastException rather than yielding null.
      ImageView icOrgSelectChevron = ViewBindings.findChildViewById(rootView, id);
      if (icOrgSelectChevron == null) {
        break missingId;
      }

      id = R.id.jump_app_name_tv;
      // The view must be an AppCompatTextView or a subclass; a plain TextView at this id makes
      // bind throw ClassCastException, and the same holds for jump_selected_org_tv.
      AppCompatTextView jumpAppNameTv = ViewBindings.findChildViewById(rootView, id);
      if (jumpAppNameTv == null) {
        break missingId;
      }

      id = R.id.jump_background_iv;
      ImageView jumpBackgroundIv = ViewBindings.findChildViewById(rootView, id);
      if (jumpBackgroundIv == null) {
        break missingId;
      }

      id = R.id.jump_badge_iv;
      ImageView jumpBadgeIv = ViewBindings.findChildViewById(rootView, id);
      if (jumpBadgeIv == null) {
        break missingId;
      }

      id = R.id.jump_banner_bg_ll;
      LinearLayout jumpBannerBgLl = ViewBindings.findChildViewById(rootView, id);
      if (jumpBannerBgLl == null) {
        break missingId;
      }

      id = R.id.jump_selected_org_container;
      LinearLayout jumpSelectedOrgContainer = ViewBindings.findChildViewById(rootView, id);
      if (jumpSelectedOrgContainer == null) {
        break missingId;
      }

      id = R.id.jump_selected_org_tv;
      AppCompatTextView jumpSelectedOrgTv = ViewBindings.findChildViewById(rootView, id);
      if (jumpSelectedOrgTv == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a FrameLayout; any other root fails with
      // ClassCastException after all seven lookups pass.
      return new FragmentEcjumpBinding((FrameLayout) rootView, icOrgSelectChevron, jumpAppNameTv,
          jumpBackgroundIv, jumpBadgeIv, jumpBannerBgLl, jumpSelectedOrgContainer,
          jumpSelectedOrgTv);
    }
    // Example: if jump_badge_iv is absent, the fourth step breaks with id still set to
    // R.id.jump_badge_iv, so the message names it and the last three ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
