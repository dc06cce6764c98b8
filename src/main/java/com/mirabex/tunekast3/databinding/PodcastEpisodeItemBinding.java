/*
 * Binds the podcast_episode_item layout, whose root is a LinearLayout, to nine typed fields: four
 * ImageViews, three TextViews, a RelativeLayout and a LinearLayout. inflate creates the tree and
 * passes it to bind, which checks the nine IDs one by one and builds the binding only when all
 * resolve. Four IDs (player_load_image_view, player_play_button_layout, player_play_image_view,
 * player_stop_image_view) are bound with the same view types in PodcastPlayerBinding, while
 * podcast_episode_text_layout is a LinearLayout here but a RelativeLayout in
 * PodcastEpisodeBinding, so each layout must be bound with its own class.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class PodcastEpisodeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView playerLoadImageView;

  @NonNull
  public final RelativeLayout playerPlayButtonLayout;

  @NonNull
  public final ImageView playerPlayImageView;

  @NonNull
  public final ImageView playerStopImageView;

  @NonNull
  public final TextView podcastEpisodeItemDescription;

  @NonNull
  public final TextView podcastEpisodeItemLength;

  @NonNull
  public final ImageView podcastEpisodeItemMore;

  @NonNull
  public final TextView podcastEpisodeItemTitle;

  @NonNull
  public final LinearLayout podcastEpisodeTextLayout;

  /**
   * Parameters follow field order; several share a type, so swapped arguments would still compile
   * and silently mix up views, which means bind's call must change in step with this list.
   */
  private PodcastEpisodeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView playerLoadImageView, @NonNull RelativeLayout playerPlayButtonLayout,
      @NonNull ImageView playerPlayImageView, @NonNull ImageView playerStopImageView,
      @NonNull TextView podcastEpisodeItemDescription, @NonNull TextView podcastEpisodeItemLength,
      @NonNull ImageView podcastEpisodeItemMore, @NonNull TextView podcastEpisodeItemTitle,
      @NonNull LinearLayout podcastEpisodeTextLayout) {
    this.rootView = rootView;
    this.playerLoadImageView = playerLoadImageView;
    this.playerPlayButtonLayout = playerPlayButtonLayout;
    this.playerPlayImageView = playerPlayImageView;
    this.playerStopImageView = playerStopImageView;
    this.podcastEpisodeItemDescription = podcastEpisodeItemDescription;
    this.podcastEpisodeItemLength = podcastEpisodeItemLength;
    this.podcastEpisodeItemMore = podcastEpisodeItemMore;
    this.podcastEpisodeItemTitle = podcastEpisodeItemTitle;
    this.podcastEpisodeTextLayout = podcastEpisodeTextLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastEpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Suits trees that are used standalone or added to a container later; without a parent, the
    // root element's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastEpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the item's own root, which bind needs; the
    // addView below does the attaching instead, and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.podcast_episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastEpisodeItemBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById infers its type from each assignment, so a view that exists under one of
    // these IDs but has another class throws ClassCastException here instead of reaching the
    // missing-ID report.
    missingId: {
      // The first null stops the search, so if both player_stop_image_view and
      // podcast_episode_item_title are absent only player_stop_image_view is reported, being
      // earlier in the alphabetical order used here.
      id = R.id.player_load_image_view;
      ImageView playerLoadImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerLoadImageView == null) {
        break missingId;
      }

      id = R.id.player_play_button_layout;
      RelativeLayout playerPlayButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_play_image_view;
      ImageView playerPlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayImageView == null) {
        break missingId;
      }

      id = R.id.player_stop_image_view;
      ImageView playerStopImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerStopImageView == null) {
        break missingId;
      }

      id = R.id.podcast_episode_item_description;
      TextView podcastEpisodeItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeItemDescription == null) {
        break missingId;
      }

      id = R.id.podcast_episode_item_length;
      TextView podcastEpisodeItemLength = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeItemLength == null) {
        break missingId;
      }

      id = R.id.podcast_episode_item_more;
      ImageView podcastEpisodeItemMore = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeItemMore == null) {
        break missingId;
      }

      id = R.id.podcast_episode_item_title;
      TextView podcastEpisodeItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeItemTitle == null) {
        break missingId;
      }

      id = R.id.podcast_episode_text_layout;
      LinearLayout podcastEpisodeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeTextLayout == null) {
        break missingId;
      }

      // Succeeds only when the layout's root element is a LinearLayout.
      return new PodcastEpisodeItemBinding((LinearLayout) rootView, playerLoadImageView,
          playerPlayButtonLayout, playerPlayImageView, playerStopImageView,
          podcastEpisodeItemDescription, podcastEpisodeItemLength, podcastEpisodeItemMore,
          podcastEpisodeItemTitle, podcastEpisodeTextLayout);
    }
    // The label and this local are both named missingId without conflict, because Java keeps
    // labels and variables in separate namespaces; id still holds the last ID tried, which is the
    // one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
