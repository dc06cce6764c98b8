/*
 * Binds one multistation list row: a RelativeLayout root with a generic view and a text label.
 * bind looks for the view under multistation_item_ first and the label second, reusing the root as
 * multistationItemLayout. It throws with the name of the first ID it cannot find.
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

public final class MultistationListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under multistation_item_, and callers must
   * cast for anything class-specific.
   */
  @NonNull
  public final View multistationItem;

  @NonNull
  public final RelativeLayout multistationItemLayout;

  @NonNull
  public final TextView multistationItemText;

  private MultistationListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View multistationItem, @NonNull RelativeLayout multistationItemLayout,
      @NonNull TextView multistationItemText) {
    this.rootView = rootView;
    this.multistationItem = multistationItem;
    this.multistationItemLayout = multistationItemLayout;
    this.multistationItemText = multistationItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultistationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultistationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; the addView below attaches and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.multistation_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultistationListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.multistation_item_;
      View multistationItem = ViewBindings.findChildViewById(rootView, id);
      if (multistationItem == null) {
        break missingId;
      }

      // Cast without a lookup; if multistation_item_ was found but the root is not a
      // RelativeLayout, ClassCastException is thrown here before the label is searched.
      RelativeLayout multistationItemLayout = (RelativeLayout) rootView;

      id = R.id.multistation_item_text;
      TextView multistationItemText = ViewBindings.findChildViewById(rootView, id);
      if (multistationItemText == null) {
        break missingId;
      }

      return new MultistationListItemBinding((RelativeLayout) rootView, multistationItem,
          multistationItemLayout, multistationItemText);
    }
    // Reached with id equal to multistation_item_ when the first lookup fails, or
    // multistation_item_text when only the label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
