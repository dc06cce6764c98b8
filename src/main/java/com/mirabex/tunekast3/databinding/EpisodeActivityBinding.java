/*
 * Binds the views of the episode_activity layout to typed final fields, so callers reach them
 * without repeated lookups. Either inflate overload creates a root view and passes it to bind.
 * bind finds each required child by id, wraps the player container in a nested
 * PodcastPlayerBinding and builds the instance. If a child is missing, bind throws a
 * NullPointerException that names that child's resource. The root must be a RelativeLayout, and
 * the fields never change after construction.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.mirabex.tunekast3.views.RoundedImageView;

/**
 * Instances come only from the static factories, since the constructor is private. Every public
 * field is set once, and the checks in bind keep each one non-null.
 */
public final class EpisodeActivityBinding implements ViewBinding {
  /**
   * The inflated or supplied root that getRoot returns; episodeScreenFrameLayout refers to this
   * same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final RelativeLayout episodeHeaderLayout;

  @NonNull
  public final RoundedFrameLayout episodeImageFrameLayout;

  @NonNull
  public final RoundedImageView episodeImageview;

  @NonNull
  public final RelativeLayout episodeLayout;

  /**
   * Holds a binding of the included player layout rather than a plain view, so that layout's
   * children are reached through this nested object.
   */
  @NonNull
  public final PodcastPlayerBinding episodePlayerContainer;

  @NonNull
  public final RelativeLayout episodePlayerRelativeLayout;

  @NonNull
  public final ImageView episodePlaylistOverlayClose;

  @NonNull
  public final ListView episodePlaylistOverlayList;

  @NonNull
  public final RelativeLayout episodePlaylistOverlayRoot;

  @NonNull
  public final TextView episodePlaylistOverlayTitle;

  @NonNull
  public final RelativeLayout episodePodcastTitleLayout;

  /**
   * The same object as rootView, because bind assigns the root itself here instead of searching
   * for a child.
   */
  @NonNull
  public final RelativeLayout episodeScreenFrameLayout;

  @NonNull
  public final RelativeLayout episodeShareLayout;

  @NonNull
  public final RelativeLayout episodeTopOverlayLayout;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Only stores references; bind performs every null and type check before this runs.
   */
  private EpisodeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull RelativeLayout episodeHeaderLayout,
      @NonNull RoundedFrameLayout episodeImageFrameLayout,
      @NonNull RoundedImageView episodeImageview, @NonNull RelativeLayout episodeLayout,
      @NonNull PodcastPlayerBinding episodePlayerContainer,
      @NonNull RelativeLayout episodePlayerRelativeLayout,
      @NonNull ImageView episodePlaylistOverlayClose, @NonNull ListView episodePlaylistOverlayList,
      @NonNull RelativeLayout episodePlaylistOverlayRoot,
      @NonNull TextView episodePlaylistOverlayTitle,
      @NonNull RelativeLayout episodePodcastTitleLayout,
      @NonNull RelativeLayout episodeScreenFrameLayout, @NonNull RelativeLayout episodeShareLayout,
      @NonNull RelativeLayout episodeTopOverlayLayout, @NonNull FrameLayout headerBackButtonArea,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.episodeHeaderLayout = episodeHeaderLayout;
    this.episodeImageFrameLayout = episodeImageFrameLayout;
    this.episodeImageview = episodeImageview;
    this.episodeLayout = episodeLayout;
    this.episodePlayerContainer = episodePlayerContainer;
    this.episodePlayerRelativeLayout = episodePlayerRelativeLayout;
    this.episodePlaylistOverlayClose = episodePlaylistOverlayClose;
    this.episodePlaylistOverlayList = episodePlaylistOverlayList;
    this.episodePlaylistOverlayRoot = episodePlaylistOverlayRoot;
    this.episodePlaylistOverlayTitle = episodePlaylistOverlayTitle;
    this.episodePodcastTitleLayout = episodePodcastTitleLayout;
    this.episodeScreenFrameLayout = episodeScreenFrameLayout;
    this.episodeShareLayout = episodeShareLayout;
    this.episodeTopOverlayLayout = episodeTopOverlayLayout;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static EpisodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so a given parent only supplies layout params; attaching
    // happens afterwards through addView. With attachToParent true, parent must not be null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.episode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so when bind throws, the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and returns a binding only when all of them are
   * found. Example: if episode_imageview is absent, id still holds R.id.episode_imageview at the
   * break, and the message ends with a resource name whose entry is episode_imageview.
   */
  @NonNull
  public static EpisodeActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Every path through this block either returns or breaks, so the code after it runs only when
    // a view is missing.
    missingId: {
      id = R.id.ad_banner_container;
      // findChildViewById searches below the root and returns null when no descendant carries the
      // id. The result takes the type of the variable it is assigned to, so a view of another
      // class throws ClassCastException.
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.episode_header_layout;
      RelativeLayout episodeHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeHeaderLayout == null) {
        break missingId;
      }

