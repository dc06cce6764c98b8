/*
 * Binds the menu_item layout: a RelativeLayout root holding an image and a text label. inflate
 * builds the tree and bind fills the fields, failing with the name of the first child ID it cannot
 * find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView menuItemImage;

  @NonNull
  public final TextView menuItemLabel;

  /**
   * Same RelativeLayout that getRoot returns, assigned by cast after both children are found.
   */
  @NonNull
  public final RelativeLayout menuItemLayout;

  private MenuItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView menuItemImage,
      @NonNull TextView menuItemLabel, @NonNull RelativeLayout menuItemLayout) {
    this.rootView = rootView;
    this.menuItemImage = menuItemImage;
    this.menuItemLabel = menuItemLabel;
    this.menuItemLayout = menuItemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; the addView below attaches and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked before the label, so a layout missing both reports menu_item_image.
      id = R.id.menu_item_image;
      ImageView menuItemImage = ViewBindings.findChildViewById(rootView, id);
      if (menuItemImage == null) {
        break missingId;
      }

      id = R.id.menu_item_label;
      // The result is typed by this local, so any TextView subclass is accepted and other view
      // classes throw ClassCastException.
      TextView menuItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (menuItemLabel == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a missing child is reported before a wrong root class
      // could surface as ClassCastException.
      RelativeLayout menuItemLayout = (RelativeLayout) rootView;

      return new MenuItemBinding((RelativeLayout) rootView, menuItemImage, menuItemLabel,
          menuItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
