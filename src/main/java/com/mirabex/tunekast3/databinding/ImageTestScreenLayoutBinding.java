/*
 * Inflates the image_test_screen_layout resource and exposes its RelativeLayout root plus six
 * descendant views as typed public fields. Both inflate overloads build the view tree and hand it
 * to bind, and callers may also call bind on a tree inflated elsewhere. bind searches for each
 * required id in a fixed order and stops at the first absent one, so any instance that exists has
 * every field set. The constructor is private, so bind is the only way to create one.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ImageTestScreenLayoutBinding implements ViewBinding {
  /**
   * This is the same object bind receives, cast to RelativeLayout. A root of another class makes
   * bind fail with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final Button buttonStop;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final LinearLayout imagesListLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ScrollView scrollView;

  private ImageTestScreenLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAction, @NonNull Button buttonStop,
      @NonNull LinearLayout controlsLayout, @NonNull LinearLayout imagesListLayout,
      @NonNull RelativeLayout loadingLayout, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonStop = buttonStop;
    this.controlsLayout = controlsLayout;
    this.imagesListLayout = imagesListLayout;
    this.loadingLayout = loadingLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTestScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTestScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the explicit addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.image_test_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTestScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // If button_action is found but button_stop is not, id still holds R.id.button_stop at the
      // break. That is the name reported, and the later ids are never checked.
      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_stop;
      Button buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.images_list_layout;
      LinearLayout imagesListLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesListLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ImageTestScreenLayoutBinding((RelativeLayout) rootView, buttonAction, buttonStop,
          controlsLayout, imagesListLayout, loadingLayout, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
