/*
 * Collects typed references to the views of one podcast_activity_list_view layout: a LinearLayout
 * root whose children come in matching left and right sets. Either inflate overload builds the
 * view tree and passes it to bind. bind can also be called directly on a tree inflated elsewhere.
 * bind looks up each required child by ID and throws an exception naming the first one it cannot
 * find. Every reference is final and set once, so an instance stays tied to the one tree it was
 * built from.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.mirabex.tunekast3.views.RoundedImageView;

/**
 * The constructor is private, so instances come only from bind. getRoot hands back the same
 * LinearLayout that bind received.
 */
public final class PodcastActivityListViewBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout only after all child lookups succeed. A root of another
   * type therefore fails with ClassCastException only when every child is present.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedFrameLayout leftFrame;

  @NonNull
  public final ImageView leftHeaderImage;

  @NonNull
  public final RoundedImageView leftImage;

  @NonNull
  public final EllipsizingTextView leftSubtitle;

  @NonNull
  public final TextView leftTitle;

  @NonNull
  public final LinearLayout podcastRecyclerLeftItem;

  @NonNull
  public final LinearLayout podcastRecyclerRightItem;

  @NonNull
  public final RoundedFrameLayout rightFrame;

  @NonNull
  public final ImageView rightHeaderImage;

  @NonNull
  public final RoundedImageView rightImage;

  @NonNull
  public final EllipsizingTextView rightSubtitle;

  @NonNull
  public final TextView rightTitle;

  /**
   * Stores each view as given and checks nothing, because bind has already rejected absent views
   * before calling here.
   */
  private PodcastActivityListViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedFrameLayout leftFrame, @NonNull ImageView leftHeaderImage,
      @NonNull RoundedImageView leftImage, @NonNull EllipsizingTextView leftSubtitle,
      @NonNull TextView leftTitle, @NonNull LinearLayout podcastRecyclerLeftItem,
      @NonNull LinearLayout podcastRecyclerRightItem, @NonNull RoundedFrameLayout rightFrame,
      @NonNull ImageView rightHeaderImage, @NonNull RoundedImageView rightImage,
      @NonNull EllipsizingTextView rightSubtitle, @NonNull TextView rightTitle) {
    this.rootView = rootView;
    this.leftFrame = leftFrame;
    this.leftHeaderImage = leftHeaderImage;
    this.leftImage = leftImage;
    this.leftSubtitle = leftSubtitle;
    this.leftTitle = leftTitle;
    this.podcastRecyclerLeftItem = podcastRecyclerLeftItem;
    this.podcastRecyclerRightItem = podcastRecyclerRightItem;
    this.rightFrame = rightFrame;
    this.rightHeaderImage = rightHeaderImage;
    this.rightImage = rightImage;
    this.rightSubtitle = rightSubtitle;
    this.rightTitle = rightTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastActivityListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastActivityListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than the parent. The parent still supplies layout params. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.podcast_activity_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastActivityListViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id holds the most recent lookup, so a break leaves it naming the absent view. For example,
    // if only left_image is missing, left_frame and left_header_image resolve, and the break
    // happens with id equal to R.id.left_image.
    missingId: {
      id = R.id.left_frame;
      RoundedFrameLayout leftFrame = ViewBindings.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = R.id.left_header_image;
      ImageView leftHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (leftHeaderImage == null) {
        break missingId;
      }

      id = R.id.left_image;
      RoundedImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.left_subtitle;
      EllipsizingTextView leftSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (leftSubtitle == null) {
        break missingId;
      }

      id = R.id.left_title;
      TextView leftTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftTitle == null) {
        break missingId;
      }

      id = R.id.podcast_recycler_left_item;
      LinearLayout podcastRecyclerLeftItem = ViewBindings.findChildViewById(rootView, id);
      if (podcastRecyclerLeftItem == null) {
        break missingId;
      }

      id = R.id.podcast_recycler_right_item;
      LinearLayout podcastRecyclerRightItem = ViewBindings.findChildViewById(rootView, id);
      if (podcastRecyclerRightItem == null) {
        break missingId;
      }

      id = R.id.right_frame;
      RoundedFrameLayout rightFrame = ViewBindings.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      id = R.id.right_header_image;
      ImageView rightHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (rightHeaderImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      RoundedImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.right_subtitle;
      EllipsizingTextView rightSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rightSubtitle == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views. The cast assumes the
      // layout's root is a LinearLayout.
      return new PodcastActivityListViewBinding((LinearLayout) rootView, leftFrame,
          leftHeaderImage, leftImage, leftSubtitle, leftTitle, podcastRecyclerLeftItem,
          podcastRecyclerRightItem, rightFrame, rightHeaderImage, rightImage, rightSubtitle,
          rightTitle);
    }
    // getResourceName gives the full package:type/entry form, such as
    // com.mirabex.tunekast3:id/left_image, and the message carries that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
