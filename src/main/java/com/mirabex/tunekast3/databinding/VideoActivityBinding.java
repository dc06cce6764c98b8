/*
 * Binds the seven views of the video_activity layout under a FrameLayout root: the label area and
 * its text, a close image, a progress bar with its layout and text, and the VideoView. inflate
 * creates the tree and delegates to bind. bind searches for every child in a fixed order and
 * builds the binding only when all of them are present. A missing child stops the search at once
 * and raises an exception that names that child's resource.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

/**
 * All references are final and are set once in the private constructor, so a binding always
 * describes one inflated tree.
 */
public final class VideoActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final TextView labelTextview;

  @NonNull
  public final ImageView videoClose;

  @NonNull
  public final ProgressBar videoProgressbar;

  @NonNull
  public final LinearLayout videoProgressbarLayout;

  @NonNull
  public final TextView videoTextview;

  @NonNull
  public final VideoView videoView;

  private VideoActivityBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout labelLayout,
      @NonNull TextView labelTextview, @NonNull ImageView videoClose,
      @NonNull ProgressBar videoProgressbar, @NonNull LinearLayout videoProgressbarLayout,
      @NonNull TextView videoTextview, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.labelLayout = labelLayout;
    this.labelTextview = labelTextview;
    this.videoClose = videoClose;
    this.videoProgressbar = videoProgressbar;
    this.videoProgressbarLayout = videoProgressbarLayout;
    this.videoTextview = videoTextview;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; when attachToParent is true it must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.video_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoActivityBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, which is what the error path reports.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters; only the first missing child
      // is ever reported, even if several are absent.
      id = R.id.label_layout;
      LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.label_textview;
      TextView labelTextview = ViewBindings.findChildViewById(rootView, id);
      if (labelTextview == null) {
        break missingId;
      }

      id = R.id.video_close;
      ImageView videoClose = ViewBindings.findChildViewById(rootView, id);
      if (videoClose == null) {
        break missingId;
      }

      id = R.id.video_progressbar;
      ProgressBar videoProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressbar == null) {
        break missingId;
      }

      id = R.id.video_progressbar_layout;
      LinearLayout videoProgressbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressbarLayout == null) {
        break missingId;
      }

      id = R.id.video_textview;
      TextView videoTextview = ViewBindings.findChildViewById(rootView, id);
      if (videoTextview == null) {
        break missingId;
      }

      // The VideoView is the last lookup, so it is checked only after every other child has been
      // found.
      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all seven lookups succeed, so a root of the wrong
      // type shows up as ClassCastException only when the children exist.
      return new VideoActivityBinding((FrameLayout) rootView, labelLayout, labelTextview,
          videoClose, videoProgressbar, videoProgressbarLayout, videoTextview, videoView);
    }
    // For example, a layout lacking only video_close ends the search at that lookup, and the
    // message names video_close even though later children were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
