/*
 * Binds the share cell layout to typed view references. inflate builds
 * R.layout.vertical_view_share_fb_cell, optionally adds it to a parent, and passes the root to
 * bind. bind finds five descendant views and casts the root to the share cell type. The returned
 * holder exposes the share button, icon, loading overlay layout, progress bar and message input as
 * final fields, with the root reachable two ways. If an id is not found, bind throws a
 * NullPointerException with that id's resource name.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewShareWithFacebookCell;

public final class VerticalViewShareFbCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewShareWithFacebookCell rootView;

  @NonNull
  public final Button verticalViewShareButton;

  @NonNull
  public final ImageView verticalViewShareIcon;

  /**
   * The root itself rather than a descendant, identical to getRoot's result.
   */
  @NonNull
  public final VerticalViewShareWithFacebookCell verticalViewShareLayout;

  @NonNull
  public final RelativeLayout verticalViewShareLoadingLayout;

  @NonNull
  public final ProgressBar verticalViewShareLoadingView;

  @NonNull
  public final EditText verticalViewShareMessageInput;

  private VerticalViewShareFbCellBinding(@NonNull VerticalViewShareWithFacebookCell rootView,
      @NonNull Button verticalViewShareButton, @NonNull ImageView verticalViewShareIcon,
      @NonNull VerticalViewShareWithFacebookCell verticalViewShareLayout,
      @NonNull RelativeLayout verticalViewShareLoadingLayout,
      @NonNull ProgressBar verticalViewShareLoadingView,
      @NonNull EditText verticalViewShareMessageInput) {
    this.rootView = rootView;
    this.verticalViewShareButton = verticalViewShareButton;
    this.verticalViewShareIcon = verticalViewShareIcon;
    this.verticalViewShareLayout = verticalViewShareLayout;
    this.verticalViewShareLoadingLayout = verticalViewShareLoadingLayout;
    this.verticalViewShareLoadingView = verticalViewShareLoadingView;
    this.verticalViewShareMessageInput = verticalViewShareMessageInput;
  }

  @Override
  @NonNull
  public VerticalViewShareWithFacebookCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewShareFbCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no parent layout params. Callers must attach getRoot()
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewShareFbCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the attachToParent branch alone controls attaching, while parent
    // still shapes the layout params.
    View root = inflater.inflate(R.layout.vertical_view_share_fb_cell, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewShareFbCellBinding bind(@NonNull View rootView) {
    // Records which id is being looked up, so a break can report the exact missing view.
    int id;
    // A break exits to the throw after this block, and the first missing id in lookup order is the
    // one reported.
    missingId: {
      id = R.id.vertical_view_share_button;
      Button verticalViewShareButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewShareButton == null) {
        break missingId;
      }

      id = R.id.vertical_view_share_icon;
      ImageView verticalViewShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewShareIcon == null) {
        break missingId;
      }

      // The cast runs after the button and icon are found but before the loading views. A wrong
      // root class throws ClassCastException only if those first two exist; a missing button gives
      // the NullPointerException instead.
      VerticalViewShareWithFacebookCell verticalViewShareLayout = (VerticalViewShareWithFacebookCell) rootView;

      id = R.id.vertical_view_share_loading_layout;
      // Assigned as RelativeLayout, so a same-id view of another class fails with
      // ClassCastException rather than the null check.
      RelativeLayout verticalViewShareLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewShareLoadingLayout == null) {
        break missingId;
      }

      id = R.id.vertical_view_share_loading_view;
      ProgressBar verticalViewShareLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewShareLoadingView == null) {
        break missingId;
      }

      id = R.id.vertical_view_share_message_input;
      EditText verticalViewShareMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewShareMessageInput == null) {
        break missingId;
      }

      return new VerticalViewShareFbCellBinding((VerticalViewShareWithFacebookCell) rootView,
          verticalViewShareButton, verticalViewShareIcon, verticalViewShareLayout,
          verticalViewShareLoadingLayout, verticalViewShareLoadingView,
          verticalViewShareMessageInput);
    }
    // Resolves the failing id to its package-qualified name, such as one ending in
    // ":id/vertical_view_share_message_input", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
