/*
 * Inflates the vertical_view_carousel_cell layout, whose root must be a VerticalViewCarouselCell,
 * and holds its image, counter, title and text box views as final fields. inflate creates the root
 * and hands it to bind. bind resolves the children in a fixed order and casts the root partway
 * through. It then builds the holder or throws naming the first id it did not find. The root is
 * reachable both through getRoot and through verticalViewCarouselLayout, which are the same
 * object.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewCarouselCell;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewCarouselCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewCarouselCell rootView;

  @NonNull
  public final TextView verticalViewCarouselCounter;

  @NonNull
  public final RoundedImageView verticalViewCarouselImage;

  @NonNull
  public final VerticalViewCarouselCell verticalViewCarouselLayout;

  @NonNull
  public final LinearLayout verticalViewCarouselTextBox;

  @NonNull
  public final AutoEllipsizedTextView verticalViewCarouselTitle;

  /**
   * Reached only from bind after every lookup and the root cast succeeded, so no field is null in
   * any instance.
   */
  private VerticalViewCarouselCellBinding(@NonNull VerticalViewCarouselCell rootView,
      @NonNull TextView verticalViewCarouselCounter,
      @NonNull RoundedImageView verticalViewCarouselImage,
      @NonNull VerticalViewCarouselCell verticalViewCarouselLayout,
      @NonNull LinearLayout verticalViewCarouselTextBox,
      @NonNull AutoEllipsizedTextView verticalViewCarouselTitle) {
    this.rootView = rootView;
    this.verticalViewCarouselCounter = verticalViewCarouselCounter;
    this.verticalViewCarouselImage = verticalViewCarouselImage;
    this.verticalViewCarouselLayout = verticalViewCarouselLayout;
    this.verticalViewCarouselTextBox = verticalViewCarouselTextBox;
    this.verticalViewCarouselTitle = verticalViewCarouselTitle;
  }

  @Override
  @NonNull
  public VerticalViewCarouselCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewCarouselCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewCarouselCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. A supplied parent only provides layout params, and
    // the branch below adds the root when asked.
    View root = inflater.inflate(R.layout.vertical_view_carousel_cell, parent, false);
    // This branch needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewCarouselCellBinding bind(@NonNull View rootView) {
    // Each id is remembered before its lookup so a missing view can be named in the error.
    int id;
    // The first null lookup ends the block, so with both the image and the title absent, for
    // example, the error names vertical_view_carousel_image.
    missingId: {
      id = R.id.vertical_view_carousel_counter;
      TextView verticalViewCarouselCounter = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewCarouselCounter == null) {
        break missingId;
      }

      id = R.id.vertical_view_carousel_image;
      // The found view is cast to RoundedImageView on assignment, so a view of another class under
      // this id throws ClassCastException rather than the missing-view error.
      RoundedImageView verticalViewCarouselImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewCarouselImage == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because the child search does not look at
      // rootView itself. This cast comes before the text box and title lookups, so a root of the
      // wrong class fails with ClassCastException before those ids are checked.
      VerticalViewCarouselCell verticalViewCarouselLayout = (VerticalViewCarouselCell) rootView;

      id = R.id.vertical_view_carousel_text_box;
      LinearLayout verticalViewCarouselTextBox = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewCarouselTextBox == null) {
        break missingId;
      }

      id = R.id.vertical_view_carousel_title;
      AutoEllipsizedTextView verticalViewCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewCarouselTitle == null) {
        break missingId;
      }

      return new VerticalViewCarouselCellBinding((VerticalViewCarouselCell) rootView,
          verticalViewCarouselCounter, verticalViewCarouselImage, verticalViewCarouselLayout,
          verticalViewCarouselTextBox, verticalViewCarouselTitle);
    }
    // Reached only through a break. id names the failed lookup, and getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
