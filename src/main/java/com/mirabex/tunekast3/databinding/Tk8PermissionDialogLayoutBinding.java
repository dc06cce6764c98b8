/*
 * Wraps the tk8_permission_dialog_layout resource. inflate creates the view tree and delegates to
 * bind, which finds a background image, a text view for "later" and an OK button among the root's
 * children. It stores them with the RelativeLayout root in final fields. The first view not found
 * stops bind with a NullPointerException naming its resource ID, so an instance exists only when
 * all three views were found.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class Tk8PermissionDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView permissionBackground;

  @NonNull
  public final TextView permissionLater;

  @NonNull
  public final Button permissionOk;

  /**
   * Private, so every instance comes through bind with all three views already checked as
   * non-null.
   */
  private Tk8PermissionDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView permissionBackground, @NonNull TextView permissionLater,
      @NonNull Button permissionOk) {
    this.rootView = rootView;
    this.permissionBackground = permissionBackground;
    this.permissionLater = permissionLater;
    this.permissionOk = permissionOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Tk8PermissionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Tk8PermissionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done explicitly below, and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tk8_permission_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Tk8PermissionDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Checks run in the order background, later, ok; each one sets id before its lookup so a break
    // leaves the failing ID in place.
    missingId: {
      id = R.id.permission_background;
      ImageView permissionBackground = ViewBindings.findChildViewById(rootView, id);
      if (permissionBackground == null) {
        break missingId;
      }

      id = R.id.permission_later;
      TextView permissionLater = ViewBindings.findChildViewById(rootView, id);
      if (permissionLater == null) {
        break missingId;
      }

      id = R.id.permission_ok;
      Button permissionOk = ViewBindings.findChildViewById(rootView, id);
      if (permissionOk == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a RelativeLayout.
      return new Tk8PermissionDialogLayoutBinding((RelativeLayout) rootView, permissionBackground,
          permissionLater, permissionOk);
    }
    // If permission_later is absent, for example, the exception message ends in
    // id/permission_later, even when permission_ok is missing too, since later is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
