/*
 * Binds the select_station_item layout, a RelativeLayout row with a favorites image, a station
 * icon, label and description text, and two sub-layouts named divider and normal, the divider one
 * carrying its own title. inflate builds the row and bind collects every view by ID, throwing on
 * the first missing one, so a returned binding never holds a null view. bind requires both
 * sub-layouts, so every row view inflated from this layout must contain both.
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

public final class SelectStationItemBinding implements ViewBinding {
  /**
   * Row root; the same object is also stored in selectStationItem.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView favoritesImageView;

  /**
   * Not an ID lookup: bind casts the root into this field, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout selectStationItem;

  @NonNull
  public final TextView selectStationItemDescr;

  @NonNull
  public final RelativeLayout selectStationItemDividerLayout;

  @NonNull
  public final TextView selectStationItemDividerTitle;

  @NonNull
  public final ImageView selectStationItemIcon;

  @NonNull
  public final TextView selectStationItemLabel;

  @NonNull
  public final RelativeLayout selectStationItemNormalLayout;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * selectStationItem.
   */
  private SelectStationItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView favoritesImageView, @NonNull RelativeLayout selectStationItem,
      @NonNull TextView selectStationItemDescr,
      @NonNull RelativeLayout selectStationItemDividerLayout,
      @NonNull TextView selectStationItemDividerTitle, @NonNull ImageView selectStationItemIcon,
      @NonNull TextView selectStationItemLabel,
      @NonNull RelativeLayout selectStationItemNormalLayout) {
    this.rootView = rootView;
    this.favoritesImageView = favoritesImageView;
    this.selectStationItem = selectStationItem;
    this.selectStationItemDescr = selectStationItemDescr;
    this.selectStationItemDividerLayout = selectStationItemDividerLayout;
    this.selectStationItemDividerTitle = selectStationItemDividerTitle;
    this.selectStationItemIcon = selectStationItemIcon;
    this.selectStationItemLabel = selectStationItemLabel;
    this.selectStationItemNormalLayout = selectStationItemNormalLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectStationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectStationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so root is the row itself; a non-null parent still provides layout
    // params, and the parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.select_station_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectStationItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup so a break leaves it pointing at the missing view;
    // favorites_imageView is checked first, so a layout lacking both it and the label reports
    // favorites_imageView.
    missingId: {
      id = R.id.favorites_imageView;
      ImageView favoritesImageView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesImageView == null) {
        break missingId;
      }

      // Taken directly from the root with no null check; a root that is not a RelativeLayout
      // throws ClassCastException here, before the remaining lookups run.
      RelativeLayout selectStationItem = (RelativeLayout) rootView;

      id = R.id.select_station_item_descr;
      TextView selectStationItemDescr = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemDescr == null) {
        break missingId;
      }

      id = R.id.select_station_item_divider_layout;
      RelativeLayout selectStationItemDividerLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemDividerLayout == null) {
        break missingId;
      }

      id = R.id.select_station_item_divider_title;
      TextView selectStationItemDividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemDividerTitle == null) {
        break missingId;
      }

      id = R.id.select_station_item_icon;
      ImageView selectStationItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemIcon == null) {
        break missingId;
      }

      id = R.id.select_station_item_label;
      TextView selectStationItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemLabel == null) {
        break missingId;
      }

      id = R.id.select_station_item_normal_layout;
      RelativeLayout selectStationItemNormalLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectStationItemNormalLayout == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new SelectStationItemBinding((RelativeLayout) rootView, favoritesImageView,
          selectStationItem, selectStationItemDescr, selectStationItemDividerLayout,
          selectStationItemDividerTitle, selectStationItemIcon, selectStationItemLabel,
          selectStationItemNormalLayout);
    }
    // Resolves the failing ID to its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
