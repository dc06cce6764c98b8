/*
 * Gives typed access to the youtube_channel_activity layout: a RelativeLayout root holding an ad
 * banner container, a header with a back button area, an indicator image inside its own layout,
 * and a ListView. inflate builds the view tree and hands it to bind. bind fetches the six children
 * by id, takes the root itself as podcastLayout, and stores all of them in one binding whose
 * fields never change. A missing child stops bind with a NullPointerException naming that id, so
 * it never returns a partly filled binding.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class YoutubeChannelActivityBinding implements ViewBinding {
  /**
   * This is the same RelativeLayout as podcastLayout, since the layout's root carries that id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final RelativeLayout podcastLayout;

  @NonNull
  public final ListView youtubeChannelListview;

  private YoutubeChannelActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FrameLayout headerBackButtonArea,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout indicatorImageLayout,
      @NonNull ImageView indicatorImageView, @NonNull RelativeLayout podcastLayout,
      @NonNull ListView youtubeChannelListview) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerBackButtonArea = headerBackButtonArea;
    this.headerLayout = headerLayout;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.podcastLayout = podcastLayout;
    this.youtubeChannelListview = youtubeChannelListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubeChannelActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YoutubeChannelActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, and attaching is done separately below. A
    // null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.youtube_channel_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubeChannelActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in a fixed order, and the first absent id is the one reported. For example,
    // if both header_layout and youtube_channel_listview are missing, only header_layout appears
    // in the exception, because the break happens before the list lookup.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_layout;
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // The root is used directly instead of being searched for. It must be a RelativeLayout, or
      // this cast throws ClassCastException.
      RelativeLayout podcastLayout = (RelativeLayout) rootView;

      id = R.id.youtube_channel_listview;
      ListView youtubeChannelListview = ViewBindings.findChildViewById(rootView, id);
      if (youtubeChannelListview == null) {
        break missingId;
      }

      return new YoutubeChannelActivityBinding((RelativeLayout) rootView, adBannerContainer,
          headerBackButtonArea, headerLayout, indicatorImageLayout, indicatorImageView,
          podcastLayout, youtubeChannelListview);
    }
    // Reached only through a break, so id holds the failed lookup. getResourceName turns that
    // number into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
