/*
 * Holds typed references to the views of the car mode screen so callers need no lookups by id. The
 * inflate overloads build the tree from R.layout.car_mode_activity and pass it to bind. bind finds
 * ten child views by id, checks that each exists, and hands them with the root to the private
 * constructor. Callers get either a binding with every field set or an exception naming the first
 * view that is absent, never a partly filled instance.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class CarModeActivityBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts whatever view it receives to
   * RelativeLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout carModeAdPanel;

  @NonNull
  public final View carModeBackground;

  @NonNull
  public final RelativeLayout carModeBackgroundIcons;

  @NonNull
  public final ImageView carModeBackgroundImg;

  @NonNull
  public final ImageView carModeBackgroundPlay;

  @NonNull
  public final ImageView carModeBackgroundVolume;

  @NonNull
  public final ImageView carModeBackgroundWeather;

  @NonNull
  public final ImageView carModeCloseBanner;

  @NonNull
  public final View carModeExit;

  /**
   * Refers to the same object as rootView, because bind takes it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final RelativeLayout carModeRoot;

  @NonNull
  public final TextView carModeStatusLabel;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private CarModeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout carModeAdPanel, @NonNull View carModeBackground,
      @NonNull RelativeLayout carModeBackgroundIcons, @NonNull ImageView carModeBackgroundImg,
      @NonNull ImageView carModeBackgroundPlay, @NonNull ImageView carModeBackgroundVolume,
      @NonNull ImageView carModeBackgroundWeather, @NonNull ImageView carModeCloseBanner,
      @NonNull View carModeExit, @NonNull RelativeLayout carModeRoot,
      @NonNull TextView carModeStatusLabel) {
    this.rootView = rootView;
    this.carModeAdPanel = carModeAdPanel;
    this.carModeBackground = carModeBackground;
    this.carModeBackgroundIcons = carModeBackgroundIcons;
    this.carModeBackgroundImg = carModeBackgroundImg;
    this.carModeBackgroundPlay = carModeBackgroundPlay;
    this.carModeBackgroundVolume = carModeBackgroundVolume;
    this.carModeBackgroundWeather = carModeBackgroundWeather;
    this.carModeCloseBanner = carModeCloseBanner;
    this.carModeExit = carModeExit;
    this.carModeRoot = carModeRoot;
    this.carModeStatusLabel = carModeStatusLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarModeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarModeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attaching is requested, so parent only supplies
    // layout params and addView below does the attaching. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.car_mode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarModeActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves the block, id names the view
    // that was not found. Lookups run in field order: with car_mode_background and car_mode_exit
    // both absent, the message reports car_mode_background.
    missingId: {
      id = R.id.car_mode_ad_panel;
      RelativeLayout carModeAdPanel = ViewBindings.findChildViewById(rootView, id);
      if (carModeAdPanel == null) {
        break missingId;
      }

      id = R.id.car_mode_background;
      View carModeBackground = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackground == null) {
        break missingId;
      }

      id = R.id.car_mode_background_icons;
      RelativeLayout carModeBackgroundIcons = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackgroundIcons == null) {
        break missingId;
      }

      id = R.id.car_mode_background_img;
      ImageView carModeBackgroundImg = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackgroundImg == null) {
        break missingId;
      }

      id = R.id.car_mode_background_play;
      ImageView carModeBackgroundPlay = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackgroundPlay == null) {
        break missingId;
      }

      id = R.id.car_mode_background_volume;
      ImageView carModeBackgroundVolume = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackgroundVolume == null) {
        break missingId;
      }

      id = R.id.car_mode_background_weather;
      ImageView carModeBackgroundWeather = ViewBindings.findChildViewById(rootView, id);
      if (carModeBackgroundWeather == null) {
        break missingId;
      }

      id = R.id.car_mode_close_banner;
      ImageView carModeCloseBanner = ViewBindings.findChildViewById(rootView, id);
      if (carModeCloseBanner == null) {
        break missingId;
      }

      id = R.id.car_mode_exit;
      View carModeExit = ViewBindings.findChildViewById(rootView, id);
      if (carModeExit == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only beneath the given view, so the view that is
      // the root is obtained by casting rather than by id.
      RelativeLayout carModeRoot = (RelativeLayout) rootView;

      id = R.id.car_mode_status_label;
      TextView carModeStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (carModeStatusLabel == null) {
        break missingId;
      }

      return new CarModeActivityBinding((RelativeLayout) rootView, carModeAdPanel, carModeBackground,
          carModeBackgroundIcons, carModeBackgroundImg, carModeBackgroundPlay,
          carModeBackgroundVolume, carModeBackgroundWeather, carModeCloseBanner, carModeExit,
          carModeRoot, carModeStatusLabel);
    }
    // Turns the numeric id into its resource name for the message. This line is reached only
    // through a break, so id always holds the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
