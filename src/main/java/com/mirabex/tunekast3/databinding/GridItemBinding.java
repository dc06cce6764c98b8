/*
 * Binds the grid_item layout: two ImageViews under a ConstraintLayout root, which is also exposed
 * as gridLayout. Inflating yields the root, which is optionally added to a parent, and bind looks
 * up the children. If one is missing, bind throws a NullPointerException naming the first missing
 * id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class GridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, assigned from the root in bind.
   */
  @NonNull
  public final ConstraintLayout gridLayout;

  @NonNull
  public final ImageView imageoverlay;

  @NonNull
  public final ImageView imageview;

  private GridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout gridLayout, @NonNull ImageView imageoverlay,
      @NonNull ImageView imageview) {
    this.rootView = rootView;
    this.gridLayout = gridLayout;
    this.imageoverlay = imageoverlay;
    this.imageview = imageview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      // Runs before id is ever assigned and needs no lookup. A root of another type throws
      // ClassCastException instead of reaching the message below.
      ConstraintLayout gridLayout = (ConstraintLayout) rootView;

      // Example: if imageoverlay is missing, the break leaves id as R.id.imageoverlay, and
      // imageview is never looked up.
      id = R.id.imageoverlay;
      ImageView imageoverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageoverlay == null) {
        break missingId;
      }

      id = R.id.imageview;
      ImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      // gridLayout and the cast root passed first are the same object, so both fields name one
      // view.
      return new GridItemBinding((ConstraintLayout) rootView, gridLayout, imageoverlay, imageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
