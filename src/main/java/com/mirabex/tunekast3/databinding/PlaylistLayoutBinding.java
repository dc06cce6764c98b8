/*
 * Binds the playlist_layout screen under a RelativeLayout root that is also exposed as
 * playlistLayout. Its children are an ad banner container, a back-button area, an indicator image,
 * a header and a ListView. inflate builds the view tree and delegates to bind, which looks up the
 * five children in field order and casts the root between the header and list lookups. The
 * constructor only stores the values, and a missing child ends bind with a NullPointerException
 * that names it, so bind never returns a partly filled binding.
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

public final class PlaylistLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final RelativeLayout playlistHeaderLayout;

  /**
   * Same object as rootView; set by a cast, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout playlistLayout;

  @NonNull
  public final ListView playlistListview;

  private PlaylistLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FrameLayout headerBackButtonArea,
      @NonNull ImageView indicatorImageView, @NonNull RelativeLayout playlistHeaderLayout,
      @NonNull RelativeLayout playlistLayout, @NonNull ListView playlistListview) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
    this.playlistHeaderLayout = playlistHeaderLayout;
    this.playlistLayout = playlistLayout;
    this.playlistListview = playlistListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent or attach step; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent for layout parameters only, so the view is
    // added at most once, in the branch below.
    View root = inflater.inflate(R.layout.playlist_layout, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Each failed lookup breaks to the error path with id pointing at that view; success returns
    // from inside the block.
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

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.playlist_header_layout;
      RelativeLayout playlistHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderLayout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root of the wrong type throws ClassCastException
      // before the list view is searched for.
      RelativeLayout playlistLayout = (RelativeLayout) rootView;

      // Checked last; if only the list view is missing, the four earlier lookups have already
      // succeeded and the message names playlist_listview.
      id = R.id.playlist_listview;
      ListView playlistListview = ViewBindings.findChildViewById(rootView, id);
      if (playlistListview == null) {
        break missingId;
      }

      return new PlaylistLayoutBinding((RelativeLayout) rootView, adBannerContainer,
          headerBackButtonArea, indicatorImageView, playlistHeaderLayout, playlistLayout,
          playlistListview);
    }
    // Reached only by a break, so id is the first ID in lookup order whose view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
