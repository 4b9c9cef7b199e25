/*
 * Holds typed references to the fourteen views of the view_message_thread_base_item layout: a
 * ConstraintLayout root with cards, text views, an image, a RecyclerView and inner layouts. Both
 * inflate overloads create the view tree from that layout and pass it to bind. bind resolves
 * thirteen children by id in a fixed order, then builds the binding from them and the root. bind
 * can also be used on a view inflated elsewhere from the same layout. Every field is final and set
 * once in the private constructor, so a binding never changes which views it points to, and it
 * holds no other state.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrono.ecsdk.ui.R;

public final class ViewMessageThreadBaseItemBinding implements ViewBinding {
  /**
   * The only view not found by id: bind casts the passed root to ConstraintLayout, and getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView messageThreadCard;

  @NonNull
  public final LinearLayout messageThreadCardContainer;

  @NonNull
  public final CardView messageThreadCardFooter;

  @NonNull
  public final TextView messageThreadCardFooterTv;

  @NonNull
  public final TextView messageThreadCardHeaderTv;

  /**
   * bind gives this RecyclerView no adapter or layout manager; whoever fills the image list must
   * set them.
   */
  @NonNull
  public final RecyclerView messageThreadCardImageContainer;

  @NonNull
  public final CardView messageThreadCardInProfileCard;

  @NonNull
  public final ImageView messageThreadCardInProfileIv;

  @NonNull
  public final LinearLayout messageThreadCardLl;

  @NonNull
  public final TextView messageThreadCardTimestamp;

  @NonNull
  public final TextView messageThreadCardTv;

  @NonNull
  public final ConstraintLayout messageThreadCustomCl;

  @NonNull
  public final CardView messageThreadImageCard;

  private ViewMessageThreadBaseItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView messageThreadCard, @NonNull LinearLayout messageThreadCardContainer,
      @NonNull CardView messageThreadCardFooter, @NonNull TextView messageThreadCardFooterTv,
      @NonNull TextView messageThreadCardHeaderTv,
      @NonNull RecyclerView messageThreadCardImageContainer,
      @NonNull CardView messageThreadCardInProfileCard, @NonNull ImageView messageThreadCardInProfileIv,
      @NonNull LinearLayout messageThreadCardLl, @NonNull TextView messageThreadCardTimestamp,
      @NonNull TextView messageThreadCardTv, @NonNull ConstraintLayout messageThreadCustomCl,
      @NonNull CardView messageThreadImageCard) {
    this.rootView = rootView;
    this.messageThreadCard = messageThreadCard;
    this.messageThreadCardContainer = messageThreadCardContainer;
    this.messageThreadCardFooter = messageThreadCardFooter;
    this.messageThreadCardFooterTv = messageThreadCardFooterTv;
    this.messageThreadCardHeaderTv = messageThreadCardHeaderTv;
    this.messageThreadCardImageContainer = messageThreadCardImageContainer;
    this.messageThreadCardInProfileCard = messageThreadCardInProfileCard;
    this.messageThreadCardInProfileIv = messageThreadCardInProfileIv;
    this.messageThreadCardLl = messageThreadCardLl;
    this.messageThreadCardTimestamp = messageThreadCardTimestamp;
    this.messageThreadCardTv = messageThreadCardTv;
    this.messageThreadCustomCl = messageThreadCustomCl;
    this.messageThreadImageCard = messageThreadImageCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the tree is returned detached and the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static ViewMessageThreadBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMessageThreadBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is present, it is passed only so the inflater can build layout params that
    // suit it; attaching is done separately by addView, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_message_thread_base_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only when all thirteen ids are found among the root's descendants and the root is a
   * ConstraintLayout; otherwise it throws and returns no binding.
   */
  @NonNull
  public static ViewMessageThreadBaseItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup with its id.
    int id;
    // Each failed check breaks out of this labelled block with id set, skipping to the error code
    // below; only a full success returns from inside it.
    missingId: {
      id = R.id.message_thread_card;
      CardView messageThreadCard = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCard == null) {
        break missingId;
      }

      id = R.id.message_thread_card_container;
      LinearLayout messageThreadCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardContainer == null) {
        break missingId;
      }

      id = R.id.message_thread_card_footer;
      CardView messageThreadCardFooter = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardFooter == null) {
        break missingId;
      }

      id = R.id.message_thread_card_footer_tv;
      TextView messageThreadCardFooterTv = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardFooterTv == null) {
        break missingId;
      }

      id = R.id.message_thread_card_header_tv;
      TextView messageThreadCardHeaderTv = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardHeaderTv == null) {
        break missingId;
      }

      id = R.id.message_thread_card_image_container;
      RecyclerView messageThreadCardImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardImageContainer == null) {
        break missingId;
      }

      id = R.id.message_thread_card_in_profile_card;
      CardView messageThreadCardInProfileCard = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardInProfileCard == null) {
        break missingId;
      }

      id = R.id.message_thread_card_in_profile_iv;
      ImageView messageThreadCardInProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardInProfileIv == null) {
        break missingId;
      }

      id = R.id.message_thread_card_ll;
      LinearLayout messageThreadCardLl = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardLl == null) {
        break missingId;
      }

      id = R.id.message_thread_card_timestamp;
      TextView messageThreadCardTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardTimestamp == null) {
        break missingId;
      }

      id = R.id.message_thread_card_tv;
      TextView messageThreadCardTv = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCardTv == null) {
        break missingId;
      }

      id = R.id.message_thread_custom_cl;
      ConstraintLayout messageThreadCustomCl = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadCustomCl == null) {
        break missingId;
      }

      // Checked last, so this card is reported missing only when the twelve earlier ids were all
      // found.
      id = R.id.message_thread_image_card;
      CardView messageThreadImageCard = ViewBindings.findChildViewById(rootView, id);
      if (messageThreadImageCard == null) {
        break missingId;
      }

      // The root is cast only after every lookup passed, so a root of the wrong type shows as
      // ClassCastException, not as a missing id.
      return new ViewMessageThreadBaseItemBinding((ConstraintLayout) rootView, messageThreadCard,
          messageThreadCardContainer, messageThreadCardFooter, messageThreadCardFooterTv,
          messageThreadCardHeaderTv, messageThreadCardImageContainer,
          messageThreadCardInProfileCard, messageThreadCardInProfileIv, messageThreadCardLl,
          messageThreadCardTimestamp, messageThreadCardTv, messageThreadCustomCl,
          messageThreadImageCard);
    }
    // Example: if the footer text view is absent, the card, container and footer are found first;
    // then id holds R.id.message_thread_card_footer_tv, and its full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception rather than a null return, so callers of bind and inflate only ever get a
    // binding whose thirteen child fields are all non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
