/*
 * Binds the resume splash layout: a RelativeLayout root with a default ImageView, a splash
 * ImageView, a ViewSwitcher and a version TextView. The inflate overloads defer to bind, which
 * requires all four children by id and only then builds the binding. A missing child produces a
 * NullPointerException naming its resource id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ResumeSplashLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView defaultImageView;

  @NonNull
  public final ImageView splashImageView;

  @NonNull
  public final ViewSwitcher splashViewswitcher;

  @NonNull
  public final TextView versionTextView;

  /**
   * Private; bind is the sole caller, so none of these references can be null.
   */
  private ResumeSplashLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView defaultImageView, @NonNull ImageView splashImageView,
      @NonNull ViewSwitcher splashViewswitcher, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.defaultImageView = defaultImageView;
    this.splashImageView = splashImageView;
    this.splashViewswitcher = splashViewswitcher;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResumeSplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResumeSplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and explicit addView does the attaching so
    // the new root is what bind receives.
    View root = inflater.inflate(R.layout.resume_splash_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResumeSplashLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The checks run in this order: default_image_view, splash_image_view, splash_viewswitcher,
    // version_text_view. The first one absent ends the block with id set to it.
    missingId: {
      id = R.id.default_image_view;
      ImageView defaultImageView = ViewBindings.findChildViewById(rootView, id);
      if (defaultImageView == null) {
        break missingId;
      }

      id = R.id.splash_image_view;
      ImageView splashImageView = ViewBindings.findChildViewById(rootView, id);
      if (splashImageView == null) {
        break missingId;
      }

      id = R.id.splash_viewswitcher;
      ViewSwitcher splashViewswitcher = ViewBindings.findChildViewById(rootView, id);
      if (splashViewswitcher == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The root cast to RelativeLayout comes last, after every child succeeded.
      return new ResumeSplashLayoutBinding((RelativeLayout) rootView, defaultImageView,
          splashImageView, splashViewswitcher, versionTextView);
    }
    // Turns the int id into its "package:id/name" form; for a missing version text the message
    // ends in "id/version_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
