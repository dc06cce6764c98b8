/*
 * Gives typed access to the youtube_episode_activity layout: a RelativeLayout root containing a
 * YouTubePlayerView and an overlay view. inflate creates the tree and passes it to bind, which
 * requires both children and fails with the missing resource name otherwise.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.google.android.youtube.player.YouTubePlayerView;

public final class YoutubeEpisodeActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  /**
   * Typed as plain View, so any view class carrying the youtube_player_overlay id satisfies the
   * lookup.
   */
  @NonNull
  public final View youtubePlayerOverlay;

  @NonNull
  public final RelativeLayout youtubeRootLayout;

  private YoutubeEpisodeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull YouTubePlayerView youtubePlayer, @NonNull View youtubePlayerOverlay,
      @NonNull RelativeLayout youtubeRootLayout) {
    this.rootView = rootView;
    this.youtubePlayer = youtubePlayer;
    this.youtubePlayerOverlay = youtubePlayerOverlay;
    this.youtubeRootLayout = youtubeRootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubeEpisodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YoutubeEpisodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using parent only for layout params. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.youtube_episode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubeEpisodeActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means a break leaves the failing id behind. If the player view
    // is absent, the overlay lookup is skipped.
    missingId: {
      id = R.id.youtube_player;
      YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      id = R.id.youtube_player_overlay;
      View youtubePlayerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerOverlay == null) {
        break missingId;
      }

      // The root itself serves as youtubeRootLayout, so the same object fills two fields. A root
      // of another class throws ClassCastException here.
      RelativeLayout youtubeRootLayout = (RelativeLayout) rootView;

      return new YoutubeEpisodeActivityBinding((RelativeLayout) rootView, youtubePlayer,
          youtubePlayerOverlay, youtubeRootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
