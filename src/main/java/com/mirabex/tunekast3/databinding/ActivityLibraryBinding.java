/*
 * Binds the views of the activity_library layout to typed fields, so callers get them without
 * their own id lookups. inflate builds the layout and passes its root to bind. bind searches for
 * twelve descendants by id in a fixed order and reuses the root as mediaLibraryLayout. It
 * constructs the binding only when every search succeeds; otherwise it throws a
 * NullPointerException naming the first id not found.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivityLibraryBinding implements ViewBinding {
  /**
   * The inflated root. It is the same object as mediaLibraryLayout and is the view getRoot
   * returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id among the root's descendants, so it is a different view from the root-backed
   * mediaLibraryLayout.
   */
  @NonNull
  public final RelativeLayout mainMediaLayout;

  @NonNull
  public final ImageView mediaImageView;

  @NonNull
  public final TextView mediaLibraryAllimages;

  @NonNull
  public final TextView mediaLibraryAllphotos;

  @NonNull
  public final TextView mediaLibraryAllvideos;

  @NonNull
  public final ImageButton mediaLibraryClose;

  @NonNull
  public final TextView mediaLibraryContentTypeGroup;

  /**
   * Not found by id; bind fills it with the root view itself.
   */
  @NonNull
  public final RelativeLayout mediaLibraryLayout;

  @NonNull
  public final RelativeLayout mediaLibraryTitleView;

  @NonNull
  public final RelativeLayout mediaLibraryTopPanel;

  @NonNull
  public final RecyclerView mediaRecyclerView;

  /**
   * Typed as a TextView, so callers get only TextView methods on it without a cast.
   */
  @NonNull
  public final TextView mediaSelectButton;

  @NonNull
  public final VideoView mediaVideoView;

  private ActivityLibraryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainMediaLayout, @NonNull ImageView mediaImageView,
      @NonNull TextView mediaLibraryAllimages, @NonNull TextView mediaLibraryAllphotos,
      @NonNull TextView mediaLibraryAllvideos, @NonNull ImageButton mediaLibraryClose,
      @NonNull TextView mediaLibraryContentTypeGroup, @NonNull RelativeLayout mediaLibraryLayout,
      @NonNull RelativeLayout mediaLibraryTitleView, @NonNull RelativeLayout mediaLibraryTopPanel,
      @NonNull RecyclerView mediaRecyclerView, @NonNull TextView mediaSelectButton,
      @NonNull VideoView mediaVideoView) {
    this.rootView = rootView;
    this.mainMediaLayout = mainMediaLayout;
    this.mediaImageView = mediaImageView;
    this.mediaLibraryAllimages = mediaLibraryAllimages;
    this.mediaLibraryAllphotos = mediaLibraryAllphotos;
    this.mediaLibraryAllvideos = mediaLibraryAllvideos;
    this.mediaLibraryClose = mediaLibraryClose;
    this.mediaLibraryContentTypeGroup = mediaLibraryContentTypeGroup;
    this.mediaLibraryLayout = mediaLibraryLayout;
    this.mediaLibraryTitleView = mediaLibraryTitleView;
    this.mediaLibraryTopPanel = mediaLibraryTopPanel;
    this.mediaRecyclerView = mediaRecyclerView;
    this.mediaSelectButton = mediaSelectButton;
    this.mediaVideoView = mediaVideoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied, and the returned view is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the library layout's root rather than the parent,
    // which is what bind needs. addView then runs only when attachToParent is true, and a null
    // parent fails there.
    View root = inflater.inflate(R.layout.activity_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibraryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks out with id still on that view's id, skipping construction. For
    // example, if media_library_close and media_video_view were both absent, the error would name
    // media_library_close, because it is checked first.
    missingId: {
      id = R.id.main_media_layout;
      RelativeLayout mainMediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainMediaLayout == null) {
        break missingId;
      }

      id = R.id.media_image_view;
      ImageView mediaImageView = ViewBindings.findChildViewById(rootView, id);
      if (mediaImageView == null) {
        break missingId;
      }

      id = R.id.media_library_allimages;
      TextView mediaLibraryAllimages = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryAllimages == null) {
        break missingId;
      }

      id = R.id.media_library_allphotos;
      TextView mediaLibraryAllphotos = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryAllphotos == null) {
        break missingId;
      }

      id = R.id.media_library_allvideos;
      TextView mediaLibraryAllvideos = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryAllvideos == null) {
        break missingId;
      }

      id = R.id.media_library_close;
      ImageButton mediaLibraryClose = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryClose == null) {
        break missingId;
      }

      id = R.id.media_library_content_type_group;
      TextView mediaLibraryContentTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryContentTypeGroup == null) {
        break missingId;
      }

      // The root is cast rather than searched, so this step never breaks out. A non-RelativeLayout
      // root throws ClassCastException instead.
      RelativeLayout mediaLibraryLayout = (RelativeLayout) rootView;

      id = R.id.media_library_title_view;
      RelativeLayout mediaLibraryTitleView = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryTitleView == null) {
        break missingId;
      }

      id = R.id.media_library_top_panel;
      RelativeLayout mediaLibraryTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryTopPanel == null) {
        break missingId;
      }

      id = R.id.media_recycler_view;
      RecyclerView mediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaRecyclerView == null) {
        break missingId;
      }

      id = R.id.media_select_button;
      TextView mediaSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaSelectButton == null) {
        break missingId;
      }

      id = R.id.media_video_view;
      VideoView mediaVideoView = ViewBindings.findChildViewById(rootView, id);
      if (mediaVideoView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root is passed twice, once as rootView
      // and once as mediaLibraryLayout.
      return new ActivityLibraryBinding((RelativeLayout) rootView, mainMediaLayout, mediaImageView,
          mediaLibraryAllimages, mediaLibraryAllphotos, mediaLibraryAllvideos, mediaLibraryClose,
          mediaLibraryContentTypeGroup, mediaLibraryLayout, mediaLibraryTitleView,
          mediaLibraryTopPanel, mediaRecyclerView, mediaSelectButton, mediaVideoView);
    }
    // getResourceName turns the id into its package:type/entry name, so the message identifies
    // which layout element is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
