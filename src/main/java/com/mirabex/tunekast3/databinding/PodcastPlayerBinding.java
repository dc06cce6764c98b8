/*
 * Binds the podcast_player layout, a RelativeLayout root holding thirty required child views:
 * eleven ImageViews, twelve RelativeLayouts, three TextViews, two AutoScrollingTextViews, one
 * CircleProgressView and one SeekBar. inflate builds the tree and passes its root to bind, which
 * resolves each ID in alphabetical order and returns a binding only if all thirty are found with
 * the expected types. Callers then reach the views through the public final fields, and the
 * binding holds no state beyond those references and the root.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.CircleProgressView;
import com.mirabex.tunekast3.views.AutoScrollingTextView;

public final class PodcastPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to RelativeLayout so
   * callers can use it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView episodePlaylistShow;

  @NonNull
  public final RelativeLayout playerControlsLayout;

  @NonNull
  public final ImageView playerDownloadImageView;

  @NonNull
  public final RelativeLayout playerDownloadLayout;

  @NonNull
  public final ImageView playerDownloadLoadingBackground;

  /**
   * Typed with the project's CircleProgressView, so the view under player_downloads_progress_view
   * must be that class or a subclass, or bind throws ClassCastException at its lookup.
   */
  @NonNull
  public final CircleProgressView playerDownloadsProgressView;

  @NonNull
  public final RelativeLayout playerLeftSeekLayout;

  @NonNull
  public final TextView playerLeftTimerTextView;

  @NonNull
  public final ImageView playerLoadImageView;

  @NonNull
  public final RelativeLayout playerNextButtonLayout;

  @NonNull
  public final ImageView playerNextImageView;

  @NonNull
  public final RelativeLayout playerPlayButtonLayout;

  @NonNull
  public final ImageView playerPlayImageView;

  @NonNull
  public final TextView playerPodcastTitleView;

  @NonNull
  public final RelativeLayout playerPreviousButtonLayout;

  @NonNull
  public final ImageView playerPreviousImageView;

  /**
   * A SeekBar, not a plain ProgressBar, so the layout element under player_progress_bar must be a
   * SeekBar or a subclass for bind to succeed.
   */
  @NonNull
  public final SeekBar playerProgressBar;

  @NonNull
  public final RelativeLayout playerProgressLayout;

  @NonNull
  public final RelativeLayout playerRewindBackButtonLayout;

  @NonNull
  public final ImageView playerRewindBackImageView;

  @NonNull
  public final RelativeLayout playerRewindForwardButtonLayout;

  @NonNull
  public final ImageView playerRewindForwardImageView;

  @NonNull
  public final RelativeLayout playerRightSeekLayout;

  @NonNull
  public final TextView playerRightTimerTextView;

  @NonNull
  public final ImageView playerShareImageView;

  @NonNull
  public final RelativeLayout playerShareLayout;

  @NonNull
  public final ImageView playerStopImageView;

  /**
   * Like playerTitleTextView, typed as AutoScrollingTextView; a plain TextView under
   * player_subtitle_text_view fails the implicit cast in bind.
   */
  @NonNull
  public final AutoScrollingTextView playerSubtitleTextView;

  @NonNull
  public final RelativeLayout playerTextLayout;

  @NonNull
  public final AutoScrollingTextView playerTitleTextView;

  /**
   * Arguments follow field order, and with eleven ImageView and twelve RelativeLayout parameters,
   * two swapped arguments of the same type would compile and silently bind the wrong views, so
   * this list and the call in bind must change together.
   */
  private PodcastPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView episodePlaylistShow, @NonNull RelativeLayout playerControlsLayout,
      @NonNull ImageView playerDownloadImageView, @NonNull RelativeLayout playerDownloadLayout,
      @NonNull ImageView playerDownloadLoadingBackground,
      @NonNull CircleProgressView playerDownloadsProgressView,
      @NonNull RelativeLayout playerLeftSeekLayout, @NonNull TextView playerLeftTimerTextView,
      @NonNull ImageView playerLoadImageView, @NonNull RelativeLayout playerNextButtonLayout,
      @NonNull ImageView playerNextImageView, @NonNull RelativeLayout playerPlayButtonLayout,
      @NonNull ImageView playerPlayImageView, @NonNull TextView playerPodcastTitleView,
      @NonNull RelativeLayout playerPreviousButtonLayout,
      @NonNull ImageView playerPreviousImageView, @NonNull SeekBar playerProgressBar,
      @NonNull RelativeLayout playerProgressLayout,
      @NonNull RelativeLayout playerRewindBackButtonLayout,
      @NonNull ImageView playerRewindBackImageView,
      @NonNull RelativeLayout playerRewindForwardButtonLayout,
      @NonNull ImageView playerRewindForwardImageView,
      @NonNull RelativeLayout playerRightSeekLayout, @NonNull TextView playerRightTimerTextView,
      @NonNull ImageView playerShareImageView, @NonNull RelativeLayout playerShareLayout,
      @NonNull ImageView playerStopImageView,
      @NonNull AutoScrollingTextView playerSubtitleTextView,
      @NonNull RelativeLayout playerTextLayout, @NonNull AutoScrollingTextView playerTitleTextView) {
    // Each assignment only stores a reference; the views stay owned by the inflated tree, so the
    // binding is valid only as long as that tree is the one on screen.
    this.rootView = rootView;
    this.episodePlaylistShow = episodePlaylistShow;
    this.playerControlsLayout = playerControlsLayout;
    this.playerDownloadImageView = playerDownloadImageView;
    this.playerDownloadLayout = playerDownloadLayout;
    this.playerDownloadLoadingBackground = playerDownloadLoadingBackground;
    this.playerDownloadsProgressView = playerDownloadsProgressView;
    this.playerLeftSeekLayout = playerLeftSeekLayout;
    this.playerLeftTimerTextView = playerLeftTimerTextView;
    this.playerLoadImageView = playerLoadImageView;
    this.playerNextButtonLayout = playerNextButtonLayout;
    this.playerNextImageView = playerNextImageView;
    this.playerPlayButtonLayout = playerPlayButtonLayout;
    this.playerPlayImageView = playerPlayImageView;
    this.playerPodcastTitleView = playerPodcastTitleView;
    this.playerPreviousButtonLayout = playerPreviousButtonLayout;
    this.playerPreviousImageView = playerPreviousImageView;
    this.playerProgressBar = playerProgressBar;
    this.playerProgressLayout = playerProgressLayout;
    this.playerRewindBackButtonLayout = playerRewindBackButtonLayout;
    this.playerRewindBackImageView = playerRewindBackImageView;
    this.playerRewindForwardButtonLayout = playerRewindForwardButtonLayout;
    this.playerRewindForwardImageView = playerRewindForwardImageView;
    this.playerRightSeekLayout = playerRightSeekLayout;
    this.playerRightTimerTextView = playerRightTimerTextView;
    this.playerShareImageView = playerShareImageView;
    this.playerShareLayout = playerShareLayout;
    this.playerStopImageView = playerStopImageView;
    this.playerSubtitleTextView = playerSubtitleTextView;
    this.playerTextLayout = playerTextLayout;
    this.playerTitleTextView = playerTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root element's layout attributes are not
    // resolved into layout params until the caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the player's own RelativeLayout root; were it true,
    // inflate would return parent and bind would run its lookups and cast against parent instead.
    View root = inflater.inflate(R.layout.podcast_player, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException before
    // any binding exists.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastPlayerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be reported
    // after the block ends.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order and stop at the first null, so a layout lacking both
      // player_next_image_view and player_title_text_view reports only player_next_image_view.
      id = R.id.episode_playlist_show;
      ImageView episodePlaylistShow = ViewBindings.findChildViewById(rootView, id);
      if (episodePlaylistShow == null) {
        break missingId;
      }

      id = R.id.player_controls_layout;
      RelativeLayout playerControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_download_image_view;
      ImageView playerDownloadImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadImageView == null) {
        break missingId;
      }

      id = R.id.player_download_layout;
      RelativeLayout playerDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadLayout == null) {
        break missingId;
      }

      id = R.id.player_download_loading_background;
      ImageView playerDownloadLoadingBackground = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadLoadingBackground == null) {
        break missingId;
      }

      id = R.id.player_downloads_progress_view;
      // findChildViewById infers its return type from this declaration, so a view of another class
      // under this ID throws ClassCastException here rather than reaching the missing-ID report.
      CircleProgressView playerDownloadsProgressView = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadsProgressView == null) {
        break missingId;
      }

      id = R.id.player_left_seek_layout;
      RelativeLayout playerLeftSeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftSeekLayout == null) {
        break missingId;
      }

      id = R.id.player_left_timer_text_view;
      TextView playerLeftTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftTimerTextView == null) {
        break missingId;
      }

      id = R.id.player_load_image_view;
      ImageView playerLoadImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerLoadImageView == null) {
        break missingId;
      }

      id = R.id.player_next_button_layout;
      RelativeLayout playerNextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerNextButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_next_image_view;
      ImageView playerNextImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerNextImageView == null) {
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

      id = R.id.player_podcast_title_view;
      TextView playerPodcastTitleView = ViewBindings.findChildViewById(rootView, id);
      if (playerPodcastTitleView == null) {
        break missingId;
      }

      id = R.id.player_previous_button_layout;
      RelativeLayout playerPreviousButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPreviousButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_previous_image_view;
      ImageView playerPreviousImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerPreviousImageView == null) {
        break missingId;
      }

      id = R.id.player_progress_bar;
      // Same implicit type check: an element under player_progress_bar that is not a SeekBar fails
      // here, not with the missing-ID message.
      SeekBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressBar == null) {
        break missingId;
      }

      id = R.id.player_progress_layout;
      RelativeLayout playerProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressLayout == null) {
        break missingId;
      }

      id = R.id.player_rewind_back_button_layout;
      RelativeLayout playerRewindBackButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRewindBackButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_rewind_back_image_view;
      ImageView playerRewindBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerRewindBackImageView == null) {
        break missingId;
      }

      id = R.id.player_rewind_forward_button_layout;
      RelativeLayout playerRewindForwardButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRewindForwardButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_rewind_forward_image_view;
      ImageView playerRewindForwardImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerRewindForwardImageView == null) {
        break missingId;
      }

      id = R.id.player_right_seek_layout;
      RelativeLayout playerRightSeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRightSeekLayout == null) {
        break missingId;
      }

      id = R.id.player_right_timer_text_view;
      TextView playerRightTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerRightTimerTextView == null) {
        break missingId;
      }

      id = R.id.player_share_image_view;
      ImageView playerShareImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerShareImageView == null) {
        break missingId;
      }

      id = R.id.player_share_layout;
      RelativeLayout playerShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerShareLayout == null) {
        break missingId;
      }

      id = R.id.player_stop_image_view;
      ImageView playerStopImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerStopImageView == null) {
        break missingId;
      }

      id = R.id.player_subtitle_text_view;
      // Both AutoScrollingTextView lookups depend on the layout declaring that exact custom class,
      // or a subclass, at their IDs.
      AutoScrollingTextView playerSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.player_text_layout;
      RelativeLayout playerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerTextLayout == null) {
        break missingId;
      }

      id = R.id.player_title_text_view;
      // Last of the thirty lookups; passing this check means every required view resolved, and
      // only the root cast below can still fail.
      AutoScrollingTextView playerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerTitleTextView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root element is a RelativeLayout; the
      // argument order here must match the constructor's parameter order exactly.
      return new PodcastPlayerBinding((RelativeLayout) rootView, episodePlaylistShow,
          playerControlsLayout, playerDownloadImageView, playerDownloadLayout,
          playerDownloadLoadingBackground, playerDownloadsProgressView, playerLeftSeekLayout,
          playerLeftTimerTextView, playerLoadImageView, playerNextButtonLayout, playerNextImageView,
          playerPlayButtonLayout, playerPlayImageView, playerPodcastTitleView,
          playerPreviousButtonLayout, playerPreviousImageView, playerProgressBar,
          playerProgressLayout, playerRewindBackButtonLayout, playerRewindBackImageView,
          playerRewindForwardButtonLayout, playerRewindForwardImageView, playerRightSeekLayout,
          playerRightTimerTextView, playerShareImageView, playerShareLayout, playerStopImageView,
          playerSubtitleTextView, playerTextLayout, playerTitleTextView);
    }
    // Reached only through a break, with id holding the first missing view's ID; getResourceName
    // turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so it propagates out of bind and through either inflate
    // overload to the caller unless that caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
