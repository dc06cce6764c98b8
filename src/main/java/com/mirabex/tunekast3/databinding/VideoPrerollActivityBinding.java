/*
 * Binds the six views of the video_preroll_activity layout, with a FrameLayout root: a label
 * layout and text, a progress bar with its layout and text, and a VideoView. The inflate overloads
 * create the tree and call bind. bind looks up each child in a fixed order and either returns a
 * binding with final references or throws for the first child it cannot find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * No close button is bound here; the fields cover only the label, the progress area and the video.
 */
public final class VideoPrerollActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final TextView labelTextview;

  @NonNull
  public final ProgressBar videoProgressbar;

  @NonNull
  public final LinearLayout videoProgressbarLayout;

  @NonNull
  public final TextView videoTextview;

  @NonNull
  public final VideoView videoView;

  private VideoPrerollActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout labelLayout, @NonNull TextView labelTextview,
      @NonNull ProgressBar videoProgressbar, @NonNull LinearLayout videoProgressbarLayout,
      @NonNull TextView videoTextview, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.labelLayout = labelLayout;
    this.labelTextview = labelTextview;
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
  public static VideoPrerollActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPrerollActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached; parent supplies only layout params unless attachToParent
    // adds the root afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.video_preroll_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPrerollActivityBinding bind(@NonNull View rootView) {
    // Set before every lookup so the code after the block can report which id failed.
    int id;
    missingId: {
      // Children are resolved in this order: label_layout, label_textview, video_progressbar,
      // video_progressbar_layout, video_textview, video_view; a search stops at the first that is
      // missing.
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

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all six children exist; the FrameLayout cast is the last thing that can
      // fail.
      return new VideoPrerollActivityBinding((FrameLayout) rootView, labelLayout, labelTextview,
          videoProgressbar, videoProgressbarLayout, videoTextview, videoView);
    }
    // If only video_view is missing, the first five lookups succeed and id ends at video_view, so
    // the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
