/*
 * Gives typed access to the views inflated from the new_text_station_layout resource, whose root
 * must be a RoundedFrameLayout. The inflate overloads create the view tree and delegate to bind.
 * bind resolves each required descendant by id in a fixed order, binds the included permissions
 * sub-layout through its own binding, and builds the instance through the private constructor.
 * Since construction happens only after every lookup returned a view, each public field is
 * non-null. The first missing id aborts bind with a NullPointerException that carries the resource
 * name of that id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.RoundedFrameLayout;

public final class NewTextStationLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as textStationRootFrameLayout, since bind casts the
   * one root view for both.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Binding for the included permissions sub-layout. Its inner views are found by
   * Tk8PermissionDialogLayoutBinding.bind, not by the lookups in this class.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final ScrollView textScrollLayout;

  @NonNull
  public final LinearLayout textStationEdits;

  @NonNull
  public final EditText textStationEmailEt;

  @NonNull
  public final ImageView textStationHeaderBackButton;

  @NonNull
  public final ImageView textStationHeaderCloseButton;

  @NonNull
  public final LinearLayout textStationHeaderLayout;

  @NonNull
  public final TextView textStationHeaderText;

  @NonNull
  public final RelativeLayout textStationLayout;

  @NonNull
  public final EditText textStationLnameEt;

  @NonNull
  public final EditText textStationMessageEt;

  @NonNull
  public final EditText textStationNameEt;

  @NonNull
  public final EditText textStationPhoneEt;

  /**
   * Holds the root view itself, assigned by a cast in bind rather than found by id.
   */
  @NonNull
  public final RoundedFrameLayout textStationRootFrameLayout;

  @NonNull
  public final ImageView textStationSendButton;

  @NonNull
  public final LinearLayout textStationSendLayout;

  @NonNull
  public final TextView textStationSymbols;

  @NonNull
  public final TextView textStationTitle;

  /**
   * Private, so the only caller is bind, which reaches it only after every lookup succeeded. The
   * parameter order must stay aligned with the argument list in that call.
   */
  private NewTextStationLayoutBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull Tk8PermissionDialogLayoutBinding permissions, @NonNull ScrollView textScrollLayout,
      @NonNull LinearLayout textStationEdits, @NonNull EditText textStationEmailEt,
      @NonNull ImageView textStationHeaderBackButton,
      @NonNull ImageView textStationHeaderCloseButton, @NonNull LinearLayout textStationHeaderLayout,
      @NonNull TextView textStationHeaderText, @NonNull RelativeLayout textStationLayout,
      @NonNull EditText textStationLnameEt, @NonNull EditText textStationMessageEt,
      @NonNull EditText textStationNameEt, @NonNull EditText textStationPhoneEt,
      @NonNull RoundedFrameLayout textStationRootFrameLayout,
      @NonNull ImageView textStationSendButton, @NonNull LinearLayout textStationSendLayout,
      @NonNull TextView textStationSymbols, @NonNull TextView textStationTitle) {
    this.rootView = rootView;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.permissions = permissions;
    this.textScrollLayout = textScrollLayout;
    this.textStationEdits = textStationEdits;
    this.textStationEmailEt = textStationEmailEt;
    this.textStationHeaderBackButton = textStationHeaderBackButton;
    this.textStationHeaderCloseButton = textStationHeaderCloseButton;
    this.textStationHeaderLayout = textStationHeaderLayout;
    this.textStationHeaderText = textStationHeaderText;
    this.textStationLayout = textStationLayout;
    this.textStationLnameEt = textStationLnameEt;
    this.textStationMessageEt = textStationMessageEt;
    this.textStationNameEt = textStationNameEt;
    this.textStationPhoneEt = textStationPhoneEt;
    this.textStationRootFrameLayout = textStationRootFrameLayout;
    this.textStationSendButton = textStationSendButton;
    this.textStationSendLayout = textStationSendLayout;
    this.textStationSymbols = textStationSymbols;
    this.textStationTitle = textStationTitle;
  }

  /**
   * Returns the root typed as RoundedFrameLayout rather than plain View.
   */
  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root is neither attached nor given layout params from a parent. The
   * caller must add getRoot() to a container.
   */
  @NonNull
  public static NewTextStationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewTextStationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent helps the inflater build layout params for the root, while attaching is always
    // done by hand below. With true here, inflate would return the parent, and bind would look
    // inside the wrong tree.
    View root = inflater.inflate(R.layout.new_text_station_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already in the parent when bind runs, so a missing view is reported after
    // attachment.
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout. A root that is not a RoundedFrameLayout makes the
   * casts below throw ClassCastException.
   */
  @NonNull
  public static NewTextStationLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view leaves the block with its id for the error below.
    int id;
    // The order of lookups decides which id is reported. For instance, if both
    // text_station_email_et and text_station_title are absent, only text_station_email_et is
    // named, because the block is left at that first miss.
    missingId: {
      id = R.id.indicator_image_layout;
      // findChildViewById matches only descendants of rootView. A view found under this id but of
      // another class fails the implicit cast here with ClassCastException.
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.permissions;
      // Found as a plain View, since the included layout gets its own binding instead of a typed
      // field here.
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // An exception from this nested bind propagates out before text_scroll_layout and the ids
      // after it are looked up.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.text_scroll_layout;
      ScrollView textScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (textScrollLayout == null) {
        break missingId;
      }

      id = R.id.text_station_edits;
      LinearLayout textStationEdits = ViewBindings.findChildViewById(rootView, id);
      if (textStationEdits == null) {
        break missingId;
      }

      id = R.id.text_station_email_et;
      EditText textStationEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (textStationEmailEt == null) {
        break missingId;
      }

      id = R.id.text_station_header_back_button;
      ImageView textStationHeaderBackButton = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderBackButton == null) {
        break missingId;
      }

      id = R.id.text_station_header_close_button;
      ImageView textStationHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.text_station_header_layout;
      LinearLayout textStationHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderLayout == null) {
        break missingId;
      }

      id = R.id.text_station_header_text;
      TextView textStationHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderText == null) {
        break missingId;
      }

      id = R.id.text_station_layout;
      RelativeLayout textStationLayout = ViewBindings.findChildViewById(rootView, id);
      if (textStationLayout == null) {
        break missingId;
      }

      id = R.id.text_station_lname_et;
      EditText textStationLnameEt = ViewBindings.findChildViewById(rootView, id);
      if (textStationLnameEt == null) {
        break missingId;
      }

      id = R.id.text_station_message_et;
      EditText textStationMessageEt = ViewBindings.findChildViewById(rootView, id);
      if (textStationMessageEt == null) {
        break missingId;
      }

      id = R.id.text_station_name_et;
      EditText textStationNameEt = ViewBindings.findChildViewById(rootView, id);
      if (textStationNameEt == null) {
        break missingId;
      }

      id = R.id.text_station_phone_et;
      EditText textStationPhoneEt = ViewBindings.findChildViewById(rootView, id);
      if (textStationPhoneEt == null) {
        break missingId;
      }

      // findChildViewById never returns the root itself, so the root is cast instead. Because id
      // is not reassigned here, the root can never be the view reported as missing.
      RoundedFrameLayout textStationRootFrameLayout = (RoundedFrameLayout) rootView;

      id = R.id.text_station_send_button;
      ImageView textStationSendButton = ViewBindings.findChildViewById(rootView, id);
      if (textStationSendButton == null) {
        break missingId;
      }

      id = R.id.text_station_send_layout;
      LinearLayout textStationSendLayout = ViewBindings.findChildViewById(rootView, id);
      if (textStationSendLayout == null) {
        break missingId;
      }

      id = R.id.text_station_symbols;
      TextView textStationSymbols = ViewBindings.findChildViewById(rootView, id);
      if (textStationSymbols == null) {
        break missingId;
      }

      id = R.id.text_station_title;
      TextView textStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textStationTitle == null) {
        break missingId;
      }

      // Only reached when no lookup broke out. The root is cast once more for the first argument,
      // so it and textStationRootFrameLayout are one object.
      return new NewTextStationLayoutBinding((RoundedFrameLayout) rootView, indicatorImageLayout,
          indicatorImageView, binding_permissions, textScrollLayout, textStationEdits,
          textStationEmailEt, textStationHeaderBackButton, textStationHeaderCloseButton,
          textStationHeaderLayout, textStationHeaderText, textStationLayout, textStationLnameEt,
          textStationMessageEt, textStationNameEt, textStationPhoneEt, textStationRootFrameLayout,
          textStationSendButton, textStationSendLayout, textStationSymbols, textStationTitle);
    }
    // Only reached through a break, with id set to the first id not found. getResourceName
    // produces the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
