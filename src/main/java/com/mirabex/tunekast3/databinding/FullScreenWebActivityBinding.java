/*
 * Binds the full_screen_web_activity layout: a full-screen container, an indicator image and a
 * WebView. The root RelativeLayout is exposed both as the root and as webControls. Inflating
 * produces the root, optionally adds it to a parent and hands it to bind. bind looks up each child
 * and throws a NullPointerException naming the first missing id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class FullScreenWebActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fullScreenContainer;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * The same object as rootView, because bind assigns the root here instead of searching for a
   * child.
   */
  @NonNull
  public final RelativeLayout webControls;

  @NonNull
  public final WebView webControlsContent;

  private FullScreenWebActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fullScreenContainer, @NonNull ImageView indicatorImageView,
      @NonNull RelativeLayout webControls, @NonNull WebView webControlsContent) {
    this.rootView = rootView;
    this.fullScreenContainer = fullScreenContainer;
    this.indicatorImageView = indicatorImageView;
    this.webControls = webControls;
    this.webControlsContent = webControlsContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenWebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenWebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; a given parent only shapes layout params until addView
    // runs, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.full_screen_web_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenWebActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.full_screen_container;
      FrameLayout fullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenContainer == null) {
        break missingId;
      }

      // EpisodeActivityBinding also looks up an id with this name. Each binding searches only
      // below its own root, so the two lookups do not interfere.
      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // No id check here: the root is cast directly, and a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout webControls = (RelativeLayout) rootView;

      id = R.id.web_controls_content;
      // Looked up last, so when the full-screen container or the indicator is also absent, that
      // earlier id is the one reported.
      WebView webControlsContent = ViewBindings.findChildViewById(rootView, id);
      if (webControlsContent == null) {
        break missingId;
      }

      return new FullScreenWebActivityBinding((RelativeLayout) rootView, fullScreenContainer,
          indicatorImageView, webControls, webControlsContent);
    }
    // Reached only by a break, with id left at the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
