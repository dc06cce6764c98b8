/*
 * Wraps the podcast_episode layout so callers reach its five required child views through typed
 * final fields. Either inflate overload builds the view tree and hands its root to bind, which
 * looks up each ID in turn and either returns a binding holding all five views or throws for the
 * first one it cannot find; bind can also be called directly on a tree inflated elsewhere.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class PodcastEpisodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView podcastEpisodeArrow;

  @NonNull
  public final RelativeLayout podcastEpisodeArrowFrameLayout;

  @NonNull
  public final TextView podcastEpisodeDescrTextview;

  @NonNull
  public final RelativeLayout podcastEpisodeTextLayout;

  @NonNull
  public final TextView podcastEpisodeTitleTextview;

  /**
   * Private, so bind is the only way to get an instance, and every field is set only after its
   * view was found non-null.
   */
  private PodcastEpisodeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView podcastEpisodeArrow, @NonNull RelativeLayout podcastEpisodeArrowFrameLayout,
      @NonNull TextView podcastEpisodeDescrTextview,
      @NonNull RelativeLayout podcastEpisodeTextLayout,
      @NonNull TextView podcastEpisodeTitleTextview) {
    this.rootView = rootView;
    this.podcastEpisodeArrow = podcastEpisodeArrow;
    this.podcastEpisodeArrowFrameLayout = podcastEpisodeArrowFrameLayout;
    this.podcastEpisodeDescrTextview = podcastEpisodeDescrTextview;
    this.podcastEpisodeTextLayout = podcastEpisodeTextLayout;
    this.podcastEpisodeTitleTextview = podcastEpisodeTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from, so layout attributes
    // on the layout's root element are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, and the view is attached by hand below, so the value
    // passed to bind is always the layout's own root rather than parent; a true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.podcast_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id naming the missing view;
    // lookups run in alphabetical ID order, so with both text views absent the message names
    // podcast_episode_descr_textview, not the title.
    missingId: {
      id = R.id.podcast_episode_arrow;
      ImageView podcastEpisodeArrow = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeArrow == null) {
        break missingId;
      }

      id = R.id.podcast_episode_arrow_frame_layout;
      RelativeLayout podcastEpisodeArrowFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeArrowFrameLayout == null) {
        break missingId;
      }

      id = R.id.podcast_episode_descr_textview;
      TextView podcastEpisodeDescrTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeDescrTextview == null) {
        break missingId;
      }

      id = R.id.podcast_episode_text_layout;
      RelativeLayout podcastEpisodeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeTextLayout == null) {
        break missingId;
      }

      id = R.id.podcast_episode_title_textview;
      TextView podcastEpisodeTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeTitleTextview == null) {
        break missingId;
      }

      // The layout's root element must be a RelativeLayout, or this cast throws ClassCastException
      // even when every child was found.
      return new PodcastEpisodeBinding((RelativeLayout) rootView, podcastEpisodeArrow,
          podcastEpisodeArrowFrameLayout, podcastEpisodeDescrTextview, podcastEpisodeTextLayout,
          podcastEpisodeTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
