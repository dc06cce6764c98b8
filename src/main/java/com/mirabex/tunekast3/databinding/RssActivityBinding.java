/*
 * Binds the RSS screen: a RelativeLayout root with an ad container, a back-button FrameLayout, an
 * indicator ImageView, a header layout and a ListView. It also includes a follow-us section that
 * gets its own FollowUsLayoutBinding. bind checks each id in order and delegates the included
 * section to that nested binding's bind. The resulting binding is built only when every lookup and
 * the nested bind succeed.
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

public final class RssActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  /**
   * Holds a whole binding instead of a view, so the included section's views are reached through
   * this object's own fields.
   */
  @NonNull
  public final FollowUsLayoutBinding followUsLayout;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * The root view itself, cast to RelativeLayout; it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RelativeLayout rssHeaderLayout;

  @NonNull
  public final ListView rssListview;

  private RssActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FollowUsLayoutBinding followUsLayout,
      @NonNull FrameLayout headerBackButtonArea, @NonNull ImageView indicatorImageView,
      @NonNull RelativeLayout layout, @NonNull RelativeLayout rssHeaderLayout,
      @NonNull ListView rssListview) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.followUsLayout = followUsLayout;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
    this.layout = layout;
    this.rssHeaderLayout = rssHeaderLayout;
    this.rssListview = rssListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RssActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rss_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RssActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.follow_us_layout;
      // Fetched as a plain View because its concrete type is handled by FollowUsLayoutBinding.bind
      // below.
      View followUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (followUsLayout == null) {
        break missingId;
      }
      // Runs immediately, so any exception from the nested bind leaves this bind before
      // header_back_button_area and the later ids are checked.
      FollowUsLayoutBinding binding_followUsLayout = FollowUsLayoutBinding.bind(followUsLayout);

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // The root is cast mid-sequence. A root that is not a RelativeLayout throws
      // ClassCastException before rss_header_layout and rss_listview are looked up.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.rss_header_layout;
      RelativeLayout rssHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (rssHeaderLayout == null) {
        break missingId;
      }

      id = R.id.rss_listview;
      ListView rssListview = ViewBindings.findChildViewById(rootView, id);
      if (rssListview == null) {
        break missingId;
      }

      return new RssActivityBinding((RelativeLayout) rootView, adBannerContainer,
          binding_followUsLayout, headerBackButtonArea, indicatorImageView, layout,
          rssHeaderLayout, rssListview);
    }
    // Reports the earliest missing id by resource name, for example "<package>:id/rss_listview" if
    // only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
