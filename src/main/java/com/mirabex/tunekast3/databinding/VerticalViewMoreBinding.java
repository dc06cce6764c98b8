/*
 * Inflates the vertical_view_more layout, whose root must be a VerticalViewMoreCell, and pairs
 * that root with its single image child in a holder of final fields. inflate creates the root and
 * bind finds the image. bind then builds the holder or throws naming the image's id.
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
import com.mirabex.tunekast3.verticalui.VerticalViewMoreCell;

public final class VerticalViewMoreBinding implements ViewBinding {
  @NonNull
  private final VerticalViewMoreCell rootView;

  @NonNull
  public final ImageView moreViewImageView;

  @NonNull
  public final VerticalViewMoreCell verticalViewMoreLayout;

  private VerticalViewMoreBinding(@NonNull VerticalViewMoreCell rootView,
      @NonNull ImageView moreViewImageView,
      @NonNull VerticalViewMoreCell verticalViewMoreLayout) {
    this.rootView = rootView;
    this.moreViewImageView = moreViewImageView;
    this.verticalViewMoreLayout = verticalViewMoreLayout;
  }

  @Override
  @NonNull
  public VerticalViewMoreCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. The parent only lends layout params, and a true attachToParent
    // adds the root below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_view_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewMoreBinding bind(@NonNull View rootView) {
    // Holds the only id searched for, so the code after the block can name it when the image is
    // absent.
    int id;
    missingId: {
      id = R.id.more_view_image_view;
      // The search covers only descendants of rootView and gives null when no descendant has this
      // id.
      ImageView moreViewImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreViewImageView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child search skips rootView. A root
      // of another class throws ClassCastException here.
      VerticalViewMoreCell verticalViewMoreLayout = (VerticalViewMoreCell) rootView;

      return new VerticalViewMoreBinding((VerticalViewMoreCell) rootView, moreViewImageView,
          verticalViewMoreLayout);
    }
    // The only way here is the break, so id is always more_view_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
