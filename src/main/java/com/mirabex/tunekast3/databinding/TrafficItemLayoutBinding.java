/*
 * Binds one traffic entry view from traffic_item_layout. inflate creates the tree, optionally adds
 * it to a parent, and hands the root to bind. bind casts the root as trafficItemRoot and finds
 * nine child views: a condition image, edit, play and pause images, a player layout, a road icon,
 * a road title, a description and a road layout. The private constructor sets each of them once in
 * a public final field. bind fails on the first missing child with a NullPointerException that
 * names its ID.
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

public final class TrafficItemLayoutBinding implements ViewBinding {
  /**
   * The same object as trafficItemRoot; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView trafficImageCondition;

  /**
   * bind never searches for this view; it fills it with the root view passed to bind.
   */
  @NonNull
  public final RelativeLayout trafficItemRoot;

  @NonNull
  public final ImageView trafficPlayerEdit;

  @NonNull
  public final RelativeLayout trafficPlayerLayout;

  @NonNull
  public final ImageView trafficPlayerPause;

  @NonNull
  public final ImageView trafficPlayerPlay;

  @NonNull
  public final TextView trafficRoadDescription;

  @NonNull
  public final ImageView trafficRoadIcon;

  @NonNull
  public final RelativeLayout trafficRoadLayout;

  @NonNull
  public final TextView trafficRoadTitle;

  /**
   * Private; bind is the only caller, so all ten references are non-null once an instance exists.
   */
  private TrafficItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView trafficImageCondition, @NonNull RelativeLayout trafficItemRoot,
      @NonNull ImageView trafficPlayerEdit, @NonNull RelativeLayout trafficPlayerLayout,
      @NonNull ImageView trafficPlayerPause, @NonNull ImageView trafficPlayerPlay,
      @NonNull TextView trafficRoadDescription, @NonNull ImageView trafficRoadIcon,
      @NonNull RelativeLayout trafficRoadLayout, @NonNull TextView trafficRoadTitle) {
    this.rootView = rootView;
    this.trafficImageCondition = trafficImageCondition;
    this.trafficItemRoot = trafficItemRoot;
    this.trafficPlayerEdit = trafficPlayerEdit;
    this.trafficPlayerLayout = trafficPlayerLayout;
    this.trafficPlayerPause = trafficPlayerPause;
    this.trafficPlayerPlay = trafficPlayerPlay;
    this.trafficRoadDescription = trafficRoadDescription;
    this.trafficRoadIcon = trafficRoadIcon;
    this.trafficRoadLayout = trafficRoadLayout;
    this.trafficRoadTitle = trafficRoadTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false gives the root the parent's layout
    // params without adding it; the add happens below only when requested, and a null parent would
    // throw there.
    View root = inflater.inflate(R.layout.traffic_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Lookups go in a fixed order and the first null breaks out; id is always assigned before any
    // break, so the error path can read it.
    missingId: {
      id = R.id.traffic_image_condition;
      ImageView trafficImageCondition = ViewBindings.findChildViewById(rootView, id);
      if (trafficImageCondition == null) {
        break missingId;
      }

      // The root fills trafficItemRoot through a cast, since the child search only looks beneath
      // the root; a root that is not a RelativeLayout throws ClassCastException rather than the
      // missing-view exception.
      RelativeLayout trafficItemRoot = (RelativeLayout) rootView;

      id = R.id.traffic_player_edit;
      ImageView trafficPlayerEdit = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayerEdit == null) {
        break missingId;
      }

      id = R.id.traffic_player_layout;
      // findChildViewById is generic, so the assignment sets the type; a view with this ID but of
      // another class throws ClassCastException instead of returning null.
      RelativeLayout trafficPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayerLayout == null) {
        break missingId;
      }

      id = R.id.traffic_player_pause;
      ImageView trafficPlayerPause = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayerPause == null) {
        break missingId;
      }

      id = R.id.traffic_player_play;
      ImageView trafficPlayerPlay = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayerPlay == null) {
        break missingId;
      }

      id = R.id.traffic_road_description;
      TextView trafficRoadDescription = ViewBindings.findChildViewById(rootView, id);
      if (trafficRoadDescription == null) {
        break missingId;
      }

      id = R.id.traffic_road_icon;
      ImageView trafficRoadIcon = ViewBindings.findChildViewById(rootView, id);
      if (trafficRoadIcon == null) {
        break missingId;
      }

      id = R.id.traffic_road_layout;
      RelativeLayout trafficRoadLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficRoadLayout == null) {
        break missingId;
      }

      id = R.id.traffic_road_title;
      TextView trafficRoadTitle = ViewBindings.findChildViewById(rootView, id);
      if (trafficRoadTitle == null) {
        break missingId;
      }

      // rootView and trafficItemRoot receive the same object here.
      return new TrafficItemLayoutBinding((RelativeLayout) rootView, trafficImageCondition,
          trafficItemRoot, trafficPlayerEdit, trafficPlayerLayout, trafficPlayerPause,
          trafficPlayerPlay, trafficRoadDescription, trafficRoadIcon, trafficRoadLayout,
          trafficRoadTitle);
    }
    // For example, if traffic_player_pause is absent, the message ends in id/traffic_player_pause
    // and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
