/*
 * Wraps one inflated thread-list row so that callers reach its child views through typed final
 * fields instead of repeated lookups. The inflate overloads build the view hierarchy from the row
 * layout and pass its root to bind, which is the only path that creates an instance. bind looks up
 * each required child by id in a fixed order and turns the nested options container into its own
 * ViewListOptionsBinding. It stops at the first absent id with an exception naming that id's
 * resource. Because the root is cast to LinearLayout, the layout's top element must be one.
 */
package com.dorrono.ecsdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewThreadListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view passed to bind, not a child
   * found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout cardViewTitleLl;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView rowAuthorIconIv;

  @NonNull
  public final RelativeLayout rowContainer;

  @NonNull
  public final TextView rowDateTv;

  @NonNull
  public final TextView rowDetailTv;

  @NonNull
  public final ImageView rowIconIv;

  @NonNull
  public final ImageView rowIconMultiIv;

  @NonNull
  public final RelativeLayout rowInnerContainer;

  /**
   * Holds a nested binding rather than a view: bind wraps the view found under
   * row_options_container with ViewListOptionsBinding.bind, so that container's own children are
   * reached through this object's fields.
   */
  @NonNull
  public final ViewListOptionsBinding rowOptionsContainer;

  @NonNull
  public final TextView rowOrgTv;

  @NonNull
  public final ImageView rowSenderIconIv;

  @NonNull
  public final TextView rowSenderTv;

  @NonNull
  public final TextView rowTitleTv;

  @NonNull
  public final ImageView savedIv;

  @NonNull
  public final ImageView threadArrow;

  @NonNull
  public final ImageView unreadIv;

  /**
   * Private so that bind is the only caller; bind supplies every field only after each lookup has
   * succeeded, which is why all fields can be marked non-null.
   */
  private ViewThreadListItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout cardViewTitleLl, @NonNull CheckBox checkBox,
      @NonNull ImageView rowAuthorIconIv, @NonNull RelativeLayout rowContainer,
      @NonNull TextView rowDateTv, @NonNull TextView rowDetailTv, @NonNull ImageView rowIconIv,
      @NonNull ImageView rowIconMultiIv, @NonNull RelativeLayout rowInnerContainer,
      @NonNull ViewListOptionsBinding rowOptionsContainer, @NonNull TextView rowOrgTv,
      @NonNull ImageView rowSenderIconIv, @NonNull TextView rowSenderTv,
      @NonNull TextView rowTitleTv, @NonNull ImageView savedIv, @NonNull ImageView threadArrow,
      @NonNull ImageView unreadIv) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewTitleLl = cardViewTitleLl;
    this.checkBox = checkBox;
    this.rowAuthorIconIv = rowAuthorIconIv;
    this.rowContainer = rowContainer;
    this.rowDateTv = rowDateTv;
    this.rowDetailTv = rowDetailTv;
    this.rowIconIv = rowIconIv;
    this.rowIconMultiIv = rowIconMultiIv;
    this.rowInnerContainer = rowInnerContainer;
    this.rowOptionsContainer = rowOptionsContainer;
    this.rowOrgTv = rowOrgTv;
    this.rowSenderIconIv = rowSenderIconIv;
    this.rowSenderTv = rowSenderTv;
    this.rowTitleTv = rowTitleTv;
    this.savedIv = savedIv;
    this.threadArrow = threadArrow;
    this.unreadIv = unreadIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThreadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned row is detached and the caller must add it
    // to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThreadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below, so a true
    // attachToParent needs a non-null parent; the parent passed here still guides the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.view_thread_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThreadListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each successful lookup falls through to the next; any break skips the constructor call and
    // lands on the throw after the block, with id still holding the id that failed.
    missingId: {
      // id is assigned before every lookup so that, after a break, it names exactly the view that
      // was missing.
      id = R.id.cardView;
      // findChildViewById looks among rootView's descendants rather than at rootView itself.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardView_title_ll;
      LinearLayout cardViewTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTitleLl == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.row_author_icon_iv;
      ImageView rowAuthorIconIv = ViewBindings.findChildViewById(rootView, id);
      if (rowAuthorIconIv == null) {
        break missingId;
      }

      id = R.id.row_container;
      RelativeLayout rowContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowContainer == null) {
        break missingId;
      }

      id = R.id.row_date_tv;
      TextView rowDateTv = ViewBindings.findChildViewById(rootView, id);
      if (rowDateTv == null) {
        break missingId;
      }

      id = R.id.row_detail_tv;
      TextView rowDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (rowDetailTv == null) {
        break missingId;
      }

      id = R.id.row_icon_iv;
      ImageView rowIconIv = ViewBindings.findChildViewById(rootView, id);
      if (rowIconIv == null) {
        break missingId;
      }

      id = R.id.row_icon_multi_iv;
      ImageView rowIconMultiIv = ViewBindings.findChildViewById(rootView, id);
      if (rowIconMultiIv == null) {
        break missingId;
      }

      id = R.id.row_inner_container;
      RelativeLayout rowInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowInnerContainer == null) {
        break missingId;
      }

      id = R.id.row_options_container;
      // Fetched as a plain View because it is bound again as its own layout;
      // ViewListOptionsBinding.bind may throw for its own missing children before the remaining
      // ids here are checked.
      View rowOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowOptionsContainer == null) {
        break missingId;
      }
      ViewListOptionsBinding binding_rowOptionsContainer = ViewListOptionsBinding.bind(rowOptionsContainer);

      id = R.id.row_org_tv;
      TextView rowOrgTv = ViewBindings.findChildViewById(rootView, id);
      if (rowOrgTv == null) {
        break missingId;
      }

      id = R.id.row_sender_icon_iv;
      ImageView rowSenderIconIv = ViewBindings.findChildViewById(rootView, id);
      if (rowSenderIconIv == null) {
        break missingId;
      }

      id = R.id.row_sender_tv;
      TextView rowSenderTv = ViewBindings.findChildViewById(rootView, id);
      if (rowSenderTv == null) {
        break missingId;
      }

      id = R.id.row_title_tv;
      TextView rowTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (rowTitleTv == null) {
        break missingId;
      }

      id = R.id.saved_iv;
      ImageView savedIv = ViewBindings.findChildViewById(rootView, id);
      if (savedIv == null) {
        break missingId;
      }

      id = R.id.thread_arrow;
      ImageView threadArrow = ViewBindings.findChildViewById(rootView, id);
      if (threadArrow == null) {
        break missingId;
      }

      id = R.id.unread_iv;
      ImageView unreadIv = ViewBindings.findChildViewById(rootView, id);
      if (unreadIv == null) {
        break missingId;
      }

      // Reached only when every id above was found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ViewThreadListItemBinding((LinearLayout) rootView, cardView, cardViewTitleLl,
          checkBox, rowAuthorIconIv, rowContainer, rowDateTv, rowDetailTv, rowIconIv,
          rowIconMultiIv, rowInnerContainer, binding_rowOptionsContainer, rowOrgTv,
          rowSenderIconIv, rowSenderTv, rowTitleTv, savedIv, threadArrow, unreadIv);
    }
    // getResourceName returns the full package:type/entry name, so the message names the missing
    // view by resource rather than by raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
