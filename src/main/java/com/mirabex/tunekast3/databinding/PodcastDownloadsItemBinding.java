/*
 * Collects typed references to the views of one podcast_downloads_item layout, whose root is a
 * RelativeLayout. The inflate overloads create the tree and pass it to bind. bind resolves
 * thirteen children by ID in a fixed order and builds the instance only if all of them are found.
 * If one is absent, bind throws a NullPointerException naming the first missing resource. The
 * fields are final, so each instance belongs to exactly one inflated tree and is not rebound.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

/**
 * Only bind can create an instance, through the private constructor. getRoot returns the same
 * RelativeLayout that bind received.
 */
public final class PodcastDownloadsItemBinding implements ViewBinding {
  /**
   * bind casts this root to RelativeLayout after the last lookup succeeds. A mismatched root type
   * surfaces as ClassCastException, not as the missing-view message.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoEllipsizedTextView downladsDescTextview;

  @NonNull
  public final RelativeLayout downloadAcceptDeleteArea;

  @NonNull
  public final TextView downloadsAcceptDeleteButton;

  @NonNull
  public final TextView downloadsEpisodeTitleTextview;

  @NonNull
  public final TextView downloadsTitleTextview;

  @NonNull
  public final RelativeLayout podcastArrowFrameLayout;

  /**
   * The download progress is held as a SeekBar, so callers get SeekBar methods on it, not just
   * ProgressBar ones.
   */
  @NonNull
  public final SeekBar podcastDownloadProgress;

  @NonNull
  public final TextView podcastDownloadText;

  /**
   * Not to be confused with podcastDownloadsTextLayout below: that one is a LinearLayout under a
   * different ID.
   */
  @NonNull
  public final RelativeLayout podcastDownloadTextLayout;

  @NonNull
  public final LinearLayout podcastDownloadsTextLayout;

  @NonNull
  public final RelativeLayout podcastImageFrameLayout;

  @NonNull
  public final RoundedImageView podcastImageview;

  @NonNull
  public final RelativeLayout podcastOverlay;

  /**
   * Plain assignment of the views bind found. There is no null checking here, since bind never
   * calls this with a missing view.
   */
  private PodcastDownloadsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoEllipsizedTextView downladsDescTextview,
      @NonNull RelativeLayout downloadAcceptDeleteArea,
      @NonNull TextView downloadsAcceptDeleteButton,
      @NonNull TextView downloadsEpisodeTitleTextview, @NonNull TextView downloadsTitleTextview,
      @NonNull RelativeLayout podcastArrowFrameLayout, @NonNull SeekBar podcastDownloadProgress,
      @NonNull TextView podcastDownloadText,
      @NonNull RelativeLayout podcastDownloadTextLayout,
      @NonNull LinearLayout podcastDownloadsTextLayout,
      @NonNull RelativeLayout podcastImageFrameLayout,
      @NonNull RoundedImageView podcastImageview, @NonNull RelativeLayout podcastOverlay) {
    this.rootView = rootView;
    this.downladsDescTextview = downladsDescTextview;
    this.downloadAcceptDeleteArea = downloadAcceptDeleteArea;
    this.downloadsAcceptDeleteButton = downloadsAcceptDeleteButton;
    this.downloadsEpisodeTitleTextview = downloadsEpisodeTitleTextview;
    this.downloadsTitleTextview = downloadsTitleTextview;
    this.podcastArrowFrameLayout = podcastArrowFrameLayout;
    this.podcastDownloadProgress = podcastDownloadProgress;
    this.podcastDownloadText = podcastDownloadText;
    this.podcastDownloadTextLayout = podcastDownloadTextLayout;
    this.podcastDownloadsTextLayout = podcastDownloadsTextLayout;
    this.podcastImageFrameLayout = podcastImageFrameLayout;
    this.podcastImageview = podcastImageview;
    this.podcastOverlay = podcastOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastDownloadsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastDownloadsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the item's root, which bind needs.
    // Attaching, if requested, happens separately through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.podcast_downloads_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastDownloadsItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each failed check breaks out with id still set to the ID just tried. Given a tree missing
    // only podcast_download_text, the first seven lookups pass, and id equals
    // R.id.podcast_download_text at the break.
    missingId: {
      id = R.id.downlads_desc_textview;
      AutoEllipsizedTextView downladsDescTextview = ViewBindings.findChildViewById(rootView, id);
      if (downladsDescTextview == null) {
        break missingId;
      }

      id = R.id.download_accept_delete_area;
      RelativeLayout downloadAcceptDeleteArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadAcceptDeleteArea == null) {
        break missingId;
      }

      id = R.id.downloads_accept_delete_button;
      TextView downloadsAcceptDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadsAcceptDeleteButton == null) {
        break missingId;
      }

      id = R.id.downloads_episode_title_textview;
      TextView downloadsEpisodeTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (downloadsEpisodeTitleTextview == null) {
        break missingId;
      }

      id = R.id.downloads_title_textview;
      TextView downloadsTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (downloadsTitleTextview == null) {
        break missingId;
      }

      id = R.id.podcast_arrow_frame_layout;
      RelativeLayout podcastArrowFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastArrowFrameLayout == null) {
        break missingId;
      }

      id = R.id.podcast_download_progress;
      SeekBar podcastDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (podcastDownloadProgress == null) {
        break missingId;
      }

      id = R.id.podcast_download_text;
      TextView podcastDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (podcastDownloadText == null) {
        break missingId;
      }

      id = R.id.podcast_download_text_layout;
      RelativeLayout podcastDownloadTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastDownloadTextLayout == null) {
        break missingId;
      }

      id = R.id.podcast_downloads_text_layout;
      LinearLayout podcastDownloadsTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastDownloadsTextLayout == null) {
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

      id = R.id.podcast_overlay;
      RelativeLayout podcastOverlay = ViewBindings.findChildViewById(rootView, id);
      if (podcastOverlay == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast assumes the layout's root is a
      // RelativeLayout.
      return new PodcastDownloadsItemBinding((RelativeLayout) rootView, downladsDescTextview,
          downloadAcceptDeleteArea, downloadsAcceptDeleteButton, downloadsEpisodeTitleTextview,
          downloadsTitleTextview, podcastArrowFrameLayout, podcastDownloadProgress,
          podcastDownloadText, podcastDownloadTextLayout, podcastDownloadsTextLayout,
          podcastImageFrameLayout, podcastImageview, podcastOverlay);
    }
    // Turns the numeric ID into its package:type/entry name so the exception names the view. For
    // example, the text reads "Missing required view with ID:
    // com.mirabex.tunekast3:id/podcast_overlay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
