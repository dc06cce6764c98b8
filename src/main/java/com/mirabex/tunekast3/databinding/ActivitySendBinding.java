/*
 * Binds the activity_send layout, whose root is a RoundedFrameLayout, to typed fields. inflate
 * builds the tree, and bind looks up each required child, including four EditText inputs, a scroll
 * container typed as a nested class of SendActivity, and a view wrapped in its own
 * permission-dialog binding. bind either returns a fully populated holder or throws, naming the
 * first id it could not resolve. It checks ids in the order they are written, so the permissions
 * view is checked before send_button.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.SendActivity;
import com.mirabex.tunekast3.views.RoundedFrameLayout;

public final class ActivitySendBinding implements ViewBinding {
  /**
   * Typed as RoundedFrameLayout, so getRoot returns that type, and casting the root in bind fails
   * for any other root type.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * A nested binding built over the view with id permissions, not the view itself; reach its
   * children through this object.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final EditText sendEmailEt;

  @NonNull
  public final LinearLayout sendEtLayout;

  @NonNull
  public final ImageView sendHeaderBackButton;

  @NonNull
  public final ImageView sendHeaderCloseButton;

  @NonNull
  public final LinearLayout sendHeaderLayout;

  @NonNull
  public final ImageView sendHeaderTitleImage;

  @NonNull
  public final RelativeLayout sendLayout;

  @NonNull
  public final EditText sendLnameEt;

  @NonNull
  public final EditText sendNameEt;

  @NonNull
  public final EditText sendPhoneEt;

  @NonNull
  public final ImageView sendPreviewImage;

  /**
   * Filled by bind with the root view, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RoundedFrameLayout sendRootFrameLayout;

  /**
   * Typed as a nested class of SendActivity, so renaming or moving that class changes this field
   * and the matching lookup in bind.
   */
  @NonNull
  public final SendActivity.NonFocusingScrollView sendScrollLayout;

  @NonNull
  public final TextView sendSubtitle;

  /**
   * Private: bind is the only caller, and it calls only after every lookup has found its view.
   */
  private ActivitySendBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull Tk8PermissionDialogLayoutBinding permissions, @NonNull ImageView sendButton,
      @NonNull EditText sendEmailEt, @NonNull LinearLayout sendEtLayout,
      @NonNull ImageView sendHeaderBackButton, @NonNull ImageView sendHeaderCloseButton,
      @NonNull LinearLayout sendHeaderLayout, @NonNull ImageView sendHeaderTitleImage,
      @NonNull RelativeLayout sendLayout, @NonNull EditText sendLnameEt,
      @NonNull EditText sendNameEt, @NonNull EditText sendPhoneEt, @NonNull ImageView sendPreviewImage,
      @NonNull RoundedFrameLayout sendRootFrameLayout,
      @NonNull SendActivity.NonFocusingScrollView sendScrollLayout, @NonNull TextView sendSubtitle) {
    this.rootView = rootView;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.permissions = permissions;
    this.sendButton = sendButton;
    this.sendEmailEt = sendEmailEt;
    this.sendEtLayout = sendEtLayout;
    this.sendHeaderBackButton = sendHeaderBackButton;
    this.sendHeaderCloseButton = sendHeaderCloseButton;
    this.sendHeaderLayout = sendHeaderLayout;
    this.sendHeaderTitleImage = sendHeaderTitleImage;
    this.sendLayout = sendLayout;
    this.sendLnameEt = sendLnameEt;
    this.sendNameEt = sendNameEt;
    this.sendPhoneEt = sendPhoneEt;
    this.sendPreviewImage = sendPreviewImage;
    this.sendRootFrameLayout = sendRootFrameLayout;
    this.sendScrollLayout = sendScrollLayout;
    this.sendSubtitle = sendSubtitle;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_send, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A labeled block whose breaks skip the return and leave id at the failed lookup. For example,
    // if permissions is absent, the break comes before any send_ lookup runs, and the message
    // names permissions even if later views are also missing.
    missingId: {
      id = R.id.indicator_image_layout;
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
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // The nested bind runs only on a found view; with no catch around it, any exception it
      // throws leaves this method unchanged.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.send_button;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_email_et;
      EditText sendEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailEt == null) {
        break missingId;
      }

      id = R.id.send_et_layout;
      LinearLayout sendEtLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendEtLayout == null) {
        break missingId;
      }

      id = R.id.send_header_back_button;
      ImageView sendHeaderBackButton = ViewBindings.findChildViewById(rootView, id);
      if (sendHeaderBackButton == null) {
        break missingId;
      }

      id = R.id.send_header_close_button;
      ImageView sendHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (sendHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.send_header_layout;
      LinearLayout sendHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendHeaderLayout == null) {
        break missingId;
      }

      id = R.id.send_header_title_image;
      ImageView sendHeaderTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (sendHeaderTitleImage == null) {
        break missingId;
      }

      id = R.id.send_layout;
      RelativeLayout sendLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendLayout == null) {
        break missingId;
      }

      id = R.id.send_lname_et;
      EditText sendLnameEt = ViewBindings.findChildViewById(rootView, id);
      if (sendLnameEt == null) {
        break missingId;
      }

      id = R.id.send_name_et;
      EditText sendNameEt = ViewBindings.findChildViewById(rootView, id);
      if (sendNameEt == null) {
        break missingId;
      }

      id = R.id.send_phone_et;
      EditText sendPhoneEt = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoneEt == null) {
        break missingId;
      }

      id = R.id.send_preview_image;
      ImageView sendPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (sendPreviewImage == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a RoundedFrameLayout throws
      // ClassCastException here, not the missing-view error.
      RoundedFrameLayout sendRootFrameLayout = (RoundedFrameLayout) rootView;

      id = R.id.send_scroll_layout;
      SendActivity.NonFocusingScrollView sendScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendScrollLayout == null) {
        break missingId;
      }

      id = R.id.send_subtitle;
      TextView sendSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (sendSubtitle == null) {
        break missingId;
      }

      // The same cast already succeeded above, so casting rootView again here cannot fail.
      return new ActivitySendBinding((RoundedFrameLayout) rootView, indicatorImageLayout,
          indicatorImageView, binding_permissions, sendButton, sendEmailEt, sendEtLayout,
          sendHeaderBackButton, sendHeaderCloseButton, sendHeaderLayout, sendHeaderTitleImage,
          sendLayout, sendLnameEt, sendNameEt, sendPhoneEt, sendPreviewImage, sendRootFrameLayout,
          sendScrollLayout, sendSubtitle);
    }
    // getResourceName gives the package:type/entry form of the failed id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
