/*
 * Gives typed, non-null access to the views of the splash layout, including a nested binding for
 * the included permissions layout. inflate builds the tree and delegates to bind. bind finds
 * eleven views by ID, wraps the permissions view in its own binding, and casts the root to serve
 * as splashRootLayout. Only after every lookup succeeds does it call the private constructor. A
 * missing view stops the whole bind with a NullPointerException that names its ID, so no partly
 * filled binding escapes.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.controls.StrokeTextView;

public final class SplashBinding implements ViewBinding {
  /**
   * Returned by getRoot. splashRootLayout holds the same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView defaultImageView;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * A nested binding rather than a view: the included layout's views are reached through this
   * object.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final ImageView splashImageView;

  /**
   * Not looked up by ID: this is the root view itself, so it is the same object as getRoot().
   */
  @NonNull
  public final RelativeLayout splashRootLayout;

  /**
   * A custom view type. Because findChildViewById is generic, the assignment in bind casts to
   * StrokeTextView and throws ClassCastException if that ID belongs to another view type.
   */
  @NonNull
  public final StrokeTextView splashSponsorDelayView;

  @NonNull
  public final ViewSwitcher splashViewswitcher;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ImageView tk8RecorderSponsorImage;

  @NonNull
  public final LinearLayoutCompat tk8RecorderSponsorLayout;

  @NonNull
  public final TextView tk8RecorderSponsorTitle;

  @NonNull
  public final TextView versionTextView;

  private SplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView defaultImageView,
      @NonNull ImageView indicatorImageView, @NonNull Tk8PermissionDialogLayoutBinding permissions,
      @NonNull ImageView splashImageView, @NonNull RelativeLayout splashRootLayout,
      @NonNull StrokeTextView splashSponsorDelayView, @NonNull ViewSwitcher splashViewswitcher,
      @NonNull TextView statusTextView, @NonNull ImageView tk8RecorderSponsorImage,
      @NonNull LinearLayoutCompat tk8RecorderSponsorLayout,
      @NonNull TextView tk8RecorderSponsorTitle, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.defaultImageView = defaultImageView;
    this.indicatorImageView = indicatorImageView;
    this.permissions = permissions;
    this.splashImageView = splashImageView;
    this.splashRootLayout = splashRootLayout;
    this.splashSponsorDelayView = splashSponsorDelayView;
    this.splashViewswitcher = splashViewswitcher;
    this.statusTextView = statusTextView;
    this.tk8RecorderSponsorImage = tk8RecorderSponsorImage;
    this.tk8RecorderSponsorLayout = tk8RecorderSponsorLayout;
    this.tk8RecorderSponsorTitle = tk8RecorderSponsorTitle;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root's layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done after inflating, so bind below gets the same root either way. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Each break comes after id is set, so the code after the block reports the first missing view
    // in lookup order. The search covers only the root's descendants.
    missingId: {
      id = R.id.default_image_view;
      ImageView defaultImageView = ViewBindings.findChildViewById(rootView, id);
      if (defaultImageView == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.permissions;
      // Looked up as a plain View because it is passed straight to the nested binding's own bind,
      // not stored.
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups. If a later view is missing, it
      // is dropped along with everything else and the message names that later ID.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.splash_image_view;
      ImageView splashImageView = ViewBindings.findChildViewById(rootView, id);
      if (splashImageView == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException rather than the
      // NullPointerException below.
      RelativeLayout splashRootLayout = (RelativeLayout) rootView;

      id = R.id.splash_sponsor_delay_view;
      StrokeTextView splashSponsorDelayView = ViewBindings.findChildViewById(rootView, id);
      if (splashSponsorDelayView == null) {
        break missingId;
      }

      id = R.id.splash_viewswitcher;
      ViewSwitcher splashViewswitcher = ViewBindings.findChildViewById(rootView, id);
      if (splashViewswitcher == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_image;
      ImageView tk8RecorderSponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorImage == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_layout;
      LinearLayoutCompat tk8RecorderSponsorLayout = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorLayout == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_title;
      TextView tk8RecorderSponsorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorTitle == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The constructor receives the nested binding_permissions, not the found view, so the
      // permissions field is a binding object.
      return new SplashBinding((RelativeLayout) rootView, defaultImageView, indicatorImageView,
          binding_permissions, splashImageView, splashRootLayout, splashSponsorDelayView,
          splashViewswitcher, statusTextView, tk8RecorderSponsorImage, tk8RecorderSponsorLayout,
          tk8RecorderSponsorTitle, versionTextView);
    }
    // getResourceName turns the failed ID into its full name. For example, a missing
    // version_text_view gives a message ending in ":id/version_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
