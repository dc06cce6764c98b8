/*
 * Gives typed, non-null access to the views of the tester_list_item layout, whose root is a
 * RelativeLayout. inflate builds the tree and delegates to bind. bind casts the root to serve as
 * testingItemAyout and finds two children by ID before calling the private constructor. A missing
 * child stops bind with a NullPointerException that names its ID.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TesterListItemBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as testingItemAyout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not found by ID: bind stores the root itself here.
   */
  @NonNull
  public final RelativeLayout testingItemAyout;

  /**
   * Typed as a plain View, so a view of any type with this ID satisfies the lookup.
   */
  @NonNull
  public final View testingItemBackground;

  @NonNull
  public final TextView testingItemLabel;

  private TesterListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout testingItemAyout, @NonNull View testingItemBackground,
      @NonNull TextView testingItemLabel) {
    this.rootView = rootView;
    this.testingItemAyout = testingItemAyout;
    this.testingItemBackground = testingItemBackground;
    this.testingItemLabel = testingItemLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TesterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TesterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating. With attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.tester_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TesterListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The cast comes before any ID is assigned, so a root of the wrong type throws
      // ClassCastException before any lookup runs.
      RelativeLayout testingItemAyout = (RelativeLayout) rootView;

      id = R.id.testing_item_background;
      // findChildViewById searches only below the root. If the root has no children, or none with
      // this ID, the block ends here.
      View testingItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (testingItemBackground == null) {
        break missingId;
      }

      id = R.id.testing_item_label;
      TextView testingItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (testingItemLabel == null) {
        break missingId;
      }

      return new TesterListItemBinding((RelativeLayout) rootView, testingItemAyout,
          testingItemBackground, testingItemLabel);
    }
    // id holds the failed lookup. For example, a missing label gives a message ending in
    // ":id/testing_item_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
