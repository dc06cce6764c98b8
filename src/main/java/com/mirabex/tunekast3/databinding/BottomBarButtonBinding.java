/*
 * Binds a bottom bar button layout: a RelativeLayout root holding two stacked image views, one
 * base and one overlay. Inflation goes through bind, which finds both images by ID and throws
 * naming the first absent one, so callers always get both views non-null.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class BottomBarButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomBarImageOverlayView;

  @NonNull
  public final ImageView bottomBarImageView;

  private BottomBarButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomBarImageOverlayView, @NonNull ImageView bottomBarImageView) {
    this.rootView = rootView;
    this.bottomBarImageOverlayView = bottomBarImageOverlayView;
    this.bottomBarImageView = bottomBarImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null. The view is added after inflation, so the
   * return value is the button's own root rather than the parent.
   */
  @NonNull
  public static BottomBarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_bar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The overlay is looked up first, so if both IDs are absent, the error names the overlay.
      id = R.id.bottom_bar_image_overlay_view;
      ImageView bottomBarImageOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarImageOverlayView == null) {
        break missingId;
      }

      id = R.id.bottom_bar_image_view;
      ImageView bottomBarImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarImageView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new BottomBarButtonBinding((RelativeLayout) rootView, bottomBarImageOverlayView,
          bottomBarImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