      id = R.id.episode_image_frame_layout;
      RoundedFrameLayout episodeImageFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeImageFrameLayout == null) {
        break missingId;
      }

      id = R.id.episode_imageview;
      RoundedImageView episodeImageview = ViewBindings.findChildViewById(rootView, id);
      if (episodeImageview == null) {
        break missingId;
      }

      id = R.id.episode_layout;
      RelativeLayout episodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeLayout == null) {
        break missingId;
      }

      id = R.id.episode_player_container;
      // Looked up as a plain View and null-checked before wrapping, so PodcastPlayerBinding.bind
      // is only ever given a found view.
      View episodePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (episodePlayerContainer == null) {
        break missingId;
      }
      // Only this nested binding is kept; the raw container view is not stored in any field.
      PodcastPlayerBinding binding_episodePlayerContainer = PodcastPlayerBinding.bind(episodePlayerContainer);

      id = R.id.episode_player_relative_layout;
      RelativeLayout episodePlayerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodePlayerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.episode_playlist_overlay_close;
      ImageView episodePlaylistOverlayClose = ViewBindings.findChildViewById(rootView, id);
      if (episodePlaylistOverlayClose == null) {
        break missingId;
      }

      id = R.id.episode_playlist_overlay_list;
      ListView episodePlaylistOverlayList = ViewBindings.findChildViewById(rootView, id);
      if (episodePlaylistOverlayList == null) {
        break missingId;
      }

      id = R.id.episode_playlist_overlay_root;
      RelativeLayout episodePlaylistOverlayRoot = ViewBindings.findChildViewById(rootView, id);
      if (episodePlaylistOverlayRoot == null) {
        break missingId;
      }

      id = R.id.episode_playlist_overlay_title;
      TextView episodePlaylistOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodePlaylistOverlayTitle == null) {
        break missingId;
      }

      id = R.id.episode_podcast_title_layout;
      RelativeLayout episodePodcastTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodePodcastTitleLayout == null) {
        break missingId;
      }

      // The root cast directly, with no id or null check. A root that is not a RelativeLayout
      // throws ClassCastException here instead of producing the missing-view message.
      RelativeLayout episodeScreenFrameLayout = (RelativeLayout) rootView;

      id = R.id.episode_share_layout;
      RelativeLayout episodeShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeShareLayout == null) {
        break missingId;
      }

      id = R.id.episode_top_overlay_layout;
      RelativeLayout episodeTopOverlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeTopOverlayLayout == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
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

      // The root is cast again for rootView, which makes rootView and episodeScreenFrameLayout the
      // same object.
      return new EpisodeActivityBinding((RelativeLayout) rootView, adBannerContainer,
          episodeHeaderLayout, episodeImageFrameLayout, episodeImageview, episodeLayout,
          binding_episodePlayerContainer, episodePlayerRelativeLayout, episodePlaylistOverlayClose,
          episodePlaylistOverlayList, episodePlaylistOverlayRoot, episodePlaylistOverlayTitle,
          episodePodcastTitleLayout, episodeScreenFrameLayout, episodeShareLayout,
          episodeTopOverlayLayout, headerBackButtonArea, indicatorImageLayout, indicatorImageView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate or bind need no try block; the resource name
    // follows the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
