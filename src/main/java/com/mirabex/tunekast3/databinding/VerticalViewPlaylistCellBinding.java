/*
 * Inflates the vertical_view_playlist_cell layout, whose root must be a VerticalViewPlaylistCell,
 * and holds its image, text and title image views as final fields. inflate creates the root and
 * passes it to bind. bind resolves the children in a fixed order with the root cast between them.
 * It then either builds the holder or throws a NullPointerException naming the first id not found.
 * getRoot and verticalViewPlaylistLayout return the same object.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewPlaylistCell;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewPlaylistCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewPlaylistCell rootView;

  @NonNull
  public final RoundedImageView verticalViewPlaylistImage;

  @NonNull
  public final VerticalViewPlaylistCell verticalViewPlaylistLayout;

  @NonNull
  public final AutoEllipsizedTextView verticalViewPlaylistText;

  @NonNull
  public final ImageView verticalViewPlaylistTitleImage;

  /**
   * Only bind calls this, after all three lookups and the root cast succeeded, so every field is
   * non-null.
   */
  private VerticalViewPlaylistCellBinding(@NonNull VerticalViewPlaylistCell rootView,
      @NonNull RoundedImageView verticalViewPlaylistImage,
      @NonNull VerticalViewPlaylistCell verticalViewPlaylistLayout,
      @NonNull AutoEllipsizedTextView verticalViewPlaylistText,
      @NonNull ImageView verticalViewPlaylistTitleImage) {
    this.rootView = rootView;
    this.verticalViewPlaylistImage = verticalViewPlaylistImage;
    this.verticalViewPlaylistLayout = verticalViewPlaylistLayout;
    this.verticalViewPlaylistText = verticalViewPlaylistText;
    this.verticalViewPlaylistTitleImage = verticalViewPlaylistTitleImage;
  }

  @Override
  @NonNull
  public VerticalViewPlaylistCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewPlaylistCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewPlaylistCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only supplies layout params, and
    // attachToParent true adds the root below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_view_playlist_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewPlaylistCellBinding bind(@NonNull View rootView) {
    // Each id is remembered before its lookup so a missing view can be named in the error.
    int id;
    // The first null lookup leaves the block. With both the text and the title image absent, for
    // example, the error names vertical_view_playlist_text.
    missingId: {
      id = R.id.vertical_view_playlist_image;
      // The found view is cast to RoundedImageView on assignment, so another view class under this
      // id throws ClassCastException instead of the missing-view error.
      RoundedImageView verticalViewPlaylistImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewPlaylistImage == null) {
        break missingId;
      }

      // The root is cast because the child search does not examine rootView itself. This happens
      // before the text and title image lookups, so a wrong root class stops here first.
      VerticalViewPlaylistCell verticalViewPlaylistLayout = (VerticalViewPlaylistCell) rootView;

      id = R.id.vertical_view_playlist_text;
      AutoEllipsizedTextView verticalViewPlaylistText = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewPlaylistText == null) {
        break missingId;
      }

      id = R.id.vertical_view_playlist_title_image;
      ImageView verticalViewPlaylistTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewPlaylistTitleImage == null) {
        break missingId;
      }

      return new VerticalViewPlaylistCellBinding((VerticalViewPlaylistCell) rootView,
          verticalViewPlaylistImage, verticalViewPlaylistLayout, verticalViewPlaylistText,
          verticalViewPlaylistTitleImage);
    }
    // id holds the lookup that returned null, expanded by getResourceName into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
