/*
 * Gives callers typed access to the views of the podcast_show layout, so code can reach its image,
 * title, description and two frame layouts without repeating id lookups. Both inflate overloads
 * load the layout and pass its root to bind. bind finds each required child by id and hands the
 * results to the private constructor, which only stores them. If any of the five children is
 * missing, binding stops with a NullPointerException naming its id, so every instance holds all
 * five children plus the root.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class PodcastShowBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same view that was passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout podcastArrowFrameLayout;

  @NonNull
  public final AutoEllipsizedTextView podcastDescTextview;

  @NonNull
  public final RelativeLayout podcastImageFrameLayout;

  @NonNull
  public final RoundedImageView podcastImageview;

  @NonNull
  public final TextView podcastTitleTextview;

  private PodcastShowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout podcastArrowFrameLayout,
      @NonNull AutoEllipsizedTextView podcastDescTextview,
      @NonNull RelativeLayout podcastImageFrameLayout, @NonNull RoundedImageView podcastImageview,
      @NonNull TextView podcastTitleTextview) {
    this.rootView = rootView;
    this.podcastArrowFrameLayout = podcastArrowFrameLayout;
    this.podcastDescTextview = podcastDescTextview;
    this.podcastImageFrameLayout = podcastImageFrameLayout;
    this.podcastImageview = podcastImageview;
    this.podcastTitleTextview = podcastTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because the inflater would otherwise return the parent
    // instead of the layout root, and bind needs the layout root. The parent is still passed so
    // the root gets layout params suited to it. Attaching is done by addView, so a true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.podcast_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastShowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. When a lookup returns null and breaks out, id
    // still names the view that was not found. Later lookups are skipped, so only the first absent
    // view is reported.
    missingId: {
      id = R.id.podcast_arrow_frame_layout;
      RelativeLayout podcastArrowFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastArrowFrameLayout == null) {
        break missingId;
      }

      id = R.id.podcast_desc_textview;
      AutoEllipsizedTextView podcastDescTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastDescTextview == null) {
        break missingId;
      }

      id = R.id.podcast_image_frame_layout;
      RelativeLayout podcastImageFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastImageFrameLayout == null) {
        break missingId;
      }

      id = R.id.podcast_imageview;
      RoundedImageView podcastImageview = ViewBindings.findChildViewById(rootView, id);
      if (podcastImageview == null) {
        break missingId;
      }

      id = R.id.podcast_title_textview;
      TextView podcastTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitleTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new PodcastShowBinding((RelativeLayout) rootView, podcastArrowFrameLayout,
          podcastDescTextview, podcastImageFrameLayout, podcastImageview, podcastTitleTextview);
    }
    // Turns the numeric id into its full resource name so the exception message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
