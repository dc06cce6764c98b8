/*
 * Gives typed access to the views of the main_screen_top_bar resource, a RelativeLayout root that
 * holds title, menu, traffic, weather and location-services controls. Both inflate overloads
 * create the tree from that layout and pass it to bind. bind finds each required child by id in a
 * fixed order, throws on the first absent one, and otherwise builds the instance through the
 * private constructor. The root is exposed twice, through getRoot and topBarRoot, alongside one
 * public final field per child.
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

public final class MainScreenTopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final ImageView locationServicesButton;

  @NonNull
  public final RelativeLayout locationServicesButtonLayout;

  @NonNull
  public final RelativeLayout menuButtonLayout;

  @NonNull
  public final ImageView menuButtonView;

  @NonNull
  public final TextView stationTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * The same object that getRoot returns; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout topBarRoot;

  @NonNull
  public final ImageView trafficAlertButton;

  @NonNull
  public final ImageView trafficButton;

  @NonNull
  public final RelativeLayout trafficButtonLayout;

  @NonNull
  public final ImageView weatherAlertButton;

  @NonNull
  public final ImageView weatherButton;

  @NonNull
  public final RelativeLayout weatherButtonLayout;

  /**
   * Private, and called only from bind once all fifteen arguments are ready: thirteen views found
   * by id, plus the root passed twice.
   */
  private MainScreenTopBarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout controlsLayout, @NonNull ImageView locationServicesButton,
      @NonNull RelativeLayout locationServicesButtonLayout,
      @NonNull RelativeLayout menuButtonLayout, @NonNull ImageView menuButtonView,
      @NonNull TextView stationTitle, @NonNull RelativeLayout titleLayout,
      @NonNull RelativeLayout topBarRoot, @NonNull ImageView trafficAlertButton,
      @NonNull ImageView trafficButton, @NonNull RelativeLayout trafficButtonLayout,
      @NonNull ImageView weatherAlertButton, @NonNull ImageView weatherButton,
      @NonNull RelativeLayout weatherButtonLayout) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.locationServicesButton = locationServicesButton;
    this.locationServicesButtonLayout = locationServicesButtonLayout;
    this.menuButtonLayout = menuButtonLayout;
    this.menuButtonView = menuButtonView;
    this.stationTitle = stationTitle;
    this.titleLayout = titleLayout;
    this.topBarRoot = topBarRoot;
    this.trafficAlertButton = trafficAlertButton;
    this.trafficButton = trafficButton;
    this.trafficButtonLayout = trafficButtonLayout;
    this.weatherAlertButton = weatherAlertButton;
    this.weatherButton = weatherButton;
    this.weatherButtonLayout = weatherButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to build the root's layout params and, when attachToParent is true, as the
   * target of addView.
   */
  @NonNull
  public static MainScreenTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Makes thirteen id lookups below the root; their order decides only which id the exception
   * names. For example, with both traffic_alert_button and weather_button missing, the message
   * names traffic_alert_button, because it is tried earlier.
   */
  @NonNull
  public static MainScreenTopBarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still identifies the view that was
    // missing.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below; only a full set of
    // views reaches the return inside it.
    missingId: {
      id = R.id.controls_layout;
      RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.location_services_button;
      ImageView locationServicesButton = ViewBindings.findChildViewById(rootView, id);
      if (locationServicesButton == null) {
        break missingId;
      }

      id = R.id.location_services_button_layout;
      RelativeLayout locationServicesButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationServicesButtonLayout == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      RelativeLayout menuButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonLayout == null) {
        break missingId;
      }

      id = R.id.menu_button_view;
      ImageView menuButtonView = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonView == null) {
        break missingId;
      }

      id = R.id.station_title;
      TextView stationTitle = ViewBindings.findChildViewById(rootView, id);
      if (stationTitle == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is taken by cast, because findChildViewById searches only its descendants. The
      // cast runs only after the seven earlier lookups succeed, so a missing title_layout is
      // reported before a root of the wrong type.
      RelativeLayout topBarRoot = (RelativeLayout) rootView;

      id = R.id.traffic_alert_button;
      ImageView trafficAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (trafficAlertButton == null) {
        break missingId;
      }

      id = R.id.traffic_button;
      ImageView trafficButton = ViewBindings.findChildViewById(rootView, id);
      if (trafficButton == null) {
        break missingId;
      }

      id = R.id.traffic_button_layout;
      RelativeLayout trafficButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficButtonLayout == null) {
        break missingId;
      }

      id = R.id.weather_alert_button;
      ImageView weatherAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherAlertButton == null) {
        break missingId;
      }

      id = R.id.weather_button;
      ImageView weatherButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherButton == null) {
        break missingId;
      }

      id = R.id.weather_button_layout;
      RelativeLayout weatherButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherButtonLayout == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside topBarRoot, so both fields refer to the same
      // view.
      return new MainScreenTopBarBinding((RelativeLayout) rootView, controlsLayout,
          locationServicesButton, locationServicesButtonLayout, menuButtonLayout, menuButtonView,
          stationTitle, titleLayout, topBarRoot, trafficAlertButton, trafficButton,
          trafficButtonLayout, weatherAlertButton, weatherButton, weatherButtonLayout);
    }
    // getResourceName turns the numeric id of the failed lookup into its full name, of the form
    // package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
