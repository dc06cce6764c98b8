/*
 * Binds the views of the activity_double_click_ad_interstitial layout to typed fields. inflate
 * builds the layout and passes its root to bind. bind looks up three descendants by id and reuses
 * the root as the layout field. It throws a NullPointerException naming the first id it cannot
 * find, checking them in declaration order.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivityDoubleClickAdInterstitialBinding implements ViewBinding {
  /**
   * The inflated root. It is the same object as doubleClickInterstitialLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button doubleClickInterstitialClose;

  /**
   * Filled with the root view itself rather than a lookup, so it cannot be reported missing.
   */
  @NonNull
  public final RelativeLayout doubleClickInterstitialLayout;

  @NonNull
  public final RelativeLayout doubleClickInterstitialView;

  @NonNull
  public final ImageView indicatorImageView;

  private ActivityDoubleClickAdInterstitialBinding(@NonNull RelativeLayout rootView,
      @NonNull Button doubleClickInterstitialClose,
      @NonNull RelativeLayout doubleClickInterstitialLayout,
      @NonNull RelativeLayout doubleClickInterstitialView, @NonNull ImageView indicatorImageView) {
    this.rootView = rootView;
    this.doubleClickInterstitialClose = doubleClickInterstitialClose;
    this.doubleClickInterstitialLayout = doubleClickInterstitialLayout;
    this.doubleClickInterstitialView = doubleClickInterstitialView;
    this.indicatorImageView = indicatorImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoubleClickAdInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoubleClickAdInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout's own root because attachToRoot is false. The parent, when
    // present, only supplies layout parameters unless attachToParent asks for addView, and addView
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_double_click_ad_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoubleClickAdInterstitialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out skips the constructor and leaves id on the view that was not found. The close
    // button is checked first, so a layout missing everything reports that id.
    missingId: {
      id = R.id.double_click_interstitial_close;
      Button doubleClickInterstitialClose = ViewBindings.findChildViewById(rootView, id);
      if (doubleClickInterstitialClose == null) {
        break missingId;
      }

      // A cast, not a search. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout doubleClickInterstitialLayout = (RelativeLayout) rootView;

      id = R.id.double_click_interstitial_view;
      RelativeLayout doubleClickInterstitialView = ViewBindings.findChildViewById(rootView, id);
      if (doubleClickInterstitialView == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      return new ActivityDoubleClickAdInterstitialBinding((RelativeLayout) rootView,
          doubleClickInterstitialClose, doubleClickInterstitialLayout, doubleClickInterstitialView,
          indicatorImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line always ends bind with an exception; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
