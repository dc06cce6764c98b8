/*
 * Gives typed access to the one_signal_item_layout views: a checkbox, a text view and the
 * RelativeLayout root. inflate builds the tree with the layout inflater, adds it to a parent if
 * asked, and passes the root to bind. bind looks up the checkbox and then the text by ID before
 * building the instance. If either lookup fails, bind stops at the first missing ID and throws a
 * NullPointerException carrying that ID's resource name.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class OneSignalItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox oneSignalItemCheckbox;

  @NonNull
  public final TextView oneSignalItemText;

  /**
   * Same object as rootView, filled by casting the root in bind rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout oneSignalLayout;

  private OneSignalItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox oneSignalItemCheckbox, @NonNull TextView oneSignalItemText,
      @NonNull RelativeLayout oneSignalLayout) {
    this.rootView = rootView;
    this.oneSignalItemCheckbox = oneSignalItemCheckbox;
    this.oneSignalItemText = oneSignalItemText;
    this.oneSignalLayout = oneSignalLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneSignalItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and the
    // caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneSignalItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching is left to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.one_signal_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneSignalItemLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Each break jumps past the return to the error code below, with id still set to the ID that
    // was not found; reaching the return means both required children exist.
    missingId: {
      id = R.id.one_signal_item_checkbox;
      CheckBox oneSignalItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (oneSignalItemCheckbox == null) {
        break missingId;
      }

      // Checked only after the checkbox is found, so when both views are absent the error names
      // the checkbox.
      id = R.id.one_signal_item_text;
      TextView oneSignalItemText = ViewBindings.findChildViewById(rootView, id);
      if (oneSignalItemText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout oneSignalLayout = (RelativeLayout) rootView;

      return new OneSignalItemLayoutBinding((RelativeLayout) rootView, oneSignalItemCheckbox,
          oneSignalItemText, oneSignalLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
