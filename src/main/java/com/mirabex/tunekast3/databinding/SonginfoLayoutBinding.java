/*
 * Gives typed, non-null access to the views of the songinfo_layout layout, whose root is a
 * RelativeLayout. The inflate overloads create the tree and delegate to bind. bind finds eighteen
 * children by their IDs and reuses the root as songinfoMainLayout before calling the private
 * constructor. If any one lookup fails, no binding is built and a NullPointerException names the
 * missing ID. Because each field is final and non-null once built, callers can use any view
 * without checks, as long as they use it while the tree is alive.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class SonginfoLayoutBinding implements ViewBinding {
  /**
   * The root handed to bind and returned by getRoot. songinfoMainLayout refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field except songinfoMainLayout is found by its own ID in bind. The lookups run
   * in alphabetical order of the ID names, so a changed ID name moves its place in that order.
   */
  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final TextView albumSongsTitleTextview;

  @NonNull
  public final TextView albumTextview;

  @NonNull
  public final TextView albumTitleTextview;

  @NonNull
  public final TextView artistTextview;

  @NonNull
  public final TextView artistTitleTextview;

  @NonNull
  public final Button audiosampleButton;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final ImageView songInfoImageview;

  @NonNull
  public final LinearLayout songInfoLayout;

  @NonNull
  public final TextView songTextview;

  @NonNull
  public final TextView songTitleTextview;

  @NonNull
  public final RelativeLayout songinfoEmptyLayout;

  @NonNull
  public final RelativeLayout songinfoHeaderLayout;

  /**
   * Not found by ID: bind casts the root to RelativeLayout and stores it here, at the point where
   * songinfo_main_layout would sort among the other IDs.
   */
  @NonNull
  public final RelativeLayout songinfoMainLayout;

  @NonNull
  public final LinearLayout songinfoToolbar;

  @NonNull
  public final Button videosampleButton;

  /**
   * Private and called only from bind, so every instance is built from views that bind has already
   * checked for null. The argument order follows the field order and must match it when a view is
   * added or removed.
   */
  private SonginfoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull TextView albumSongsTitleTextview,
      @NonNull TextView albumTextview, @NonNull TextView albumTitleTextview,
      @NonNull TextView artistTextview, @NonNull TextView artistTitleTextview,
      @NonNull Button audiosampleButton, @NonNull Button buyButton,
      @NonNull FrameLayout headerBackButtonArea, @NonNull ImageView indicatorImageView,
      @NonNull ImageView songInfoImageview, @NonNull LinearLayout songInfoLayout,
      @NonNull TextView songTextview, @NonNull TextView songTitleTextview,
      @NonNull RelativeLayout songinfoEmptyLayout, @NonNull RelativeLayout songinfoHeaderLayout,
      @NonNull RelativeLayout songinfoMainLayout, @NonNull LinearLayout songinfoToolbar,
      @NonNull Button videosampleButton) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.albumSongsTitleTextview = albumSongsTitleTextview;
    this.albumTextview = albumTextview;
    this.albumTitleTextview = albumTitleTextview;
    this.artistTextview = artistTextview;
    this.artistTitleTextview = artistTitleTextview;
    this.audiosampleButton = audiosampleButton;
    this.buyButton = buyButton;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
    this.songInfoImageview = songInfoImageview;
    this.songInfoLayout = songInfoLayout;
    this.songTextview = songTextview;
    this.songTitleTextview = songTitleTextview;
    this.songinfoEmptyLayout = songinfoEmptyLayout;
    this.songinfoHeaderLayout = songinfoHeaderLayout;
    this.songinfoMainLayout = songinfoMainLayout;
    this.songinfoToolbar = songinfoToolbar;
    this.videosampleButton = videosampleButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SonginfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SonginfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, and the optional addView below does that. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.songinfo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SonginfoLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Each break follows an assignment to id, so after the block id names the first missing view
    // in lookup order. findChildViewById searches only among the root's descendants, never the
    // root itself, which is why the root is handled by a cast instead.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.album_songs_title_textview;
      TextView albumSongsTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (albumSongsTitleTextview == null) {
        break missingId;
      }

      id = R.id.album_textview;
      TextView albumTextview = ViewBindings.findChildViewById(rootView, id);
      if (albumTextview == null) {
        break missingId;
      }

      id = R.id.album_title_textview;
      TextView albumTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (albumTitleTextview == null) {
        break missingId;
      }

      id = R.id.artist_textview;
      TextView artistTextview = ViewBindings.findChildViewById(rootView, id);
      if (artistTextview == null) {
        break missingId;
      }

      id = R.id.artist_title_textview;
      TextView artistTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (artistTitleTextview == null) {
        break missingId;
      }

      id = R.id.audiosample_button;
      Button audiosampleButton = ViewBindings.findChildViewById(rootView, id);
      if (audiosampleButton == null) {
        break missingId;
      }

      id = R.id.buy_button;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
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

      id = R.id.song_info_imageview;
      ImageView songInfoImageview = ViewBindings.findChildViewById(rootView, id);
      if (songInfoImageview == null) {
        break missingId;
      }

      id = R.id.song_info_layout;
      LinearLayout songInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (songInfoLayout == null) {
        break missingId;
      }

      id = R.id.song_textview;
      TextView songTextview = ViewBindings.findChildViewById(rootView, id);
      if (songTextview == null) {
        break missingId;
      }

      id = R.id.song_title_textview;
      TextView songTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (songTitleTextview == null) {
        break missingId;
      }

      id = R.id.songinfo_empty_layout;
      RelativeLayout songinfoEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (songinfoEmptyLayout == null) {
        break missingId;
      }

      id = R.id.songinfo_header_layout;
      RelativeLayout songinfoHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (songinfoHeaderLayout == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException instead of the
      // NullPointerException used for missing views.
      RelativeLayout songinfoMainLayout = (RelativeLayout) rootView;

      id = R.id.songinfo_toolbar;
      LinearLayout songinfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (songinfoToolbar == null) {
        break missingId;
      }

      id = R.id.videosample_button;
      Button videosampleButton = ViewBindings.findChildViewById(rootView, id);
      if (videosampleButton == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as songinfoMainLayout, because both name the same
      // view.
      return new SonginfoLayoutBinding((RelativeLayout) rootView, adBannerContainer,
          albumSongsTitleTextview, albumTextview, albumTitleTextview, artistTextview,
          artistTitleTextview, audiosampleButton, buyButton, headerBackButtonArea,
          indicatorImageView, songInfoImageview, songInfoLayout, songTextview, songTitleTextview,
          songinfoEmptyLayout, songinfoHeaderLayout, songinfoMainLayout, songinfoToolbar,
          videosampleButton);
    }
    // getResourceName gives the full name of the failed ID. For example, a missing buy_button
    // produces a message ending in ":id/buy_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
