/*
 * Binds the traffic screen layout traffic_layout. inflate builds the tree and passes its
 * RelativeLayout root to bind. bind finds ten child views: an ad banner container, back and edit
 * buttons, a back button area, an indicator layout and image, a header layout with its title and
 * subtitle text views, and a list layout. They are stored in final fields set once by the private
 * constructor. Callers use those fields and getRoot; bind throws a NullPointerException naming the
 * first ID it cannot find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TrafficLayoutBinding implements ViewBinding {
  /**
   * The root of the tree; no public field refers to this object, so getRoot is the only way to
   * reach it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final Button headerBackButton;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final Button headerButtonEdit;

  @NonNull
  public final FrameLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final RelativeLayout trafficHeaderLayout;

  @NonNull
  public final TextView trafficHeaderSubtitleTextview;

  @NonNull
  public final TextView trafficHeaderTitleTextview;

  @NonNull
  public final RelativeLayout trafficListLayout;

  /**
   * Private, so instances come only from bind after all ten lookups have succeeded.
   */
  private TrafficLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull Button headerBackButton,
      @NonNull FrameLayout headerBackButtonArea, @NonNull Button headerButtonEdit,
      @NonNull FrameLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull RelativeLayout trafficHeaderLayout, @NonNull TextView trafficHeaderSubtitleTextview,
      @NonNull TextView trafficHeaderTitleTextview, @NonNull RelativeLayout trafficListLayout) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerBackButton = headerBackButton;
    this.headerBackButtonArea = headerBackButtonArea;
    this.headerButtonEdit = headerButtonEdit;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.trafficHeaderLayout = trafficHeaderLayout;
    this.trafficHeaderSubtitleTextview = trafficHeaderSubtitleTextview;
    this.trafficHeaderTitleTextview = trafficHeaderTitleTextview;
    this.trafficListLayout = trafficListLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.traffic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break out of this block leaves the ID of the
    // first missing view for the message below.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.header_back_button;
      Button headerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButton == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      // Each lookup searches the whole subtree beneath the root, so headerBackButton and
      // headerBackButtonArea are found no matter how they are nested inside each other.
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.header_button_edit;
      Button headerButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (headerButtonEdit == null) {
        break missingId;
      }

      id = R.id.indicator_image_layout;
      FrameLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.traffic_header_layout;
      // If a view with this ID exists but is not a RelativeLayout, the generic assignment throws
      // ClassCastException rather than taking the missing-view path.
      RelativeLayout trafficHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficHeaderLayout == null) {
        break missingId;
      }

      id = R.id.traffic_header_subtitle_textview;
      TextView trafficHeaderSubtitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (trafficHeaderSubtitleTextview == null) {
        break missingId;
      }

      id = R.id.traffic_header_title_textview;
      TextView trafficHeaderTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (trafficHeaderTitleTextview == null) {
        break missingId;
      }

      id = R.id.traffic_list_layout;
      RelativeLayout trafficListLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficListLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout; unlike the child
      // lookups, it has no null check.
      return new TrafficLayoutBinding((RelativeLayout) rootView, adBannerContainer, headerBackButton,
          headerBackButtonArea, headerButtonEdit, indicatorImageLayout, indicatorImageView,
          trafficHeaderLayout, trafficHeaderSubtitleTextview, trafficHeaderTitleTextview,
          trafficListLayout);
    }
    // If both header_back_button and traffic_list_layout are absent, the message names only
    // header_back_button, since it is checked earlier; the text ends in id/header_back_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
