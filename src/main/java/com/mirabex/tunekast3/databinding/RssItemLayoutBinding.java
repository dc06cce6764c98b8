/*
 * Binds one RSS list row: a RelativeLayout root holding arrow and image RelativeLayouts, an
 * ImageView and an AutoEllipsizedTextView title. bind resolves all four children by id, in a fixed
 * order, before constructing the binding. It throws with the resource name of the first child it
 * cannot find, so a row binding never holds null views.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;

public final class RssItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rssArrowFrameLayout;

  @NonNull
  public final RelativeLayout rssImageFrameLayout;

  @NonNull
  public final ImageView rssImageview;

  /**
   * Typed as AutoEllipsizedTextView, so the view under rss_title_textview must be that class for
   * the lookup's assignment to succeed.
   */
  @NonNull
  public final AutoEllipsizedTextView rssTitleTextview;

  private RssItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rssArrowFrameLayout, @NonNull RelativeLayout rssImageFrameLayout,
      @NonNull ImageView rssImageview, @NonNull AutoEllipsizedTextView rssTitleTextview) {
    this.rootView = rootView;
    this.rssArrowFrameLayout = rssArrowFrameLayout;
    this.rssImageFrameLayout = rssImageFrameLayout;
    this.rssImageview = rssImageview;
    this.rssTitleTextview = rssTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RssItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Called with a list as parent and false, the row gets layout params from that parent and is
    // returned detached. Called with true, the row is added through addView before binding.
    View root = inflater.inflate(R.layout.rss_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RssItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Order is arrow frame, image frame, image, title. With both image views missing, the
    // exception names rss_image_frame_layout because it is checked first.
    missingId: {
      id = R.id.rss_arrow_frame_layout;
      RelativeLayout rssArrowFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rssArrowFrameLayout == null) {
        break missingId;
      }

      id = R.id.rss_image_frame_layout;
      RelativeLayout rssImageFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rssImageFrameLayout == null) {
        break missingId;
      }

      id = R.id.rss_imageview;
      ImageView rssImageview = ViewBindings.findChildViewById(rootView, id);
      if (rssImageview == null) {
        break missingId;
      }

      id = R.id.rss_title_textview;
      AutoEllipsizedTextView rssTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (rssTitleTextview == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups pass, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view error.
      return new RssItemLayoutBinding((RelativeLayout) rootView, rssArrowFrameLayout,
          rssImageFrameLayout, rssImageview, rssTitleTextview);
    }
    // Builds the message from the resource name, such as "<package>:id/rss_title_textview", rather
    // than the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
