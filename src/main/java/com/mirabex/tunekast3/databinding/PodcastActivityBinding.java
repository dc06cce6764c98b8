/*
 * Binds the podcast_activity layout under a RelativeLayout root that is also exposed as
 * podcastLayout. It holds both a ListView and a RecyclerView for podcasts, together with an ad
 * banner container, a back-button area, an indicator image and its layout, and a header. inflate
 * creates the tree and hands its root to bind, which resolves seven children by ID in field order
 * and casts the root partway through. The binding is built only once every lookup succeeds;
 * otherwise bind throws a NullPointerException naming the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class PodcastActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final RelativeLayout podcastHeaderLayout;

  @NonNull
  public final RelativeLayout podcastLayout;

  @NonNull
  public final ListView podcastListview;

  /**
   * Comes from the androidx RecyclerView library rather than the platform widgets, but the lookup
   * type-checks it the same way.
   */
  @NonNull
  public final RecyclerView podcastRecyclerView;

  /**
   * Private, so the only route to an instance is bind, which guarantees all eight view fields are
   * non-null.
   */
  private PodcastActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FrameLayout headerBackButtonArea,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull RelativeLayout podcastHeaderLayout, @NonNull RelativeLayout podcastLayout,
      @NonNull ListView podcastListview, @NonNull RecyclerView podcastRecyclerView) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.podcastHeaderLayout = podcastHeaderLayout;
    this.podcastLayout = podcastLayout;
    this.podcastListview = podcastListview;
    this.podcastRecyclerView = podcastRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation, so the explicit addView below is the only place the
    // view joins parent.
    View root = inflater.inflate(R.layout.podcast_activity, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Seven lookups run in order; the first null breaks out with id left on that view's ID, and
    // the code after the block reports it.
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

      // The indicator's layout is checked before the image, so if both are absent the layout's ID
      // is reported.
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

      id = R.id.podcast_header_layout;
      RelativeLayout podcastHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastHeaderLayout == null) {
        break missingId;
      }

      // Casting here means a root that is not a RelativeLayout fails with ClassCastException
      // before the list and recycler lookups run.
      RelativeLayout podcastLayout = (RelativeLayout) rootView;

      id = R.id.podcast_listview;
      ListView podcastListview = ViewBindings.findChildViewById(rootView, id);
      if (podcastListview == null) {
        break missingId;
      }

      id = R.id.podcast_recycler_view;
      RecyclerView podcastRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (podcastRecyclerView == null) {
        break missingId;
      }

      // Every child lookup succeeded, so the constructor receives only non-null views.
      return new PodcastActivityBinding((RelativeLayout) rootView, adBannerContainer,
          headerBackButtonArea, indicatorImageLayout, indicatorImageView, podcastHeaderLayout,
          podcastLayout, podcastListview, podcastRecyclerView);
    }
    // getResourceName throws Resources.NotFoundException instead if the ID is not known to the
    // root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
