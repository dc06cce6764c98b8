/*
 * Wraps the vertical_view_webview_cell layout so callers get typed references to its rounded
 * image, its ellipsizing title and the web view cell at its root. The inflate overloads create the
 * tree and hand it to bind, which checks for the two required children in order. It either builds
 * the binding or stops at the first absent id and throws an exception that names it.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewWebViewCell;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewWebviewCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewWebViewCell rootView;

  @NonNull
  public final RoundedImageView verticalViewWebviewImage;

  /**
   * Holds the same instance as rootView; the layout's root is the cell itself.
   */
  @NonNull
  public final VerticalViewWebViewCell verticalViewWebviewLayout;

  @NonNull
  public final AutoEllipsizedTextView verticalViewWebviewTitle;

  private VerticalViewWebviewCellBinding(@NonNull VerticalViewWebViewCell rootView,
      @NonNull RoundedImageView verticalViewWebviewImage,
      @NonNull VerticalViewWebViewCell verticalViewWebviewLayout,
      @NonNull AutoEllipsizedTextView verticalViewWebviewTitle) {
    this.rootView = rootView;
    this.verticalViewWebviewImage = verticalViewWebviewImage;
    this.verticalViewWebviewLayout = verticalViewWebviewLayout;
    this.verticalViewWebviewTitle = verticalViewWebviewTitle;
  }

  @Override
  @NonNull
  public VerticalViewWebViewCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewWebviewCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewWebviewCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the explicit addView below, so a null parent is allowed only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.vertical_view_webview_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewWebviewCellBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path after it,
    // with id already set to the failing lookup.
    missingId: {
      id = R.id.vertical_view_webview_image;
      RoundedImageView verticalViewWebviewImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewWebviewImage == null) {
        break missingId;
      }

      // The cast happens between the two lookups, so a root of the wrong class fails with
      // ClassCastException only when the image was found.
      VerticalViewWebViewCell verticalViewWebviewLayout = (VerticalViewWebViewCell) rootView;

      id = R.id.vertical_view_webview_title;
      AutoEllipsizedTextView verticalViewWebviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewWebviewTitle == null) {
        break missingId;
      }

      return new VerticalViewWebviewCellBinding((VerticalViewWebViewCell) rootView,
          verticalViewWebviewImage, verticalViewWebviewLayout, verticalViewWebviewTitle);
    }
    // If the title is the absent child, id still holds vertical_view_webview_title, and
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
