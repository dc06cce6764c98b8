/*
 * Binds the podcast_activity_list_item layout, a RelativeLayout holding one ImageView and one
 * TextView. inflate creates the tree and calls bind. bind finds the image and then the text by ID,
 * and throws a NullPointerException naming the first one it cannot find.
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

public final class PodcastActivityListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView podcastActivityItemImage;

  @NonNull
  public final TextView podcastActivityItemText;

  /**
   * Private, so instances come only from bind, after both children were found.
   */
  private PodcastActivityListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView podcastActivityItemImage, @NonNull TextView podcastActivityItemText) {
    this.rootView = rootView;
    this.podcastActivityItemImage = podcastActivityItemImage;
    this.podcastActivityItemText = podcastActivityItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller or an adapter must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below, and only when asked.
    View root = inflater.inflate(R.layout.podcast_activity_list_item, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastActivityListItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // The image is looked up first, so when both views are absent the error names
    // podcast_activity_item_image.
    missingId: {
      id = R.id.podcast_activity_item_image;
      ImageView podcastActivityItemImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastActivityItemImage == null) {
        break missingId;
      }

      id = R.id.podcast_activity_item_text;
      TextView podcastActivityItemText = ViewBindings.findChildViewById(rootView, id);
      if (podcastActivityItemText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here; any other root type throws ClassCastException.
      return new PodcastActivityListItemBinding((RelativeLayout) rootView, podcastActivityItemImage,
          podcastActivityItemText);
    }
    // Reached only through a break, with id holding the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
