/*
 * Gives typed access to the views of the vertical_view_title layout: a rounded image, an
 * auto-resizing text view and the title cell at its root. Either inflate overload builds the view
 * tree and passes it to bind. bind resolves each required child by id and returns a binding with
 * fixed references, or throws naming the first id it could not find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewTitleCell;
import com.mirabex.tunekast3.views.AutoResizeTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewTitleBinding implements ViewBinding {
  @NonNull
  private final VerticalViewTitleCell rootView;

  @NonNull
  public final RoundedImageView verticalViewLabelImage;

  /**
   * Same object as rootView, because the root of the layout is itself the title cell.
   */
  @NonNull
  public final VerticalViewTitleCell verticalViewLabelLayout;

  @NonNull
  public final AutoResizeTextView verticalViewLabelText;

  private VerticalViewTitleBinding(@NonNull VerticalViewTitleCell rootView,
      @NonNull RoundedImageView verticalViewLabelImage,
      @NonNull VerticalViewTitleCell verticalViewLabelLayout,
      @NonNull AutoResizeTextView verticalViewLabelText) {
    this.rootView = rootView;
    this.verticalViewLabelImage = verticalViewLabelImage;
    this.verticalViewLabelLayout = verticalViewLabelLayout;
    this.verticalViewLabelText = verticalViewLabelText;
  }

  @Override
  @NonNull
  public VerticalViewTitleCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached to it, so the root can take layout
    // params from parent; attaching is a separate step, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.vertical_view_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the child that was not
    // found.
    missingId: {
      id = R.id.vertical_view_label_image;
      RoundedImageView verticalViewLabelImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewLabelImage == null) {
        break missingId;
      }

      // The root needs no lookup; a root of another class throws ClassCastException here rather
      // than the missing-id error.
      VerticalViewTitleCell verticalViewLabelLayout = (VerticalViewTitleCell) rootView;

      id = R.id.vertical_view_label_text;
      AutoResizeTextView verticalViewLabelText = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewLabelText == null) {
        break missingId;
      }

      return new VerticalViewTitleBinding((VerticalViewTitleCell) rootView, verticalViewLabelImage,
          verticalViewLabelLayout, verticalViewLabelText);
    }
    // For example, if the image is found but the text is not, id is still
    // vertical_view_label_text, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
